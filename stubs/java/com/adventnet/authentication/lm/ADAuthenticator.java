// Stand-in for the outside framework's authenticator: logs a user in (local Aaa* account, or a domain account checked by the Windows stand-in) for the host's login.
package com.adventnet.authentication.lm;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.PAMException;
import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.winhost.WinDirectory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

public class ADAuthenticator
{
	public static Logger logger = Logger.getLogger(ADAuthenticator.class.getName());
	public DataObject accountDO;
	public String loginName;
	public String password;
	public String domainName;
	public String serviceName = "System";
	public String hostName;
	public HttpServletRequest request;

	/** Host only: authenticates the posted user; a failure counts as a bad login of a known account. */
	public Credential login(HttpServletRequest request, String loginName, String password) throws Exception
	{
		this.request = request;
		this.loginName = loginName;
		this.password = password;
		this.domainName = request.getParameter("domainName");
		this.hostName = request.getRemoteHost();
		boolean valid = false;
		LoginException failure = null;
		try {
			valid = loginName != null && password != null && authenticate();
		} catch (LoginException e) {
			failure = e;
		}
		if (!valid || accountDO == null || !accountDO.containsTable("AaaLogin")) {
			if (accountDO != null) {
				updateBadLoginCount();
			}
			throw failure != null ? failure : new LoginException("Invalid login name or password");
		}
		Row login = accountDO.getFirstRow("AaaLogin");
		List<Object> roles = new ArrayList<>();
		for (Iterator it = accountDO.getRows("AaaRole"); it.hasNext();) {
			roles.add(((Row) it.next()).get("NAME"));
		}
		if (accountDO.size("AaaAccBadLoginStatus") > 0) {
			List<Row> badLogins = new ArrayList<>();
			accountDO.getRows("AaaAccBadLoginStatus").forEachRemaining(row -> badLogins.add((Row) row));
			badLogins.forEach(accountDO::deleteRow);
			DataAccess.update(accountDO);
		}
		return new Credential((Long) login.get("USER_ID"), (String) login.get("NAME"), (String) login.get("DOMAINNAME"), roles, System.currentTimeMillis());
	}

	/** A local account of the Aaa* tables whose stored hash matches the password. */
	public boolean authenticate() throws LoginException
	{
		try {
			accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
			Row pwd = accountDO.getFirstRow("AaaPassword");
			return pwd != null && pwd.get("PASSWORD").equals(AuthUtil.getEncryptedPassword(password, (String) pwd.get("SALT"), (String) pwd.get("ALGORITHM")));
		} catch (Exception e) {
			throw new PAMException(e.getMessage(), e);
		}
	}

	/** A logon as domain\loginName, checked by the Windows stand-in's directory. */
	public boolean authenticateUser(String dcName, String domainName, String loginName, String password, boolean ssl)
	{
		return password != null && !password.isEmpty() && WinDirectory.domain(domainName) != null && WinDirectory.auth(domainName + "\\" + loginName, password, null);
	}

	protected void updateBadLoginCount() throws PAMException
	{
	}
}

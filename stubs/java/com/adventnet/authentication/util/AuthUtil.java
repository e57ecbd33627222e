// Stand-in for the outside framework's authentication helper: the request thread's credential and the Aaa* account and password operations.
package com.adventnet.authentication.util;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.PAMException;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;

public class AuthUtil
{
	private static final ThreadLocal<Credential> CREDENTIAL = new ThreadLocal<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Host only: the login filter binds the session's credential to the request thread. */
	public static void setUserCredential(Credential credential)
	{
		CREDENTIAL.set(credential);
	}

	public static Credential getUserCredential()
	{
		return CREDENTIAL.get();
	}

	public static Long getUserId(String loginName, String domainName)
	{
		Object userId = AuthDBUtil.query("SELECT USER_ID FROM AaaLogin WHERE LOWER(NAME) = LOWER(?) AND LOWER(DOMAINNAME) = LOWER(?)", loginName, domainName);
		if (userId == null) {
			throw new IllegalArgumentException("No account " + loginName + " in " + domainName);
		}
		return (Long) userId;
	}

	public static Object getServiceId(String name)
	{
		return AuthDBUtil.getObject("AaaService", "SERVICE_ID", "NAME", name);
	}

	public static Object getAccountProfileId(String name)
	{
		return AuthDBUtil.getObject("AaaAccAdminProfile", "ACCOUNTPROFILE_ID", "NAME", name);
	}

	public static Object getPasswordProfileId(String name)
	{
		return AuthDBUtil.getObject("AaaPasswordProfile", "PASSWDPROFILE_ID", "NAME", name);
	}

	/** Hex digest of salt + password; algorithm is a MessageDigest name (MD5). */
	public static String getEncryptedPassword(String password, String salt, String algorithm)
	{
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			return HexFormat.of().formatHex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalArgumentException("Unsupported password algorithm " + algorithm, e);
		}
	}

	/** Adds the user, login, account, password and role rows of dobj with a hashed password and ACTIVE status rows. */
	public static void createUserAccount(WritableDataObject dobj) throws Exception
	{
		Row password = dobj.getFirstRow("AaaPassword");
		hash(password, (String) password.get("PASSWORD"));
		addStatus(dobj, "AaaUserStatus", "USER_ID", dobj.getFirstRow("AaaUser").get("USER_ID"));
		addStatus(dobj, "AaaAccountStatus", "ACCOUNT_ID", dobj.getFirstRow("AaaAccount").get("ACCOUNT_ID"));
		addStatus(dobj, "AaaPasswordStatus", "PASSWORD_ID", password.get("PASSWORD_ID"));
		((Persistence) BeanUtil.lookup("Persistence")).add(dobj);
	}

	public static void changePassword(String loginName, String serviceName, String oldPassword, String newPassword, String domainName) throws Exception
	{
		DataObject account = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
		Row password = account.getFirstRow("AaaPassword");
		if (password == null || !password.get("PASSWORD").equals(getEncryptedPassword(oldPassword, (String) password.get("SALT"), (String) password.get("ALGORITHM")))) {
			throw new PAMException("Invalid login name or password");
		}
		setPassword(account, password, newPassword);
	}

	public static void changePasswordForUser(String loginName, String serviceName, Object oldPassword, String newPassword, String domainName) throws Exception
	{
		DataObject account = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
		Row password = account.getFirstRow("AaaPassword");
		if (password == null) {
			throw new PAMException("No account " + loginName);
		}
		setPassword(account, password, newPassword);
	}

	private static void setPassword(DataObject account, Row password, String newPassword) throws Exception
	{
		hash(password, newPassword);
		account.updateRow(password);
		DataAccess.update(account);
	}

	private static void hash(Row password, String plain)
	{
		byte[] salt = new byte[16];
		RANDOM.nextBytes(salt);
		password.set("SALT", HexFormat.of().formatHex(salt));
		password.set("ALGORITHM", "MD5");
		password.set("PASSWORD", getEncryptedPassword(plain, (String) password.get("SALT"), "MD5"));
	}

	private static void addStatus(DataObject dobj, String table, String idColumn, Object id)
	{
		Row row = new Row(table);
		row.set(idColumn, id);
		row.set("STATUS", "ACTIVE");
		row.set("UPDATEDTIME", System.currentTimeMillis());
		dobj.addRow(row);
	}
}

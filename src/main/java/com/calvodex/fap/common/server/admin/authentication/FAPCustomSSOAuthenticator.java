/*
 * Handles logins that arrive as an SSO Ticket rather than a username and password. init(Ticket)
 * must run first: it loads the account DataObject (for domain tickets, after mapping the ticket's
 * domain to its stored flat name) and keeps the ticket. The other methods then read both fields.
 * authenticate() only checks the ticket's validity flag. isValidAccount() applies either the
 * domain-user checks from FAPADAuthenticator or local account checks, and setSessionAttributes()
 * stores the login id in the session. The NTLM entry points do nothing, and ntlmAuthenticate
 * always returns false.
 */
package com.calvodex.fap.common.server.admin.authentication;

import com.adventnet.authentication.PAMException;
import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.authentication.ADSAuthenticator;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.sso.CustomSSOAuthenticator;
import com.calvodex.ads.fw.sso.cookie.Ticket;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

public class FAPCustomSSOAuthenticator implements CustomSSOAuthenticator {
	
	private static Logger out = Logger.getLogger(FAPCustomSSOAuthenticator.class.getName());
	public static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();;
	/**
	 * Stays null if init(Ticket) fails, so later calls that dereference it fail with a
	 * NullPointerException turned into LoginException.
	 */
	private Ticket ticketObj = null;
	private DataObject accountDO = null;
	
	@Override
	public void init(Properties ntlmProperties) {
		
	}

	@Override
	public boolean ntlmAuthenticate() throws LoginException {
		return false;
	}

	@Override
	public void init(Ticket ticketObj) {		
		try {
			String domainName = ADSAuthenticator.ADS_AUTHENTICATION;
			if(ticketObj.isDomainAuthentication) {
				JSONObject domainData = ADSDomainHandler.getDomainDetails(ticketObj.domainName);
				// An empty result means the domain is not stored, and the ticket keeps the name it
				// arrived with. A match overwrites the ticket's domainName, so later checks use
				// the flat name.
				if(domainData.length() != 0) {
					ticketObj.domainName = domainData.getString("DOMAIN_FLAT_NAME");
				} 
				accountDO = AuthDBUtil.getAccountDO(ticketObj.loginName, ticketObj.serviceName, ticketObj.domainName);
			} else {
				accountDO = AuthDBUtil.getAccountDO(ticketObj.loginName, ticketObj.serviceName, domainName);
			}			
			this.ticketObj = ticketObj;
			
		} catch (Exception e) {	
			// Errors are only logged, leaving accountDO and ticketObj as they were before the
			// call.
			out.log(Level.INFO, "Exception in FAPCustomSSOAuthenticator init() :", e);
		}
	}
	
	/**
	 * Domain tickets rely only on the exceptions from isValidDomainUser; its returned list is
	 * ignored, so an empty list still passes. Local tickets get the same table, status and
	 * algorithm checks as FAPADAuthenticator.isValidAccount, without the password lockout
	 * handling.
	 */
	public boolean isValidAccount() throws LoginException {		
		try {
			if(ticketObj.isDomainAuthentication) {
				FAPADAuthenticator.isValidDomainUser( ticketObj.loginName, ticketObj.serviceName, ticketObj.domainName );
			} else {
				if (accountDO == null) {
					throw new PAMException(rb.getString("fap.FAPADAuthenticator.Account_DO_fetched_is_null"));
				}
				if(!accountDO.containsTable("AaaAccount")) {
					throw new LoginException(rb.getString("fap.FAPADAuthenticator.No_such_account_configured_for"));
				}
				if (!accountDO.containsTable("AaaPassword")) {
					throw new LoginException(rb.getString("fap.FAPADAuthenticator.No_password_configured_for_this"));
				}
				if (!accountDO.containsTable("AaaUserStatus")) {
					throw new LoginException(rb.getString("fap.FAPADAuthenticator.no_such_user_is_configured"));
				}
				Row userStatusRow = accountDO.getRow("AaaUserStatus");
				String userStatus = (String) userStatusRow.get("STATUS");
				if("DISABLED".equalsIgnoreCase(userStatus)) {
					throw new LoginException(rb.getString("fap.FAPADAuthenticator.user_is_disabled_in_exchange_reporter_plus"));
				}
				Row passwordRow = accountDO.getFirstRow("AaaPassword");
				String algorithm = (String) passwordRow.get("ALGORITHM");
				if((algorithm == null) || !(algorithm.equals("bcrypt") || algorithm.equals("MD5"))) {//Only MD5, bcrypt allowed to be used for password authentication
					throw new PAMException(rb.getString("fap.FAPADAuthenticator.Unknown_algorithm_only_MD5_is"));
				}	
			}				
			return true;		
		} catch(Exception e){
			// Every failure, including a PAMException or a null ticket, becomes a LoginException
			// carrying the original message.
			throw new LoginException(e.getMessage());
		}		
	}

	@Override
	public boolean authenticate() throws LoginException {
		boolean isValid = true;
		try 
		{			
			if( !ticketObj.isValidTicket ) {		
				// The message is a resource key, not localized text, and is passed through
				// unchanged in the rethrown exception.
				throw new LoginException("ads.login.authentication_error_invalid_ticket");
			}
		} catch(Exception e) {
			out.log(Level.INFO, "Exception in FAPCustomSSOAuthenticator authenticate() :", e);
			throw new LoginException(e.getMessage());
		}
		return isValid;
	}

	@Override
	public void setSessionAttributes(HttpServletRequest request) throws LoginException {
		try{
    		HttpSession session = request.getSession();
    		Row row = accountDO.getRow("AaaLogin");
    		Long loginId = (Long) row.get("LOGIN_ID");
    		session.setAttribute("FAP_SESSION_LOGIN_ID",loginId);
    	}catch(Exception e){
    		throw new LoginException(e.getMessage());
    	}
	}

	@Override
	public DataObject getDataObject() {
		// Null when init(Ticket) was never called or failed before the account lookup completed.
		return accountDO;
	}
	
}

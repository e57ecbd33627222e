package com.calvodex.ads.fw.sso;

import com.adventnet.persistence.DataObject;
import com.calvodex.ads.fw.sso.cookie.Ticket;

import java.util.Properties;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

/**
 * Product hook for single sign-on by cookie ticket or NTLM: initialise, authenticate, then fill
 * the session.
 */
public interface CustomSSOAuthenticator {

	void init(Properties ntlmProperties);

	boolean ntlmAuthenticate() throws LoginException;

	void init(Ticket ticket);

	boolean authenticate() throws LoginException;

	void setSessionAttributes(HttpServletRequest request) throws LoginException;

	DataObject getDataObject();
}

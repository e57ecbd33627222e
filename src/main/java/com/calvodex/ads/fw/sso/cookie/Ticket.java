package com.calvodex.ads.fw.sso.cookie;

/**
 * A decoded single sign-on ticket.
 */
public class Ticket {

	public boolean isValidTicket;
	public boolean isDomainAuthentication;
	public String loginName;
	public String serviceName;
	public String domainName;
}

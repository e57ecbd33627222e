// Stand-in for the outside framework's credential: who is logged in on this session (kept in the HTTP session by the host's login).
package com.adventnet.authentication;

import java.io.Serializable;
import java.util.List;

public class Credential implements Serializable
{
	private final Long userId;
	private final String loginName;
	private final String domainName;
	private final List roles;
	private final Long sessionId;

	public Credential(Long userId, String loginName, String domainName, List roles, Long sessionId)
	{
		this.userId = userId;
		this.loginName = loginName;
		this.domainName = domainName;
		this.roles = roles;
		this.sessionId = sessionId;
	}

	public Long getUserId()
	{
		return userId;
	}

	public String getLoginName()
	{
		return loginName;
	}

	public String getDomainName()
	{
		return domainName;
	}

	public List getRoles()
	{
		return roles;
	}

	public Long getSessionId()
	{
		return sessionId;
	}
}

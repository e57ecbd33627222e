// Stand-in for the outside framework's web login: a form post to /j_security_check (j_username, j_password, domainName) goes through the configured authenticator;
// the Credential lives in the session and is bound to each request's thread; /api/json and /api/xml calls without one get 401.
package com.adventnet.authentication.web;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.lm.ADAuthenticator;
import com.adventnet.authentication.util.AuthUtil;

import java.io.IOException;
import java.security.Principal;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginFilter implements Filter
{
	private static final Logger LOGGER = Logger.getLogger(LoginFilter.class.getName());
	private static final String CREDENTIAL = "com.adventnet.authentication.Credential";
	private String authenticator;

	public void init(FilterConfig config)
	{
		authenticator = config.getInitParameter("authenticator");
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		String path = request.getRequestURI().substring(request.getContextPath().length());
		if (path.equals("/j_security_check") && request.getMethod().equals("POST")) {
			login(request, response);
			return;
		}
		HttpSession session = request.getSession(false);
		Credential credential = session == null ? null : (Credential) session.getAttribute(CREDENTIAL);
		if (credential == null) {
			if (path.startsWith("/api/json/") || path.startsWith("/api/xml/")) {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			} else {
				chain.doFilter(request, response);
			}
			return;
		}
		AuthUtil.setUserCredential(credential);
		try {
			chain.doFilter(new HttpServletRequestWrapper(request) {
				public Principal getUserPrincipal()
				{
					return credential::getLoginName;
				}

				public String getRemoteUser()
				{
					return credential.getLoginName();
				}

				public boolean isUserInRole(String role)
				{
					return credential.getRoles().contains(role);
				}
			}, response);
		} finally {
			AuthUtil.setUserCredential(null);
		}
	}

	private void login(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		try {
			ADAuthenticator auth = (ADAuthenticator) Class.forName(authenticator).getDeclaredConstructor().newInstance();
			Credential credential = auth.login(request, request.getParameter("j_username"), request.getParameter("j_password"));
			if (request.getSession(false) != null) {
				request.changeSessionId();
			}
			request.getSession().setAttribute(CREDENTIAL, credential);
			response.sendRedirect(request.getContextPath() + "/");
		} catch (Exception e) {
			LOGGER.log(e instanceof LoginException ? Level.INFO : Level.WARNING, "Login failed", e);
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Login failed");
		}
	}

	public void destroy()
	{
	}
}

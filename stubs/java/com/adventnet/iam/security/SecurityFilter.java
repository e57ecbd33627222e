// Stand-in for the outside framework's request security filter: hands the request on as a SecurityRequestWrapper (multipart bodies parsed).
package com.adventnet.iam.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SecurityFilter implements Filter
{
	public void init(FilterConfig config)
	{
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
	{
		chain.doFilter(SecurityRequestWrapper.getInstance((HttpServletRequest) request), response);
	}

	public void destroy()
	{
	}
}

/*
 * Servlet that, on init, publishes the shared AdventNetResourceBundle to JSTL as the application
 * localization context and installs a FAPMessageResources as the Struts message resources, so both
 * tag libraries resolve keys from one bundle; destroy removes both attributes.
 */
package com.calvodex.fap.common.webclient.i18n;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

public class ResourceInitializationServlet extends HttpServlet 
{
	private ServletContext servletContext = null;
	private ServletConfig config = null;
   
	@Override
	public void init(ServletConfig config) throws ServletException 
	{
		super.init(config);
		this.config = config;
		// This is JSTL's application-scope key for the default bundle used by fmt tags.
		String localizationContext_key = "javax.servlet.jsp.jstl.fmt.localizationContext.application";	
		LocalizationContext lContext = null;
		lContext = new LocalizationContext(AdventNetResourceBundle.getInstance());
		servletContext = this.config.getServletContext();
		servletContext.setAttribute(localizationContext_key,lContext);
		FAPMessageResources nmsMessageResources = new FAPMessageResources();
		servletContext.setAttribute("org.apache.struts.action.MESSAGE",nmsMessageResources);
				
	}
	
	public void destroy()
	{
		String lContext_key = "javax.servlet.jsp.jstl.fmt.localizationContext.application";
		// Relies on init having stored servletContext; without it this line throws
		// NullPointerException.
		servletContext.removeAttribute(lContext_key);
		servletContext.removeAttribute("org.apache.struts.action.MESSAGE");
	}
}

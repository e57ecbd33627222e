/*
 * Applies the JVM's file.encoding to both request and response. For requests outside the styles,
 * js and images paths, it then picks the user's locale and exposes the matching resource bundle to
 * JSTL formatting tags for this request, before the chain continues. The locale comes from the
 * USER_LOCALE session attribute. If that is absent, ResourceBundleMgr resolves it from the login
 * id and the request, and it is stored back only when the URI contains /accounts or a login id is
 * present.
 */
package com.calvodex.fap.common.filter;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

/**
 * Servlet Filter implementation class EncodingFilter
 */

public class EncodingFilter implements Filter 
{
    private RequestDispatcher root = null;
    private FilterConfig config = null;
    private String forward = null;
    
    /**
     * @see Filter#destroy()
     */
    public void destroy() 
    {
        root = null;
    }

    /**
     * @see Filter#init(FilterConfig)
     */
    public void init(FilterConfig filterConfig)
    {
        config = filterConfig;
        forward = filterConfig.getInitParameter("forward");
    }

    /**
     * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        try
        {
            // Must run before any parameter is read, because the request encoding is ignored once
            // parameters have been parsed.
            request.setCharacterEncoding(System.getProperty("file.encoding"));
            response.setCharacterEncoding(System.getProperty("file.encoding"));
            
            String requestURI=((HttpServletRequest) request).getRequestURI();
            // These are plain substring checks anywhere in the URI, so for example
            // /app/jsp/list.jsp also contains /js and skips the locale setup.
            if(!(requestURI.contains("/styles") || requestURI.contains("/js") || requestURI.contains("/images"))){
                // Creates a session when none exists yet.
                HttpSession session = ((HttpServletRequest) request).getSession();
                 Locale locale = (Locale) session.getAttribute("USER_LOCALE");
                 if(locale == null)
                 {
                   Long   loginId=(Long) session.getAttribute("FAP_SESSION_LOGIN_ID");
                   locale = ResourceBundleMgr.getInstance().getClientLocale(loginId, (HttpServletRequest) request);
                   if(requestURI.contains("/accounts")) {
                       session.setAttribute("USER_LOCALE", locale);
                   }else if(loginId != null){
                      session.setAttribute("USER_LOCALE", locale); 
                   }
                 }
                AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle(locale);
                LocalizationContext lContext= null;
                lContext=new LocalizationContext(rb, locale);
                // Request scope limits this bundle to the current request; the fmt tags read their
                // localization context from this key.
                Config.set((HttpServletRequest) request,"javax.servlet.jsp.jstl.fmt.localizationContext", lContext);
            }
            chain.doFilter(request, response);
        }
        catch(Exception e)
        {
            // Failures are printed and passed on to the container's error handling.
            e.printStackTrace();
            throw new ServletException(e);
        }
    }
}

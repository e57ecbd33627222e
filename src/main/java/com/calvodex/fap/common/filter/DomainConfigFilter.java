/*
 * Decides per request whether to continue the filter chain or send the request elsewhere, based on
 * the servlet path, the current user's roles and whether any ADSDomainConfiguration rows exist.
 * Login and logout always pass. Users holding DomainUser reach only the self-service and home
 * pages and are otherwise sent to the authorization error page. Everyone else passes once a domain
 * configuration exists; before that they are sent to the page named by the forward init parameter.
 */
package com.calvodex.fap.common.filter;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class DomainConfigFilter implements Filter
{
    private RequestDispatcher root = null;
    private FilterConfig config = null;
    /**
     * Init parameter used both as the redirect target and, by substring match, as the set of paths
     * allowed while no domain is configured.
     */
    private String forward = null;
    
    public void destroy()
    {
        root = null;
    }
    
    public void init(FilterConfig filterConfig)
    {
        config = filterConfig;
        forward = filterConfig.getInitParameter("forward");
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        String context = "";
        String path = "";
        try
        {
            // Runs on every request before the path checks, so even login and logout fail with a
            // ServletException if this lookup throws.
            DataObject dataObject=CommonUtil.getPersistence().get("ADSDomainConfiguration",(Row)null);
            int size=dataObject.size("ADSDomainConfiguration");          
            
            context = ((HttpServletRequest)request).getContextPath();
            path = ((HttpServletRequest) request).getServletPath();
            boolean allow = false;
            String forwardPage = null;
            
            Credential cred = AuthUtil.getUserCredential();
            if(path.equals("/login.do") || path.equals("/logout.do"))
            {
                allow = true;
            }
            else if(cred!=null && cred.getRoles().contains("DomainUser"))
            {
                if(path.equals("/SelfService.do") || path.equals("/home.do"))
                {
                    allow = true;
                }
                else
                {
                    forwardPage = "/AuthorizationError.do"; 
                }    
            }
            else 
            {
                // This is a substring test: with forward set to /DomainSetup.do, a request for
                // /DomainSetup.do passes instead of being forwarded to itself.
                if((size<=0) && !(forward.contains(path)))      
                {
                    forwardPage = forward;
                }
                else
                {
                    allow = true;
                }
                
            }
                
            if(allow)
            {
                chain.doFilter(request, response);
                return;    
            }
            
            // The target page differs per request, so the dispatcher is resolved each time
            RequestDispatcher dispatcher = config.getServletContext().getRequestDispatcher(forwardPage);
            
            // Forwarding a committed response throws IllegalStateException, so in that case the
            // target is included after the output already sent.
            if(response.isCommitted())
            {
                dispatcher.include(request, response);    
            }
            else
            {
                dispatcher.forward(request, response);    
            }
        }
        catch(Exception e)
        {
            // Any failure, including the persistence lookup, ends the request here without
            // continuing the chain and is reported to the container.
            e.printStackTrace();    
            throw new ServletException(e);
        }
    }
}

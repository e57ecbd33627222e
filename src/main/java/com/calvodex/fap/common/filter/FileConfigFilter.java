/*
 * Keeps requests made with selectedTab=fileAudit on the file-server, cluster and NetApp listing
 * pages. Any other path carrying that parameter is forwarded to the page named by the forward init
 * parameter. Login, logout and requests without that tab pass down the chain.
 */
package com.calvodex.fap.common.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class FileConfigFilter implements Filter{
    
    private RequestDispatcher root = null;
    private FilterConfig config = null;
    private String forward = null;
    
    public void destroy() {
        root = null;
    }
    
    public void init(FilterConfig filterConfig) {
        config = filterConfig;
        forward = filterConfig.getInitParameter("forward");
    }
    
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        String path = "";
        String selectedTab = "";
        try {
            path = ((HttpServletRequest) request).getServletPath();
            selectedTab = ((HttpServletRequest) request).getParameter("selectedTab");
            ((HttpServletRequest) request).isUserInRole("Admin");
            boolean allow = false;
            String forwardPage = null;
            if(path.equals("/login.do") || path.equals("/logout.do")) {
                allow = true;
            }
           
            else if((selectedTab != null) && (selectedTab.equals("fileAudit")) && !(path.contains("ViewFileServers.do")||path.contains("ConfiguredFileServers.do") || path.contains("ViewClusters.do") || path.contains("ClusterTemplate.do") || path.contains("ViewNetAppFilers.do")|| path.contains("ConfiguredNetAppFilers.do")))
            {
                
                   // Reached only when the tab is fileAudit and the path contains none of the six
                   // page names; matching is by substring, so /x/ViewClusters.do also counts as a
                   // listing page.
                   forwardPage = forward;

            }
            else{
                allow = true;
            }
            if (allow) {
                chain.doFilter(request, response);
                return;
            }
            // The dispatcher is built once and reused; forwardPage is always the forward value
            // here, so every later redirect goes to the same page.
            if(root == null) {
                root = config.getServletContext().getRequestDispatcher(forwardPage);
            }
            // A committed response can no longer be forwarded, so the target is included after
            // what was already written.
            if(response.isCommitted()) {
                root.include(request, response);
            }
            else {
                root.forward(request, response);
            }
        }
        catch(Exception e) {
            // Failures are printed and passed on to the container.
            e.printStackTrace();
            // IOException, ServletException and runtime exceptions are rethrown unchanged; only
            // other checked exceptions are wrapped in a ServletException.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            if (e instanceof ServletException) {
                throw (ServletException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new ServletException(e);
        }
    }
}

/*
 * Struts action that prepares the login page: it picks the normal or demo forward, then puts the
 * password-change state, authentication type, domain list, product URL, banner flag and a default
 * logon domain into request attributes for the view.
 */
package com.calvodex.fap.common.webclient;

import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;

import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginAction extends Action 
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String forward="loginPage";
		if(CommonUtil.isDemo())
		{
			forward="demoLoginPage";
		}
		
		request.setAttribute("isPasswordChanged", FAPPersUtil.getSyMParameter("IS_PASSWORD_CHANGED"));
		
		ServletContext context=request.getSession().getServletContext();
    	String authType = (String) context.getAttribute("authType");
    	
		// Any existing domain user forces the AD authentication type, overriding the value stored
		// in the servlet context.
		if(TechnicianHandler.isDomainUserExist())
    	{
    		authType ="AD";
    	}
    	ArrayList domainList = DomainHandler.getDomainFlatNameList();
    	request.setAttribute("domainList", domainList);
    	request.setAttribute("authType", authType);	
    	request.setAttribute("productUrl", FAPPersUtil.getProductUrl(request.getRequestURL().toString()));
		String showBanner = FAPPersUtil.getSyMParameter("SHOW_BANNER");
		// A missing SHOW_BANNER parameter shows the banner by default.
		request.setAttribute("showBanner", showBanner==null?"true":showBanner);
    	String domainName = FAPPersUtil.getSyMParameter("LOGON_DOMAIN");
    	// A LOGON_DOMAIN that resolves to no domain ID falls back to the built-in authentication
    	// label.
    	if(DomainHandler.getDomainIdFromName(domainName)==null){domainName = "DataSecurityPlus Authentication";}//No I18N
    	request.setAttribute("defaultDomain", domainName);
		return mapping.findForward(forward);
	}
}

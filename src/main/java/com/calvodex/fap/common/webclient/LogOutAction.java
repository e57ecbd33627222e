/*
 * Struts action that ends a user session: when the product is integrated and single sign-out is
 * enabled, it first logs the request out of the integrated products, then invalidates the HTTP
 * session and forwards to the login path.
 */
package com.calvodex.fap.common.webclient;

import com.calvodex.ads.fw.sso.cookie.SSOutHandler;
import com.calvodex.ads.fw.util.CommonUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogOutAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		if(CommonUtil.isProductIntegrated() && SSOutHandler.isSSOutEnabled())
		{
			SSOutHandler ssout = new SSOutHandler();
			ssout.logoutIntegratedProducts(request);
		}
		request.getSession().invalidate();
		return new ActionForward("/login.do");
	}
}

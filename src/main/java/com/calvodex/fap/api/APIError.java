/*
 * Sends API errors as JSON through the shared JSON responder, with messages taken from the product
 * resource bundle.
 */
package com.calvodex.fap.api;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class APIError {
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

	public static void unKnownURLErr(HttpServletRequest request,
			HttpServletResponse response) {
		// Unknown URLs are reported with error code 10 and the localized message.
		sendResponse(request, response, 10, APIError.unKnownURLErrMsg());
	}
	public static String unKnownURLErrMsg(){
		return rb.getString(" the selected URL does Not exist");
	}
	
	public static void sendResponse(HttpServletRequest request,
			HttpServletResponse response, int respCode, String msg) {
		JsonResponse resp = JsonResponse.getInstance();
		// The request argument is unused here. The JSON error body is built from the code and
		// message and written to the response.
		resp.sendResponse(response, resp.getErrorResponse(respCode, msg));
	}

}

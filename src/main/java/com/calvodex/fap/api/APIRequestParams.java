/*
 * Holds the servlet request, the servlet response and the JSON responder together for API
 * handlers.
 */
package com.calvodex.fap.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class APIRequestParams {
	public APIResponse resp = null;
	public HttpServletResponse response = null;
	public HttpServletRequest request = null;

	public APIRequestParams(HttpServletRequest request,
			HttpServletResponse response, String format, String modulePath, String moduleName) {
		this.request = request;
		this.response = response;
		// The responder is always the JSON one, whatever format argument is passed.
		resp = JsonResponse.getInstance();
	}
}

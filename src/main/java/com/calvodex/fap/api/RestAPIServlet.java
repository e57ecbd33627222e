package com.calvodex.fap.api;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands every /api/json/*, /api/xml/* and /api/agent/* request to RestAPIHandler and sets the
 * status it returns.
 */
public class RestAPIServlet extends HttpServlet {
	protected void service(HttpServletRequest request, HttpServletResponse response) {
		response.setStatus(RestAPIHandler.getInstance().execute(request, response));
	}
}

/*
 * Base type for API responders that format error bodies and write messages to a servlet response.
 */
package com.calvodex.fap.api;

import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

public abstract class APIResponse {
	public Properties prop = new Properties();
	public abstract void sendResponse( HttpServletResponse response, String msg );
	public abstract String getErrorResponse( int errorID, String msg );
}

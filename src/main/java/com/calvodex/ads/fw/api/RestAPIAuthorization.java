package com.calvodex.ads.fw.api;

import javax.servlet.http.HttpServletRequest;

/**
 * Checked before a REST API call is served: returns true or throws an Exception whose message is
 * the error code.
 */
public interface RestAPIAuthorization {

	boolean isAuthorized(HttpServletRequest request) throws Exception;
}

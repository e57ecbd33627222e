package com.calvodex.ads.fw.iamapps.interfaces;

import org.json.JSONObject;

/**
 * Provider-specific SAML response builder, named in ADSIAMAppAPIs (SAML_VALIDATOR).
 */
public interface SSOSAMLValidator {

	void setProductHome(String productHome) throws Exception;

	/**
	 * The signed, base64-encoded SAML response for the request properties; null when the
	 * signing certificate has expired.
	 */
	String getSAMLResponse(JSONObject properties) throws Exception;
}

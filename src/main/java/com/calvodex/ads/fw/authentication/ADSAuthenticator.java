package com.calvodex.ads.fw.authentication;

import com.calvodex.fap.common.server.admin.authentication.FAPADAuthenticator;

/**
 * Names the pseudo-domain of product-local (non-AD) accounts; the same value the product's own
 * authenticator uses.
 */
public class ADSAuthenticator {

	public static final String ADS_AUTHENTICATION = FAPADAuthenticator.FAP_AUTHENTICATION;
}

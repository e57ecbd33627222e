package com.calvodex.ads.fw.iamapps.handler.sso;

/**
 * Paths under server.home of the openssl tool and of the SAML keys and certificates (SHA1 1024-bit
 * and SHA256 2048-bit).
 */
public class SSOSAMLConstants {

	public static final String OPENSSL_EXE_PATH = "bin/openssl";
	public static final String OPENSSL_CNF_PATH = "conf/saml/openssl.cnf";
	public static final String SAML_PRIVATE_CERT = "conf/saml/private.pem";
	public static final String SAML_PUBLIC_KEY = "conf/saml/public.der";
	public static final String SAML_PRIVATE_KEY = "conf/saml/private.der";
	public static final String SAML_PUBLIC_CERT = "conf/saml/public.crt";
	public static final String SAML_PUBLIC_KEY256 = "conf/saml/public256.der";
	public static final String SAML_PRIVATE_KEY256 = "conf/saml/private256.der";
	public static final String SAML_PUBLIC_CERT256 = "conf/saml/public256.crt";
}

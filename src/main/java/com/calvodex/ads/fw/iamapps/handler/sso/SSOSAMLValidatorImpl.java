package com.calvodex.ads.fw.iamapps.handler.sso;

import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the product's SAML public certificate from the product home.
 */
public class SSOSAMLValidatorImpl {

	private static Logger out = Logger.getLogger("ADSLogger");
	private static String productHome = System.getProperty("server.home");

	public void setProductHome(String home) {
		productHome = home;
	}

	/**
	 * The "SHA1" certificate, or the SHA256 one for any other algorithm; null when unreadable.
	 */
	public static X509Certificate get509Cert(String algorithm) {
		String path = productHome + File.separator + ("SHA1".equalsIgnoreCase(algorithm) ? SSOSAMLConstants.SAML_PUBLIC_CERT : SSOSAMLConstants.SAML_PUBLIC_CERT256);
		try (FileInputStream in = new FileInputStream(path)) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		} catch (Exception e) {
			out.log(Level.INFO, "Unable to read " + path, e);
			return null;
		}
	}
}

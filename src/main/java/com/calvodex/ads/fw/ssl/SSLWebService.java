/*
 * Before the Tomcat service starts, and only when keystore encryption and SSL are both on,
 * decrypts the stored keystore password and sets it as the system property <tag>.keystorePass.
 * That is the name the ${...} placeholder in server.xml refers to. Startup then passes to
 * WebService.start.
 */
package com.calvodex.ads.fw.ssl;

import com.adventnet.mfw.service.WebService;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SSLWebService extends WebService {

	private static Logger logger = Logger.getLogger("ADSLogger");

	@Override
	public void start() throws Exception {

		// isSSLEnabled is called only when the flag is on, and an exception from it stops start
		// before the service is started.
		if (SSLHandler.isKeystoreEncryptionEnabled() && SSLHandler.isSSLEnabled()) {

			logger.log(Level.INFO, "Keystore encryption enabled. Updating Keystore password in SEV");
			String keystorePass = SSLHandler.getKeystorePass();
			if (keystorePass != null) {
				System.setProperty(CommonUtil.getProductTagName() + ".keystorePass", keystorePass);
			} else {
				logger.log(Level.SEVERE, "Keystore password could not be obtained; keystorePass property not set");
			}
		}

		logger.log(Level.INFO, "Starting tomcat service");

		super.start();
	}
}

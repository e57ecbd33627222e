/*
 * Reads and changes the SSL connector in server.xml through XMLHandler, and keeps the keystore
 * password encrypted by CipherUtil as the product parameter KEYSTORE_PASS. The flag
 * product.keystorepass.encrypt in conf/product.conf, under the server.home system property,
 * records whether server.xml holds the ${tag.keystorePass} placeholder instead of the password.
 * encryptKeystorePass switches between the two modes: turning it on stores the password and then
 * writes the placeholder, and turning it off writes the decrypted password back. Each XMLHandler
 * change is written to file only when its update reports success.
 */
package com.calvodex.ads.fw.ssl;

import com.calvodex.ads.fw.security.CipherUtil;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ads.fw.util.XMLHandler;
import com.calvodex.ads.startup.util.StartupUtil;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SSLHandler {

	private static Logger out = Logger.getLogger("ADSLogger");

	public static JSONObject getConnectionDetails() {

		XMLHandler serverXML = new XMLHandler("server.xml");

		return serverXML.getConnectionDetails();

	}

	public static boolean isSSLEnabled() throws Exception {

		JSONObject connection = getConnectionDetails();

		// getBoolean throws when the key is missing or is not a boolean, and the exception reaches
		// the caller.
		return connection.getBoolean("IS_SSL_ENABLED");
	}

	public static String getClientAuthValue() {

		String authValue = null;
		try {
			XMLHandler serverXML = new XMLHandler("server.xml");
			// Returns null when reading server.xml fails, since the exception is only logged.
			authValue = serverXML.getConnectionSettings("name", "ssl", "clientAuth");

		} catch (Exception e) {
			out.log(Level.INFO, "", e);
		}

		return authValue;

	}

	public static boolean setClientAuthValue(String clientAuthValue) {

		boolean result;
		try {

			XMLHandler serverXML = new XMLHandler("server.xml");

			result = serverXML.updateConnectionSettings("name", "ssl", "clientAuth", clientAuthValue);
			if (result) {

				serverXML.writeToFile();
			}
		} catch (Exception e) {
			out.log(Level.INFO, "", e);
			result = false;
		}

		return result;
	}

	public static boolean isKeystoreEncryptionEnabled() {

		// The default is "false", and any value other than exactly "true" counts as off.
		return StartupUtil.getProperties(System.getProperty("server.home") + File.separator + "conf" + File.separator + "product.conf").getProperty("product.keystorepass.encrypt", "false").equals("true");
	}

	public static void setEncryptionFlag(boolean status) {

		Properties keystoreProp = new Properties();

		keystoreProp.setProperty("product.keystorepass.encrypt", Boolean.toString(status));
		StartupUtil.storeProperties(keystoreProp, System.getProperty("server.home") + File.separator + "conf" + File.separator + "product.conf");
	}

	public static boolean encryptKeystorePass(JSONObject params) {

		try {

			boolean status = params.getBoolean("status");

			// The flag is written before server.xml changes, so a failure after this point leaves
			// the flag already changed.
			setEncryptionFlag(status);

			if (status) {

				if (!storeKeystorePass(params.getString("keystorePass")) || !setKeystoreMacro()) {
					return false;
				}

			} else if (!removeKeystoreMacro(false)) {

				// Restoring the plain password failed, so server.xml still holds the placeholder;
				// the flag is set back to true to match it.
				setEncryptionFlag(true);
				return false;
			}
		} catch (Exception e) {
			out.log(Level.INFO, "", e);
			return false;
		}

		return true;
	}

	public static boolean setKeystoreMacro() {

		boolean result = false;

		try {

			XMLHandler serverXML = new XMLHandler("server.xml");

			result = serverXML.updateConnectionSettings("name", "ssl", "keystorePass", "${" + CommonUtil.getProductTagName() + ".keystorePass}");
			if (result) {

				serverXML.writeToFile();
			}
		} catch (Exception e) {

			out.log(Level.INFO, "", e);
		}

		return result;
	}

	public static boolean removeKeystoreMacro(boolean revertToDefaultValue) {

		boolean result = false;

		try {

			XMLHandler serverXML = new XMLHandler("server.xml");

			// With revertToDefaultValue the literal "changeit" is written; otherwise the stored
			// password is decrypted.
			String keystorePass = revertToDefaultValue ? "changeit" : getKeystorePass();
			// A null password means decryption failed, and server.xml is left untouched.
			if (keystorePass == null) {
				return false;
			}

			result = serverXML.updateConnectionSettings("name", "ssl", "keystorePass", keystorePass);

			if (result) {

				serverXML.writeToFile();
			}
		} catch (Exception e) {

			out.log(Level.INFO, "", e);
		}

		return result;
	}

	public static String getKeystorePass() {

		try {

			String keystorePass = CipherUtil.decrypt(CommonUtil.getProductParamValue("KEYSTORE_PASS"));

			return keystorePass;
		} catch (Exception e) {

			out.log(Level.INFO, "", e);
			return null;
		}
	}

	public static boolean storeKeystorePass(String keystorePass) {

		boolean result = false;

		try {

			result = CommonUtil.setProductParamValue(CommonUtil.getProductId().toString(), "KEYSTORE_PASS", CipherUtil.encrypt(keystorePass));
		} catch (Exception e) {

			out.log(Level.INFO, "", e);
		}

		return result;
	}
}

/*
 * Drives the bundled JRE's keytool as a separate process to create RSA key pairs. It produces
 * either a keystore plus a certificate signing request in the Certificates directory, or a
 * self-signed PKCS12 keystore in conf that is then set in server.xml. Settings arrive as a
 * JSONObject whose keys (PASSWORD, KEY_LENGTH, VALIDITY and the distinguished-name fields) become
 * keytool argument lists, with escapeSpecialChar quoting each name part. processCmd returns
 * "success" when keytool prints nothing, or else the last line it printed, and errorHandler turns
 * known keytool messages into i18n keys. Any existing keystore is renamed to a timestamped backup
 * before each run, and only the self-signed path restores it on failure.
 */
package com.calvodex.ads.fw.ssl;

import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ads.fw.util.XMLHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SSLGenerationTool {

	private static Logger out = Logger.getLogger("ADSLogger");

	/**
	 * Keystore written by createCSR; the field is static, so setTempPath changes it for every
	 * later call in the JVM, not just for one instance.
	 */
	private static String tmpPath = ".." + File.separator + "jre" + File.separator + "bin" + File.separator + "ssl.keystore";
	
	private static String oldKeystore = ".." + File.separator + "conf" + File.separator + "selfsigned.pfx";
	
	/**
	 * Relative path to keytool under the bundled JRE, fixed once at class load; all commands built
	 * below start with it.
	 */
	private static StringBuilder executableKeytool = null;
	
	static {
		
		String osName = System.getProperty("os.name");
		
		// A missing os.name property falls to the else branch, so keytool.exe is used in that case
		// too.
		if( osName != null && ! osName.toUpperCase().contains("WINDOWS") ) {
			
			executableKeytool = new StringBuilder("..").append(File.separator).append("jre").append(File.separator).append("bin").append(File.separator).append("keytool");
		} else {
			
			executableKeytool = new StringBuilder("..").append(File.separator).append("jre").append(File.separator).append("bin").append(File.separator).append("keytool.exe");
		}
	}
	
	public void setTempPath(String tempFilePath) {
		tmpPath = tempFilePath;
	}

	/**
	 * Runs keytool twice: -genkey creates the key pair under alias tomcat in tmpPath, and only
	 * when that returned "success" does -certreq write ../Certificates/ssl.csr from it. Every key
	 * read here must be present, because JSONObject.getString throws when a key is absent.
	 */
	public static JSONObject createCSR(JSONObject sslSettings) throws Exception {

		String password = sslSettings.getString("PASSWORD");
		
		File keyFile = new File(tmpPath);
		// Moving the old keystore to ssl_<millis>.keystore lets -genkey create a fresh store
		// instead of meeting an existing tomcat alias.
		if (keyFile.exists()) {
			File bckFile = new File(".." + File.separator + "jre" + File.separator + "bin" + File.separator + "ssl_" + System.currentTimeMillis() + ".keystore");
			keyFile.renameTo(bckFile);
		}

		List<String> keyCmd = new ArrayList<String>();
		keyCmd.add(executableKeytool.toString());

		keyCmd.add("-genkey");
		keyCmd.add("-alias");
		keyCmd.add("tomcat");
		keyCmd.add("-keyalg");
		keyCmd.add("RSA");
		keyCmd.add("-keypass");
		keyCmd.add(password);
		keyCmd.add("-storePass");
		keyCmd.add(password);

		// Falls back to 2048 bits when KEY_LENGTH is empty; a value such as "4096" is passed on as
		// -keysize 4096.
		String keyLength = "2048";
		if (sslSettings.getString("KEY_LENGTH") != null && !sslSettings.getString("KEY_LENGTH").equals("")) {

			keyLength = sslSettings.getString("KEY_LENGTH");
		}

		keyCmd.add("-keysize");
		keyCmd.add(keyLength);

		// When VALIDITY is empty, -validity is left out and keytool applies its own default
		// period.
		String validity = sslSettings.getString("VALIDITY");
		if (validity != null && !validity.equals("")) {
			keyCmd.add("-validity");
			keyCmd.add(validity);
		}

		// Escaping keeps a comma inside a value from splitting the name, e.g. COMMON_NAME "host,a"
		// becomes CN=host\,a.
		StringBuilder dName = new StringBuilder("CN=").append(escapeSpecialChar(sslSettings.getString("COMMON_NAME")));
		dName.append(", OU=").append(escapeSpecialChar(sslSettings.getString("OU")));
		dName.append(", O=").append(escapeSpecialChar(sslSettings.getString("ORGANIZATION")));
		dName.append(", L=").append(escapeSpecialChar(sslSettings.getString("LOCALITY")));
		dName.append(", S=").append(escapeSpecialChar(sslSettings.getString("STATE")));
		dName.append(", C=").append(escapeSpecialChar(sslSettings.getString("COUNTRY_CODE")));
		keyCmd.add("-dName");
		keyCmd.add(dName.toString());

		JSONObject jstatus = new JSONObject();

		keyCmd.add("-keystore");
		keyCmd.add(tmpPath);

		// Each list element is passed as its own argument, so a password or name containing spaces
		// reaches keytool whole, without any shell quoting.
		String status = processCmd(keyCmd.toArray(new String[0]));

		if (status != null && status.equals("success")) {
			// mkdir creates just this one directory, which must exist before -certreq can write
			// ssl.csr into it.
			keyFile = new File(".." + File.separator + "Certificates");
			if (!keyFile.exists()) {
				keyFile.mkdir();
			}

			keyCmd = new ArrayList<String>();
			keyCmd.add(executableKeytool.toString());
			keyCmd.add("-certreq");
			keyCmd.add("-alias");
			keyCmd.add("tomcat");
			keyCmd.add("-keyalg");
			keyCmd.add("RSA");
			keyCmd.add("-storepass");
			keyCmd.add(password);
			keyCmd.add("-keystore");
			keyCmd.add(tmpPath);
			keyCmd.add("-file");
			keyCmd.add(".." + File.separator + "Certificates" + File.separator + "ssl.csr");

			// From here on, status reflects only the -certreq step.
			status = processCmd(keyCmd.toArray(new String[0]));
		}

		try {
			if (status != null && status.equals("success")) {
				jstatus.put("sSTATUS", "ads.admin.ssl_tool.csr_generation_success");
			} else {
				// The last output line from whichever keytool step failed is turned into an i18n
				// key, or returned as is when errorHandler does not recognise it.
				jstatus.put("eSTATUS", errorHandler(status));
			}
		} catch (Exception e) {
			out.log(Level.INFO, " ", e);
			throw new Exception(e);
		}

		return jstatus;
	}
	
	/**
	 * Generates Self Signed Certificate for given host
	 * 
	 * @param hostName Host Name
	 * @param password:Pkcs12 Format  
	 * 
	 * @return sucess or error message
	 * 
	 * @throws Exception when keystore creation failed 
	 */
	public static String generateSelfSignedCertificate(String hostName, String password) throws Exception{
	//Set SSL Properties
	JSONObject sslSettings = new JSONObject();
	// Fills every field that the JSON overload reads, with fixed values ("none" for the name
	// parts, US, 365 days, 2048 bits), so only the host and password vary.
	sslSettings.put("COMMON_NAME", hostName);
	sslSettings.put("OU", "none");
	sslSettings.put("ORGANIZATION", "none");
	sslSettings.put("LOCALITY", "none");
	sslSettings.put("STATE", "none");
	sslSettings.put("COUNTRY_CODE", "US");
	sslSettings.put("PASSWORD", password);
	sslSettings.put("VALIDITY", "365");
	sslSettings.put("KEY_LENGTH", "2048");
	
	return generateSelfSignedCertificate(sslSettings);
	}
		
	/**Generates Self Signed Certificate for given host
	 * 
	 * @param sslSettings SSL Properties
	 * 
	 * @return success or error
	 * 
	 * @throws Exception when keystore creation failed
	 * */
	public static String generateSelfSignedCertificate(JSONObject sslSettings) throws Exception{

	 	
		String password = sslSettings.getString("PASSWORD");
		
		// The existing conf/selfsigned.pfx is moved to selfsigned_<millis>.pfx so that -genkeypair
		// writes a new store; bckFile stays null when there was nothing to move.
		File keyFile = new File(oldKeystore);
		File bckFile = null;
		if (keyFile.exists()) {
			bckFile = new File(".." + File.separator + "conf" + File.separator + "selfsigned_" + System.currentTimeMillis() + ".pfx");
			keyFile.renameTo(bckFile);
		}
	 	List<String> keyCmd = new ArrayList<String>();
	 	keyCmd.add(executableKeytool.toString());
	 	keyCmd.add("-genkeypair");
	 	keyCmd.add("-alias");
	 	keyCmd.add("tomcat");
	 	keyCmd.add("-keystore");
	 	// Same file as oldKeystore, so the restore below puts the backup back exactly where the
	 	// new store would have been.
	 	keyCmd.add(".." + File.separator + "conf" + File.separator + "selfsigned.pfx");
	 	keyCmd.add("-storetype");
	 	keyCmd.add("pkcs12");
	 	keyCmd.add("-keyalg");
	 	keyCmd.add("RSA");
	 	
	 	StringBuilder dName = new StringBuilder("CN=").append(escapeSpecialChar(sslSettings.getString("COMMON_NAME")));
	 	dName.append(", OU= ").append(escapeSpecialChar(sslSettings.getString("OU")));
	 	dName.append(", O=").append(escapeSpecialChar(sslSettings.getString("ORGANIZATION")));
	 	dName.append(", L=").append(escapeSpecialChar(sslSettings.getString("LOCALITY")));
	 	dName.append(", S=").append(escapeSpecialChar(sslSettings.getString("STATE")));
	 	dName.append(", C=").append(escapeSpecialChar(sslSettings.getString("COUNTRY_CODE")));
	 	keyCmd.add("-dName");
	 	keyCmd.add(dName.toString());
	 	
	 	keyCmd.add("-keyPass");
	 	keyCmd.add(password);
	 	keyCmd.add("-storePass");
	 	keyCmd.add(password);
	 
	 	
	 	String keyLength = "2048";
		if (sslSettings.getString("KEY_LENGTH") != null && !sslSettings.getString("KEY_LENGTH").equals("")) {

			keyLength = sslSettings.getString("KEY_LENGTH");
		}

		keyCmd.add("-keysize");
		keyCmd.add(keyLength);

		String validity = sslSettings.getString("VALIDITY");
		if (validity != null && !validity.equals("")) {
			keyCmd.add("-validity");
			keyCmd.add(validity);
		}
		
	   // The raw keytool status is returned, not an i18n key; applySelfSignedCertificate maps it
	   // through errorHandler.
	   String status = processCmd(keyCmd.toArray(new String[0]));
		
		// Restore the previous keystore if generation failed
		if(status == null || ! status.equals("success")){
		// The backup is renamed back only when one was made, so a failed first run leaves no
		// keystore at all.
		if (bckFile != null && bckFile.exists())
			{
			bckFile.renameTo(new File(oldKeystore));
			}
		}
		
		return status;
	
	}
	
	/**
	 * Applying Self Signed Certifcate 
	 * 
	 * @param sslSettings SSL Properties
	 * @throws Exception Unable to apply Self Signed Certificate
	 **/
	public static JSONObject applySelfSignedCertificate(JSONObject sslSettings) throws Exception{
		JSONObject jstatus = new JSONObject();
		XMLHandler serverXML = new XMLHandler("server.xml");
		// The check runs before any keystore work, so nothing is generated or replaced when the
		// SSL setting is "FALSE" in any letter case.
		if(serverXML.getConnectionSettings().getString("SSL").equalsIgnoreCase("FALSE")){
			
			jstatus.put("eSTATUS", "ads.admin.ssl_tool.apply_selfsigned_certificate_no_ssl");
			return jstatus;
		}
		
		String status = generateSelfSignedCertificate(sslSettings);
		
		if(status != null && status.equals("success")){
			
			// sSTATUS is set before server.xml is updated, so a failed update below returns both
			// sSTATUS and eSTATUS.
			jstatus.put("sSTATUS", "ads.admin.ssl_tool.apply_selfsigned_certificate_success");
		
			String keystorePassword = sslSettings.getString("PASSWORD");
			
			// Records in product.conf that server.xml refers to the password through a
			// placeholder, so that SSLWebService.start loads the stored password into the matching
			// system property.
			SSLHandler.setEncryptionFlag(true);
			
			// server.xml receives the ${tag.keystorePass} placeholder instead of the real
			// password, once that password is stored.
			if (SSLHandler.storeKeystorePass(keystorePassword)) {
				keystorePassword = "${" + CommonUtil.getProductTagName() + ".keystorePass}";
			}
			
			
			// Points server.xml at selfsigned.pfx with either the placeholder or, when storing
			// failed, the plain password.
			if(! serverXML.updatePFXCertificateSettings("selfsigned.pfx", keystorePassword)) {

				jstatus.put("eSTATUS", "ads.admin.ssl_tool.apply_selfsigned_certificate_falied");
			}
		}else{
			
				jstatus.put("eSTATUS", errorHandler(status));
		}
		return jstatus;
	}
	/**
	 * Executes the given keytool command and returns its last output line, or "success" if it printed nothing
	 *  
	 * @throws Exception 
	 */
	
	public static String processCmd(String command) throws Exception {

		BufferedReader in;
		String line;
		String message = "success";
		Process p = null;
		try {
			// Runtime.exec(String) splits the command on whitespace, so an argument containing
			// spaces becomes several arguments; the array overload below avoids this.
			p = Runtime.getRuntime().exec(command);

			in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Only standard output is read; each line is logged and replaces message, so the
			// result is the last line printed, or "success" when nothing was printed.
			while ((line = in.readLine()) != null) {
				message = line;
				out.log(Level.INFO, message);
			}
			// Waits only after output reaches end of stream; the exit code is not used to decide
			// the result.
			p.waitFor();
			in.close();
		} catch (Exception e) {
			out.log(Level.INFO, " ", e);
			throw new Exception(e);
		} finally {
			// Closes all three process streams whether the command succeeded or threw.
			if (p != null) {
				p.getInputStream().close();
				p.getErrorStream().close();
				p.getOutputStream().close();
			}
		}
		return message;
	}

	/**
	 * Same behaviour as the String overload, but each argument stays separate; createCSR and
	 * generateSelfSignedCertificate use this one.
	 */
	private static String processCmd(String[] command) throws Exception {

		BufferedReader in;
		String line;
		String message = "success";
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(command);

			in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while ((line = in.readLine()) != null) {
				message = line;
				out.log(Level.INFO, message);
			}
			p.waitFor();
			in.close();
		} catch (Exception e) {
			out.log(Level.INFO, " ", e);
			throw new Exception(e);
		} finally {
			if (p != null) {
				p.getInputStream().close();
				p.getErrorStream().close();
				p.getOutputStream().close();
			}
		}
		return message;
	}
	

	/**
	 * General error handle for displaying error message to client through i18n
	 * 
	 * @param errMsg
	 * @return error message
	 */
	private static String errorHandler(String errMsg) {

		// Tests run in order and the first match wins, e.g. "keytool error: java.lang.Exception:
		// Key pair not generated, alias <tomcat> already exists" gives keypair_exists, because the
		// generic "Exception" test comes last.
		if (errMsg.contains("Key pair not generated, alias <tomcat> already exists")) {

			return "ads.admin.ssl_tool.error.keypair_exists";
		} else if (errMsg.contains("The system cannot find the path specified")) {

			return "ads.admin.ssl_tool.error.path_not_exist";
		} else if (errMsg.contains("Keystore was tampered with, or password was incorrect")) {

			return "ads.admin.ssl_tool.error.keystore_not_exist";
		} else if (errMsg.contains("RSA keys must be at least 512 bits long")) {

			return "ads.admin.ssl_tool.error.keysize_min";
		} else if (errMsg.contains("Key password must be at least 6 characters")) {

			return "ads.admin.ssl_tool.error.password_len";
		} else if (errMsg.contains("Cannot run program")) {

			return "ads.admin.ssl_tool.error.command_error";
		} else if (errMsg.contains("Keystore file does not exist")) {

			return "ads.admin.ssl_tool.error.keystore_not_exist";
		} else if (errMsg.contains("java.io.IOException") || errMsg.contains("Exception")) {

			return "ads.admin.ssl_tool.error.invalid_entries";
		} else {

			// Unrecognised text goes back unchanged, so the client receives raw keytool output.
			return errMsg;
		}
	}

	private static String escapeSpecialChar(String str) {

		// Null passes through, and StringBuilder.append then writes the text "null" into the
		// distinguished name.
		if (str == null) {
			return null;
		}

		// If the backslash came later, the backslash added for a comma would be escaped again:
		// "a,b" would become "a\,b" and then "a\\,b".
		String[] chars = { "\\", "\"", ",", ";", "+" };

		String ret = str;

		// The replacement "\\" plus the character inserts one literal backslash, e.g. "a,b"
		// becomes "a\,b". The backslash is handled first and the replacement is literal.
		for (String s : chars) {

			// Text without the character is left as it is, with no replace call.
			if (ret.contains(s)) {

				ret = ret.replace(s, "\\" + s);
			}
		}

		return ret;
	}
}

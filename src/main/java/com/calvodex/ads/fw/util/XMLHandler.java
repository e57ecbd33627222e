package com.calvodex.ads.fw.util;

import com.calvodex.fap.common.server.util.FAPPersUtil;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and edits the Connector elements of a web-server settings file under server.home/conf.
 * The SSL connector is the one named "SSL", as FAPPersUtil adds and removes it; saving goes
 * through FAPPersUtil.writeToFile2.
 */
public class XMLHandler {

	private static Logger out = Logger.getLogger("ADSLogger");
	private String filePath;
	private Document document;

	public XMLHandler(String fileName) {
		filePath = System.getProperty("server.home") + File.separator + "conf" + File.separator + fileName;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath));
		} catch (Exception e) {
			out.log(Level.INFO, "Unable to read " + filePath, e);
		}
	}

	public JSONObject getConnectionDetails() {
		HashMap<String, Object> details = new HashMap<String, Object>();
		details.put("IS_SSL_ENABLED", getConnector("name", "ssl") != null);
		return new JSONObject(details);
	}

	/**
	 * "SSL" is "TRUE" when an SSL connector is configured, else "FALSE".
	 */
	public JSONObject getConnectionSettings() throws Exception {
		JSONObject settings = new JSONObject();
		settings.put("SSL", getConnector("name", "ssl") != null ? "TRUE" : "FALSE");
		return settings;
	}

	/**
	 * The attribute of the connector whose matchAttr equals matchValue (ignoring case); null when
	 * there is no such connector.
	 */
	public String getConnectionSettings(String matchAttr, String matchValue, String attr) {
		Element connector = getConnector(matchAttr, matchValue);
		return connector == null ? null : connector.getAttribute(attr);
	}

	public boolean updateConnectionSettings(String matchAttr, String matchValue, String attr, String value) {
		Element connector = getConnector(matchAttr, matchValue);
		if (connector == null) {
			return false;
		}
		connector.setAttribute(attr, value);
		return true;
	}

	/**
	 * Points the SSL connector at the PKCS12 keystore conf/keystoreFile and saves the file.
	 */
	public boolean updatePFXCertificateSettings(String keystoreFile, String password) {
		Element connector = getConnector("name", "ssl");
		if (connector == null) {
			return false;
		}
		connector.setAttribute("keystoreFile", "./conf/" + keystoreFile);
		connector.setAttribute("keystoreType", "PKCS12");
		connector.setAttribute("keystorePass", password);
		writeToFile();
		return true;
	}

	public void writeToFile() {
		FAPPersUtil.writeToFile2(document.getDocumentElement(), filePath);
	}

	private Element getConnector(String matchAttr, String matchValue) {
		NodeList connectors = document == null ? null : document.getElementsByTagName("Connector");
		for (int i = 0; connectors != null && i < connectors.getLength(); i++) {
			Element connector = (Element) connectors.item(i);
			if (connector.getAttribute(matchAttr).equalsIgnoreCase(matchValue)) {
				return connector;
			}
		}
		return null;
	}
}

/*
 * Reads and rewrites server settings that live in two places: name/value rows in the SystemParams
 * and language tables, reached through CommonUtil.getPersistence(), and XML configuration files
 * (two web.xml files, conf/server.xml and conf/logging.xml). The XML files are parsed into DOM
 * trees, edited in place and written back whole through a Transformer. Public change methods pair
 * a stored-parameter update with a change to the running loggers or to those files. The static
 * initializer caches the web and SSL ports and applies the stored log level when the class loads.
 * Log-file edits share the static rootElement and fileName fields, so getFileElement must run
 * before setFileElement and writeToFile. Many helpers only log failures and do not throw them.
 */
package com.calvodex.fap.common.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.mfw.logging.LoggerUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.start.util.FAPInstallUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FAPPersUtil {

	/**
	 * Every method here logs through this single named logger, which is also one of the names
	 * whose level setLogLevel and setFileElement change.
	 */
	private static Logger logger = Logger.getLogger("ReportLogger");
	/**
	 * Ports cached by loadPortValues during class initialization; each stays -1 if that lookup
	 * throws.
	 */
	private static int httpPort = -1;
	private static int sslPort = -1;

	/**
	 * Parsed logging.xml root shared between getFileElement, setFileElement and writeToFile; other
	 * methods declare a local rootElement that hides this field.
	 */
	static Element rootElement = null;
	static String fileName = null;
	/**
	 * Relative paths. Callers prefix webFile with "../" or join it to the product
	 * home; fapWebFile already carries the "..".
	 */
	public static String webFile = "conf/web.xml";
	public static String fapWebFile = "../webapps/fap/WEB-INF/web.xml";

	static {
		// Ports are cached first, and then the stored log level (written as "NORMAL" if absent) is
		// applied to the live loggers, so the class cannot finish loading without a database read.
		// Failures are printed and do not stop class loading.
		loadPortValues();
		try {
			// Set log level
			setLogLevel(getCurrentLogLevel());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private FAPPersUtil() {

	}

	/**
	 * Builds one SelectQuery over the four Aaa tables, filtered on the login's NAME, and returns
	 * the NAME of the first AaaService row. Any failure is logged with its cause, and a new
	 * generic Exception is thrown that does not carry the cause.
	 */
	public static String getServiceName(String loginName) throws Exception {
		try{
		List tables = new ArrayList();
		tables.add("AaaLogin");
		tables.add("AaaUser");
		tables.add("AaaAccount");
		tables.add("AaaService");
		SelectQuery query = QueryConstructor.get(tables, new Criteria(Column.getColumn("AaaLogin", "NAME"), loginName, QueryConstants.EQUAL));
		DataObject dataObject = CommonUtil.getPersistence().get(query);
		return (String)dataObject.getFirstValue("AaaService", "NAME");
		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception while getting serviceName for loginName: " + loginName, e);
			throw new Exception("Exception while getting serviceName");
		}
	}

	/**
	 * Returns the PARAM_VALUE of the first SystemParams row whose PARAM_NAME equals paramKey. It
	 * returns null both when no row exists and when the lookup fails, so callers cannot tell the
	 * two cases apart.
	 */
	public static String getSyMParameter(String paramKey) {
		try {
			Column col = Column.getColumn("SystemParams", "PARAM_NAME");
			Criteria criteria = new Criteria(col, paramKey, QueryConstants.EQUAL);
			DataObject sharefolderDO = CommonUtil.getPersistence().get(
					"SystemParams", criteria);
			// An empty DataObject means the parameter was never stored, which the getCurrent and
			// check methods turn into a stored default.
			if (sharefolderDO.isEmpty()) {
				return null;
			}
			Row sfrow = sharefolderDO.getFirstRow("SystemParams");
			return (String) sfrow.get("PARAM_VALUE");
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.log(Level.WARNING, "Caught exception while retrieving "
					+ "Parameter:" + paramKey + " from DB.", ex);
			return null;
		}
	}

	/**
	 * Upsert for a SystemParams row: it adds a new row when none matches, and otherwise changes
	 * PARAM_VALUE on the first matching row. Exceptions are only logged, so callers carry on as if
	 * the write succeeded.
	 */
	public static void updateSyMParameter(String paramName, String paramValue) {
		try {
			Column col = Column.getColumn("SystemParams", "PARAM_NAME");
			Criteria criteria = new Criteria(col, paramName, QueryConstants.EQUAL);
			DataObject symParamDO = CommonUtil.getPersistence().get("SystemParams", criteria);
			// The empty DataObject from the lookup is reused as the container for the new row,
			// which is then persisted with add.
			if (symParamDO.isEmpty()) {
				Row symParamRow = new Row("SystemParams");
				symParamRow.set("PARAM_NAME", paramName);
				symParamRow.set("PARAM_VALUE", paramValue);
				symParamDO.addRow(symParamRow);

				CommonUtil.getPersistence().add(symParamDO);
				logger.log(Level.INFO,"Parameter added in DB:- " + 
						"param name: " + paramName + "  param value: " + paramValue);
			} else {
				// Only the first matching row is changed; updateRow marks it in the DataObject so
				// that the following update call writes it.
				Row symParamRow = symParamDO.getFirstRow("SystemParams");
				symParamRow.set("PARAM_VALUE", paramValue);
				symParamDO.updateRow(symParamRow);

				CommonUtil.getPersistence().update(symParamDO);
				logger.log(Level.INFO, "Parameter updated in DB:- param name: "
						+ paramName + "  param value: " + paramValue);
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Caught exception while updating "
					+ "Parameter:" + paramName + " in DB.", ex);

		}
	}

	/**
	 * Reads the session timeout from ../conf/web.xml (relative to the working directory) and
	 * returns the first text child of the first session-timeout element as an Integer. For
	 * example, <session-timeout>30</session-timeout> returns 30. It returns null when no such
	 * element has children.
	 */
	public static Integer getUserAccountSettings() throws Exception {
		FileInputStream logFile = null;
		try {
			logger.log(Level.INFO, "getting Session Expiry Time starts");

			logger.log(Level.INFO, "addconfidential starts");
			String filePath = "../" + webFile;
			Element rootElement = null;

			logFile = new FileInputStream(filePath);
			boolean check = false;
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Validation and external DTD loading are turned off, so parsing does not fetch the
			// DTD named in the web.xml doctype; any entity the parser still asks for goes to
			// FAPResolver with the local DTD path.
			factory.setValidating(false);

			factory
			.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(new FAPResolver("..\\conf\\web.dtd"));
			InputSource is = new InputSource(logFile);
			Document document = builder.parse(is);
			rootElement = document.getDocumentElement();

			NodeList childNodelist = rootElement
					.getElementsByTagName("session-timeout");
			int childNodelistlength = childNodelist.getLength();
			logger.log(Level.INFO, "ChildNodelist 	:" + childNodelist);
			logger.log(Level.INFO, "ChildNodelist length  :"
					+ childNodelistlength);
			for (int i = 0; i < childNodelistlength; i++) {
				Node childNode = childNodelist.item(i);
				String childNodeName = childNode.getNodeName();
				logger.log(Level.INFO, "ChildNodeName    :" + childNodeName);
				if (childNodeName.equalsIgnoreCase("session-timeout")) {
					NodeList subChildNodelist = childNode.getChildNodes();
					int subChildNodelistlength = subChildNodelist.getLength();
					logger.log(Level.INFO, "subChildNodelist 	:"
							+ subChildNodelist);
					logger.log(Level.INFO, "subChildNodelist length  :"
							+ subChildNodelistlength);
					for (int j = 0; j < subChildNodelistlength; j++) {
						Node subChildNode = subChildNodelist.item(j);
						String subChildNodeName = subChildNode.getNodeName();
						String subChildNodeValue = subChildNode.getNodeValue();
						logger.log(Level.INFO, "subChildNodeName    :"
								+ subChildNodeName);
						logger.log(Level.INFO, "subChildNodeValue   :"
								+ subChildNodeValue);
						// Returns inside the first iteration, so only the first child node of the
						// first matching element is parsed; a non-numeric value throws
						// NumberFormatException, which is turned into the generic Exception below.
						return Integer.parseInt(subChildNodeValue);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Every parse, I/O or number failure reaches the caller as this one message, and the
			// original cause is only printed.
			throw new Exception("Exception while retrieving user settings");
		} finally {
			if (logFile != null) {
				try {
					logFile.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}	
		// Reached only when no session-timeout element has any child node.
		return null;

	}

	/**
	 * Parses the same ../conf/web.xml as getUserAccountSettings and writes the new value into
	 * every child node of every session-timeout element. For example, time 45 gives
	 * <session-timeout>45</session-timeout>. It returns true whenever no exception escapes.
	 */
	public static boolean addOrUpdateUserAccountSettings(int time) throws Exception{
		FileInputStream logFile = null;
		try {
			logger.log(Level.INFO, "Adding Session Expiry Time starts");

			String filePath = "../" + webFile;
			Element rootElement = null;

			logFile = new FileInputStream(filePath);
			boolean check = false;
			DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();
			factory.setValidating(false);

			factory	.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(new FAPResolver("..\\conf\\web.dtd"));
			InputSource is = new InputSource(logFile);
			Document document = builder.parse(is);
			rootElement = document.getDocumentElement();

			NodeList childNodelist = rootElement
			.getElementsByTagName("session-timeout");
			int childNodelistlength = childNodelist.getLength();
			logger.log(Level.INFO, "ChildNodelist 	:" + childNodelist);
			logger.log(Level.INFO, "ChildNodelist length  :"
					+ childNodelistlength);
			for (int i = 0; i < childNodelistlength; i++) {
				Node childNode = childNodelist.item(i);
				String childNodeName = childNode.getNodeName();
				logger.log(Level.INFO, "ChildNodeName    :" + childNodeName);
				if (childNodeName.equalsIgnoreCase("session-timeout")) {
					NodeList subChildNodelist = childNode.getChildNodes();
					int subChildNodelistlength = subChildNodelist.getLength();
					logger.log(Level.INFO, "subChildNodelist 	:"
							+ subChildNodelist);
					logger.log(Level.INFO, "subChildNodelist length  :"
							+ subChildNodelistlength);
					for (int j = 0; j < subChildNodelistlength; j++) {
						Node subChildNode = subChildNodelist.item(j);
						String subChildNodeName = subChildNode.getNodeName();
						String subChildNodeValue = subChildNode.getNodeValue();
						logger.log(Level.INFO, "subChildNodeName    :"
								+ subChildNodeName);
						logger.log(Level.INFO, "subChildNodeValue   :"
								+ subChildNodeValue);
						// setNodeValue changes text nodes; on element children it has no effect
						// under the DOM specification.
						subChildNode.setNodeValue(Integer.toString(time));
					}
				}
			}
			// The file is rewritten even when no session-timeout element was found; the
			// three-argument writeToFile2 restores the web-app doctype, which is lost when only
			// the root element is serialized.
			writeToFile2(rootElement, filePath, document);
			logger.log(Level.INFO, "Adding Session Expiry Time finished");
		}
		catch(Exception e){
			// Unlike the other XML helpers, this method passes failures on to the caller, and the
			// finally block still closes the input stream.
			throw e;
		}finally {
			if (logFile != null) {
				try {
					logFile.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * The product.home system property wins, and server.home is the fallback; the result is null
	 * when neither is set, which setConfidentialLevel checks for.
	 */
	private static String getProductHome() {
		String productHome = null;
		try {
			productHome = System.getProperty("product.home");
			if (productHome == null) {
				productHome = System.getProperty("server.home");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return productHome;
	}


	/**
	 * Returns a Properties holding two parallel ArrayLists under "label" and "value": index i of
	 * each list comes from the same ADSMLanguageList row. On a failure the lists keep the rows
	 * read so far, and both keys are always present.
	 */
	public static Properties getLanguageList() throws Exception {
		Properties language = new Properties();
		String label = null;
		String value = null;
		ArrayList labelList = new ArrayList();
		ArrayList valueList = new ArrayList();
		try {
			logger.log(Level.INFO, "getting language list");
			DataObject languageDo = CommonUtil.getPersistence().get("ADSMLanguageList", (Row)null);

			// The lookup passes a null Row, and every row of ADSMLanguageList is iterated.
			Iterator iterator = languageDo.getRows("ADSMLanguageList");
			while(iterator.hasNext()) {
				Row row =(Row)iterator.next();
				label =(String)row.get("Language_Label");
				labelList.add(label);
				value = (String)row.get("Language_Value");
				valueList.add(value);
			}
		}catch (Exception ex) {
			logger.log(Level.INFO, "caught exception while retrieving language list:");
			ex.printStackTrace();
		}

		language.put("label",labelList);
		language.put("value",valueList);
		return language;
	}

	/**
	 * Returns "language" (Language_Country) and "lcid" (LocaleID, a Long turned into a decimal
	 * string) from the ADSMLanguageSettings row. The Properties is empty if the table has no row
	 * or the read fails.
	 */
	public static Properties getLanguageSettings() throws Exception {
		Properties langSettings = new Properties();
		try {
			logger.log(Level.INFO, "getting language settings");
			DataObject DO = CommonUtil.getPersistence().get("ADSMLanguageSettings", (Row)null);
			if(!DO.isEmpty()) {
				Row row = DO.getRow("ADSMLanguageSettings");
				String language = (String)row.get("Language_Country");
				// LocaleID must come back as a Long; another type throws ClassCastException, which
				// is logged, and the Properties then holds neither key.
				String lcid = ((Long)row.get("LocaleID")).toString();
				langSettings.put("language", language);
				langSettings.put("lcid", lcid);
			}
		}catch (Exception ex) {
			logger.log(Level.INFO, "caught exception while retrieving language settings:");
			ex.printStackTrace();
		}
		return langSettings;
	}

	/**
	 * Works out a locale id for a language code and stores it through setlocaleid. A null code or
	 * "System_Default" stores the system default id. "xx-YY" codes are split at the first hyphen
	 * and both parts are looked up. Any other code is looked up as a primary language with region
	 * 1.
	 */
	public static void changeLanguageSettings(String language) throws Exception {
		// This branch sits outside the try, but getSystemDefaultLocaleID and setlocaleid both
		// catch their own exceptions.
		if (language == null || language.equalsIgnoreCase("System_Default")) {
			logger.log(Level.INFO, "changing languagesettings with default lcid");
			long defaultlcid = getSystemDefaultLocaleID();
			setlocaleid("System_Default", defaultlcid);
		}else {
			try {
				logger.log(Level.INFO, "changing languagesettings with configured lcid: " + language);
				// For "en-US", lang is "en" and reg is "US"; each is mapped to its stored id
				// string, and those ids are parsed as base-16 numbers (for instance "1A" becomes
				// 26) before they are passed to ADHandler.getLocaleID.
				if (language.contains("-")) {
					int pos = language.indexOf('-');
					String lang = language.substring(0, pos);
					String reg = language.substring(pos+1, language.length());
					logger.log(Level.INFO, "language settings are lang: " + lang + "reg" + reg);
					String langid = getlanguageid("ADSMPrimaryLanguageList", lang);
					String regid = getlanguageid("ADSMSubLanguageList",reg);
					logger.log(Level.INFO, "language settings ids are : " + langid + "reg" + regid);
					// If either lookup returned null, this parse throws NumberFormatException, the
					// catch below logs it, and the stored setting stays unchanged.
					logger.log(Level.INFO, "converting language settings ids to integer: " + Integer.parseInt(langid, 16) + "reg" + Integer.parseInt(regid, 16));
					long lcid = ADHandler.getLocaleID(Integer.parseInt(langid, 16), Integer.parseInt(regid, 16));
					logger.log(Level.INFO, "the lcid is : " + lcid);
					setlocaleid(language,lcid);
				}else {
					// Without a hyphen the whole code is looked up in the primary table, and the
					// constant 1 is passed as the second argument to getLocaleID.
					String langregid = getlanguageid("ADSMPrimaryLanguageList", language);
					logger.log(Level.INFO, "language settings ids are : " + langregid) ;
					logger.log(Level.INFO, "converting language settings ids to integer: " + Integer.parseInt(langregid, 16));
					long langreglcid = ADHandler.getLocaleID(Integer.parseInt(langregid, 16), 1);
					logger.log(Level.INFO, "the lcid is : " + langreglcid);
					setlocaleid(language,langreglcid);
				}

			}catch (Exception ex) {
				logger.log(Level.WARNING, "caught exception while changing language settings: " + language, ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Asks ADHandler.getLocaleID for arguments (0, 0) and returns its result; if the call throws,
	 * the initial value 0 is returned.
	 */
	public static long getSystemDefaultLocaleID() {
		long lcid = 0;
		try {
			lcid = ADHandler.getLocaleID(0, 0);
			logger.log(Level.INFO, "the system default lcid is : " + lcid);
			return lcid;
		}
		catch (Exception e) {
			e.printStackTrace();
			return lcid;
		}
	}

	/**
	 * Generic lookup of the "id" column by the "language" column in the given table. It returns
	 * null when no row matches or the query fails; the first matching row wins.
	 */
	public static String getlanguageid(String tablename, String key) {
		String paramvalue = null;
		try {
			Column col = Column.getColumn(tablename, "language");
			Criteria criteria = new Criteria(col, key, QueryConstants.EQUAL);
			DataObject sharefolderdo = CommonUtil.getPersistence().get(
					tablename, criteria);
			if (sharefolderdo.isEmpty()) {
				return null;
			}
			Row sfrow = sharefolderdo.getFirstRow(tablename);
			paramvalue = (String) sfrow.get("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramvalue;
	}

	/**
	 * Replaces the contents of ADSMLanguageSettings with one row (key, value). Existing rows are
	 * deleted and persisted first, and then the new row is added to the same DataObject, so the
	 * table keeps a single setting. Exceptions are only printed.
	 */
	public static void setlocaleid(String key, long value) {	
		try {
			logger.log(Level.INFO, "starts updating the language in db");
			Criteria criteria = null;
			DataObject dataobj = CommonUtil.getPersistence().get("ADSMLanguageSettings", criteria);	
			// A null Criteria on both the fetch and the delete covers every row in the table.
			if (!dataobj.isEmpty()) {
				logger.log(Level.INFO, "the table adsmlanguagesettings is not empty");
				Criteria crit = null;
				dataobj.deleteRows("ADSMLanguageSettings",crit);	
				CommonUtil.getPersistence().update(dataobj);
			}
			Row r = new Row("ADSMLanguageSettings");
			r.set("Language_Country", key);
			r.set("LocaleID", value);
			dataobj.addRow(r);
			CommonUtil.getPersistence().add(dataobj);
			logger.log(Level.INFO, "starts updating the language in db22");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored "Security" parameter. On first use it stores and returns "HTTP", so later
	 * reads see a value even though no file was changed to match it.
	 */
	public static String getCurrentSecurityLevel() throws Exception {
		String level = null;
		try {
			level = getSyMParameter("Security");
			if (level == null) {
				// No security level stored in DB, so store HTTP as default
				level = "HTTP";
				updateSyMParameter("Security", level);
			}
			return level;
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Caught exception while getting "
					+ "current security level. ", ex);
			throw ex;
		}
	}

	/**
	 * Returns true only when the stored "SSL" parameter equals "true", ignoring case. A missing
	 * parameter is stored as "false" first, so any other text counts as disabled.
	 */
	public static boolean checkSSL() throws Exception {
		boolean isEnable = false;
		String ssl = null;
		try {
			ssl = getSyMParameter("SSL");
			if (ssl == null) {
				// No SSL flag stored in DB, so store false as default
				ssl = "false";
				updateSyMParameter("SSL", ssl);
			}
			if (ssl.equalsIgnoreCase("true")) {
				isEnable = true;
			}
			return isEnable;
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Caught exception while checking ssl. ",
					ex);
			throw ex;
		}		
	}

	/**
	 * Does nothing for null. When the stored level already equals the input (ignoring case),
	 * neither the database nor the files are touched. Otherwise the database is updated before the
	 * files are edited.
	 */
	public static void changeSecurityLevel(String level) throws Exception {
		if (level == null) {
			return;
		}
		try {
			String dblevel = getSyMParameter("Security");
			// The files are not rewritten when the stored value already matches, even if they were
			// edited by hand.
			if (dblevel != null && dblevel.equalsIgnoreCase(level)) {
				logger.log(Level.INFO,
				"Both DB Securitylevel and input Securitylevel are same");
			} else {
				logger.log(Level.INFO, "Starts updating the SecurityLevel in DB");
				updateSyMParameter("Security", level);
				logger.log(Level.INFO, "Finished updating the SecurityLevel in DB");
				logger.log(Level.INFO, "Starts setting the SecurityLevel in File");
				// Only "HTTP" and "HTTPS" cause file edits; any other value is still stored in the
				// database above.
				setSecurityLevel(level);
				logger.log(Level.INFO, "Finished setting the SecurityLevel in File");
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Caught exception while "
					+ "changing security level to: " + level, ex);
			throw ex;
		}
	}

	/**
	 * Applies a level to the files: "HTTPS" appends an SSL connector to server.xml and sets
	 * transport-guarantee to CONFIDENTIAL in both web.xml files. "HTTP" removes connectors named
	 * SSL and sets NONE. Paths are relative to the working directory.
	 */
	private static void setSecurityLevel(String level) {
		logger.log(Level.INFO, "Input Securitylevel string: " + level);
		if (level == null) {
			return;
		}
		// The port-free addSecurity overload is used here, so the SSL port is derived from the web
		// server port rather than taken from an argument.
		if (level.equalsIgnoreCase("HTTPS")) {
			addSecurity("../conf/server.xml");
			addconfidential("../"+webFile, "CONFIDENTIAL", "../conf/web.dtd");
			addconfidential(fapWebFile, "CONFIDENTIAL", "../conf/web.dtd");
		} else if (level.equalsIgnoreCase("HTTP")) {
			removeSecurity("../conf/server.xml");
			addconfidential("../"+webFile, "NONE", "../conf/web.dtd");
			addconfidential(fapWebFile, "NONE", "../conf/web.dtd");
		}
	}


	/**
	 * Uses the given port both as the new SSL connector's port and as the WebServer connector's
	 * redirectPort, and then forces CONFIDENTIAL in both web.xml files. The stored "Security" and
	 * "SSL" parameters are not changed.
	 */
	public static void enableSSLPort(int port) throws Exception {
		try {
			logger.log(Level.INFO, "enabling SSLPort:" + port);
			addSecurity("../conf/server.xml", port);
			addconfidential("../" + webFile, "CONFIDENTIAL", "../conf/web.dtd");
			addconfidential(fapWebFile, "CONFIDENTIAL", "../conf/web.dtd");
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Caught exception while "
					+ "enableSSLPort to: " + port, ex);
			throw ex;
		}
	}

	/**
	 * File-only counterpart of enableSSLPort: it removes SSL connectors and sets
	 * transport-guarantee to NONE without touching stored parameters.
	 */
	public static void disableSSLPort() throws Exception {

		try {
			logger.log(Level.INFO, "disabling SSLPort:");
			removeSecurity("../conf/server.xml");
			addconfidential("../" +  webFile, "NONE", "../conf/web.dtd");
			addconfidential(fapWebFile, "NONE", "../conf/web.dtd");
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Caught exception while "
					+ "disableSSLPort: " + ex);
			throw ex;
		}
	}


	/**
	 * Makes two edits to server.xml and writes it once. First, redirectPort is set on every
	 * Connector named "WebServer" (ignoring case) under any Service. Second, a new SSL Connector
	 * on sslport is appended to every Service element that is a direct child of the root. Failures
	 * are only printed.
	 */
	private static void addSecurity(String filePath,int sslport) {
		try {
			logger.log(Level.INFO, "addSecurity starts");
			String fileName = filePath;
			Element rootElement = null;

			boolean check = false;
			DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();
			File logFile = new File(filePath);
			Document document = factory.newDocumentBuilder().parse(logFile);
			rootElement = document.getDocumentElement();
			logger.log(Level.INFO, " RootElementName:" 
					+ rootElement.getTagName());
			// getElementsByTagName searches all descendants, so Service elements nested at any
			// depth, and their Connectors, are found here; the append loop below looks only at
			// direct children of the root.
			NodeList nlist = rootElement.getElementsByTagName("Service");
			logger.log(Level.INFO, "changing redirectPort");
			for (int j = 0; j < nlist.getLength(); j++) {
				Node nl = nlist.item(j);
				NodeList clist = ((Element) nl).getElementsByTagName("Connector");
				for (int k = 0; k < clist.getLength(); k++) {
					Node cl = clist.item(k);
					String nodeName = ((Element) cl).getAttribute("name");
					logger.log(Level.INFO,"changing redirectPort nodeName:" + nodeName);
					// getAttribute returns an empty string for a missing attribute, so connectors
					// without a name are skipped.
					if(nodeName != null && nodeName.equalsIgnoreCase("WebServer")){
						logger.log(Level.INFO, "changed redirectPort:");
						((Element) cl).setAttribute("redirectPort",String.valueOf(sslport));
						check = true;
					}
				}
			}
			NodeList childNodelist = rootElement.getChildNodes();
			int childNodelistLength = childNodelist.getLength();
			logger.log(Level.INFO, "ChildNodelist 	     :" + childNodelist);
			logger.log(Level.INFO, "ChildNodelist length  :"
					+ childNodelistLength);
			
			for (int i = 0; i < childNodelistLength; i++) {
				Node childNode = childNodelist.item(i);
				String childNodeName = childNode.getNodeName();
				logger.log(Level.INFO, "ChildNodeName  :" + childNodeName);
				if (childNodeName.equalsIgnoreCase("Service")) {
					logger.log(Level.INFO, "Appending the Node...");
					childNode.normalize();
					// Each direct Service child gets its own new Connector element, so two Service
					// children give two SSL connectors on the same port.
					Element Connection = document.createElement("Connector");
					Connection.setAttribute("port", String.valueOf(sslport));
					Connection.setAttribute("name", "SSL");
					Connection.setAttribute("maxThreads", "150");
					Connection.setAttribute("minSpareThreads", "25");
					Connection.setAttribute("SSLEnabled", "true");
					Connection.setAttribute("URIEncoding", "UTF-8");
					Connection.setAttribute("maxSpareThreads", "75");
					Connection.setAttribute("enableLookups", "false");
					Connection.setAttribute("disableUploadTimeout", "true");
					Connection.setAttribute("acceptCount", "100");
					Connection.setAttribute("debug", "0");
					Connection.setAttribute("scheme", "https");
					Connection.setAttribute("secure", "true");
					Connection.setAttribute("clientAuth", "false");
					Connection.setAttribute("sslProtocol", "TLS");
					Connection.setAttribute("keystoreFile", "./conf/server.keystore");
					Connection.setAttribute("ciphers", "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,TLS_RSA_WITH_AES_128_CBC_SHA256,TLS_RSA_WITH_AES_128_CBC_SHA,TLS_RSA_WITH_AES_256_CBC_SHA256,TLS_RSA_WITH_AES_256_CBC_SHA");
					Connection.setAttribute("keystorePass", "<KEYSTORE_PASSWORD>");
					Connection.setAttribute("connectionTimeout","20000");
					childNode.appendChild(Connection);
					check = true;
					logger.log(Level.INFO, "Appending Node Finished...");
				}
			}
			// check is set whenever a redirectPort changed or a connector was appended; the
			// two-argument writeToFile2 writes no doctype, as server.xml needs none.
			if (check == true) {
				writeToFile2(rootElement, fileName);
			}
			logger.log(Level.INFO, "addSecurity finished");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same connector append as the overload above, without the redirectPort step and with fewer
	 * attributes. The port is taken from FAPInstallUtil.getWebServerPort() on each call, not from
	 * the cached httpPort.
	 */
	private static void addSecurity(String filePath) {
		try {
			logger.log(Level.INFO, "addSecurity starts");
			String fileName = filePath;
			Element rootElement = null;

			boolean check = false;
			DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();
			File logFile = new File(filePath);
			Document document = factory.newDocumentBuilder().parse(logFile);
			rootElement = document.getDocumentElement();
			logger.log(Level.INFO, " RootElementName:"
					+ rootElement.getTagName());

			NodeList childNodelist = rootElement.getChildNodes();
			int childNodelistLength = childNodelist.getLength();
			logger.log(Level.INFO, "ChildNodelist 	     :" + childNodelist);
			logger.log(Level.INFO, "ChildNodelist length  :"
					+ childNodelistLength);
			for (int i = 0; i < childNodelistLength; i++) {
				Node childNode = childNodelist.item(i);
				String childNodeName = childNode.getNodeName();
				logger.log(Level.INFO, "ChildNodeName  :" + childNodeName);
				if (childNodeName.equalsIgnoreCase("Service")) {
					logger.log(Level.INFO, "Appending the Node...");
					childNode.normalize();
					Element Connection = document.createElement("Connector");
					
					// SSL port keeps the same offset from the web server port as 8443 from 8080
					int webServerport = FAPInstallUtil.getWebServerPort();
					// For example, web port 9090 gives 9090 + 363 = 9453.
					int sslport = (webServerport+8443-8080);
					Connection.setAttribute("port", String.valueOf(sslport));
					Connection.setAttribute("name", "SSL");
					Connection.setAttribute("maxThreads", "150");
					Connection.setAttribute("minSpareThreads", "25");
					Connection.setAttribute("maxSpareThreads", "75");
					Connection.setAttribute("enableLookups", "false");
					Connection.setAttribute("disableUploadTimeout", "true");
					Connection.setAttribute("acceptCount", "100");
					Connection.setAttribute("debug", "0");
					Connection.setAttribute("scheme", "https");
					Connection.setAttribute("secure", "true");
					Connection.setAttribute("clientAuth", "false");
					Connection.setAttribute("sslProtocol", "TLS");
					Connection.setAttribute("keystoreFile", "./conf/server.keystore");
					Connection.setAttribute("keystorePass", "<KEYSTORE_PASSWORD>");
					Connection.setAttribute("connectionTimeout", "-1");
					
					childNode.appendChild(Connection);
					check = true;
					logger.log(Level.INFO, "Appending Node Finished...");
				}
			}
			if (check == true) {
				writeToFile2(rootElement, fileName);
			}
			logger.log(Level.INFO, "addSecurity finished");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the text of every transport-guarantee element in the given web.xml to the requested
	 * value ("CONFIDENTIAL" or "NONE", ignoring case). Only nodes that hold the opposite value are
	 * changed, and the file is rewritten only when at least one changed. Failures are only
	 * printed.
	 */
	private static void addconfidential(String filePath, String security,String webPath) {
		FileInputStream logFile = null;
		try {
			logger.log(Level.INFO, "addconfidential starts");
			String fileName = filePath;
			Element rootElement = null;

			logFile = new FileInputStream(filePath);
			boolean check = false;
			DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();
			factory.setValidating(false);

			factory
			.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// webPath is handed to FAPResolver; callers pass it relative to the working directory
			// or under the product home, matching how they build filePath.
			builder.setEntityResolver(new FAPResolver(webPath));
			InputSource is = new InputSource(logFile);
			Document document = builder.parse(is);
			rootElement = document.getDocumentElement();
			logger.log(Level.INFO, " RootElementName:"
					+ rootElement.getTagName());

			// Matches transport-guarantee elements anywhere in the document, so every
			// security-constraint in the file is changed together.
			NodeList childNodelist = rootElement
			.getElementsByTagName("transport-guarantee");
			int childNodelistlength = childNodelist.getLength();
			logger.log(Level.INFO, "ChildNodelist 	:" + childNodelist);
			logger.log(Level.INFO, "ChildNodelist length  :"
					+ childNodelistlength);
			for (int i = 0; i < childNodelistlength; i++) {
				Node childNode = childNodelist.item(i);
				String childNodeName = childNode.getNodeName();
				logger.log(Level.INFO, "ChildNodeName    :" + childNodeName);
				if (childNodeName.equalsIgnoreCase("transport-guarantee")) {
					NodeList subChildNodelist = childNode.getChildNodes();
					int subChildNodelistlength = subChildNodelist.getLength();
					logger.log(Level.INFO, "subChildNodelist 	:"
							+ subChildNodelist);
					logger.log(Level.INFO, "subChildNodelist length  :"
							+ subChildNodelistlength);
					for (int j = 0; j < subChildNodelistlength; j++) {
						Node subChildNode = subChildNodelist.item(j);
						String subChildNodeName = subChildNode.getNodeName();
						String subChildNodeValue = subChildNode.getNodeValue();
						logger.log(Level.INFO, "subChildNodeName    :"
								+ subChildNodeName);
						logger.log(Level.INFO, "subChildNodeValue   :"
								+ subChildNodeValue);
						// A value other than NONE or CONFIDENTIAL, or a security argument other
						// than these two, leaves the node as it is and does not mark the file for
						// writing.
						if (security.equalsIgnoreCase("CONFIDENTIAL") && subChildNodeValue.equalsIgnoreCase("NONE")) {
							logger
							.log(Level.INFO,
									"Changing The Node value to CONFIDENTIAL...");
							subChildNode.setNodeValue("CONFIDENTIAL");
							check = true;
						} else if (security.equalsIgnoreCase("NONE") && subChildNodeValue.equalsIgnoreCase("CONFIDENTIAL")) {
							logger
							.log(Level.INFO,
							"Changing The Node value to NONE...");
							subChildNode.setNodeValue("NONE");
							check = true;
						}
					}
				}
			}
			// Passing the document lets writeToFile2 write the web-app 2.3 doctype back to the
			// file.
			if (check == true) {
				writeToFile2(rootElement, fileName, document);
			}
			logger.log(Level.INFO, "addconfidential finished");
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (logFile != null) {
				try {
					logFile.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes every Connector whose name attribute is "SSL" (ignoring case) from each Service that
	 * is a direct child of the root, and rewrites the file only if something was removed.
	 */
	private static void removeSecurity(String filePath) {
		try {
			logger.log(Level.INFO, "removeSecurity starts");
			String fileName = filePath;
			Element rootElement = null;

			boolean check = false;
			DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();
			File logFile = new File(filePath);
			Document document = factory.newDocumentBuilder().parse(logFile);
			rootElement = document.getDocumentElement();
			logger.log(Level.INFO, " Element Name:" + rootElement.getTagName());

			NodeList childNodelist = rootElement.getChildNodes();
			int childNodelistlength = childNodelist.getLength();
			logger.log(Level.INFO, "ChildNodelist 	:" + childNodelist);
			logger.log(Level.INFO, "ChildNodelist length  :"
					+ childNodelistlength);
			for (int i = 0; i < childNodelistlength; i++) {
				Node childNode = childNodelist.item(i);
				String childNodeName = childNode.getNodeName();
				logger.log(Level.INFO, "ChildNodeName    :" + childNodeName);
				// Removed nodes are taken out of childNode itself, so the Connectors handled are
				// expected to be direct children of that Service.
				if (childNodeName.equalsIgnoreCase("Service")) {
					NodeList subChildNodelist = ((Element) childNode)
					.getElementsByTagName("Connector");
					int subChildNodelistlength = subChildNodelist.getLength();
					logger.log(Level.INFO, "SubChildNodelist 	:"
							+ subChildNodelist);
					logger.log(Level.INFO, "SubChildNodelist length  :"
							+ subChildNodelistlength);
					// The NodeList from getElementsByTagName is live: removing an item shifts
					// later ones down, so walking from the end keeps every remaining index valid.
					for (int j = subChildNodelistlength - 1; j >= 0; j--) {
						Node subChildNode = subChildNodelist.item(j);
						logger.log(Level.INFO, "SubChildNodeName    :"
								+ subChildNode.getNodeName());
						String subChildNodeValue = ((Element) subChildNode)
						.getAttribute("name");
						logger.log(Level.INFO, "SubChildNodeValue  :"
								+ subChildNodeValue);
						if (subChildNodeValue.equalsIgnoreCase("SSL")) {
							logger.log(Level.INFO, "yes Getting SSL:");
							Node reSubChildNode = childNode
							.removeChild(subChildNode);
							logger.log(Level.INFO, "Removed NodeName :"
									+ reSubChildNode.getNodeName());
							check = true;
						} else {
							logger.log(Level.INFO, "No SSl:");
						}
					}
				}
			}
			// If no SSL connector was found, the file is left untouched.
			if (check == true) {
				writeToFile2(rootElement, fileName);
			}
			logger.log(Level.INFO, "removeSecurity finished");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serializes the root element with indentation into fileName, overwriting it. Because the
	 * DOMSource wraps only the root element and not the document, the doctype node is not emitted,
	 * so the web-app 2.3 public and system ids are set as output properties. The document argument
	 * only provides the DOMImplementation used to build that doctype. Errors are logged and not
	 * thrown.
	 */
	public static void writeToFile2(Element rootElement, String fileName,
			Document document) {
		try {
			logger.log(Level.INFO, "writeToFile2 starts");
			TransformerFactory fac = TransformerFactory.newInstance();
			Transformer trans = fac.newTransformer();
			trans.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource domSource = new DOMSource(rootElement);
			DOMImplementation domImpl = document.getImplementation();
			DocumentType doctype = domImpl.createDocumentType("doctype",
			"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN",
			"http://java.sun.com/dtd/web-app_2_3.dtd");
			// The DocumentType is created only to carry the two ids; it is never attached to the
			// document.
			trans.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype
					.getPublicId());
			trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype
					.getSystemId());

			// The writer is closed only after a successful transform; if the transform throws, the
			// catch below runs without closing it.
			FileWriter writer = new FileWriter(new File(fileName));
			StreamResult streamResult = new StreamResult(writer);

			trans.transform(domSource, streamResult);
			if (writer != null) {
				writer.flush();
				writer.close();
			}
			logger.log(Level.INFO, "writeToFile2 Finished");
		} catch (Exception ex) {
			logger.log(Level.INFO, "Exception while writing file " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Same serialization as the three-argument overload but without a doctype; used for
	 * server.xml.
	 */
	public static void writeToFile2(Element rootElement, String fileName) {
		try {
			logger.log(Level.INFO, "writeToFile2 starts");
			TransformerFactory fac = TransformerFactory.newInstance();
			Transformer trans = fac.newTransformer();
			trans.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource domSource = new DOMSource(rootElement);

			FileWriter writer = new FileWriter(new File(fileName));
			StreamResult streamResult = new StreamResult(writer);

			trans.transform(domSource, streamResult);
			if (writer != null) {
				writer.flush();
				writer.close();
			}
			logger.log(Level.INFO, "writeToFile2 Finished");
		} catch (Exception ex) {
			logger.log(Level.INFO, "Exception while writing file " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the stored "LogLevel" parameter, storing "NORMAL" the first time it is missing. The
	 * static initializer relies on it, so a missing value is created during class loading.
	 */
	public static String getCurrentLogLevel() throws Exception {
		String level = null;
		try {
			level = getSyMParameter("LogLevel");
			if (level == null) {
				// No log level stored in DB, so store NORMAL as default
				level = "NORMAL";
				updateSyMParameter("LogLevel", level);
			}
			return level;
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Caught exception while getting "
					+ "current log level. ", ex);
			throw ex;
		}
	}

	/**
	 * Applies a level in three steps: first to the running loggers, then to the stored "LogLevel"
	 * parameter (skipped when already equal, ignoring case), and then to the logger_level
	 * attributes in ../conf/logging.xml. A null level is ignored.
	 */
	public static void changeLogLevel(String level) throws Exception {
		if (level == null) {
			return;
		}
		try {
			logger.log(Level.INFO, "Starts setting the LogLevel");
			// An unknown level name makes Level.parse throw here, before the database or the file
			// is touched, and the exception is logged and thrown again.
			setLogLevel(level);
			logger.log(Level.INFO, "Finished setting the LogLevel");
			logger.log(Level.INFO, "Starts updating the LogLevel in DB");
			String dblevel = getSyMParameter("LogLevel");
			if (dblevel != null && dblevel.equalsIgnoreCase(level)) {
				logger.log(Level.INFO,
				"Both DB Loglevel and input Loglevel are same");
			} else {
				updateSyMParameter("LogLevel", level);
			}
			logger.log(Level.INFO, "Finished updating the LogLevel in DB");
			logger.log(Level.INFO, "Starts setting the FileLogLevel");
			// The file step runs even when the database already held the same level, so the file
			// is brought back in line with the database.
			setFileLogLevel(level);
			logger.log(Level.INFO, "Finished setting the FileLogLevel");
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Caught exception while "
					+ "changing log level to: " + level, ex);
			throw ex;
		}
	}

	/**
	 * Accepts a product level name ("NORMAL", "DEBUG") or any name or number that Level.parse
	 * accepts, such as "WARNING" or "800". It sets that level on eight named loggers, then on the
	 * root logger and its handlers. Failures for one named logger are printed, and the others are
	 * still set.
	 */
	private static void setLogLevel(String level) {
		logger.log(Level.INFO, "Input loglevel string: " + level);
		if (level == null) {
			return;
		}
		// Map product level names to java.util.logging level names
		if (level.equalsIgnoreCase("NORMAL")) {
			level = "INFO";
		} else if (level.equalsIgnoreCase("DEBUG")) {
			level = "ALL";
		}
		// The same eight names appear in setFileElement, so the running level and the file level
		// cover the same loggers.
		String changedLoggers = "";
		List loggerNames = new ArrayList();
		loggerNames.add("default");
		loggerNames.add("ADSMLogger");
		loggerNames.add("ADMangLogger");
		loggerNames.add("DelegLogger");
		loggerNames.add("EventLogger");
		loggerNames.add("ReportLogger");
		loggerNames.add("AgentLogger");
		loggerNames.add("Logger");
		logger.log(Level.INFO, "LoggerNames are: " + loggerNames);

		// Both values are already non-null at this point, so this block always runs.
		if (loggerNames != null && level != null) {
			Level l = Level.parse(level);
			int lsize = loggerNames.size();
			for (int j = 0; j < lsize; j++) {
				String loggerName = (String) loggerNames.get(j);
				try {
					LoggerUtil.setLoggerLevel(loggerName, l, true);
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}

			// Handlers filter on their own level, so the root handlers are lowered too; without
			// this, DEBUG (ALL) messages would still be dropped by a handler set to INFO.
			Logger log = LogManager.getLogManager().getLogger("");
			log.setLevel(l);
			for (Handler h : log.getHandlers()) {
				h.setLevel(l);
			}
		}
	}

	/**
	 * Maps the level as setLogLevel does, and then loads ../conf/logging.xml into the shared
	 * fields before editing; the two calls below must stay in this order.
	 */
	private static void setFileLogLevel(String level) {
		logger.log(Level.INFO, "Input loglevel string: " + level);
		if (level == null) {
			return;
		}

		if (level.equalsIgnoreCase("NORMAL")) {
			level = "INFO";
		} else if (level.equalsIgnoreCase("DEBUG")) {
			level = "ALL";
		}
		String loggerFile = "../conf/logging.xml";
		getFileElement(loggerFile);
		setFileElement(level);
	}

	/**
	 * Parses the file into the static rootElement and remembers its path in fileName for
	 * writeToFile. A parse failure is only logged, and the fields then keep what they held before.
	 */
	private static void getFileElement(String filePath) {
		logger.log(Level.INFO, "getFileElement starts");

		try {
			// fileName is set before parsing, so it changes even when parsing fails.
			fileName = filePath;
			DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();
			File logFile = new File(filePath);
			Document document = factory.newDocumentBuilder().parse(logFile);
			rootElement = document.getDocumentElement();
			logger.log(Level.INFO, " Element Name:" + rootElement.getTagName());

		} catch (Exception e) {
			logger.log(Level.INFO, "Error reading/parsing file " + filePath);
		}
		logger.log(Level.INFO, "getFileElement finished");
	}

	/**
	 * Sets the logger_level attribute on every Logger element whose loggername attribute matches
	 * one of the eight names (ignoring case), working on the tree loaded by getFileElement, and
	 * writes the file only if at least one matched.
	 */
	private static void setFileElement(String level) {
		String loggerNames[] = { "default", "ADSMLogger", "ADMangLogger",
		"DelegLogger", "EventLogger", "ReportLogger", "AgentLogger",
		"Logger" };
		boolean result = false;
		logger.log(Level.INFO, "setFileElement starts with level" + level
				+ "for loggerNames" + loggerNames[0] + loggerNames[1]
				                                                    + loggerNames[2]);
		// Uses the shared rootElement, which stays null if getFileElement has never parsed
		// successfully.
		NodeList ndlist = rootElement
		.getElementsByTagName("Logger");
		logger.log(Level.INFO, "NodeList 	:" + ndlist);
		logger.log(Level.INFO, "NodeList length  :" + ndlist.getLength());
		for (int k = 0; k < ndlist.getLength(); k++) {
			Node nd = ndlist.item(k);
			logger.log(Level.INFO, "NodeName    :" + nd.getNodeName());
			String loggerName = ((Element) nd).getAttribute("loggername");
			logger.log(Level.INFO, "loggerName  :" + loggerName);
			String loggerLevel = ((Element) nd).getAttribute("logger_level");
			logger.log(Level.INFO, "loggerLevel :" + loggerLevel);
			// A Logger element with a missing loggername attribute yields an empty string and
			// matches none of the names.
			for (int i = 0; i < loggerNames.length; i++) {
				if (loggerName.equalsIgnoreCase(loggerNames[i])) {
					logger.log(Level.INFO, "LoggerName Matched:");
					((Element) nd).setAttribute("logger_level", level);
					logger.log(Level.INFO, "AfterSet loggerLevel  :"
							+ ((Element) nd).getAttribute("logger_level"));
					result = true;
				}
			}
		}
		logger.log(Level.INFO, "setFileElements finished");
		// A file without matching Logger elements is not rewritten.
		if (result == true) {
			writeToFile();
		}
	}

	/**
	 * Writes the shared rootElement back to the shared fileName with indentation and no doctype;
	 * errors are printed and not thrown.
	 */
	private static void writeToFile() {
		try {
			TransformerFactory fac = TransformerFactory.newInstance();
			Transformer trans = fac.newTransformer();
			trans.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource domSource = new DOMSource(rootElement);
			FileWriter writer = new FileWriter(new File(fileName));
			StreamResult streamResult = new StreamResult(writer);

			trans.transform(domSource, streamResult);
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Refreshes the cached ports from FAPInstallUtil; if either lookup throws, the remaining field
	 * keeps its earlier value.
	 */
	public static void loadPortValues() {
		try {
			httpPort = FAPInstallUtil.getWebServerPort();
			sslPort = FAPInstallUtil.getSSLPort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as getProductUrl(null), which always uses the local host name.
	 */
	public static String getProductUrl() throws Exception {
		return getProductUrl(null);
	}

	public static String getProductUrl(String url) throws Exception {
		String httpUrl = "";
		String currentSecurityLevel = "http";
		// Ports are read fresh from FAPInstallUtil here rather than from the values cached by
		// loadPortValues.
		Integer portNumber = FAPInstallUtil.getWebServerPort(); 
		String hostName = InetAddress.getLocalHost().getHostName();
		String ipAddress = InetAddress.getLocalHost().getHostAddress();

		// checkSSL can store "false" as a side effect when the SSL parameter is missing.
		boolean enableSSL = checkSSL();
		if(enableSSL) {
			portNumber = FAPInstallUtil.getSSLPort();
			currentSecurityLevel = "https";
		}
		// The localhost test ignores case, but the IP test compares the lower-cased url with the
		// address exactly as InetAddress reports it.
		if (url != null && url.toLowerCase().contains("localhost")) {
			hostName = "localhost";
		} else if (ipAddress != null && url != null && url.toLowerCase().contains(ipAddress)) {
			hostName = ipAddress;
		}
		httpUrl = currentSecurityLevel + "://"+ hostName+":"+portNumber.toString()+"/";
		return httpUrl;
	}

	/**
	 * Returns the port cached at class load, or -1 if loading it failed.
	 */
	public static int getWebServerPort() {
		return httpPort;
	}

	/**
	 * Returns the SSL port cached at class load, or -1 if loading it failed.
	 */
	public static int getSSLPort() {
		return sslPort;
	}
	
	/**
	 * Unlike the other callers, this overload passes webFile and the DTD path without "../", so
	 * both resolve directly against the working directory.
	 */
	public static void addconfidential(){
		addconfidential(webFile, "CONFIDENTIAL", "conf\\web.dtd");
	}
	
/**
 * Applies the given transport-guarantee value to both web.xml files through absolute paths under
 * the product home, and only logs an error when no home property is set.
 */
public static void setConfidentialLevel(String security) {
		
		try{
			String productHome = getProductHome();
			if (productHome != null) {
				// The second file path and the DTD path are written with backslashes, which act as
				// separators only where the platform treats them so; webFile itself uses forward
				// slashes.
				addconfidential(productHome + File.separator + webFile, security, productHome + File.separator + "conf\\web.dtd");
				addconfidential(productHome + File.separator + "webapps\\fap\\WEB-INF\\web.xml", security, productHome + File.separator + "conf\\web.dtd");
			}
			else{
				logger.log(Level.SEVERE, "Error while setting confidential producthome is null");
			}
		}
		catch(Exception ex){
			logger.log(Level.WARNING, "Caught exception while setting confidential " + ex);
			// Compiles without a throws clause because the try body throws no checked exception,
			// so only unchecked exceptions reach this rethrow.
			throw ex;
		}
	}
}

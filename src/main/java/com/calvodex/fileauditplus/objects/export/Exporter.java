/*
 * Holds the shared steps for writing a report export to one of three destinations and for turning
 * query values into display strings. A subclass's exportReport first calls setResponseParams to
 * open outStream and writes rows using getStringValue or permissionsJsontoString. It then closes
 * the stream and calls checkGDPRZipExport, which zips password-protected output and streams or
 * copies it to its final place. For database reports, writetoCSVFile copies the query result into
 * a temporary file and leaves br open on it, and splitLines breaks each line into fields. The
 * subclass reads br, may fill valueFromIdMap through initializeValueForIdMap, and must call
 * deleteFile to close br and remove the file.
 */
package com.calvodex.fileauditplus.objects.export;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fap.common.server.util.ZipUtility;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Exporter {

	protected ExportParams exportParams = null; // parameters for exporting the file
	protected List<String> colNameList = null; // Column header list for the report
	protected Map<String, Object> returnTypeMap = null; // map containing return type for each query column
	/**
	 * Only initializeValueForIdMap fills this map. getStringValue looks String_id values up here
	 * by Long key, so the map must be set before such a column is formatted.
	 */
	protected Map<Object, Object> valueFromIdMap = null; // Map containing value from id in case of DBReports
	protected OutputStream outStream; // Output stream for the exported file
	/**
	 * Opened by writetoCSVFile and read by the subclass, then closed by deleteFile. One exporter
	 * instance therefore handles one temporary file at a time.
	 */
	protected BufferedReader br = null; // Used to read the PostgreSQL copy command output file
	protected static Logger LOGGER = null;
	protected static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	/**
	 * Row counter a subclass uses to flush its writer periodically. This class never resets it.
	 */
	protected int flushCount = 0;
	/**
	 * Built from the server.dir system property. If that property is unset, the path begins with
	 * the text null.
	 */
	private static final String EXPORT_TEMP_FOLDER = System.getProperty("server.dir") + File.separator + "pgsql" + File.separator + "data";
	private static final String TEMP_FOLDER = System.getProperty("server.dir") + File.separator + "temp";

	public Exporter() {

		// LOGGER is static, so each construction reassigns the same shared logger. mkdir creates
		// only the last folder of EXPORT_TEMP_FOLDER and signals failure by returning false rather
		// than by throwing.
		this.LOGGER = Logger.getLogger(Exporter.class.getName());
		File file = new File(EXPORT_TEMP_FOLDER);

		if (!file.exists()) {
			try {
				file.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Returns new Exporter Object **/
	public abstract Exporter getNewInstance();

	/** Writes the report to the export output **/
	public abstract void exportReport(ExportParams exportParams) throws Exception;

	/** Formatting the file name using this method **/
	private String formatString(String unformattedString) throws Exception {

		// Turns spaces and slashes into underscores so the name is a single file name, for example
		// "Audit Report/Q1" becomes "Audit_Report_Q1".
		String formattedString = unformattedString.replaceAll(" ", "_");
		formattedString = formattedString.replace("/", "_");

		return formattedString;

	}

	/**
	 * Rebuilds valueFromIdMap from scratch on each call, so an empty ids list leaves it empty.
	 * USER_ID ids are resolved to canonical names, and SHARE_ID ids to share names, with one IN
	 * query each. Any other column maps every id to itself. Ids missing from the table get no
	 * entry, and a DataAccessException is printed and leaves the names unmapped.
	 */
	protected void initializeValueForIdMap(List ids, String columnName) {

		try {
			valueFromIdMap = new HashMap<Object, Object>();
			if (ids.size() > 0) {
				ArrayList<HashMap<String, Object>> details = new ArrayList<HashMap<String, Object>>();
				if (columnName != null && columnName.equals("USER_ID")) {
					Criteria criteria = new Criteria(Column.getColumn("ADSMUserGeneralDetails", "USER_ID"), ids.toArray(), QueryConstants.IN);
					details = CommonDBUtils.getTableValues("ADSMUserGeneralDetails", criteria);
					for (Iterator iter = details.iterator(); iter.hasNext();) {
						HashMap<String, Object> values = (HashMap<String, Object>) iter.next();
						valueFromIdMap.put(values.get("USER_ID"), values.get("CANONICAL_NAME"));
					}
				} else if (columnName != null && columnName.equals("SHARE_ID")) {
					Criteria criteria = new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"), ids.toArray(), QueryConstants.IN);
					details = CommonDBUtils.getTableValues("FAPShareGeneralDetails", criteria);
					for (Iterator iter = details.iterator(); iter.hasNext();) {
						HashMap<String, Object> values = (HashMap<String, Object>) iter.next();
						valueFromIdMap.put(values.get("SHARE_ID"), values.get("SHARE_NAME"));
					}
				} else {

					for (Iterator iter = ids.iterator(); iter.hasNext();) {
						Object value = iter.next();
						valueFromIdMap.put(value, value);
					}
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the destination in this order of precedence. A non-empty password sends output to a
	 * file in the ExportTemp folder so that checkGDPRZipExport can zip it later. Otherwise, with
	 * no servlet response, output goes to storagePath under the formatted file name. Otherwise it
	 * goes straight to the response.
	 */
	protected void setResponseParams(ExportParams exportParams) throws Exception {

		/** storing all the parameters required for export */
		this.exportParams = exportParams;

		if (exportParams.password != null && exportParams.password.length() != 0) {
			new File(TEMP_FOLDER + File.separator + "ExportTemp").mkdirs();
			outStream = new FileOutputStream(TEMP_FOLDER + File.separator + "ExportTemp" + File.separator + exportParams.export_file_name);
		} else {
			if (exportParams.response == null) {
				String storagePath = (String) exportParams.exportParamsMap.get("storagePath");

				outStream = new FileOutputStream(new File(storagePath + File.separator + this.formatString(exportParams.export_file_name)));
			} else {
				outStream = exportParams.response.getOutputStream();
				// The type is built from the format, so csv gives application/csv. All headers are
				// set before any bytes are written.
				exportParams.response.setContentType("application/" + exportParams.export_file_format);
				exportParams.response.setCharacterEncoding("UTF-8");
				exportParams.response.setHeader("content-disposition", "attachment; filename=" + exportParams.export_file_name);

			}
		}

	}

	/**
	 * Returns false without touching files when the password is empty. Otherwise the file is
	 * zipped in fromFolder under its name up to the last dot, so "audit.csv" gives "audit.zip",
	 * and a name without a dot makes substring throw. The zip is copied to saveFolder only when
	 * the two paths differ ignoring case.
	 */
	private boolean protectFilesWithPassword(String saveFolder, String fromFolder, String fileName, String password) throws Exception {
		Boolean isZip = false;
		if (password.length() > 0) {
			isZip = true;
			ArrayList<String> fileList = new ArrayList<String>();
			fileList.add(fromFolder + File.separator + fileName);

			ZipUtility.createZipFiles(fromFolder, fileName.substring(0, fileName.lastIndexOf(".")), new ArrayList<String>(), fileList, password, true, true, false);

			String resultantFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".zip";

			if (!saveFolder.equalsIgnoreCase(fromFolder))
				FileUtils.copyFile(new File(fromFolder + File.separator + resultantFileName),
						new File(saveFolder + File.separator + resultantFileName));
		}
		return isZip;
	}

	/**
	 * Must run after outStream is closed, because it reads the finished file from ExportTemp. Only
	 * password-protected exports are handled, and a PDF is not zipped here but keeps its .pdf
	 * extension. Any exception is printed and never reaches the caller.
	 */
	protected void checkGDPRZipExport() {
		try {
			/** Password protected exports are zipped and sent to the response or the storage path */
			if (exportParams.password != null && exportParams.password.length() > 0) {
				String ext = "." + exportParams.export_file_format;
				if (!exportParams.export_file_format.equalsIgnoreCase("pdf")) {

					String saveFolder, fromFolder;
					if (exportParams.response != null) {

						saveFolder = TEMP_FOLDER + File.separator + "ExportTemp";
						fromFolder = TEMP_FOLDER + File.separator + "ExportTemp";
					} else {
						saveFolder = (String) exportParams.exportParamsMap.get("storagePath");
						fromFolder = TEMP_FOLDER + File.separator + "ExportTemp";
					}
					Boolean isZip = protectFilesWithPassword(saveFolder, fromFolder, exportParams.export_file_name, exportParams.password);
					if (isZip)
						ext = ".zip";
				} else {
					ext = ".pdf";
				}

				if (exportParams.response != null) {
					// The file served is export_formatted_file_name plus ext, so that name has to
					// match the one the zip or PDF was written under in ExportTemp. The file is
					// deleted after sending.
					setResponse(TEMP_FOLDER + File.separator + "ExportTemp", exportParams.export_formatted_file_name, ext, exportParams.response);
					try {
						File directory = new File(TEMP_FOLDER + File.separator + "ExportTemp");
						FileUtils.forceDelete(new File(directory.getAbsolutePath() + File.separator + exportParams.export_formatted_file_name + ext));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// Without a response, protectFilesWithPassword has already copied a zip to
					// storagePath, so only a PDF is copied here.
					if (exportParams.export_file_format.equalsIgnoreCase("pdf")) {
						File sourceFile = new File(TEMP_FOLDER + File.separator + "ExportTemp" + File.separator + exportParams.export_file_name);
						File destFile = new File((String) exportParams.exportParamsMap.get("storagePath") + File.separator + exportParams.export_file_name);
						FileUtils.copyFile(sourceFile, destFile);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Streams the file through a file: URL one byte at a time. The content type is zip, or pdf for a .pdf file, the
	 * name is URL-encoded so spaces become "+", and the response stream is closed at the end.
	 */
	private void setResponse(String dir, String designFileName, String extension, HttpServletResponse response) throws Exception {

		URL exportFile = null;
		URLConnection urlConn = null;
		ServletOutputStream stream = null;
		BufferedInputStream buf = null;
		try {
			// The connection on this file: URL supplies the content length set on the response
			// below.
			exportFile = new URL("file:///" + dir + File.separator + designFileName + extension);
			stream = response.getOutputStream();
			designFileName = URLEncoder.encode(designFileName + extension, "UTF-8");

			response.setContentType(extension.equalsIgnoreCase(".pdf") ? "application/pdf" : "application/zip");
			response.setHeader("Content-Disposition", "attachment; filename=\"" + designFileName + "\"");

			urlConn = exportFile.openConnection();
			response.setContentLength(urlConn.getContentLength());
			buf = new BufferedInputStream(urlConn.getInputStream());
			int readBytes = 0;
			while ((readBytes = buf.read()) != -1)
				stream.write(readBytes);
		} catch (IOException ioe) {

			// I/O failures reach the caller as a ServletException carrying only the message. The
			// finally block still closes both streams.
			throw new ServletException(ioe.getMessage());

		} finally {

			if (stream != null)
				stream.close();
			if (buf != null)
				buf.close();
		}

	}

	/** writing to csv file **/
	protected String writetoCSVFile(String query) throws Exception {

		// Removing both limit placeholders makes the query return every row in one copy rather
		// than one page.
		query = query.replace("${INNERLIMIT}", "");

		query = query.replace("${LIMIT}", "");

		String fileName = null;
		long nanoTime = System.nanoTime();

		// Appending System.nanoTime to the header title lets repeated exports of the same report
		// use different temporary names, for example "User Logons_123" becomes
		// "User_Logons_123.csv".
		fileName = exportParams.export_header_title + "_" + nanoTime;

		fileName = EXPORT_TEMP_FOLDER + File.separator + this.formatString(fileName) + ".csv";
		String queryCopy = query;
		QueryUtil.copyDataToFile(queryCopy, fileName, true, true);
		// If the file cannot be opened, the copy is run again under a name made only of the same
		// nanoTime value. br is left open on whichever file succeeded, and the caller must pass
		// the returned name to deleteFile.
		try {

			FileReader fr = new FileReader(fileName);
			br = new BufferedReader(fr);

		} catch (Exception ex) {

			fileName = nanoTime + "";
			fileName = EXPORT_TEMP_FOLDER + File.separator + this.formatString(fileName) + ".csv";

			QueryUtil.copyDataToFile(queryCopy, fileName, true, true);
			LOGGER.info("  Exception came for  file name  " + fileName + "  hence replacing with new name " + nanoTime);

			FileReader fr = new FileReader(fileName);
			br = new BufferedReader(fr);

		}

		return fileName;

	}

	protected void deleteFile(String fileName) throws Exception {

		// br is closed before the delete because the subclass reads the file through it. A failed
		// close is printed and the delete is still attempted, and its boolean result is ignored.
		if (br != null) {

			try {

				br.close();

			} catch (Exception ex) {

				ex.printStackTrace();

			}
		}

		File file = new File(fileName);

		file.delete();

	}

	/**
	 * FileSize applies only to non-null values. Time values are seconds turned into milliseconds.
	 * String_id values are parsed as Long and looked up in valueFromIdMap. Null values give "-".
	 */
	protected Object getStringValue(Map<String, Object> map, String column) throws Exception {

		Object value = map.get(column);

		String returnType = (String) returnTypeMap.get(column);

		// Return-type checks come first, so a FileSize, time or String_id column is formatted by
		// type before the Long, JSON and null cases, and a null in those columns still falls
		// through to "-". A time value must be a Long, so 1700000000 becomes 1700000000000 before
		// TimeUtil.formatDate. A String_id whose id is absent from valueFromIdMap yields null
		// rather than "-".
		if (returnType.equalsIgnoreCase("FileSize") && map.get(column) != null) {

			value = FrameworkTableUtil.getFileSizeConvertedValue((Long) map.get(column));

		} else if (returnType.equalsIgnoreCase("time") && map.get(column) != null) {

			/**
			 * If there is a time value from database. convert it to appropriate date format
			 **/
			value = TimeUtil.formatDate((Long) map.get(column) * 1000);

		} else if (returnType.equalsIgnoreCase("String_id") && value != null) {

			value = valueFromIdMap.get(Long.parseLong(value.toString()));

		} else if (value instanceof Long || value instanceof Integer) {
			value = String.valueOf(value);
		} else if (value instanceof JSONObject) {

			value = permissionsJsontoHTMLString((JSONObject) value);

		} else {

			/*
			 * If the value is null, return "-".
			 */
			if (value == null) {

				value = "-";

			} else {

				value = value.toString();

			}

		}

		return value;
	}

	/**
	 * Builds an HTML fragment for one or more access entries. An "acl" array becomes a list of
	 * maps, and otherwise the whole object is treated as a single entry. For each entry the title
	 * is italic and an accessType of "Allow" is green, while any other value shows as red Deny.
	 * Inheritance, principal, access and applies-to lines follow, then a blank line. On any
	 * exception the text built so far is returned.
	 */
	private static String permissionsJsontoHTMLString(JSONObject jObj) {
		String returnString = "";
		try {

			List acl = new ArrayList();
			if (jObj.has("acl")) {

				acl = ServerUtil.getInstance().JsonObjectArrayToList((JSONArray) jObj.get("acl"));

			} else {

				acl.add(ServerUtil.getInstance().jsonToMap(jObj));

			}

			for (Object aceObj : acl) {

				Map<String, Object> ace = (Map<String, Object>) aceObj;

				if (ace.containsKey("title")) {

					returnString += "<font size=\"3\"><i>" + ace.get("title").toString() + "</i></font><br>";

				}

				if (ace.containsKey("accessType")) {

					if (ace.get("accessType").toString().equals("Allow")) {

						returnString += "Access Type : <font color=\"green\">Allow</font> | ";

					}

					else {

						returnString += "Access Type : <font color=\"red\">Deny</font> | ";

					}

				}

				if (ace.containsKey("isInherited")) {

					returnString += "Is Inherited : " + ace.get("isInherited").toString();

				}

				returnString += "<br>";

				if (ace.containsKey("principal")) {

					returnString += "Principal : " + ace.get("principal").toString() + "<br>";

				}

				if (ace.containsKey("access")) {

					returnString += "Access : " + ace.get("access").toString() + "<br>";
				}

				if (ace.containsKey("appliesTo")) {

					returnString += "Applies To : " + ace.get("appliesTo").toString() + "<br>";

				}

				returnString += "<br>";
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
		return returnString;

	}

	/**
	 * Plain-text counterpart of permissionsJsontoHTMLString, which the CSV export calls for
	 * PermissionsJson and OdUserPermission columns. It uses newlines in place of <br> tags, has no
	 * font tags, and keeps the same rule that anything other than Allow shows as Deny.
	 */
	protected static String permissionsJsontoString(JSONObject jObj) {
		String returnString = "";
		try {

			List acl = new ArrayList();
			if (jObj.has("acl")) {

				acl = ServerUtil.getInstance().JsonObjectArrayToList((JSONArray) jObj.get("acl"));

			} else {

				acl.add(ServerUtil.getInstance().jsonToMap(jObj));

			}

			for (Object aceObj : acl) {

				Map<String, Object> ace = (Map<String, Object>) aceObj;

				if (ace.containsKey("title")) {

					returnString += ace.get("title").toString() + "\n";

				}

				if (ace.containsKey("accessType")) {

					if (ace.get("accessType").toString().equals("Allow")) {

						returnString += "Access Type : Allow  |";

					}

					else {

						returnString += "Access Type : Deny | ";

					}

				}

				if (ace.containsKey("isInherited")) {

					returnString += "Is Inherited : " + ace.get("isInherited").toString();

				}

				returnString += "\n";

				if (ace.containsKey("principal")) {

					returnString += "Principal : " + ace.get("principal").toString() + " \n";

				}

				if (ace.containsKey("access")) {
					returnString += "Access : " + ace.get("access").toString() + " \n";
				}

				if (ace.containsKey("appliesTo")) {

					returnString += "Applies To : " + ace.get("appliesTo").toString() + " \n";

				}

				returnString += " \n ";

			}
		} catch (Exception e) {

			e.printStackTrace();

		}
		return returnString;

	}

	protected String[] splitLines(String line) {

		// Splits on a caret only when an even number of double quotes follows it, meaning outside
		// a quoted field, and limit -1 keeps trailing empty fields. For example, a^"b^c"^ gives a,
		// "b^c" and an empty last field.
		return line.split("\\^(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);

	}

}

/*
 * Drives the running program's admin API end to end over HTTP and checks each setting by its
 * stored result or its side effect: the matching getter, the database, the conf files, mail
 * received, logins refused, sockets opened or tables dropped. The setup runs once for the class.
 * It boots the shared program through RestTestSupport, opens a local SMTP listener and points the
 * mail settings at it, so any test that makes the program send mail reads it from MAIL. call and
 * mailConfig wrap the two form shapes the handlers take. runSchedule forces a named task-engine
 * schedule to fire and waits for its audit row, and login tries credentials on a fresh client
 * without touching the shared admin session.
 */
package com.calvodex.fap.api.handler;

import static com.calvodex.fap.api.RestTestSupport.sql;
import static com.calvodex.fap.api.RestTestSupport.waitRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.mfw.service.WebService;
import com.calvodex.ads.fw.ssl.SSLWebService;
import com.calvodex.fap.api.RestTestSupport;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.backupdata.FAPBackupDB;
import com.calvodex.fap.auditing.server.util.MoveRecreateTableHandler;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.modules.scheduled_task.FileTypeDetailsUpdateTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AdminJobsTest
{
	/**
	 * Every line the SMTP listener receives during the whole class collects here and is never
	 * cleared, so tests check with contains and must look for recipients or subjects unique to
	 * themselves. It is a StringBuffer because the listener thread appends while test threads
	 * read.
	 */
	private static final StringBuffer MAIL = new StringBuffer();
	private static int smtpPort;

	@BeforeAll
	static void start() throws Exception
	{
		// RestTestSupport.start returns at once when the program is already up, so this class
		// shares one server and one admin session with the other test classes.
		RestTestSupport.start();
		// The listener has to exist before the mail settings are saved, because mailConfig writes
		// smtpPort as the mail server port; the empty extra object stores only the fixed settings.
		smtpPort = RestTestSupport.smtpListener(MAIL);
		mailConfig("updateMailConfig", "{}");
	}

	/**
	 * Sends data as the DATA_OBJECT form field under /api/json/ and parses the reply as a JSON
	 * object; a body that is not a JSON object makes the constructor throw, which fails the test.
	 */
	private static JSONObject call(String path, String data) throws Exception
	{
		return new JSONObject(RestTestSupport.post("/api/json/" + path, Map.of("DATA_OBJECT", data)).body());
	}

	private static JSONObject mailConfig(String method, String extra) throws Exception
	{
		// Keys in extra, such as TO_ADDRESS or subject, come first, and the fixed keys are put
		// over them, so a fixed key sent in extra would be replaced.
		JSONObject mail = new JSONObject(extra).put("SERVER_NAME", "127.0.0.1").put("PORT", smtpPort)
				.put("FROM_MAIL_ID", "dsp@corp.example.com").put("ADMIN_MAIL_ID", "admin@corp.example.com")
				.put("IS_AUTHENTICATION_ENABLED", false).put("USER_NAME", "u").put("PASSWORD", "p").put("ENABLE_HTML_FORMAT", true);
		String param = new JSONObject().put("CONNECTION_SECURITY_ID", -1).put("mailConfig", mail).toString();
		// DATA_OBJECT goes out empty because these mail endpoints read their settings from the
		// separate mailServerConfig field.
		return new JSONObject(RestTestSupport.post("/api/json/adminHandler/" + method, Map.of("DATA_OBJECT", "{}", "mailServerConfig", param)).body());
	}

	/** Makes the named schedule due now and waits until the task engine has run it. */
	private static String runSchedule(String name) throws Exception
	{
		// One second in the past, so the schedule is already due at the engine's next poll, and so
		// only audit rows started from now on pass the >= filter below; earlier runs of the same
		// schedule are ignored.
		Timestamp now = new Timestamp(System.currentTimeMillis() - 1000);
		sql("UPDATE Task_Input SET SCHEDULE_TIME = ? WHERE SCHEDULE_ID = (SELECT SCHEDULE_ID FROM Schedule WHERE SCHEDULE_NAME = ?)", now, name);
		// Requiring SCHEDULE_END_TIME leaves out a run that is still in progress; waitRows polls
		// every half second for up to 30 seconds.
		List<List<Object>> runs = waitRows(1, "SELECT a.TASK_EXECUTION_STATUS FROM Schedule_Audit a JOIN Schedule s ON s.SCHEDULE_ID = a.SCHEDULE_ID"
				+ " WHERE s.SCHEDULE_NAME = ? AND a.SCHEDULE_START_TIME >= ? AND a.SCHEDULE_END_TIME IS NOT NULL", name, now);
		// TIMEOUT is not a status the engine writes, so an assertEquals against SUCCESS fails with
		// a readable message when no run finished in time.
		return runs.isEmpty() ? "TIMEOUT" : String.valueOf(runs.get(0).get(0));
	}

	private static int login(HttpClient client, String user, String password) throws Exception
	{
		// The form is built without URL encoding, so user names and passwords must not contain
		// characters with a meaning in a form body, such as &, =, +, % or spaces. Only the status
		// is returned: 302 means accepted and 401 refused, as the tests below read it.
		String form = "j_username=" + user + "&j_password=" + password + "&domainName=DataSecurityPlus+Authentication";
		return client.send(HttpRequest.newBuilder(URI.create(RestTestSupport.url("/j_security_check")))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
				HttpResponse.BodyHandlers.ofString()).statusCode();
	}

	@Test
	void mailServerSettingsAndTestMail() throws Exception
	{
		JSONObject stored = call("adminHandler/getMailConfig", "{}");
		assertEquals(smtpPort, stored.getInt("PORT"));
		assertEquals("admin@corp.example.com", stored.getString("ADMIN_MAIL_ID"));
		// The stored password is never returned, and USER_NAME comes back empty even though u was
		// sent, with authentication turned off.
		assertFalse(stored.has("PASSWORD"));
		assertEquals("", stored.getString("USER_NAME"));
		assertEquals(3, stored.getJSONArray("connectionSecurityOptions").length());
		// Without TO_ADDRESS the test mail is refused with ERROR.
		assertTrue(mailConfig("sendTestMail", "{}").getBoolean("ERROR"));
		// Two comma-separated recipients are sent. The listener has to see a RCPT TO line for the
		// second one, which shows that the list is split into separate recipients.
		JSONObject sent = mailConfig("sendTestMail", "{\"TO_ADDRESS\":\"it@corp.example.com,sec@corp.example.com\",\"subject\":\"Test 7\",\"textMessage\":\"hello\"}");
		assertFalse(sent.getBoolean("ERROR"));
		assertTrue(MAIL.toString().contains("RCPT TO:<sec@corp.example.com>") && MAIL.toString().contains("Subject: Test 7"));
	}

	@Test
	void technicianLifecycleAndLogin() throws Exception
	{
		// nanoTime modulo 100000 gives a short suffix, for example tech48213, so reruns against
		// the same database meet the duplicate check only where the test triggers it on purpose.
		String name = "tech" + System.nanoTime() % 100000;
		String add = "{\"object_class\":\"user\",\"selectedUser\":\"" + name + "\",\"domain_name\":\"DataSecurityPlus Authentication\",\"password\":\"Pw1!\",\"roleName\":\"Operator\"}";
		assertFalse(call("adminHandler/updateTechnicianConfig", add).has("ERROR"));
		// Adding the same user a second time is answered with the already-exists message key
		// instead of ERROR.
		assertEquals("fap.TechnicianHandler.User_Account_Already_Exists", call("adminHandler/updateTechnicianConfig", add).getString("MESSAGE"));
		JSONArray row = call("adminHandler/getTechnicianConfig", "{\"searchObject\":{\"NAME\":\"" + name + "\"}}").getJSONArray("USERS_LIST").getJSONArray(0);
		// The first cell holds an id of the form number-suffix. The number before the dash is the
		// USER_ID that the role, password and delete calls take, while updateTechnicianStatus
		// takes the whole string.
		String id = row.getJSONObject(0).getString("column_value");
		assertEquals("Operator", row.getJSONObject(2).getString("column_value"));
		Long userId = Long.valueOf(id.split("-")[0]);

		// A separate client with its own cookie store logs in as the technician, so the admin
		// session held by RestTestSupport stays as it is.
		HttpClient tech = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		assertEquals(302, login(tech, name, "Pw1!"));
		String info = tech.send(HttpRequest.newBuilder(URI.create(RestTestSupport.url("/api/json/tabsHandler/getLoggedinUserInfo")))
				.POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString()).body();
		assertEquals(name, new JSONObject(info).getString("loggedInUserName"));

		assertFalse(call("adminHandler/changeRoleTechnician", "{\"USER_ID\":" + userId + ",\"ROLE_NAME\":\"Admin\",\"OBJECT_CLASS\":\"user\",\"usersList\":[]}").getBoolean("ERROR"));
		assertFalse(call("adminHandler/changePwdTechnicianConfiguration", "{\"USER_ID\":" + userId + ",\"PASSWORD\":\"Pw2!\"}").getBoolean("ERROR"));
		assertFalse(call("adminHandler/updateTechnicianStatus", "{\"USER_ID\":\"" + id + "\",\"IS_ENABLED\":false}").getBoolean("ERROR"));
		// The same status call given only the numeric part is answered with ERROR, which shows
		// that this endpoint needs the full id string.
		assertTrue(call("adminHandler/updateTechnicianStatus", "{\"USER_ID\":\"" + userId + "\",\"IS_ENABLED\":false}").getBoolean("ERROR"));
		// While the account is disabled, even the new password is refused.
		assertEquals(401, login(HttpClient.newHttpClient(), name, "Pw2!"));
		call("adminHandler/updateTechnicianStatus", "{\"USER_ID\":\"" + id + "\",\"IS_ENABLED\":true}");
		// After re-enabling, the old password fails and only the one set by
		// changePwdTechnicianConfiguration works.
		assertEquals(401, login(HttpClient.newHttpClient(), name, "Pw1!"));
		assertEquals(302, login(HttpClient.newHttpClient(), name, "Pw2!"));
		call("adminHandler/deleteTechnicianConfiguration", "{\"USER_ID\":" + userId + ",\"NAME\":\"" + name + "\",\"OBJECT_CLASS\":\"user\"}");
		// Once the account is deleted, its last valid password is refused.
		assertEquals(401, login(HttpClient.newHttpClient(), name, "Pw2!"));
	}

	@Test
	void personalAndPrivacySettings() throws Exception
	{
		// Settings shared by both saves; SHOW_BANNER is sent as a string and is read back as one.
		String base = "\"DATE_FORMAT\":\"yyyy-MM-dd\",\"TIME_FORMAT\":\"HH:mm\",\"SHOW_BANNER\":\"false\",\"LOGON_DOMAIN\":\"CORP\",\"isEditingExportPassword\":false";
		assertFalse(call("adminHandler/changePersonalizeDetails", "{\"isPasswordChanged\":false," + base + "}").getBoolean("ERROR"));
		// With isPasswordChanged true, a wrong oldPassword fails the whole save, so the settings
		// from the first call stay stored.
		assertTrue(call("adminHandler/changePersonalizeDetails", "{\"isPasswordChanged\":true,\"oldPassword\":\"bad\",\"newPassword\":\"x\"," + base + "}").getBoolean("ERROR"));
		JSONObject p = call("adminHandler/personalizeUserSettings", "{}");
		// The four values are joined with | so that a single assertion reports all of them when
		// any one differs; the reply keys dateFormat and timeFormat differ in case from the saved
		// keys.
		assertEquals("yyyy-MM-dd|HH:mm|false|CORP", p.getString("dateFormat") + "|" + p.getString("timeFormat") + "|" + p.getString("SHOW_BANNER") + "|" + p.getString("LOGON_DOMAIN"));
		String privacy = "{\"isGDPREnabled\":true,\"isAnonymizeEnabled\":true,\"isExportPassChanged\":true,\"isExportPassEnabled\":true,\"exportPassword\":\"E1\",\"isMETrackEnabled\":false}";
		RestTestSupport.post("/api/json/adminHandler/savePrivacySettings", Map.of("DATA_OBJECT", "{}", "privacySettings", privacy));
		// Read before the reset below, so the assertions check what the first save stored rather
		// than the reset state.
		JSONObject saved = call("adminHandler/getPrivacySettings", "{}");
		// Other tests read plain exports: turn the export password off again.
		RestTestSupport.post("/api/json/adminHandler/savePrivacySettings", Map.of("DATA_OBJECT", "{}", "privacySettings", "{\"isExportPassChanged\":true,\"isMETrackEnabled\":false}"));
		assertTrue(saved.getBoolean("isGDPREnabled") && saved.getBoolean("isExportPassEnabled"));
		// Anonymize comes back off even though it was sent as true.
		assertFalse(saved.getBoolean("isAnonymizeEnabled"));
		// The export password itself is never returned, only whether it is enabled.
		assertEquals("", saved.getString("exportPassword"));
		// The second save sends isExportPassChanged true without isExportPassEnabled, and that
		// leaves the export password turned off.
		assertFalse(call("adminHandler/getPrivacySettings", "{}").getBoolean("isExportPassEnabled"));
	}

	@Test
	void connectionAndServerSettingsAreWrittenForTheNextStart() throws Exception
	{
		String home = System.getProperty("server.home");
		// The five conf files these settings rewrite are kept byte for byte, so the finally block
		// can put them back and later tests and starts see the original ports and log level.
		Map<Path, byte[]> files = new HashMap<>();
		for (String f : new String[] { "product.conf", "web.xml", "client_params.conf", "logging.xml", "server.xml" }) {
			Path p = Path.of(home, "conf", f);
			files.put(p, Files.readAllBytes(p));
		}
		int port;
		// Binding port 0 and closing the socket at once yields a free port. It is only likely to
		// stay free, which is enough because the save just writes it for the next start.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		try {
			String data = "{\"PORT_NUMBER\":" + port + ",\"SESSION_EXPIRY_TIME\":1800,\"enableSSL\":false,\"SSLPortNo\":8443}";
			assertFalse(call("adminHandler/saveConnectionSettings", data).getBoolean("ERROR"));
			// The new port goes into product.conf as webserver.port, the key RestTestSupport.start
			// reads.
			assertTrue(Files.readString(Path.of(home, "conf", "product.conf")).contains("webserver.port=" + port));
			JSONObject now = call("adminHandler/getConnectionSettings", "{}");
			assertEquals(port, now.getInt("PORT_NUMBER"));
			assertEquals(1800, now.getInt("SESSION_EXPIRY_TIME"));
			// This swaps the port for 70000, above 65535, the highest TCP port, so the save is
			// refused.
			assertTrue(call("adminHandler/saveConnectionSettings", data.replace(":" + port, ":70000")).getBoolean("ERROR"));
			call("adminHandler/savefapServerSettings", "{\"LAUNCH_DEFAULT_BROWSER\":true,\"START_SERVER_ON_BOOTUP\":false,\"LOG_LEVEL\":\"DEBUG\"}");
			JSONObject server = call("adminHandler/getServerSettings", "{}");
			assertEquals("true|false|DEBUG", server.getBoolean("LAUNCH_DEFAULT_BROWSER") + "|" + server.getBoolean("START_SERVER_ON_BOOTUP") + "|" + server.getString("LOG_LEVEL"));
			// The DEBUG level chosen above is written into logging.xml as the level ALL.
			assertTrue(Files.readString(Path.of(home, "conf", "logging.xml")).contains("\"ALL\""));
			int ssl;
			try (ServerSocket s = new ServerSocket(0)) {
				ssl = s.getLocalPort();
			}
			// Switches enableSSL on, because it is the only false in data, and replaces the
			// default 8443 with the free port just found.
			String secure = data.replace("false", "true").replace(":8443", ":" + ssl);
			assertFalse(call("adminHandler/saveConnectionSettings", secure).getBoolean("ERROR"));
			assertEquals(ssl, call("adminHandler/getConnectionSettings", "{}").getInt("SSLPortNo"));
			// The next start (HTTP on the saved port) opens the SSL connector with the keystore it names.
			WebService web = new SSLWebService();
			web.start();
			try {
				// The same settings saved again keep the SSL port the connector holds.
				assertFalse(call("adminHandler/saveConnectionSettings", secure).getBoolean("ERROR"));
				// The client trusts only the certificates in the program's own server.keystore, so
				// the handshake succeeds only when the connector serves that key.
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
				tmf.init(KeyStore.getInstance(Path.of(home, "conf", "server.keystore").toFile(), "<KEYSTORE_PASSWORD>".toCharArray()));
				SSLContext client = SSLContext.getInstance("TLS");
				client.init(null, tmf.getTrustManagers(), null);
				try (Socket s = client.getSocketFactory().createSocket("127.0.0.1", ssl)) {
					s.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
					// Any HTTP reply shows that TLS and the connector work, so only the first
					// eight bytes, the protocol version, are compared.
					assertEquals("HTTP/1.1", new String(s.getInputStream().readNBytes(8)));
				}
			} finally {
				// Stopped in finally, so the port is released for the rest of the run even when
				// the handshake fails.
				web.stop();
			}
			// Saving with enableSSL false again means a fresh start opens nothing on the SSL port,
			// and connecting to it is refused.
			assertFalse(call("adminHandler/saveConnectionSettings", data).getBoolean("ERROR"));
			web = new SSLWebService();
			web.start();
			try {
				assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", ssl).close());
			} finally {
				web.stop();
			}
		} finally {
			// Server settings are restored through the API first, then the five files are
			// overwritten with their saved bytes, so the snapshot wins over anything the API
			// wrote.
			call("adminHandler/savefapServerSettings", "{\"LAUNCH_DEFAULT_BROWSER\":false,\"START_SERVER_ON_BOOTUP\":true,\"LOG_LEVEL\":\"NORMAL\"}");
			for (Map.Entry<Path, byte[]> e : files.entrySet()) {
				Files.write(e.getKey(), e.getValue());
			}
		}
	}

	@Test
	void businessHoursDiskSpaceAndAlertRetention() throws Exception
	{
		// ToTime 0 is stored as 24, so the hours read back as 8-24, running to midnight; days that
		// are not sent, such as tuesday, read back as off.
		RestTestSupport.post("/api/json/adminHandler/updateBusinessHourConfig", Map.of("DATA_OBJECT", "{}",
				"businessHourValues", "{\"FromTime\":8,\"ToTime\":0,\"selected\":true,\"monday\":true,\"friday\":true}"));
		JSONObject hours = call("adminHandler/getBusinessHourConfig", "{}");
		assertEquals("8-24", hours.getInt("FromTime") + "-" + hours.getInt("ToTime"));
		assertTrue(hours.getBoolean("friday") && !hours.getBoolean("tuesday"));
		// A threshold of 999999999 lies above the free disk space, so the alert is due; with 1
		// below it, the alert is not due.
		call("adminHandler/saveDiskSpaceAlertConfiguration", "{\"diskSpaceVal\":999999999,\"enableConf\":true,\"isNotificationEnabled\":true}");
		assertTrue(call("adminHandler/isDiskSpaceAlertNeeded", "{}").getBoolean("diskSpaceAlert"));
		call("adminHandler/saveDiskSpaceAlertConfiguration", "{\"diskSpaceVal\":1,\"enableConf\":true,\"isNotificationEnabled\":true}");
		assertFalse(call("adminHandler/isDiskSpaceAlertNeeded", "{}").getBoolean("diskSpaceAlert"));
		assertTrue(call("adminHandler/getDiskSpaceAlertConfiguration", "{}").getLong("FREE_DISK_SPACE") > 1);
		call("adminHandler/modifyAlertConfiguration", "{\"isAlertSelected\":true,\"alertLife\":30,\"isScheduleSelected\":true,\"scheduleDays\":10}");
		JSONObject alerts = call("adminHandler/getAlertConfiguration", "{}");
		// alertLife comes back as a number and scheduleDays as a string.
		assertEquals("30|10", alerts.getInt("alertLife") + "|" + alerts.getString("scheduleDays"));
	}

	@Test
	void archiveSettingsListAndRun() throws Exception
	{
		Path dir = Files.createTempDirectory("archive");
		assertEquals("fap.admin.archive.Settings_Successfull", call("adminHandler/setArchiveSettings", "{\"IS_BACKUP\":true,\"TIME_PERIOD\":90,\"BASE_ARCHIVE_DIRECTORY\":\"" + dir + "\"}").getString("MESSAGE"));
		// A directory that does not exist below the temp one is refused, and the earlier 90-day
		// settings remain, as the reads that follow show.
		assertTrue(call("adminHandler/setArchiveSettings", "{\"IS_BACKUP\":true,\"TIME_PERIOD\":30,\"BASE_ARCHIVE_DIRECTORY\":\"" + dir + "/none/x\"}").getBoolean("ERROR"));
		JSONObject settings = call("adminHandler/getArchiveSettings", "{}");
		assertEquals(dir.toString(), settings.getString("BASE_ARCHIVE_DIRECTORY"));
		assertEquals(90, settings.getInt("TIME_PERIOD"));
		// The archive list reply carries six column headings.
		assertEquals(6, call("adminHandler/getArchiveList", "{}").getJSONArray("tableHeadingList").length());
		assertEquals("fap.admin.started_Archival_Process", call("adminHandler/runArchivalNow", "{}").getString("MESSAGE"));
		// Unloading a file that was never loaded is not reported as an error.
		assertFalse(call("adminHandler/loadBackupData", "{\"fileName\":\"none.zip\",\"action\":\"unload\"}").getBoolean("ERROR"));
	}

	@Test
	void archivalMovesOldEventsIntoA7zFileAndLoadsThemBack() throws Exception
	{
		long uid = System.nanoTime();
		// nanoTime gives each run its own server name and GUID. placeServer sets up the rows,
		// report table and agent that a licensed add would create, which lets the agent endpoint
		// below accept data.
		Long serverID = RestTestSupport.placeServer("fs-" + uid + ".corp.example.com", "fs-" + uid, 1L);
		String audit = "FapAuditReport_" + serverID;
		// 100 days back in epoch seconds, for example 1,000,000,000 - 8,640,000 = 991,360,000.
		// That is older than the 90-day archive period set below, so archiving takes these events.
		long old = System.currentTimeMillis() / 1000 - 100 * 86400L;
		// Common prefix of both events, with the report id taken from DBObjectUtil.getUVHValues;
		// each event adds its own file name and time to it.
		String ev = "{\"ReportID\":" + DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9") + ",\"ProfileType\":1,\"UserSid\":\"S-1-5-21-7-1\",\"ActionID\":4,\"FileName\":\"";
		// Posts the way an agent does: the headers carry the server id, the agent UID placeServer
		// registered and the host name, and the two events are sent 60 seconds apart.
		HttpRequest r = HttpRequest.newBuilder(URI.create(RestTestSupport.url("/api/agent/agentDataHandler/receiveData"))).header("Content-Type", "application/json")
				.header("AgentId", serverID.toString()).header("UID", Long.toString(FileServerManager.getInstance().getAuditComputerObject(serverID).getAgentUID())).header("AgentName", "fs-" + uid + ".corp.example.com").header("DomainName", "CORP").header("FapAgentVer", "6100")
				.POST(HttpRequest.BodyPublishers.ofString("{\"Report_Data\":[" + ev + "q1.xlsx\",\"TimeGenerated\":" + old + "}," + ev + "q2.xlsx\",\"TimeGenerated\":" + (old + 60) + "}],\"Meta_Data\":{}}")).build();
		assertEquals(200, HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).statusCode());
		// HAVING yields a row only when the count is exactly 2, so the wait ends once both events
		// are loaded.
		waitRows(1, "SELECT 1 FROM " + audit + " HAVING COUNT(*) = 2");
		// The event loader moves a table aside once it passes MAX_TABLE_ROW_COUNT rows; done here directly.
		MoveRecreateTableHandler.getInstance().moveRecreateTable(audit);
		String lookup = (String) sql("SELECT LOOKUP_TABLENAME FROM FAPMetaTable WHERE TABLE_NAME = ?", audit).get(0).get(0);
		Path dir = Files.createTempDirectory("archive");
		call("adminHandler/setArchiveSettings", "{\"IS_BACKUP\":true,\"TIME_PERIOD\":90,\"BASE_ARCHIVE_DIRECTORY\":\"" + dir + "\"}");
		call("adminHandler/runArchivalNow", "{}");
		// A FAPBackUpMetaTable row for the lookup table marks the archive as written.
		waitRows(1, "SELECT 1 FROM FAPBackUpMetaTable WHERE LOOKUP_TABLENAME = ?", lookup);
		byte[] zip = Files.readAllBytes(Path.of(System.getProperty("server.home"), "EventBackup", lookup + ".zip"));
		// The file is named .zip, but its first two bytes are the 7z signature.
		assertEquals("7z", new String(zip, 0, 2));
		// Archiving drops the lookup table from the database and removes its FAPMetaTable row.
		assertTrue(sql("SELECT 1 FROM pg_tables WHERE tablename = lower(?)", lookup).isEmpty());
		assertTrue(sql("SELECT 1 FROM FAPMetaTable WHERE TABLE_NAME = ?", audit).isEmpty());
		JSONArray views = call("auditReportViewHandler/getAuditReportViews", "{\"SERVER_ID\":" + serverID + "}").getJSONArray("reportViewList");
		long all = 0;
		// Picks the viewID of the view named All File Accesses; all stays 0 when no view has that
		// name.
		for (int i = 0; i < views.length(); i++) {
			all = views.getJSONObject(i).getString("viewName").equals("All File Accesses") ? views.getJSONObject(i).getLong("viewID") : all;
		}
		// A custom window from ten seconds before the first event to 100 seconds after it covers
		// both events, which are 60 seconds apart.
		String report = "{\"viewServerID\":" + serverID + ",\"viewID\":" + all + ",\"REPORT_INPUT\":{\"TIME_PERIOD\":{\"CUSTOM_TIME_PERIOD\":true,\"FROM\":" + (old - 10) + ",\"TO\":" + (old + 100) + "}}}";
		// While the data is archived, the report shows neither event.
		assertFalse(call("auditReportViewHandler/getReports", report).toString().contains("q1.xlsx"));
		assertFalse(call("adminHandler/loadBackupData", "{\"fileName\":\"" + lookup + ".zip\",\"action\":\"load\"}").getBoolean("ERROR"));
		// Loading brings the table back and sets IS_REGENERATE_DATA, after which the same report
		// shows both files.
		waitRows(1, "SELECT 1 FROM FAPBackUpMetaTable WHERE LOOKUP_TABLENAME = ? AND IS_REGENERATE_DATA", lookup);
		String rows = call("auditReportViewHandler/getReports", report).toString();
		assertTrue(rows.contains("q1.xlsx") && rows.contains("q2.xlsx"), rows);
		call("adminHandler/loadBackupData", "{\"fileName\":\"" + lookup + ".zip\",\"action\":\"unload\"}");
		// Unloading clears the flag and drops the table again.
		waitRows(1, "SELECT 1 FROM FAPBackUpMetaTable WHERE LOOKUP_TABLENAME = ? AND NOT IS_REGENERATE_DATA", lookup);
		assertTrue(sql("SELECT 1 FROM pg_tables WHERE tablename = lower(?)", lookup).isEmpty());
	}

	@Test
	void backupCommandLineZipsTheDatabaseDump() throws Exception
	{
		Path dir = Files.createTempDirectory("dbbackup");
		// A file that already has the target name checks how the backup treats an archive of the
		// same name.
		Files.writeString(dir.resolve("nightly.zip"), "older");
		// Runs the backup class in its own JVM with the test classpath and server home, passing
		// the target directory and the archive name as arguments.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				"-Dserver.home=" + System.getProperty("server.home"), FAPBackupDB.class.getName(), dir.toString(), "nightly").redirectErrorStream(true).start();
		// The merged output is drained so that the child process cannot block on a full pipe
		// before it exits.
		p.getInputStream().transferTo(OutputStream.nullOutputStream());
		assertEquals(0, p.waitFor());
		// An archive of the same name is kept under a new name.
		assertEquals(2, dir.toFile().list().length);
		try (ZipFile zip = new ZipFile(dir.resolve("nightly.zip").toFile())) {
			// The first entry is the SQL dump; the schema part and the data part are each checked
			// by one table.
			String sql = new String(zip.getInputStream(zip.entries().nextElement()).readAllBytes());
			assertTrue(sql.contains("CREATE TABLE public.fapmetatable") && sql.contains("COPY public.systemparams"));
		}
	}

	@Test
	void fileTypeUpdateTaskStoresTheDownloadedExtensions() throws Exception
	{
		// The list's host is answered here: a local proxy ends the tunnel with a self-signed certificate for that name.
		String host = "fsrm.experiant.ca";
		char[] pw = "secret1".toCharArray();
		Path ks = Files.createTempDirectory("tls").resolve("ks.p12");
		// keytool makes a two-day RSA key pair whose subject and alternative name are the host; a
		// non-zero exit fails the test at once.
		assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "t", "-keyalg", "RSA", "-dname", "CN=" + host,
				"-ext", "san=dns:" + host, "-validity", "2", "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", "secret1").start().waitFor());
		KeyStore store = KeyStore.getInstance(ks.toFile(), pw);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(store, pw);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		// The same store is the proxy's key and the client's only trust anchor, so the task's
		// HTTPS call is verified against this one certificate.
		tmf.init(store);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		String ext = "enc" + System.nanoTime() % 100000;
		// Four filters built around a unique extension; the checks below expect two of them stored
		// as Ransomware extensions containing it, one of those being the bracketed form without
		// its *. prefix.
		String body = "{\"api\":{\"file_group_count\":1},\"filters\":[\"*." + ext + "\",\"*.[" + ext + "]\",\"*." + ext + ".b\",\"read" + ext + "*.txt\"]}";
		StringBuffer seen = new StringBuffer();
		// Bound to loopback with a backlog of 5; the thread below accepts a single connection
		// only.
		ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try (Socket s = proxy.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Reads the CONNECT request up to the blank line. Then it answers that the tunnel
				// is open, wraps the same socket in TLS, reads the tunnelled request and replies
				// with the body and its exact Content-Length.
				for (String l; !(l = in.readLine()).isEmpty();) {
					seen.append(l).append('\n');
				}
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
				// autoClose false leaves the plain socket to the try-with-resources, and server
				// mode makes this side answer the handshake.
				SSLSocket tls = (SSLSocket) server.getSocketFactory().createSocket(s, host, 443, false);
				tls.setUseClientMode(false);
				in = new BufferedReader(new InputStreamReader(tls.getInputStream()));
				for (String l; !(l = in.readLine()).isEmpty();) {
					seen.append(l).append('\n');
				}
				tls.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes());
				tls.close();
			} catch (Exception e) {
				// Errors are recorded in seen, so the final assertion message shows them.
				seen.append(e);
			}
		});
		t.start();
		ProxySelector old = ProxySelector.getDefault();
		SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The default proxy selector and HTTPS socket factory are process-wide. Only the list's
		// host is routed to the local proxy, and every other URI still goes through the previous
		// selector.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri)
			{
				return host.equals(uri.getHost()) ? List.of(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress())) : old.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e)
			{
			}
		});
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		try {
			// Runs the task directly with a null argument, outside the scheduler, so the call
			// happens while the process-wide settings above are in place.
			new FileTypeDetailsUpdateTask().executeTask(null);
		} finally {
			// Restored in finally, so other tests in this JVM get the normal network setup even
			// when the task throws.
			ProxySelector.setDefault(old);
			HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
			proxy.close();
		}
		// The recorded lines must start with the CONNECT for port 443 and include the tunnelled
		// GET path.
		assertTrue(seen.toString().startsWith("CONNECT " + host + ":443") && seen.toString().contains("GET /api/v1/get"), seen.toString());
		assertEquals(List.of(List.of(2L)), sql("SELECT COUNT(*) FROM FAPFileTypeDetails WHERE FILETYPE_CATEGORY = 'Ransomware' AND FILETYPE_EXTENSION LIKE ?", "%" + ext + "%"));
		assertEquals(List.of(List.of(1L)), sql("SELECT COUNT(*) FROM FAPFileTypeDetails WHERE FILETYPE_EXTENSION = ?", "[" + ext + "]"));
	}

	@Test
	void technicianAuditLogViewAndExport() throws Exception
	{
		// Saving business hours also gives the technician audit log a business_hour entry for the
		// search below.
		RestTestSupport.post("/api/json/adminHandler/updateBusinessHourConfig", Map.of("DATA_OBJECT", "{}",
				"businessHourValues", "{\"FromTime\":9,\"ToTime\":18,\"selected\":true,\"monday\":true}"));
		// Last-period filter with TIME_DIFFERENCE 3600, covering the hour up to now.
		String period = "\"REPORT_INPUT\":{\"TIME_PERIOD\":{\"CUSTOM_TIME_PERIOD\":true,\"IS_LAST_SELECTED\":true,\"FROM\":0,\"TIME_DIFFERENCE\":3600}}";
		JSONObject none = call("adminHandler/getInternalAuditing", "{" + period + ",\"SEARCH_DATA\":{\"MESSAGE\":\"no such message\"}}");
		assertTrue(none.getBoolean("tableNoData"));
		JSONArray rows = call("adminHandler/getInternalAuditing", "{" + period + ",\"SEARCH_DATA\":{\"MESSAGE\":\"business_hour\"}}").getJSONArray("tableDataList");
		assertTrue(rows.length() > 0 && rows.toString().contains("Admin"));
		// Without a search filter, the list holds at least the rows the business_hour search
		// found.
		assertTrue(call("adminHandler/getInternalAuditing", "{" + period + "}").getJSONArray("tableDataList").length() >= rows.length());
		assertEquals(1, call("adminHandler/getInternalAuditingTimePeriod", "{}").getJSONObject("REPORT_INPUT_MAP").length());
		String csv = RestTestSupport.post("/api/json/adminHandler/exportInternalAuditing", Map.of("DATA_OBJECT", "{" + period + ",\"FILE_FORMAT\":\"csv\"}")).body();
		// The CSV export quotes each field, so the header and the admin name are matched together
		// with their quotes.
		assertTrue(csv.contains("\"Technician\",\"Time\"") && csv.contains("\"admin\""));
	}

	@Test
	void adminNotificationsStopAndResumeCollectionAndMail() throws Exception
	{
		JSONObject n = call("adminNotificationHandler/getAdminNotifications", "{}").getJSONObject("NOTIFICATIONS");
		long stop = n.getJSONObject("stopProduct").getLong("NOTIFICATION_ID");
		// The stopProduct notification id is looked up first, and VALUE is filled in per save
		// through %d.
		String save = "{\"IS_MAIL_ENABLED\":true,\"MAIL_TO\":\"ops@corp.example.com\",\"TIME_OF_DAY\":9,\"NOTIFICATIONS\":{\"stopProduct\":{\"NOTIFICATION_ID\":" + stop + ",\"IS_ALERT_ENABLED\":true,\"HAS_VALUE\":true,\"VALUE\":%d}}}";
		// With VALUE at 999999999, the disk-space schedule run sets EVENT_COLLECTION_STATUS true;
		// with 1, the run after finally sets it back to false.
		assertTrue(RestTestSupport.post("/api/json/adminNotificationHandler/saveAdminNotifications", Map.of("DATA_OBJECT", String.format(save, 999999999))).body().contains("true"));
		assertEquals(999999999, call("adminNotificationHandler/getAdminNotifications", "{}").getJSONObject("NOTIFICATIONS").getJSONObject("stopProduct").getLong("VALUE"));
		try {
			assertEquals("SUCCESS", runSchedule("CheckServerDiskSpaceScheduler"));
			assertTrue(call("tabsHandler/listTabs", "{}").getBoolean("EVENT_COLLECTION_STATUS"));
			assertEquals("SUCCESS", runSchedule("AdminNotificationScheduler"));
			// Mail goes out after the schedule has ended, so two seconds give the listener time to
			// receive it.
			Thread.sleep(2000);
			assertTrue(MAIL.toString().contains("RCPT TO:<ops@corp.example.com>"));
		} finally {
			// Restored and run again in finally, so the collection status returns to normal for
			// other tests even when an assertion above fails.
			RestTestSupport.post("/api/json/adminNotificationHandler/saveAdminNotifications", Map.of("DATA_OBJECT", String.format(save, 1)));
			assertEquals("SUCCESS", runSchedule("CheckServerDiskSpaceScheduler"));
		}
		assertFalse(call("tabsHandler/listTabs", "{}").getBoolean("EVENT_COLLECTION_STATUS"));
		assertTrue(call("productNotificationHandler/getAllNotifications", "{}").getJSONArray("NOTIFICATION").length() > 0);
	}

	@Test
	void siemConfigurations() throws Exception
	{
		String host = "127.0.0." + (2 + System.nanoTime() % 200);
		// Each string closes the protocol value and adds version and port, giving a UDP RFC 5424
		// config on 5141 and a TCP RFC 3164 config on 5142.
		for (String p : new String[] { "udp\",\"version\":\"5424\",\"PORT\":5141", "tcp\",\"version\":\"3164\",\"PORT\":5142" }) {
			assertTrue(call("sIEMHandler/setData", "{\"config_array\":[{\"HOST\":\"" + host + "\",\"type\":\"syslog\",\"class\":\"syslog\",\"protocol\":\"" + p + "}]}").getBoolean("success"));
		}
		// An empty config array gets a reply without a success key.
		assertFalse(call("sIEMHandler/setData", "{\"config_array\":[]}").has("success"));
		JSONArray list = call("sIEMHandler/getConfigurationList", "{\"SEARCH_DATA\":{\"NAME\":\"" + host + "\"}}").getJSONArray("CONFIGURATION");
		Map<String, JSONArray> mine = new HashMap<>();
		for (int i = 0; i < list.length(); i++) {
			JSONArray r = list.getJSONArray(i);
			// Keeps only rows whose host, in cell 1, matches, and keys them by port, in cell 2;
			// cell 0 holds the config id and cell 5 the RFC label.
			if (r.getJSONObject(1).getString("column_value").equals(host)) {
				mine.put(r.getJSONObject(2).getString("column_value"), r);
			}
		}
		assertEquals("RFC 3164", mine.get("5142").getJSONObject(5).getString("column_value"));
		String udp = mine.get("5141").getJSONObject(0).getString("column_value");
		String tcp = mine.get("5142").getJSONObject(0).getString("column_value");
		assertEquals("udp", call("sIEMHandler/getConfigurationData", "{\"CONFIG_ID\":" + udp + "}").getJSONObject("SIEMConfig").getString("protocol"));
		call("sIEMHandler/toggleConfiguration", "{\"SELECTED_LIST\":\"" + udp + "\",\"SET_STATUS\":false}");
		assertTrue(call("sIEMHandler/deleteConfiguration", "{\"SELECTED_LIST\":\"" + tcp + "\"}").getBoolean("CONFIGURATION_DELETE_STATUS"));
		String after = call("sIEMHandler/getConfigurationList", "{}").getJSONArray("CONFIGURATION").toString();
		// The deleted TCP config's id no longer appears as a column value in the full list.
		assertFalse(after.contains("\"column_value\":\"" + tcp + "\""));
	}

	@Test
	void supportInfoThreadDumpAndHousekeepingTasks() throws Exception
	{
		assertEquals("1.0", call("supportApiHandler/getSupportInfoParams", "{}").getString("versionNumber"));
		JSONObject dump = call("supportApiHandler/createThreadDump", "{}").getJSONObject("message");
		assertTrue(dump.getBoolean("status"));
		// The dump file has to list the task engine's poller thread.
		assertTrue(Files.readString(Path.of(dump.getString("fileName"))).contains("TaskEngine-Poller"));
		for (String s : new String[] { "fap.Schedule.schedule_name.Clear_Alerts", "DailyReportScheduler", "CleanUpScheduler", "MemoryManagerScheduler" }) {
			// The schedule name is the failure message, so a failed run reports which housekeeping
			// schedule did not end with SUCCESS.
			assertEquals("SUCCESS", runSchedule(s), s);
		}
	}
}

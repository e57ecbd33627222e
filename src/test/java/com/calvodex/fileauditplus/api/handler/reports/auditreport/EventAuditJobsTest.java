/*
 * Tests how agent events reach the per-server audit and alert tables, and the reports built on
 * those rows. start() opens a local SMTP listener that records mail into MAIL and places a file
 * server. It then posts one batch with a wrong UID and one batch of three events, and waits until
 * FapAuditReport_<serverID> holds three rows. Later tests read these seeded rows through report
 * views, graphs, exports, dashboard precomputation and custom time periods. They share serverID,
 * agentUID and now, so the expected lists follow from the event times now-60, now-30 and now-20.
 * Alert tests add their own profiles and post further events into FapAlertReport_<serverID>.
 */
package com.calvodex.fileauditplus.api.handler.reports.auditreport;

import static com.calvodex.fap.api.RestTestSupport.sql;
import static com.calvodex.fap.api.RestTestSupport.waitRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.ds.query.Criteria;
import com.calvodex.fap.api.RestTestSupport;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.mail.SendMailAPI;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.modules.scheduled_task.DashBoardGraphTask;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EventAuditJobsTest
{
	/**
	 * The SMTP listener appends the mail dialogue here. StringBuffer is synchronized, so the text
	 * can be written while alertRowsGraphAndMail polls it.
	 */
	private static final StringBuffer MAIL = new StringBuffer();
	private static Long serverID;
	private static long uid;
	private static long agentUID;
	/**
	 * Epoch seconds, the same unit as TimeGenerated. Every event time is an offset from this
	 * value.
	 */
	private static long now;
	/**
	 * Both table names end in the server id, so each server has its own audit and alert tables.
	 */
	private static String auditTable;
	private static String alertTable;
	private static int smtpPort;

	@BeforeAll
	static void start() throws Exception
	{
		RestTestSupport.start();
		smtpPort = RestTestSupport.smtpListener(MAIL);
		uid = System.nanoTime();
		serverID = RestTestSupport.placeServer("fs-" + uid + ".corp.example.com", "fs-" + uid, 1L);
		// Batches posted with this UID are accepted. agentUID + 1 is refused.
		agentUID = FileServerManager.getInstance().getAuditComputerObject(serverID).getAgentUID();
		auditTable = "FapAuditReport_" + serverID;
		alertTable = "FapAlertReport_" + serverID;
		now = System.currentTimeMillis() / 1000;
		// Events sent with this report id are stored in auditTable. The same lookup with the :10
		// key gives the id whose events are stored in alertTable.
		long audit = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9");
		// An unfinished JSON object that stops inside the UserSid string. Each use appends the
		// SID's last digit and the remaining fields, so ev + "1\"..." gives the UserSid
		// S-1-5-21-7-1.
		String ev = "{\"ReportID\":" + audit + ",\"ProfileType\":1,\"UserSid\":\"S-1-5-21-7-";
		// A batch whose UID does not match the agent's is refused before it is queued.
		assertEquals(200, agentPost(agentUID + 1, "{\"Report_Data\":[" + ev + "1\",\"ActionID\":4,\"FileName\":\"intruder.txt\",\"TimeGenerated\":" + now + "}],\"Meta_Data\":{}}"));
		// Events: budget.xlsx with action 4 at now-60, plan.docx with action 1 and upper-case
		// "DOCX" at now-30, and old.docx with action 4 at now-20. ClientHost is given once in
		// Meta_Data for the whole batch.
		assertEquals(200, agentPost(agentUID, "{\"Report_Data\":["
				+ ev + "1\",\"ActionID\":4,\"FileName\":\"budget.xlsx\",\"FileExtension\":\"xlsx\",\"ClientIP\":\"10.0.0.5\",\"TimeGenerated\":" + (now - 60) + "},"
				+ ev + "2\",\"ActionID\":1,\"FileName\":\"plan.docx\",\"FileExtension\":\"DOCX\",\"ClientIP\":\"10.0.0.6\",\"TimeGenerated\":" + (now - 30) + "},"
				+ ev + "1\",\"ActionID\":4,\"FileName\":\"old.docx\",\"FileExtension\":\"docx\",\"TimeGenerated\":" + (now - 20) + "}],\"Meta_Data\":{\"ClientHost\":\"ws01\"}}"));
		// Loading is asynchronous, so this waits for the rows. Three are expected because the
		// mismatched batch adds none.
		waitRows(3, "SELECT UNIQUE_ID FROM " + auditTable);
	}

	/**
	 * Returns only the status code. The refused batch also gets 200, so refusal can only be seen
	 * as missing rows. The AgentName header repeats the name the server was placed with.
	 */
	private static int agentPost(long agentUid, String body) throws Exception
	{
		HttpRequest r = HttpRequest.newBuilder(URI.create(RestTestSupport.url("/api/agent/agentDataHandler/receiveData")))
				.header("Content-Type", "application/json").header("AgentId", serverID.toString()).header("UID", Long.toString(agentUid))
				.header("AgentName", "fs-" + uid + ".corp.example.com").header("DomainName", "CORP").header("FapAgentVer", "6100")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).statusCode();
	}

	private static HttpResponse<String> post(String path, String json) throws Exception
	{
		return RestTestSupport.post("/api/json/" + path, Map.of("DATA_OBJECT", json));
	}

	private static JSONObject call(String path, String json) throws Exception
	{
		HttpResponse<String> r = post(path, json);
		assertEquals(200, r.statusCode());
		return new JSONObject(r.body());
	}

	/**
	 * tableDataList is an array of rows, each an array of cell objects. Values are collected in
	 * row order from the cells whose table_column_name matches. A missing list gives an empty
	 * result, and a missing value becomes the string "null".
	 */
	private static List<String> column(JSONObject table, String name) throws Exception
	{
		List<String> out = new ArrayList<>();
		JSONArray data = table.getJSONObject("tableComponentInfo").optJSONArray("tableDataList");
		for (int i = 0; data != null && i < data.length(); i++) {
			for (int j = 0; j < data.getJSONArray(i).length(); j++) {
				JSONObject c = data.getJSONArray(i).getJSONObject(j);
				if (c.getString("table_column_name").equals(name)) {
					out.add(String.valueOf(c.opt("column_value")));
				}
			}
		}
		return out;
	}

	/**
	 * Finds the view by exact name. It returns null when the name is absent, and view() then sends
	 * "viewID":null.
	 */
	private static Long viewID(String name) throws Exception
	{
		JSONArray views = call("auditReportViewHandler/getAuditReportViews", "{\"SERVER_ID\":" + serverID + "}").getJSONArray("reportViewList");
		for (int i = 0; i < views.length(); i++) {
			if (views.getJSONObject(i).getString("viewName").equals(name)) {
				return views.getJSONObject(i).getLong("viewID");
			}
		}
		return null;
	}

	/**
	 * extra must close both TIME_PERIOD and REPORT_INPUT. It may then add top-level fields: day +
	 * ",\"FILE_FORMAT\":\"csv\"" gives ...{"ALIAS_NAME":"24HOURS"}},"FILE_FORMAT":"csv"}.
	 */
	private static String view(Long id, String extra)
	{
		return "{\"viewServerID\":" + serverID + ",\"viewID\":" + id + ",\"REPORT_INPUT\":{\"TIME_PERIOD\":" + extra + "}";
	}

	@Test
	void agentEventsAreLoadedIntoThePerServerTable() throws Exception
	{
		List<List<Object>> r = sql("SELECT FILE_FOLDER_NAME, MESSAGE, FILETYPE_EXTENSION, FILETYPE_CATEGORY, CLIENT_HOST, SERVERNAME, USERNAME FROM " + auditTable + " ORDER BY TIME_GENERATED");
		assertEquals(3, r.size());
		// Action 4 is stored with the message Delete. ClientHost comes from Meta_Data, SERVERNAME
		// is the full host name, and USERNAME holds the SID exactly as sent.
		assertEquals(List.of("budget.xlsx", "Delete", "xlsx", "Documents", "ws01", "fs-" + uid + ".corp.example.com", "S-1-5-21-7-1"), r.get(0));
		// The extension is lower-cased; the category is looked up with the extension as sent.
		assertEquals(List.of("plan.docx", "Read", "docx"), r.get(1).subList(0, 3));
		// plan.docx has no category because the lookup used "DOCX" as sent, even though the stored
		// extension is lower-cased.
		assertEquals(null, r.get(1).get(3));
		assertTrue(sql("SELECT 1 FROM " + auditTable + " WHERE FILE_FOLDER_NAME = 'intruder.txt'").isEmpty());
		// A batch that is a bare array and not an object still gets 200.
		assertEquals(200, agentPost(agentUID, "[{\"ReportID\":1}]"));
	}

	@Test
	void auditReportViewsRunGraphExportAndSave() throws Exception
	{
		Long all = viewID("All File Accesses");
		Long deleted = viewID("Deleted Files");
		String day = "{\"ALIAS_NAME\":\"24HOURS\"}}";
		// Rows come newest first: old.docx at now-20, plan.docx at now-30, budget.xlsx at now-60.
		assertEquals(List.of("old.docx", "plan.docx", "budget.xlsx"), column(call("auditReportViewHandler/getReports", view(all, day)), "FILE_FOLDER_NAME"));
		assertEquals(List.of("Delete", "Delete"), column(call("auditReportViewHandler/getReports", view(deleted, day)), "MESSAGE"));
		JSONArray graph = call("auditReportViewHandler/getGraph", view(all, day)).getJSONArray("graphData");
		// The graph groups by action. The first entry is action 4 with a count of 2, made up of
		// budget.xlsx and old.docx.
		assertEquals(2, graph.length());
		assertEquals(4, graph.getJSONObject(0).getInt("ACTION_ID"));
		assertEquals(2, graph.getJSONObject(0).getInt("COUNT"));
		// Exports are plain files while no export password is set.
		RestTestSupport.post("/api/json/adminHandler/savePrivacySettings", Map.of("DATA_OBJECT", "{}", "privacySettings",
				"{\"isGDPREnabled\":false,\"isAnonymizeEnabled\":false,\"isExportPassChanged\":true,\"isExportPassEnabled\":false,\"exportPassword\":\"\",\"isMETrackEnabled\":false}"));
		// CSV values are quoted, so the checks include the quotes.
		String csv = post("auditReportViewHandler/exportAuditReport", view(all, day + ",\"FILE_FORMAT\":\"csv\"")).body();
		assertTrue(csv.contains("\"budget.xlsx\"") && csv.contains("\"plan.docx\""), csv);
		// A PDF begins with %PDF, and the xlsx check expects the PK signature of a ZIP container.
		assertTrue(post("auditReportViewHandler/exportAuditReport", view(all, day + ",\"FILE_FORMAT\":\"pdf\"")).body().startsWith("%PDF"));
		assertTrue(post("auditReportViewHandler/exportAuditReport", view(all, day + ",\"FILE_FORMAT\":\"html\"")).body().contains("old.docx"));
		assertTrue(post("auditReportViewHandler/exportAuditReport", view(all, day + ",\"FILE_FORMAT\":\"xlsx\"")).body().startsWith("PK"));
		// The saved view reuses the table layout of the All File Accesses view.
		long table = call("auditReportViewHandler/getReportViewObject", view(all, day)).getJSONObject("auditReportViewObject").getLong("viewTableID");
		// The string is left open, and each caller adds the closing braces. actionsList [1] limits
		// the view to action 1, so only plan.docx matches.
		String saved = "{\"auditReportViewObject\":{\"viewServerID\":" + serverID + ",\"saveView\":true,\"newReportName\":\"Reads " + uid + "\",\"viewDescription\":\"reads\",\"viewGraphID\":1,\"viewTableID\":" + table
				+ ",\"isAllActions\":false,\"actionsList\":[1],\"isAllUsers\":true,\"isAllShares\":true,\"isBusinessHour\":true,\"isMonitorType\":true,\"actionQueryType\":8,\"shareQueryType\":8,\"userQueryType\":8";
		// overWriteView is required: without it nothing is saved and the call fails.
		assertEquals("Invalid Params called", post("auditReportViewHandler/saveReportViewObject", saved + "}}").body().trim());
		assertEquals("View saved.", call("auditReportViewHandler/saveReportViewObject", saved + ",\"overWriteView\":false}}").getString("editStatus"));
		assertEquals(List.of("plan.docx"), column(call("auditReportViewHandler/getReports", view(viewID("Reads " + uid), day)), "FILE_FOLDER_NAME"));
		// A folders-only view lists the folder events.
		String folders = saved.replace("Reads ", "Folders ").replace("\"isMonitorType\":true", "\"isMonitorType\":false,\"monitorType\":2");
		assertEquals("View saved.", call("auditReportViewHandler/saveReportViewObject", folders + ",\"overWriteView\":false}}").getString("editStatus"));
		// The original IS_DIRECTORY value is kept and written back afterwards, because other tests
		// read this row. The write-back is skipped if the assertion in between fails.
		Object isDirectory = sql("SELECT IS_DIRECTORY FROM " + auditTable + " WHERE FILE_FOLDER_NAME = 'plan.docx'").get(0).get(0);
		sql("UPDATE " + auditTable + " SET IS_DIRECTORY = TRUE WHERE FILE_FOLDER_NAME = 'plan.docx'");
		assertEquals(List.of("plan.docx"), column(call("auditReportViewHandler/getReports", view(viewID("Folders " + uid), day)), "FILE_FOLDER_NAME"));
		sql("UPDATE " + auditTable + " SET IS_DIRECTORY = ? WHERE FILE_FOLDER_NAME = 'plan.docx'", isDirectory);
	}

	@Test
	void alertRowsGraphAndMail() throws Exception
	{
		String name = "Deletes alert " + uid;
		// The alert script gets the file name of each alert as its argument.
		Path out = Files.createTempDirectory("alert").resolve("out.txt");
		// The script sits next to out.txt in the temporary directory and appends its arguments to
		// it.
		Path script = Files.writeString(out.resolveSibling("a.sh"), "echo \"$@\" >> " + out + "\n");
		Object fileParam = sql("SELECT UNIQUE_ID FROM FapBatchFileParameterMapping WHERE PARAMETER_NAME = '%FILE_NAME%'").get(0).get(0);
		// script_file runs the script through sh. The %FILE_NAME% parameter and subject
		// placeholder are later filled in with payroll.xlsx.
		assertEquals(1, new JSONObject(RestTestSupport.post("/api/json/reportProfileConfigurationHandler/addReportConfiguration", Map.of("REPORT_PROFILE_OBJECT", "{\"SERVER_ID\":" + serverID
				+ ",\"addType\":\"save\",\"ReportName\":\"" + name + "\",\"isAlertProfile\":true,\"ReportDesc\":\"deletes\",\"includeRuleList\":[],\"excludeRuleList\":[],\"alertConfig\":{\"SEVERITY\":3,"
				+ "\"is_threshold_configured\":false,\"script_file\":\"sh " + script + "\",\"script_params\":[{\"OBJECT_ID\":" + fileParam + "}],\"mailConfiguration\":{\"IS_EMAIL_NOTIFY\":true,"
				+ "\"toAddress\":\"secops@corp.example.com\",\"priority\":{\"OBJECT_ID\":1},\"subject\":\"Deleted %FILE_NAME%\",\"content\":\"Check\"}}}")).body()).getInt("PROFILE_STATUS"));
		long profile = (Long) CommonUtil.getPersistence().get("FAPReportProfileDetails", new Criteria(com.adventnet.ds.query.Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_NAME"), name, 0))
				.getFirstRow("FAPReportProfileDetails").get("REPORTPROFILE_ID");
		// Points outgoing mail at the local listener with no authentication. ERROR false means the
		// configuration was accepted.
		assertFalse(new JSONObject(RestTestSupport.post("/api/json/adminHandler/updateMailConfig", Map.of("mailServerConfig", "{\"CONNECTION_SECURITY_ID\":-1,\"mailConfig\":{\"SERVER_NAME\":\"127.0.0.1\",\"PORT\":\"" + smtpPort
				+ "\",\"FROM_MAIL_ID\":\"dsp@corp.example.com\",\"ADMIN_MAIL_ID\":\"admin@corp.example.com\",\"IS_AUTHENTICATION_ENABLED\":false,\"ENABLE_HTML_FORMAT\":false}}")).body()).getBoolean("ERROR"));
		long alert = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:10");
		// ProfileID and ProfileType 2 tie the event to the new profile, and the alert report id
		// sends the row to alertTable.
		assertEquals(200, agentPost(agentUID, "{\"Report_Data\":[{\"ReportID\":" + alert + ",\"ProfileID\":" + profile + ",\"ProfileType\":2,\"AlertDisplay\":true,\"Severity\":3,\"UserSid\":\"S-1-5-21-7-9\",\"ActionID\":4,"
				+ "\"FileName\":\"payroll.xlsx\",\"Location\":\"D:\\\\hr\\\\payroll.xlsx\",\"TimeGenerated\":" + now + "}],\"Meta_Data\":{}}"));
		waitRows(1, "SELECT 1 FROM " + alertTable + " WHERE FILE_FOLDER_NAME = ?", "payroll.xlsx");
		String data = "{\"SERVER_ID\":" + serverID + ",\"PROFILE_ID\":" + profile + ",\"REPORT_INPUT\":{\"TIME_PERIOD\":{\"ALIAS_NAME\":\"24HOURS\"}}}";
		assertEquals(List.of("payroll.xlsx"), column(call("alertsAPIHandler/getAlertData", data), "FILE_FOLDER_NAME"));
		// A profile the server does not have gets the error message.
		assertEquals("Error in getting alert data", new JSONObject(post("alertsAPIHandler/getAlertData", data.replace("\"PROFILE_ID\":" + profile, "\"PROFILE_ID\":" + (profile + 1000))).body()).getString("error_msg"));
		// Without PROFILE_ID: every alert of the server, with the count of each alert profile.
		JSONObject all = call("alertsAPIHandler/getAlertData", data.replace(",\"PROFILE_ID\":" + profile, ""));
		assertEquals(List.of("payroll.xlsx"), column(all, "FILE_FOLDER_NAME"));
		// Adds fapcount across all profiles. The assertion expects this profile's single alert to
		// be the server's only alert at this point.
		int mine = 0, total = 0;
		for (int i = 0; i < all.getJSONArray("alertsCount").length(); i++) {
			JSONObject count = all.getJSONArray("alertsCount").getJSONObject(i);
			total += count.getInt("fapcount");
			mine += count.getLong("profile_id") == profile ? count.getInt("fapcount") : 0;
		}
		assertEquals(List.of(1, 1), List.of(mine, total));
		assertEquals(1, call("alertsAPIHandler/getAlertGraph", data).getJSONArray("graphData").getJSONObject(0).getInt("COUNT"));
		// Polls at most 40 times. Each round calls processMailRequests to push out queued mail,
		// then waits 500 ms.
		for (int i = 0; i < 40 && !MAIL.toString().contains("payroll.xlsx"); i++) {
			SendMailAPI.getInstance().processMailRequests();
			Thread.sleep(500);
		}
		assertTrue(MAIL.toString().contains("RCPT TO:<secops@corp.example.com>") && MAIL.toString().contains("Subject: Deleted payroll.xlsx") && MAIL.toString().contains("Event details"), MAIL.toString());
		// The script runs on its own, so this waits up to about 10 seconds for out.txt to appear.
		for (int i = 0; i < 20 && !Files.exists(out); i++) {
			Thread.sleep(500);
		}
		assertEquals("payroll.xlsx", Files.readString(out).trim());
	}

	@Test
	void thresholdAlertRowsOfAThresholdProfile() throws Exception
	{
		String name = "Bulk deletes " + uid;
		// Sets a threshold of 2 events within a time interval of 1 for this alert profile.
		assertEquals(1, new JSONObject(RestTestSupport.post("/api/json/reportProfileConfigurationHandler/addReportConfiguration", Map.of("REPORT_PROFILE_OBJECT", "{\"SERVER_ID\":" + serverID
				+ ",\"addType\":\"save\",\"ReportName\":\"" + name + "\",\"isAlertProfile\":true,\"ReportDesc\":\"bulk\",\"includeRuleList\":[],\"excludeRuleList\":[],\"alertConfig\":{\"SEVERITY\":2,"
				+ "\"is_threshold_configured\":true,\"thresh_count\":2,\"time_interval\":1,\"source_type\":{\"OBJECT_ID\":1}}}")).body()).getInt("PROFILE_STATUS"));
		Object profile = sql("SELECT REPORTPROFILE_ID FROM FAPReportProfileDetails WHERE REPORTPROFILE_NAME = ?", name).get(0).get(0);
		// ev stays open after TimeGenerated. Each event appends TUID and FileName: a.txt and b.txt
		// share TUID now, and c.txt has now+1.
		String ev = "{\"ReportID\":" + DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:10") + ",\"ProfileID\":" + profile + ",\"ProfileType\":2,\"AlertDisplay\":false,\"ActionID\":4,\"TimeGenerated\":" + now;
		assertEquals(200, agentPost(agentUID, "{\"Report_Data\":[" + ev + ",\"TUID\":" + now + ",\"FileName\":\"a.txt\"}," + ev + ",\"TUID\":" + now + ",\"FileName\":\"b.txt\"},"
				+ ev + ",\"TUID\":" + (now + 1) + ",\"FileName\":\"c.txt\"}],\"Meta_Data\":{}}"));
		waitRows(3, "SELECT 1 FROM " + alertTable + " WHERE PROFILE_ID = ?", profile);
		String data = "{\"SERVER_ID\":" + serverID + ",\"PROFILE_ID\":" + profile + ",\"tuid\":\"" + now + "\",\"REPORT_INPUT\":{\"TIME_PERIOD\":{\"ALIAS_NAME\":\"24HOURS\"}}}";
		// tuid = now selects a.txt and b.txt only. The names are sorted because the response order
		// is not checked.
		assertEquals(List.of("a.txt", "b.txt"), column(call("alertsAPIHandler/getThresholdedAlertData", data), "FILE_FOLDER_NAME").stream().sorted().toList());
	}

	@Test
	void alertTableColumnsAreSavedOnACopyForTheServer() throws Exception
	{
		// A fresh server, so it has no copy of the alert table layout yet.
		long server = RestTestSupport.placeServer("fsc-" + uid, "fsc-" + uid, 1L);
		Long table = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:20");
		Object severity = sql("SELECT FAP_COLUMN_CONF_ID FROM FAPTableColumnConfiguration WHERE TABLE_ID = ? AND COLUMN_VALUE = ?", table, "SEVERITY").get(0).get(0);
		// Hides the SEVERITY column for this server only. The response gives the tableId of the
		// copy that holds the change.
		JSONObject saved = call("alertsAPIHandler/saveAlertTableColumn", "{\"SERVER_ID\":" + server + ",\"TABLE_ID\":" + table
				+ ",\"configuredColumn\":[{\"column_conf_id\":" + severity + ",\"column_Index\":1,\"column_Visible\":false}]}");
		assertTrue(saved.getBoolean("status"));
		// The copy has exactly one configuration row, and it is not visible.
		assertEquals(List.of(List.of(false)), sql("SELECT IS_VISIBLE FROM FAPCustomTableConfigurations WHERE TABLE_ID = ?", saved.getLong("tableId")));
		// The default table gets its own layout back.
		assertEquals(List.of(List.of(true)), sql("SELECT IS_VISIBLE FROM FAPCustomTableConfigurations WHERE TABLE_ID = ? AND COLUMN_CONF_ID = ?", table, severity));
	}

	@Test
	void popupTableOfAReportGraphIsSavedForTheView() throws Exception
	{
		Long all = viewID("All File Accesses");
		Long table = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:auditEvents");
		Object user = sql("SELECT FAP_COLUMN_CONF_ID FROM FAPTableColumnConfiguration WHERE TABLE_ID = ? AND COLUMN_VALUE = ?", table, "USERNAME").get(0).get(0);
		// Saves a popup table layout for graph 901 of the All File Accesses view. The mapping row
		// must point at the returned TABLE_ID.
		JSONObject saved = call("reportsGraphHandler/saveTableForReportGraph", "{\"VIEW_ID\":" + all + ",\"REPORT_GRAPH_ID\":901,\"POPUP_TABLE_ID\":" + table
				+ ",\"configuredColumn\":[{\"column_conf_id\":" + user + ",\"column_Index\":1,\"column_Visible\":false}]}");
		assertTrue(saved.getBoolean("STATUS"));
		assertEquals(List.of(List.of(saved.getLong("TABLE_ID"))), sql("SELECT POPUP_TABLE_ID FROM FapUserReportGraphTable WHERE REPORT_GRAPH_ID = ? AND VIEW_ID = ?", 901L, all));
	}

	@Test
	void serverDashboardGraphsArePrecomputed() throws Exception
	{
		Long deleted = viewID("Deleted Files");
		// With IS_ADDED false, the call returns a DASHBOARD_ID that the dashboard read shows
		// later, so this request adds the graph.
		JSONObject added = call("reportsGraphHandler/deleteOrAddDashBoardGraph", "{\"IS_ADDED\":false,\"SERVER_ID\":" + serverID + ",\"REPORT_GRAPH_ID\":902,\"VIEW_ID\":" + deleted + ",\"TIMEPERIOD_ID\":1}");
		assertTrue(added.getBoolean("addOrDeleteStatus"));
		// Runs the precomputing task synchronously, so its rows exist before they are queried.
		new DashBoardGraphTask().executeTask(null);
		assertEquals(2, sql("SELECT GRAPH_DATA FROM FapServerDashboardGraphData WHERE SERVER_ID = ? AND REPORT_GRAPH_ID = 902", serverID).size());
		JSONObject graph = call("homeDashBoardHandler/getServerDashBoardGraph", "{\"SERVER_ID\":" + serverID + "}").getJSONArray("highChart").getJSONObject(0);
		assertEquals(added.getLong("DASHBOARD_ID"), graph.getLong("DASHBOARD_ID"));
		// The top point belongs to S-1-5-21-7-1 with a value of 2, matching the two deletes
		// (budget.xlsx and old.docx) sent with that SID.
		JSONObject point = graph.getJSONObject("Data1").getJSONObject("Data").getJSONObject("2").getJSONArray("series").getJSONObject(0).getJSONArray("data").getJSONObject(0);
		assertEquals("S-1-5-21-7-1", point.getString("name"));
		assertEquals(2, point.getInt("y"));
	}

	@Test
	void customTimePeriodsSaveUseAndRemove() throws Exception
	{
		// The window runs from now-45 to now. It covers old.docx (now-20) and plan.docx (now-30)
		// but not budget.xlsx (now-60).
		JSONObject fixed = call("inputHandler/saveCustomTimePeriod", "{\"CUSTOM_PERIOD_NAME\":\"Last 45 s " + uid + "\",\"FROM\":" + (now - 45) + ",\"TO\":" + now + "}");
		assertTrue(fixed.getBoolean("SUCCESS"));
		JSONObject last = call("inputHandler/saveCustomTimePeriod", "{\"CUSTOM_PERIOD_NAME\":\"Last hour " + uid + "\",\"FROM\":" + (now - 3600) + ",\"TO\":" + now + ",\"IS_LAST_SELECTED\":true}");
		// TIME_DIFFERENCE is TO minus FROM, here 3600 seconds. This window covers all three
		// events.
		assertEquals(3600, last.getLong("TIME_DIFFERENCE"));
		// Without a TO value the period is refused.
		assertFalse(call("inputHandler/saveCustomTimePeriod", "{\"CUSTOM_PERIOD_NAME\":\"No end\",\"FROM\":" + now + "}").getBoolean("SUCCESS"));
		Long all = viewID("All File Accesses");
		assertEquals(List.of("old.docx", "plan.docx"), column(call("auditReportViewHandler/getReports", view(all, "{\"TIME_PERIOD_ID\":" + fixed.getLong("TIME_PERIOD_ID") + "}}")), "FILE_FOLDER_NAME"));
		assertEquals(3, column(call("auditReportViewHandler/getReports", view(all, "{\"TIME_PERIOD_ID\":" + last.getLong("TIME_PERIOD_ID") + "}}")), "FILE_FOLDER_NAME").size());
		assertTrue(call("inputHandler/removeCustomTimePeriod", "{\"TIME_PERIOD_ID\":" + fixed.getLong("TIME_PERIOD_ID") + "}").getBoolean("SUCCESS"));
		// Removing the period also deletes its report mappings, so the combined query finds no
		// rows.
		assertTrue(sql("SELECT 1 FROM FAPCustomTimePeriod WHERE TIME_PERIOD_ID = ? UNION ALL SELECT 1 FROM FAPReportTimePeriodMapping WHERE TIME_PERIOD_ID = ?",
				fixed.getLong("TIME_PERIOD_ID"), fixed.getLong("TIME_PERIOD_ID")).isEmpty());
		assertFalse(call("auditReportViewHandler/getAuditReportViews", "{}").getJSONObject("REPORT_INPUT_MAP").toString().contains("Last 45 s " + uid));
		// Without TIME_PERIOD_ID the response has no SUCCESS key at all.
		assertFalse(call("inputHandler/removeCustomTimePeriod", "{}").has("SUCCESS"));
	}
}

/*
 * Checks the domain dashboard, console widgets, home alerts, syslog forwarding and audit table
 * rotation against events posted through the agent receiveData endpoint. The BeforeAll hook
 * creates a domain and a server named from a nanoTime value, uid. It posts three audit events, two
 * by user a and one by b within the last minute, and waits for them. event derives each record's
 * SID, file name and location from uid, the user and the time, so later checks can look for exact
 * values in charts, syslog text and report rows. post sends records with the server's stored agent
 * UID and asserts a 200 reply.
 */
package com.calvodex.fileauditplus.api.handler.home;

import static com.calvodex.fap.api.RestTestSupport.sql;
import static com.calvodex.fap.api.RestTestSupport.waitRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.api.RestTestSupport;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.modules.dumptodb.DumpFileToDB;
import com.calvodex.fileauditplus.modules.scheduled_task.DashBoardGraphTask;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DashboardSiemJobsTest
{
	/**
	 * serverID, domainID and domainName name the server and domain created in start. uid makes
	 * their names and the event SIDs unique, now in epoch seconds anchors every event time, and
	 * table is the server's audit table.
	 */
	private static Long serverID;
	private static Long domainID;
	private static String domainName;
	private static long uid;
	private static long now;
	private static String table;

	@BeforeAll
	static void start() throws Exception
	{
		RestTestSupport.start();
		uid = System.nanoTime();
		// A domain of its own gets the default dashboard graphs as a discovered domain does.
		domainName = "dash" + uid + ".example";
		// The domain helper appends .example, so the created domain's name equals domainName.
		domainID = domain("dash" + uid);
		// The last argument is the new domain's id, so the server and its events belong to that
		// domain alone.
		serverID = RestTestSupport.placeServer("dash-" + uid + ".corp.example.com", "dash-" + uid, domainID);
		table = "FapAuditReport_" + serverID;
		now = System.currentTimeMillis() / 1000;
		// User a does action 4 at now-60 and now-50, and b does action 1 at now-40. The charts
		// below expect 2 for a and 1 for b from these.
		post(event("a", 4, now - 60) + "," + event("a", 4, now - 50) + "," + event("b", 1, now - 40));
		waitRows(3, "SELECT UNIQUE_ID FROM " + table);
	}

	private static String event(String user, int action, long time) throws Exception
	{
		// The file name is user plus time, so user a at time 1000 gives a1000.txt. The Location
		// literal becomes \\\\fs1\\Finance\\a in the JSON, which parses to \\fs1\Finance\a, the
		// value the folder graph and widget are searched for.
		return "{\"ReportID\":" + DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9") + ",\"ProfileType\":1,\"UserSid\":\"S-1-5-21-" + uid + "-" + user
				+ "\",\"ActionID\":" + action + ",\"FileName\":\"" + user + time + ".txt\",\"Location\":\"\\\\\\\\fs1\\\\Finance\\\\" + user + "\",\"TimeGenerated\":" + time + "}";
	}

	private static void post(String events) throws Exception
	{
		// Posts as the BeforeAll server, whose host name begins dash-uid.
		post(serverID, "dash-" + uid, events);
	}

	private static void post(Long server, String host, String events) throws Exception
	{
		// UID is looked up for the given server, so the second server's posts carry its own UID.
		// DomainName DASH plus uid equals the flat name the domain helper gives the first domain.
		HttpRequest r = HttpRequest.newBuilder(URI.create(RestTestSupport.url("/api/agent/agentDataHandler/receiveData")))
				.header("Content-Type", "application/json").header("AgentId", server.toString()).header("UID", Long.toString(FileServerManager.getInstance().getAuditComputerObject(server).getAgentUID()))
				.header("AgentName", host + ".corp.example.com").header("DomainName", "DASH" + uid).header("FapAgentVer", "6100")
				.POST(HttpRequest.BodyPublishers.ofString("{\"Report_Data\":[" + events + "],\"Meta_Data\":{}}")).build();
		assertEquals(200, HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	private static JSONObject call(String path, String json) throws Exception
	{
		// Unlike the other call helpers, this one fails on any status but 200 and parses the body
		// as a JSON object.
		HttpResponse<String> r = RestTestSupport.post("/api/json/" + path, Map.of("DATA_OBJECT", json));
		assertEquals(200, r.statusCode());
		return new JSONObject(r.body());
	}

	private static JSONObject dashboard(String method, String params) throws Exception
	{
		// Posts as the admin product user; params carries the request JSON as a string.
		return new JSONObject(RestTestSupport.post("/GetDashboard.do", Map.of("method", method, "userName", "admin", "isProductUser", "true", "params", params)).body());
	}

	private static int points(JSONObject chart, String name) throws Exception
	{
		// Sums y over every point in every series whose name matches; points with other names add
		// 0. For example, two series each holding a point named a with y 1 give 2, and a name that
		// never appears gives 0.
		int y = 0;
		for (int i = 0; i < chart.getJSONArray("series").length(); i++) {
			JSONArray data = chart.getJSONArray("series").getJSONObject(i).getJSONArray("data");
			for (int j = 0; j < data.length(); j++) {
				y += data.getJSONObject(j).getString("name").equals(name) ? data.getJSONObject(j).getInt("y") : 0;
			}
		}
		return y;
	}

	private static Long domain(String name) throws Exception
	{
		// Only the name, the flat name and the default flag are set. The DOMAIN_ID read after add
		// is the id the persistence layer gave the row.
		Row domain = new Row("ADSDomainConfiguration");
		domain.set("DOMAIN_NAME", name + ".example");
		domain.set("DOMAIN_FLAT_NAME", name.toUpperCase());
		domain.set("IS_DEFAULT_DOMAIN", "false");
		DataObject d = new WritableDataObject();
		d.addRow(domain);
		CommonUtil.getPersistence().add(d);
		// Graph loading needs the new DOMAIN_ID, so it can run only after the row is added.
		DomainHandler.loadDomainGraph((Long) domain.get("DOMAIN_ID"));
		return (Long) domain.get("DOMAIN_ID");
	}

	@Test
	void domainDashboardAndConsoleWidgetsShowPostedEvents() throws Exception
	{
		// The folder graph's values are paths, which the stored graph data must carry through.
		assertTrue(call("reportsGraphHandler/deleteOrAddDashBoardGraph", "{\"IS_ADDED\":false,\"isDomain\":true,\"DOMAIN_ID\":" + domainID + ",\"REPORT_GRAPH_ID\":1502}").getBoolean("addOrDeleteStatus"));
		// The graph task is run in place, with a null argument, so the stored graph data includes
		// the posted events before it is read.
		new DashBoardGraphTask().executeTask(null);
		JSONArray graphs = call("homeDashBoardHandler/getDashBoardGraph", "{\"DOMAIN_ID\":" + domainID + "}").getJSONArray("highChart");
		assertEquals(2, graphs.length());
		// The same graph added on a second domain is listed there too.
		Long other = domain("dash2" + uid);
		assertTrue(call("reportsGraphHandler/deleteOrAddDashBoardGraph", "{\"IS_ADDED\":false,\"isDomain\":true,\"DOMAIN_ID\":" + other + ",\"REPORT_GRAPH_ID\":1502}").getBoolean("addOrDeleteStatus"));
		assertEquals(2, call("homeDashBoardHandler/getDashBoardGraph", "{\"DOMAIN_ID\":" + other + "}").getJSONArray("highChart").length());
		JSONObject users = graphs.getJSONObject(0).getJSONObject("Data1");
		// DEFAULT_GRAPH_ID picks the chart within Data; user a's two events show as 2.
		assertEquals(2, points(users.getJSONObject("Data").getJSONObject(users.get("DEFAULT_GRAPH_ID").toString()), "S-1-5-21-" + uid + "-a"));
		JSONObject folders = graphs.getJSONObject(1).getJSONObject("Data1");
		assertEquals(2, points(folders.getJSONObject("Data").getJSONObject(folders.get("DEFAULT_GRAPH_ID").toString()), "\\\\fs1\\Finance\\a"));
		// Left without its closing brace so each call can append fields before closing it.
		String domain = "{\"domainName\":\"" + domainName + "\",\"isEmber\":true";
		JSONArray columns = dashboard("loadContainers", domain + "}").getJSONArray("DATA");
		assertEquals("Most Active Users", columns.getJSONArray(1).getJSONObject(0).getString("CONTAINER_NAME"));
		// Splitting on CONTAINER_ID gives one more piece than there are matches, so subtracting
		// one counts four containers in this layout.
		assertEquals(4, dashboard("loadContainers", domain + ",\"layoutCategory\":\"riskAssetment\"}").getJSONArray("DATA").toString().split("CONTAINER_ID").length - 1);
		// Container 2 over duration 1 is the users chart, where b's single event shows as 1.
		JSONObject widget = dashboard("loadComponent", domain + ",\"containerId\":\"2\",\"duration\":1}");
		assertEquals("chart-component", widget.getString("NAME"));
		assertEquals(1, points(widget.getJSONObject("DATA"), "S-1-5-21-" + uid + "-b"));
		JSONObject folderWidget = dashboard("loadComponent", domain + ",\"containerId\":\"1\",\"duration\":1}");
		assertEquals("chart-component", folderWidget.getString("NAME"));
		assertEquals(2, points(folderWidget.getJSONObject("DATA"), "\\\\fs1\\Finance\\a"));
		// Without isEmber the same container returns a model with its GRAPH_TITLE rather than
		// chart series.
		JSONObject model = dashboard("loadComponent", "{\"domainName\":\"" + domainName + "\",\"containerId\":\"2\",\"duration\":1}");
		assertEquals("Most Active Users", model.getJSONObject("DATA").getString("GRAPH_TITLE"));
		// The authorization plug-in refuses a call without the domain and an unknown domain.
		assertEquals("00000009", dashboard("loadContainers", "{\"isEmber\":true}").getString("ERROR_CODE"));
		assertEquals("00000010", dashboard("loadContainers", "{\"domainName\":\"nowhere.example\"}").getString("ERROR_CODE"));
	}

	@Test
	void homeAlertsCoverTheLast24Hours() throws Exception
	{
		// Two shown alerts of severity 3 and one of 1 in the period, and one of 3 on a second server of the domain; a hidden (threshold) alert and one older than a day are not counted.
		String alert = "{\"ReportID\":" + DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:10") + ",\"ProfileID\":1,\"ProfileType\":2,\"UserSid\":\"S-1-5-21-" + uid + "-a\",\"ActionID\":4,";
		post(alert + "\"AlertDisplay\":true,\"Severity\":3,\"TimeGenerated\":" + (now - 30) + "}," + alert + "\"AlertDisplay\":true,\"Severity\":3,\"TimeGenerated\":" + (now - 20) + "},"
				+ alert + "\"AlertDisplay\":true,\"Severity\":1,\"TimeGenerated\":" + (now - 10) + "}," + alert + "\"AlertDisplay\":false,\"Severity\":1,\"TimeGenerated\":" + (now - 10) + "},"
				+ alert + "\"AlertDisplay\":true,\"Severity\":1,\"TimeGenerated\":" + (now - 90000) + "}");
		// All five alerts are stored, the hidden one and the old one too, so the exclusions come
		// from the alerts query.
		waitRows(5, "SELECT UNIQUE_ID FROM FapAlertReport_" + serverID);
		Long second = RestTestSupport.placeServer("dash2-" + uid + ".corp.example.com", "dash2-" + uid, domainID);
		// The second server belongs to the same domain and adds a severity 3 alert at now-5, the
		// newest of all.
		post(second, "dash2-" + uid, alert + "\"AlertDisplay\":true,\"Severity\":3,\"TimeGenerated\":" + (now - 5) + "}");
		waitRows(1, "SELECT UNIQUE_ID FROM FapAlertReport_" + second);
		JSONObject alerts = call("homeDashBoardHandler/getHomeAlerts", "{\"DOMAIN_ID\":" + domainID + "}");
		assertEquals("Last 24 Hours", alerts.getString("timePeriodAlias"));
		Map<Integer, Integer> counts = new TreeMap<>();
		for (int i = 0; i < alerts.getJSONArray("alertsCount").length(); i++) {
			counts.put(alerts.getJSONArray("alertsCount").getJSONObject(i).getInt("severity"), alerts.getJSONArray("alertsCount").getJSONObject(i).getInt("fapcount"));
		}
		// Expected counts are 1 for severity 1 and 3 for severity 3: two from the first server and
		// one from the second.
		assertEquals(Map.of(1, 1, 3, 3), counts, alerts.toString());
		JSONArray rows = alerts.getJSONArray("rowList");
		// Rows come newest first across both servers. Only the first four times are compared:
		// now-5 from the second server, then now-10, now-20 and now-30.
		assertEquals(List.of(now - 5, now - 10, now - 20, now - 30), List.of(rows.getJSONObject(0).getLong("TIME_GENERATED"), rows.getJSONObject(1).getLong("TIME_GENERATED"), rows.getJSONObject(2).getLong("TIME_GENERATED"), rows.getJSONObject(3).getLong("TIME_GENERATED")), rows.toString());
	}

	@Test
	void auditRowsAreForwardedToSyslog() throws Exception
	{
		// Bound to an ephemeral loopback port. The 20-second timeout makes receive throw instead
		// of hanging when nothing is forwarded.
		try (DatagramSocket listener = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			listener.setSoTimeout(20000);
			JSONObject set = call("sIEMHandler/setData", "{\"config_array\":[{\"HOST\":\"127.0.0.1\",\"PORT\":" + listener.getLocalPort() + ",\"type\":\"syslog\",\"class\":\"syslog\",\"protocol\":\"UDP\",\"version\":\"3164\"}]}");
			assertTrue(set.getBoolean("success"));
			// The configuration is found by its unique port so the finally block can delete it.
			String id = String.valueOf(sql("SELECT CONFIG_ID FROM ADSLogForwardConfig WHERE PORT = ?", listener.getLocalPort()).get(0).get(0));
			try {
				// User siem makes the file name siem plus the time, which marks the datagram to
				// wait for.
				post(event("siem", 4, now - 5));
				String message = "";
				byte[] buf = new byte[4096];
				// Datagrams forwarded for other events are read and skipped until one carries the
				// marker; each receive may time out.
				while (!message.contains("siem" + (now - 5))) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					listener.receive(p);
					message = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
				}
				// The action 4 record is forwarded with MESSAGE=Delete and the server's host name.
				assertTrue(message.startsWith("<14>") && message.contains("MESSAGE=Delete") && message.contains("SERVERNAME=dash-" + uid), message);
			} finally {
				// Deleting the configuration keeps later posts from being forwarded to a port that
				// is about to close.
				call("sIEMHandler/deleteConfiguration", "{\"SELECTED_LIST\":\"" + id + "\"}");
			}
		}
		// A request without config_array, or with a configuration that lacks its class, saves nothing.
		assertFalse(call("sIEMHandler/setData", "{}").has("success"));
		// This request is the working one above without its class field.
		assertFalse(call("sIEMHandler/setData", "{\"config_array\":[{\"HOST\":\"127.0.0.1\",\"PORT\":5141,\"type\":\"syslog\",\"protocol\":\"UDP\",\"version\":\"3164\"}]}").has("success"));
	}

	@Test
	void fullTableIsRotatedAndStillReported() throws Exception
	{
		// The field is static and private, so it is set through reflection; its old value is kept
		// and restored in the finally block.
		Field max = DumpFileToDB.class.getDeclaredField("maxTableRowCount");
		max.setAccessible(true);
		Object old = max.get(null);
		// The limit is read from SystemParams once, when the loader starts; a test-only small limit is set in place.
		max.set(null, 2L);
		try {
			// The table already holds at least the three start rows, over the limit of 2, so this
			// post makes the table rotate.
			post(event("c", 1, now - 10));
			// The move is recorded before the empty table is made again.
			waitRows(1, "SELECT 1 FROM FAPMetaTable WHERE TABLE_NAME = ? AND to_regclass(?) IS NOT NULL", table, table);
			// The new live table must hold one row, the c event.
			waitRows(1, "SELECT UNIQUE_ID FROM " + table);
		} finally {
			// Restored even when waiting fails, so later posts are not rotated at two rows.
			max.set(null, old);
		}
		// LOOKUP_TABLENAME names the table the old rows were moved into.
		String rotated = (String) sql("SELECT LOOKUP_TABLENAME FROM FAPMetaTable WHERE TABLE_NAME = ?", table).get(0).get(0);
		assertTrue(sql("SELECT FILE_FOLDER_NAME FROM " + table).contains(List.of("c" + (now - 10) + ".txt")));
		assertTrue(sql("SELECT FILE_FOLDER_NAME FROM " + rotated).contains(List.of("a" + (now - 60) + ".txt")));
		JSONArray views = call("auditReportViewHandler/getAuditReportViews", "{\"SERVER_ID\":" + serverID + "}").getJSONArray("reportViewList");
		long all = 0;
		for (int i = 0; i < views.length(); i++) {
			// Takes the id of the All File Accesses view; the last match wins, and 0 stays if
			// there is none.
			all = views.getJSONObject(i).getString("viewName").equals("All File Accesses") ? views.getJSONObject(i).getLong("viewID") : all;
		}
		String rows = call("auditReportViewHandler/getReports", "{\"viewServerID\":" + serverID + ",\"viewID\":" + all + ",\"REPORT_INPUT\":{\"TIME_PERIOD\":{\"ALIAS_NAME\":\"24HOURS\"}}}").toString();
		// The 24-hour report shows both c, in the live table, and b, moved into the rotated one,
		// so reports read across both tables.
		assertTrue(rows.contains("c" + (now - 10) + ".txt") && rows.contains("b" + (now - 40) + ".txt"), rows);
	}
}

/*
 * Drives the running program end to end over HTTP. One server is placed in start before any test,
 * and its id and agent UID are shared by all tests. Each test posts agent report packets to the
 * agent receive endpoint, then polls the JSON report handlers until the rows appear. The tests
 * check filtering, aggregation, export, on-demand completion, storage configuration and schedules.
 * The rows are not queryable as soon as a post returns, so most checks go through await, which
 * retries a probe once a second for up to a minute.
 */
package com.calvodex.fileauditplus.api.handler.reports.serverreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvodex.fap.api.RestTestSupport;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.modules.eventcollection.luceneeventcollection.Indexer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Storage, on-demand and scheduled server reports over data an agent posts for a configured server. */
class ServerReportJobsTest
{
	/**
	 * Id of the server placed in start; agent posts send it as the AgentId header, and report
	 * requests send it as serverIdList.
	 */
	private static long server;
	/**
	 * Agent UID of that server, sent next to AgentId in the UID header of each agent post.
	 */
	private static long uid;
	/**
	 * Epoch seconds taken once at class load, used as the start, end, creation and event time of
	 * posted rows; dividing by 1000 turns milliseconds into seconds.
	 */
	private static final long NOW = System.currentTimeMillis() / 1000;

	@BeforeAll
	static void start() throws Exception
	{
		// The program is started first, because the rest of this method places and reads back a
		// server through it.
		RestTestSupport.start();
		// nanoTime makes the host name differ on each run, so it does not collide with a server
		// left by an earlier run.
		String name = "fs" + System.nanoTime() + ".corp.example.com";
		server = RestTestSupport.placeServer(name, name, 1L);
		// The agent UID is read back from the server object just placed, so later posts carry the
		// value the program recorded for it.
		uid = FileServerManager.getInstance().getAuditComputerObject(server).getAgentUID();
	}

	/**
	 * Resolves report key n to its id by looking up "FapReports:REPORT_ID:n" through
	 * DBObjectUtil.getUVHValues; the result is used as REPORT_ID in requests and as ReportID in
	 * posted rows.
	 */
	private static long report(int n)
	{
		return DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:" + n);
	}

	/**
	 * Same lookup for schedule key n in FAPServerReportsDetail; the result is used as schedule_id
	 * in packet metadata.
	 */
	private static long schedule(int n)
	{
		return DBObjectUtil.getUVHValues("FAPServerReportsDetail", "FAPServerReportsDetail:SCHEDULE_ID:" + n);
	}

	private static JSONObject call(String path, String json) throws Exception
	{
		// The json goes in the DATA_OBJECT form field, and the body must parse as a JSON object,
		// otherwise the constructor throws and the test fails.
		return new JSONObject(RestTestSupport.post("/api/json/" + path, Map.of("DATA_OBJECT", json)).body());
	}

	private static void agentPost(long scheduleId, long generation, String entries) throws Exception
	{
		// Wraps the entries in a packet with status 3, one packet, a data count of 2 and start and
		// end at NOW. The entries must be comma-separated JSON objects without the surrounding
		// brackets, and generation becomes ReportGenerationID.
		String body = "{\"Report_Data\":[" + entries + "],\"Meta_Data\":{\"schedule_id\":" + scheduleId + ",\"status\":3,\"ReportGenerationID\":" + generation
				+ ",\"start_time\":" + NOW + ",\"end_time\":" + NOW + ",\"packet_count\":1,\"data_count\":2}}";
		post(body);
	}

	private static void post(String body) throws Exception
	{
		// Sends the raw body to the agent receive endpoint with the headers that name the agent:
		// AgentId is the server id and UID is its agent UID.
		HttpRequest request = HttpRequest.newBuilder(URI.create(RestTestSupport.url("/api/agent/agentDataHandler/receiveData")))
				.header("Content-Type", "application/json").header("AgentId", String.valueOf(server)).header("UID", String.valueOf(uid))
				.header("AgentName", "fs").header("DomainName", "CORP").POST(HttpRequest.BodyPublishers.ofString(body)).build();
		// Only the HTTP status is checked; a 200 does not mean the rows can be queried yet, so
		// callers poll with await.
		assertEquals(200, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	/**
	 * Calls probe up to 60 times, one second apart, and returns its first non-null value. A probe
	 * that throws ends the wait at once, and 60 null results end it with an AssertionError.
	 */
	private static <T> T await(Callable<T> probe) throws Exception
	{
		for (int i = 0; i < 60; i++) {
			T value = probe.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(1000);
		}
		throw new AssertionError("timed out");
	}

	@Test
	void diskUsageReportShowsLatestGenerationAndTrend() throws Exception
	{
		// The type list for sub tab 3 must offer both named reports before any data is posted.
		String types = call("serverReportHandler/getReportTypes", "{\"sub_tab_id\":3}").toString();
		assertTrue(types.contains("Disk Usage") && types.contains("Large Files"));
		long disk = report(15);
		// Shared prefix of the drive row: the four backslashes in Java become one escaped
		// backslash in the JSON, so the agent sends C: followed by a single backslash.
		String drive = "{\"ReportID\":" + disk + ",\"DriveLetter\":\"C:\\\\\",\"FileSystem\":\"NTFS\",\"TotalSpace\":1000,\"Day\":" + NOW;
		// Three generations of the same drive with growing use: 300, 450, then 600 of 1000 used.
		agentPost(schedule(2), 100, drive + ",\"UsedSpace\":300,\"FreeSpace\":700}");
		agentPost(schedule(2), 150, drive + ",\"UsedSpace\":450,\"FreeSpace\":550}");
		agentPost(schedule(2), 200, drive + ",\"UsedSpace\":600,\"FreeSpace\":400}");
		String ask = "{\"REPORT_ID\":" + disk + ",\"serverIdList\":" + server + "}";
		// Polls until the response has both the TREND key and the DISK_USAGE key.
		JSONObject usage = await(() -> {
			JSONObject r = call("serverReportHandler/getReports", ask);
			return r.has("TREND") && r.has("DISK_USAGE") ? r : null;
		});
		JSONObject latest = usage.getJSONArray("DISK_USAGE").getJSONObject(0);
		// The current row must come from generation 200, so used and free are 600 and 400, not an
		// earlier pair.
		assertEquals(600, latest.getInt("USED_SPACE"));
		assertEquals(400, latest.getInt("FREE_SPACE"));
		// One trend map holds every drive's history.
		assertEquals(1, usage.getJSONArray("TREND").length());
		// The earliest value, 300, must still be in the trend, so older generations stay in the
		// history.
		assertTrue(usage.getJSONArray("TREND").toString().contains("\"USED_SPACE\":300"));
		// An unknown report id gives an ERROR key instead of rows.
		assertTrue(call("serverReportHandler/getReports", "{\"REPORT_ID\":-5,\"serverIdList\":" + server + "}").has("ERROR"));
	}

	@Test
	void fileReportFiltersByDaysAndExports() throws Exception
	{
		long created = report(5);
		String file = "{\"ReportID\":" + created + ",\"FileOwner\":\"CORP\\\\alice\",\"FileSize\":2048,\"FileName\":";
		// Two files in one packet: old.docx, created at epoch second 1500000000, far more than 30
		// days before NOW, and new.xlsx, created at NOW.
		agentPost(schedule(1), NOW, file + "\"old.docx\",\"CreationTime\":1500000000}," + file + "\"new.xlsx\",\"CreationTime\":" + NOW + "}");
		// DAYS 30 must keep old.docx and drop new.xlsx; the same request also names csv so it can
		// be reused for the export.
		String ask = "{\"REPORT_ID\":" + created + ",\"serverIdList\":" + server + ",\"REPORT_INPUT\":{\"DAYS\":30},\"FILE_FORMAT\":\"csv\"}";
		String rows = await(() -> {
			String r = call("serverReportHandler/getReports", ask).toString();
			return r.contains("tableDataList") ? r : null;
		});
		assertTrue(rows.contains("old.docx"));
		assertFalse(rows.contains("new.xlsx"));
		// The export takes the request in the data form field rather than DATA_OBJECT and returns
		// CSV text, where the file name appears quoted.
		String csv = RestTestSupport.post("/api/json/serverReportHandler/exportReport", Map.of("data", ask)).body();
		assertTrue(csv.contains("\"old.docx\"") && !csv.contains("new.xlsx"));
	}

	@Test
	void hiddenMediaAndFacetSumFileReports() throws Exception
	{
		String file = "{\"ReportID\":" + report(19) + ",\"CreationTime\":" + NOW + ",\"FileName\":";
		// a.mp4 is marked as media, b.mp4 is hidden with a lower-case extension, and c.pdf is not
		// hidden; bob owns a.mp4 (100 bytes) and c.pdf (7 bytes).
		agentPost(schedule(1), NOW, file + "\"a.mp4\",\"FileExtension\":\"MP4\",\"FileCategory\":\"Video\",\"FileOwner\":\"CORP\\\\bob\",\"FileSize\":100,\"MediaFile\":\"true\"},"
				+ file + "\"b.mp4\",\"FileExtension\":\"mp4\",\"FileCategory\":\"Video\",\"FileOwner\":\"CORP\\\\carol\",\"FileSize\":50,\"IsHidden\":true},"
				+ file + "\"c.pdf\",\"FileExtension\":\"pdf\",\"FileCategory\":\"Document\",\"FileOwner\":\"CORP\\\\bob\",\"FileSize\":7,\"IsHidden\":false}");
		// pdf comes only from the last row, so its arrival is taken as the packet being loaded
		// before the other reports are read.
		String types = await(() -> {
			String r = call("serverReportHandler/getReports", "{\"REPORT_ID\":" + report(19) + ",\"serverIdList\":" + server + "}").toString();
			return r.contains("pdf") ? r : null;
		});
		// The type report must list mp4 and carry FILETYPE_EXTENSION_COUNT; the response text is
		// the failure message.
		assertTrue(types.contains("mp4") && types.contains("FILETYPE_EXTENSION_COUNT"), types);
		String owners = call("serverReportHandler/getReports", "{\"REPORT_ID\":" + report(20) + ",\"serverIdList\":" + server + "}").toString();
		// bob's sizes sum to 100 + 7 = 107, shown as 107 Bytes; the doubled backslash is how the
		// JSON text escapes CORP\bob.
		assertTrue(owners.contains("CORP\\\\bob") && owners.contains("107 Bytes"), owners);
		assertTrue(call("serverReportHandler/getReports", "{\"REPORT_ID\":" + report(21) + ",\"serverIdList\":" + server + "}").toString().contains("Video"));
		// Key 11 must list the hidden b.mp4 but not c.pdf, whose IsHidden is false.
		String hidden = call("serverReportHandler/getReports", "{\"REPORT_ID\":" + report(11) + ",\"serverIdList\":" + server + "}").toString();
		assertTrue(hidden.contains("b.mp4") && !hidden.contains("c.pdf"), hidden);
		// Key 14 must list a.mp4, flagged MediaFile, and leave out b.mp4, which has no such flag.
		String media = call("serverReportHandler/getReports", "{\"REPORT_ID\":" + report(14) + ",\"serverIdList\":" + server + "}").toString();
		assertTrue(media.contains("a.mp4") && !media.contains("b.mp4"), media);
		// Object rows for one folder and one share; only the share row carries SharePermissions.
		String obj = "{\"ReportID\":" + report(17) + ",\"FileOwner\":\"CORP\\\\bob\",\"SecurityPermissions\":\"Everyone:Read\",\"ObjectName\":";
		agentPost(schedule(1), NOW, obj + "\"D:\\\\Data\",\"ObjectType\":\"FOLDER\"}," + obj + "\"Public\",\"ObjectType\":\"SHARE\",\"SharePermissions\":\"Everyone:Full\"}");
		// Waits until Public, the second object row, shows up under key 17.
		String folders = await(() -> {
			String r = call("serverReportHandler/getReports", "{\"REPORT_ID\":" + report(17) + ",\"serverIdList\":" + server + "}").toString();
			return r.contains("Public") ? r : null;
		});
		assertTrue(folders.contains("D:\\\\Data") && folders.contains("Everyone:Read"), folders);
		String shares = call("serverReportHandler/getReports", "{\"REPORT_ID\":" + report(18) + ",\"serverIdList\":" + server + "}").toString();
		// Key 18 must show the share permission and leave out the folder, while key 17 above
		// showed the folder with its security permission.
		assertTrue(shares.contains("Everyone:Full") && !shares.contains("D:\\\\Data"), shares);
	}

	@Test
	void cumulativeReportCountsAuditEventsPerFolderAndGraphs() throws Exception
	{
		// Event row prefix with ProfileType 1 and TimeGenerated NOW; Location and ActionID differ
		// from row to row.
		String ev = "{\"ReportID\":" + report(9) + ",\"ProfileType\":1,\"TimeGenerated\":" + NOW + ",\"FileName\":\"f.txt\",\"Location\":";
		// Posted directly with empty Meta_Data, so these rows have no schedule or generation;
		// Finance gets actions 1 and 4, and HR gets actions 1 and 7.
		post("{\"Report_Data\":[" + ev + "\"D:\\\\Finance\",\"ActionID\":1}," + ev + "\"D:\\\\Finance\",\"ActionID\":4}," + ev + "\"D:\\\\HR\",\"ActionID\":1},"
				+ ev + "\"D:\\\\HR\",\"ActionID\":7}],\"Meta_Data\":{}}");
		// The 24HOURS time period covers rows stamped at NOW.
		String ask = "{\"REPORT_ID\":" + report(1) + ",\"serverIdList\":" + server + ",\"REPORT_INPUT\":{\"TIME_PERIOD\":{\"ALIAS_NAME\":\"24HOURS\"}}}";
		String rows = await(() -> {
			String r = call("serverReportHandler/getReports", ask).toString();
			return r.contains("HR") ? r : null;
		});
		// Both folders must be present, and action 4 must appear as ACTION_ID_4.
		assertTrue(rows.contains("Finance") && rows.contains("ACTION_ID_4"), rows);
		// The domain report's table sums the same folders over the servers of domain 1.
		String domain = call("serverReportHandler/getReports", ask.replace(report(1) + ",\"serverIdList\":" + server, report(23) + ",\"serverIdList\":1")).toString();
		assertTrue(domain.contains("Finance") && domain.contains("HR"), domain);
		// The graph endpoint takes the same request and must also name Finance.
		String graph = call("serverReportHandler/getGraphReports", ask).toString();
		assertTrue(graph.contains("Finance"), graph);
		// Prefix for rows that also carry access and write times; the two files below differ only
		// in name and age.
		String old = ev + "\"D:\\\\Old\",\"ActionID\":1,\"LastAccessTime\":";
		// stale.doc is dated 8640000 seconds (100 days) back, and fresh.doc 86400 seconds (one
		// day) back.
		post("{\"Report_Data\":[" + old.replace("f.txt", "stale.doc") + (NOW - 8640000) + ",\"LastWriteTime\":" + (NOW - 8640000) + "}," + old.replace("f.txt", "fresh.doc") + (NOW - 86400) + ",\"LastWriteTime\":" + (NOW - 86400) + "}],\"Meta_Data\":{}}");
		String stale = await(() -> {
			// Switches to key 12 and, by replacing the closing braces, adds DAYS 30 inside
			// REPORT_INPUT next to TIME_PERIOD; only the 100-day-old file may match.
			String r = call("serverReportHandler/getReports", ask.replace(report(1) + ",", report(12) + ",").replace("}}}", "},\"DAYS\":30}}")).toString();
			return r.contains("stale.doc") ? r : null;
		});
		assertFalse(stale.contains("fresh.doc"), stale);
	}

	@Test
	void onDemandSharesReportCompletesFromAgentData() throws Exception
	{
		long shares = report(16);
		// generateReport starts an on-demand run and returns the reportGenerationID that later
		// packets and status polls refer to.
		JSONObject started = call("serverReportHandler/generateReport", "{\"REPORT_ID\":" + shares + ",\"serverIdList\":" + server + "}");
		long generation = started.getLong("reportGenerationID");
		String count = "{\"ReportGenerationID\":" + generation + "}";
		// Before any packet arrives, the run reports RUNNING.
		assertEquals("RUNNING", call("serverReportHandler/getOdCount", count).getString("status"));
		String share = "{\"ReportID\":" + shares + ",\"ShareType\":\"Disk\",\"ShareName\":";
		// Two share rows under schedule key 3, tagged with the returned generation.
		agentPost(schedule(3), generation, share + "\"Finance\",\"LocalPath\":\"D:\\\\Finance\"}," + share + "\"Public\",\"LocalPath\":\"D:\\\\Public\"}");
		JSONObject done = await(() -> {
			JSONObject r = call("serverReportHandler/getOdCount", count);
			return "SUCCESS".equals(r.getString("status")) ? r : null;
		});
		// The finished run's count must equal the two share rows posted.
		assertEquals(2, done.getInt("count"));
		String rows = call("serverReportHandler/getReports", "{\"REPORT_ID\":" + shares + ",\"serverIdList\":" + server + ",\"reportGenerationID\":" + generation + "}").toString();
		assertTrue(rows.contains("Finance") && rows.contains("Public"));
		// Stopping the run after it has finished still answers with a msg key.
		assertTrue(call("serverReportHandler/stopReport", "{\"REPORT_ID\":" + shares + ",\"ReportGenerationID\":" + generation + "}").has("msg"));
		// A generation id that was never started gives ERROR status.
		assertEquals("ERROR", call("serverReportHandler/getOdCount", "{\"ReportGenerationID\":42}").getString("status"));
		// The response for table_type security must have exactly two top-level keys.
		assertEquals(2, call("serverReportHandler/getPermissionData", "{\"table_type\":\"security\"}").length());
		long perms = report(22);
		// A second on-demand run for key 22, whose rows come under schedule key 4.
		long permGen = call("serverReportHandler/generateReport", "{\"REPORT_ID\":" + perms + ",\"serverIdList\":" + server + "}").getLong("reportGenerationID");
		String perm = "{\"ReportID\":" + perms + ",\"FileName\":\"D:\\\\Finance\",\"EffectivePermissions\":\"Modify\",\"UserName\":";
		agentPost(schedule(4), permGen, perm + "\"CORP\\\\dave\"}," + perm + "\"CORP\\\\erin\"}");
		// The probe returns an empty string rather than null once SUCCESS is seen, because await
		// only needs a non-null value.
		await(() -> "SUCCESS".equals(call("serverReportHandler/getOdCount", "{\"ReportGenerationID\":" + permGen + "}").getString("status")) ? "" : null);
		rows = call("serverReportHandler/getReports", "{\"REPORT_ID\":" + perms + ",\"serverIdList\":" + server + ",\"reportGenerationID\":" + permGen + "}").toString();
		assertTrue(rows.contains("dave") && rows.contains("erin") && rows.contains("Modify"), rows);
	}

	@Test
	void onDemandReportCompletesOnlyAfterItsLastFileIsLoaded() throws Exception
	{
		long shares = report(16);
		long generation = call("serverReportHandler/generateReport", "{\"REPORT_ID\":" + shares + ",\"serverIdList\":" + server + "}").getLong("reportGenerationID");
		// Metadata shared by both packets; the status is appended per packet, 1 for the running
		// packet and 3 for the final one.
		String meta = ",\"Meta_Data\":{\"schedule_id\":" + schedule(3) + ",\"ReportGenerationID\":" + generation + ",\"start_time\":" + NOW + ",\"end_time\":" + NOW + ",\"packet_count\":1,\"data_count\":1,\"status\":";
		// Finds the loader thread by its name DumpOdFileToDB; get() throws if no such thread is
		// running, which fails the test.
		Thread loader = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("DumpOdFileToDB")).findFirst().get();
		// While this block holds the Indexer class monitor, the loader waits at getIndexWriter and
		// cannot finish the first packet's file.
		synchronized (Indexer.class) {
			// The running packet's file is taken off the queue and its indexing waits here; then
			// the last packet, with no rows, says the report is done.
			post("{\"Report_Data\":[{\"ReportID\":" + shares + ",\"ShareType\":\"Disk\",\"ShareName\":\"Late\",\"LocalPath\":\"D:\\\\Late\"}]" + meta + "1}}");
			// Waits until the loader is BLOCKED with getIndexWriter on top of its stack, so the
			// first file is known to be mid-load before the final packet is sent.
			await(() -> loader.getState() == Thread.State.BLOCKED && loader.getStackTrace()[0].getMethodName().startsWith("getIndexWriter") ? "" : null);
			post("{\"Report_Data\":[]" + meta + "3}}");
			// Three seconds give the final packet time to be handled; the run must still be
			// RUNNING, because its last file is not yet loaded.
			Thread.sleep(3000);
			assertEquals("RUNNING", call("serverReportHandler/getOdCount", "{\"ReportGenerationID\":" + generation + "}").getString("status"));
		}
		// Once the monitor is released, the load finishes, the run reaches SUCCESS, and the Late
		// share is in its rows.
		await(() -> "SUCCESS".equals(call("serverReportHandler/getOdCount", "{\"ReportGenerationID\":" + generation + "}").getString("status")) ? "" : null);
		assertTrue(call("serverReportHandler/getReports", "{\"REPORT_ID\":" + shares + ",\"serverIdList\":" + server + ",\"reportGenerationID\":" + generation + "}").toString().contains("Late"));
	}

	@Test
	void storageAnalysisConfigurationSetsThresholds() throws Exception
	{
		// Sets age thresholds for created, accessed and modified, a size threshold, and a single
		// file type id.
		JSONObject saved = call("serverReportConfigurationHandler/setServerReportsConfiguration",
				"{\"created_before\":400,\"accessed_before\":90,\"modified_before\":120,\"larger_than\":50,\"file_type\":[1]}");
		assertEquals("Configuration added successfully", saved.getString("success_msg"));
		JSONObject fileInfo = call("serverReportConfigurationHandler/getServerReportsConfiguration", "{}").getJSONObject("file_info");
		// accessed_before is read back as a nested threshold object holding 90.
		assertEquals(90, fileInfo.getJSONObject("file_info_conf").getJSONObject("accessed_before").getInt("threshold"));
		assertEquals(1, fileInfo.getJSONObject("file_type").length());
		// A body with only created_before is rejected, and the failure comes as success_msg text
		// rather than as an error key.
		assertEquals("Configuration update failed", call("serverReportConfigurationHandler/setServerReportsConfiguration",
				"{\"created_before\":1}").getString("success_msg"));
	}

	@Test
	void scheduledReportIsExportedMailedListedAndDeleted() throws Exception
	{
		// Collects what the SMTP listener receives; the test polls it with await.
		StringBuffer mail = new StringBuffer();
		int smtpPort = RestTestSupport.smtpListener(mail);
		// Points the program's mail settings at the local listener, with no connection security
		// and no authentication.
		RestTestSupport.post("/api/json/adminHandler/updateMailConfig", Map.of("mailServerConfig", "{\"CONNECTION_SECURITY_ID\":-1,\"mailConfig\":{\"SERVER_NAME\":\"127.0.0.1\",\"PORT\":"
				+ smtpPort + ",\"FROM_MAIL_ID\":\"fap@example.com\",\"ADMIN_MAIL_ID\":\"admin@example.com\",\"IS_AUTHENTICATION_ENABLED\":false,\"ENABLE_HTML_FORMAT\":false}}"));
		Path dir = Files.createTempDirectory("sched");
		String name = "nightly" + System.nanoTime();
		// One-time schedule starting now for one report on this server, saved as csv into the temp
		// directory and mailed as an attachment to the given mailAddress.
		String save = "{\"schedule_name\":\"" + name + "\",\"update\":false,\"description\":\"d\",\"storagePath\":\"" + dir + "/\",\"fileFormat\":\"csv\",\"selectedFrequency\":\"Onetime\",\"StartTime\":"
				+ System.currentTimeMillis() + ",\"testNow\":false,\"mailSettingsEnabled\":true,\"mailAddress\":\"ops@example.com\",\"mailSubject\":\"Storage\",\"mailContent\":\"attached\",\"sendingOptions\":\"attachment\",\"isZipFile\":false,"
				+ "\"selectedServers\":{\"0\":{\"serverID\":" + server + ",\"indexNumber\":0,\"reportInputObject\":{\"" + report(15) + "\":{}},\"reportInputSubTabMap\":{\"" + report(15) + "\":3}}}}";
		assertTrue(call("scheduleHandler/SaveScheduleReport", save).getBoolean("SUCCESS"));
		// Saving the same name a second time yields no SUCCESS key, so schedule names must be
		// unique.
		assertFalse(call("scheduleHandler/SaveScheduleReport", save).has("SUCCESS"));
		// Waits for a Disk_Usage.csv anywhere under the directory; try-with-resources closes the
		// walk on each probe.
		Path csv = await(() -> {
			try (Stream<Path> files = Files.walk(dir)) {
				return files.filter(p -> p.toString().endsWith("Disk_Usage.csv")).findFirst().orElse(null);
			}
		});
		// The path of the exported file includes the schedule name.
		assertTrue(csv.toString().contains(name));
		// The mail must carry the CSV as an attachment named Disk_Usage.csv and name the
		// configured mailAddress as a recipient.
		await(() -> mail.indexOf("filename=Disk_Usage.csv") >= 0 ? mail : null);
		assertTrue(mail.toString().contains("RCPT TO:<ops@example.com>"));
		long id = scheduleId(name);
		String list = call("scheduleHandler/GetScheduleList", "{}").toString();
		// The list shows the frequency as One time, while ModifyScheduleReport below returns
		// onetime.
		assertTrue(list.contains(name) && list.contains("One time"), list);
		// The schedule is disabled before it is read back, and the read must still return its
		// frequency.
		call("scheduleHandler/enableDisableReportScheduler", "{\"SCHEDULE_ID\":" + id + ",\"STATUS\":false}");
		assertEquals("onetime", call("scheduleHandler/ModifyScheduleReport", "{\"SCHEDULE_ID\":" + id + "}").getString("defaultFrequency"));
		String history = RestTestSupport.post("/api/json/scheduleHandler/getReportSchedulerHistory", Map.of("JSON_OBJECT", "{\"SCHEDULE_ID\":" + id + "}")).body();
		assertTrue(history.contains("SCHEDULE_HISTORY"));
		call("scheduleHandler/DeleteScheduleReport", "{\"SCHEDULE_ID\":" + id + "}");
		// After the delete, the list no longer contains the name.
		assertFalse(call("scheduleHandler/GetScheduleList", "{}").toString().contains(name));
	}

	@Test
	void weeklyMonthlyAndHourlySchedulesReadBack() throws Exception
	{
		// Schedule template with two %s slots, one for the name and one for the frequency
		// fragment; its start time is one day ahead.
		String base = "{\"schedule_name\":\"%s\",\"update\":false,\"description\":\"d\",\"storagePath\":\"/tmp/\",\"fileFormat\":\"csv\",\"StartTime\":" + (System.currentTimeMillis() + 86400000L)
				+ ",\"testNow\":false,\"mailSettingsEnabled\":false,\"mailAddress\":\"\",\"mailSubject\":\"\",\"mailContent\":\"\",\"sendingOptions\":\"attachment\",\"isZipFile\":false,\"selectedServers\":{\"0\":{\"serverID\":" + server
				+ ",\"indexNumber\":0,\"reportInputObject\":{\"" + report(15) + "\":{}},\"reportInputSubTabMap\":{\"" + report(15) + "\":3}}},\"selectedFrequency\":%s}";
		// Each case pairs the JSON that follows selectedFrequency with the defaultFrequency
		// expected back, compared in lower case.
		String[][] cases = {{"\"Weekly\",\"selectedMonthWeeks\":\"1 3\"", "weekly"}, {"\"Monthly\",\"selectedYearMonths\":\"0 6\",\"selectedDay\":{\"OBJECT_ID\":15}", "monthly"},
				{"\"Hourly\"", "hourly"}};
		for (String[] c : cases) {
			String name = c[1] + System.nanoTime();
			assertTrue(call("scheduleHandler/SaveScheduleReport", String.format(base, name, c[0])).getBoolean("SUCCESS"), c[1]);
			JSONObject read = call("scheduleHandler/ModifyScheduleReport", "{\"SCHEDULE_ID\":" + scheduleId(name) + "}");
			assertEquals(c[1], read.getString("defaultFrequency").toLowerCase(), read.toString());
			// Each schedule is deleted once it has been checked, so the loop leaves none behind.
			call("scheduleHandler/DeleteScheduleReport", "{\"SCHEDULE_ID\":" + scheduleId(name) + "}");
		}
		// A weekly schedule with an empty week selection is rejected.
		assertFalse(call("scheduleHandler/SaveScheduleReport", String.format(base, "none" + System.nanoTime(), "\"Weekly\",\"selectedMonthWeeks\":\"\"")).has("SUCCESS"));
		// Hourly from two hours ago runs at once; edited to weekly from then, the run due at once sets the next a week on,
		// and the run history is kept.
		String name = "edited" + System.nanoTime();
		// Two hours back, so the hourly schedule is already due when it is saved.
		long start = System.currentTimeMillis() - 7200000L;
		assertTrue(call("scheduleHandler/SaveScheduleReport", new JSONObject(String.format(base, name, "\"Hourly\"")).put("StartTime", start).toString()).getBoolean("SUCCESS"));
		long id = scheduleId(name);
		// Waits for one finished run in Schedule_Audit and keeps its AUDIT_ID, to check later that
		// the row survives the edit.
		Object run = RestTestSupport.waitRows(1, "SELECT AUDIT_ID FROM Schedule_Audit WHERE SCHEDULE_ID = ? AND SCHEDULE_END_TIME IS NOT NULL", id).get(0).get(0);
		// Same name and start, switched to weekly, with update true and the existing SCHEDULE_ID,
		// so the save edits this schedule rather than creating another.
		JSONObject weekly = new JSONObject(String.format(base, name, "\"Weekly\",\"selectedMonthWeeks\":\"6\"")).put("update", true).put("SCHEDULE_ID", id).put("StartTime", start);
		assertTrue(call("scheduleHandler/SaveScheduleReport", weekly.toString()).getBoolean("SUCCESS"));
		// A next run more than two days ahead can only come from the weekly setting; an hourly
		// next run would fall within hours.
		List<List<Object>> next = RestTestSupport.waitRows(1, "SELECT SCHEDULE_TIME FROM Task_Input WHERE SCHEDULE_ID = ? AND SCHEDULE_TIME > ?", id, new Timestamp(System.currentTimeMillis() + 2 * 86400000L));
		assertEquals(1, next.size(), "next run a week on");
		// The audit row of the earlier hourly run must still exist after the edit.
		assertEquals(1, RestTestSupport.sql("SELECT 1 FROM Schedule_Audit WHERE AUDIT_ID = ?", run).size());
		call("scheduleHandler/DeleteScheduleReport", "{\"SCHEDULE_ID\":" + id + "}");
	}

	/**
	 * Looks up the schedule id by name; get(0) throws if no schedule has that name.
	 */
	private static Long scheduleId(String name) throws Exception
	{
		return (Long) RestTestSupport.sql("SELECT SCHEDULE_ID FROM Schedule WHERE SCHEDULE_NAME = ?", name).get(0).get(0);
	}
}

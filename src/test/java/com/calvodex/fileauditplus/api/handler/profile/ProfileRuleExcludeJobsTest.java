/*
 * Tests the profile, rule, exclusion, file type and action endpoints over HTTP against a server
 * that start() launches once for the class. start() waits for the domain's profile rows, then
 * places one file server under that domain; every test sends its requests against that server or
 * domain. Profile names carry the nanoTime suffix uid, so lookups by name find this run's rows and
 * not rows from earlier runs. Most calls go through call(), which requires HTTP 200 and parses the
 * body as JSON. agentPull() instead reads the agent endpoint with plain HTTP headers and does not
 * check the status.
 */
package com.calvodex.fileauditplus.api.handler.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.calvodex.fap.api.RestTestSupport;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.modules.profile.AlertProfileConfigurationManager;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Audit/alert profiles, the rule vocabulary, exclusions (with the agent's pull), file types and actions. */
class ProfileRuleExcludeJobsTest
{
	/**
	 * Holds the file server placed in start(). Profiles, exclusions and the agent pull are all
	 * scoped to it.
	 */
	private static Long serverID;
	private static Long domainID;
	/**
	 * Suffix for profile names, so profileID() and the name searches match only rows this run
	 * created.
	 */
	private static long uid;

	@BeforeAll
	static void start() throws Exception
	{
		RestTestSupport.start();
		// The domain of the Windows directory stand-in is added at start with its workstation templates.
		Criteria domainProfiles = new Criteria(Column.getColumn("FAPReportProfileDetails", "DOMAIN_ID"), null, 1);
		// Polls at most 60 times, 500 ms apart, which is about 30 seconds. When the limit runs out
		// the loop ends without failing, so a missing row only shows up at the read that follows.
		for (int i = 0; i < 60 && CommonUtil.getPersistence().get("FAPReportProfileDetails", domainProfiles).isEmpty(); i++) {
			Thread.sleep(500);
		}
		domainID = (Long) CommonUtil.getPersistence().get("FAPReportProfileDetails", domainProfiles).getFirstRow("FAPReportProfileDetails").get("DOMAIN_ID");
		uid = System.nanoTime();
		// The short name "fs" given here is the AgentName that agentPull() sends.
		serverID = RestTestSupport.placeServer("fs", "fs-" + uid, domainID);
	}

	/**
	 * Handlers read their JSON from different form fields, such as REPORT_PROFILE_OBJECT,
	 * DATA_OBJECT or SERVER_DATA, so the caller names the field. Any status other than 200 fails
	 * the test before the body is parsed.
	 */
	private static JSONObject call(String path, String key, String json) throws Exception
	{
		HttpResponse<String> r = RestTestSupport.post("/api/json/" + path, Map.of(key, json));
		assertEquals(200, r.statusCode());
		return new JSONObject(r.body());
	}

	/**
	 * Builds the addReportConfiguration body by concatenating strings. extra must start with a
	 * comma and be a valid JSON fragment, because it is spliced in before the closing brace. name
	 * is not escaped, so it must not contain quotes. Callers read PROFILE_STATUS from the result:
	 * 1 when the profile is saved, 0 when it is refused.
	 */
	private static JSONObject profile(String name, boolean alert, String extra) throws Exception
	{
		return call("reportProfileConfigurationHandler/addReportConfiguration", "REPORT_PROFILE_OBJECT", "{\"SERVER_ID\":" + serverID
				+ ",\"addType\":\"save\",\"ReportName\":\"" + name + "\",\"isAlertProfile\":" + alert + extra + "}");
	}

	/**
	 * Reads REPORTPROFILE_ID from the first row matching the name, which relies on the uid suffix
	 * keeping names unique.
	 */
	private static Long profileID(String name) throws Exception
	{
		return (Long) CommonUtil.getPersistence().get("FAPReportProfileDetails", new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_NAME"), name, 0))
				.getFirstRow("FAPReportProfileDetails").get("REPORTPROFILE_ID");
	}

	@Test
	void auditAndAlertProfiles() throws Exception
	{
		String audit = "Deletes " + uid;
		String alert = "Renames " + uid;
		// The path value is written as C:\\\\Temp in Java source. That is C:\\Temp in the JSON,
		// which decodes to C:\Temp.
		assertEquals(1, profile(audit, false, ",\"ReportDesc\":\"office files\",\"includeRuleList\":[{\"rule\":{\"OBJECT_ID\":7},\"condition\":{\"OBJECT_ID\":1},\"value\":{\"actionsList\":[4,5]}}],"
				+ "\"excludeRuleList\":[{\"rule\":{\"OBJECT_ID\":3},\"condition\":{\"OBJECT_ID\":3},\"value\":\"C:\\\\Temp\"},{\"rule\":{\"OBJECT_ID\":14},\"condition\":{\"OBJECT_ID\":1},\"value\":{\"OBJECT_ID\":2}}]")
				.getInt("PROFILE_STATUS"));
		// The threshold of 50 and the two script parameters set here are read back later, through
		// editReportConfiguration.
		assertEquals(1, profile(alert, true, ",\"ReportDesc\":\"many\",\"includeRuleList\":[],\"excludeRuleList\":[],\"alertConfig\":{\"SEVERITY\":3,\"is_threshold_configured\":true,"
				+ "\"thresh_count\":50,\"time_interval\":60,\"source_type\":{\"OBJECT_ID\":1},\"script_file\":\"s.bat\",\"script_params\":[{\"OBJECT_ID\":1},{\"OBJECT_ID\":3}]}")
				.getInt("PROFILE_STATUS"));
		// Without script_file the script-parameters flag takes its column default (false).
		assertEquals(1, profile("NoScript " + uid, true, ",\"ReportDesc\":\"d\",\"includeRuleList\":[],\"excludeRuleList\":[],\"alertConfig\":{\"SEVERITY\":1,\"is_threshold_configured\":false}")
				.getInt("PROFILE_STATUS"));
		assertEquals(Boolean.FALSE, CommonUtil.getPersistence().get("FAPAlertConfigMapping", new Criteria(Column.getColumn("FAPAlertConfigMapping", "ALERTPROFILE_ID"),
				profileID("NoScript " + uid), 0)).getFirstRow("FAPAlertConfigMapping").get("SCRIPT_PARAMS_USED"));
		// The server's alert profile list narrows to a name search.
		String found = call("alertsAPIHandler/getAlertProfiles", "DATA_OBJECT", "{\"SERVER_ID\":\"" + serverID + "\",\"SEARCH_DATA\":{\"REPORTPROFILE_NAME\":\"" + alert + "\"}}").toString();
		// The whole response is searched as one string. The message argument prints it if the
		// check fails.
		assertTrue(found.contains(alert) && !found.contains("NoScript " + uid), found);
		// A profile without a description is refused and not stored.
		assertEquals(0, profile("NoDesc " + uid, false, ",\"includeRuleList\":[],\"excludeRuleList\":[]").getInt("PROFILE_STATUS"));
		// A rule that cannot be stored fails the save, whose profile row is then removed.
		assertEquals(0, profile("BadRule " + uid, false, ",\"ReportDesc\":\"d\",\"includeRuleList\":[{\"rule\":{\"OBJECT_ID\":999},\"condition\":{\"OBJECT_ID\":1},\"value\":\"x\"}],\"excludeRuleList\":[]")
				.getInt("PROFILE_STATUS"));
		Long auditID = profileID(audit);
		Long alertID = profileID(alert);

		// The server's profile list includes the audit profile but not the alert profile.
		// IS_DOMAIN_SERVER is true because start() placed the server under domainID.
		JSONObject list = call("reportProfileConfigurationHandler/getReportProfiles", "SERVER_DATA", "{\"SERVER_ID\":" + serverID + "}");
		assertTrue(list.getJSONObject("SERVER_PROFILES").toString().contains(audit));
		assertFalse(list.getJSONObject("SERVER_PROFILES").toString().contains(alert));
		assertTrue(list.getBoolean("IS_DOMAIN_SERVER"));

		JSONObject info = call("reportProfileConfigurationHandler/editReportConfiguration", "REPORT_PROFILE_OBJECT",
				"{\"SERVER_ID\":" + serverID + ",\"REPORTPROFILE_ID\":\"" + auditID + "\"}").getJSONObject("PROFILE_INFO");
		// The actions were sent as the numbers 4 and 5 but come back as the strings "4" and "5".
		assertEquals("[\"4\",\"5\"]", info.getJSONArray("includeRuleList").getJSONObject(0).getJSONObject("value").getJSONArray("actionsList").toString());
		String excludes = info.getJSONArray("excludeRuleList").toString();
		// toString() escapes the backslash again, so the stored C:\Temp appears as C:\\Temp. That
		// is the Java literal "C:\\\\Temp".
		assertTrue(excludes.contains("C:\\\\Temp") && excludes.contains("\"OBJECT_NAME\":\"Folder\""), excludes);

		// Turns mail on with high priority. The following editReportConfiguration read shows this
		// as the "High" priority name.
		assertTrue(call("reportProfileConfigurationHandler/updateAlertEmailNotification", "DATA_OBJECT",
				"{\"ALERTPROFILE_ID\":" + alertID + ",\"IS_EMAIL_NOTIFY\":true,\"TO_ADDRESS\":\"soc@corp.example.com\",\"IS_HIGH_PRIORITY\":true}").getBoolean("PROFILE_STATUS"));
		JSONObject alertConfig = call("reportProfileConfigurationHandler/editReportConfiguration", "REPORT_PROFILE_OBJECT",
				"{\"SERVER_ID\":" + serverID + ",\"REPORTPROFILE_ID\":\"" + alertID + "\"}").getJSONObject("PROFILE_INFO").getJSONObject("alertConfig");
		assertEquals("High", alertConfig.getJSONObject("mailConfiguration").getJSONObject("priority").getString("OBJECT_NAME"));
		assertEquals(2, alertConfig.getJSONArray("SCRIPT_PARAMETERS").length());
		assertEquals(50, alertConfig.getJSONObject("THRESHOLD").getInt("THRESH_COUNT"));
		// Alerts mail the address saved last, not the one cached by an earlier lookup.
		assertEquals("soc@corp.example.com", AlertProfileConfigurationManager.getInstance().getAlertMailConfiguration(alertID).get("TO_ADDRESS"));
		// The second update sends a new address and no IS_HIGH_PRIORITY. The manager must then
		// return the new address, not the one it just returned.
		assertTrue(call("reportProfileConfigurationHandler/updateAlertEmailNotification", "DATA_OBJECT",
				"{\"ALERTPROFILE_ID\":" + alertID + ",\"IS_EMAIL_NOTIFY\":true,\"TO_ADDRESS\":\"ir@corp.example.com\"}").getBoolean("PROFILE_STATUS"));
		assertEquals("ir@corp.example.com", AlertProfileConfigurationManager.getInstance().getAlertMailConfiguration(alertID).get("TO_ADDRESS"));

		// The toggle's response is ignored. The disabled state is checked directly in the table
		// instead.
		call("configurationAPIs/toggleConfiguration", "DATA_OBJECT", "{\"SELECTED_LIST\":\"" + auditID + "\",\"SET_STATUS\":false,\"CONFIGURATION_OBJECT\":\"report\",\"SERVER_ID\":" + serverID + "}");
		assertEquals(Boolean.FALSE, CommonUtil.getPersistence().get("FAPReportProfileDetails", new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), auditID, 0))
				.getFirstRow("FAPReportProfileDetails").get("IS_ENABLED"));
		// One of the two selected ids is not a profile of this server: the rest is deleted and 2 tells so.
		assertEquals(2, call("reportProfileConfigurationHandler/deleteReportProfile", "DATA_OBJECT",
				"{\"SERVER_ID\":" + serverID + ",\"SELECTED_LIST\":\"" + auditID + ",0\",\"PROFILE_TYPE\":1}").getInt("PROFILE_DELETE_STATUS"));
		// PROFILE_TYPE 2 deletes the alert profile. Status 1 means every selected id was deleted.
		assertEquals(1, call("reportProfileConfigurationHandler/deleteReportProfile", "DATA_OBJECT",
				"{\"SERVER_ID\":" + serverID + ",\"SELECTED_LIST\":\"" + alertID + "\",\"PROFILE_TYPE\":2}").getInt("PROFILE_DELETE_STATUS"));
		// Deleting the audit profile also removes its rule mappings.
		assertTrue(CommonUtil.getPersistence().get("FAPProfileRuleMapping", new Criteria(Column.getColumn("FAPProfileRuleMapping", "PROFILE_ID"), auditID, 0)).isEmpty());
	}

	@Test
	void workstationProfilesAndRuleVocabulary() throws Exception
	{
		// Report profiles come back with PROFILE_TYPE 1 and alert profiles with PROFILE_TYPE 2.
		// Only the first entry of each list is checked.
		JSONObject ws = call("reportProfileConfigurationHandler/getWorkstationProfileList", "SERVER_DATA", "{\"DOMAIN_ID\":\"" + domainID + "\"}");
		assertEquals(1L, ws.getJSONArray("REPORT_PROFILES").getJSONObject(0).getLong("PROFILE_TYPE"));
		assertEquals(2L, ws.getJSONArray("ALERT_PROFILES").getJSONObject(0).getLong("PROFILE_TYPE"));

		JSONObject rules = call("ruleHandler/getRulesAndLists", "DATA_OBJECT", "{}");
		// These counts and index positions depend on the order of the seeded rule data. Index 2 of
		// the properties map is the path rule, which has five conditions.
		assertEquals(12, rules.getJSONArray("ruleVariables").length());
		JSONObject path = rules.getJSONArray("ruleVariablePropertiesMap").getJSONObject(2);
		assertEquals("File/Folder Path", path.getJSONObject("rule").getString("OBJECT_NAME"));
		assertEquals(5, path.getJSONArray("conditionsMap").length());
		assertEquals(3, rules.getJSONObject("parameterLists").getJSONArray("monitorTypeList").length());

		JSONObject mail = call("reportProfileConfigurationHandler/getAlertEmailNotificationParameters", "DATA_OBJECT", "{}");
		assertEquals("%USER_NAME%", mail.getJSONArray("messageParameters").getJSONObject(0).getString("OBJECT_NAME"));
		assertEquals(2, mail.getJSONArray("priorityList").length());
	}

	@Test
	void exclusionsAndAgentPull() throws Exception
	{
		// A rule with an empty value is dropped; a file type that no longer exists is left out for the agent.
		assertEquals(1, call("excludeConfigurationHandler/setExcludeConfiguration", "DATA_OBJECT", "{\"SERVER_ID\":" + serverID
				+ ",\"RULES\":[{\"rule\":{\"OBJECT_ID\":2},\"condition\":{\"OBJECT_ID\":1},\"value\":[999999]},{\"rule\":{\"OBJECT_ID\":4},\"condition\":{\"OBJECT_ID\":1},\"value\":\"backup.exe\"},{\"rule\":{\"OBJECT_ID\":3},\"condition\":{\"OBJECT_ID\":1},\"value\":\"\"}]}")
				.getInt("success"));
		JSONObject got = call("excludeConfigurationHandler/getExcludeConfiguration", "DATA_OBJECT", "{\"SERVER_ID\":" + serverID + "}");
		JSONArray server = got.getJSONArray("serverRuleList");
		// The check relies on list order, with the backup.exe rule last among the three server
		// entries.
		assertEquals("backup.exe", server.getJSONObject(server.length() - 1).getString("value"));
		assertEquals(3, server.length());
		assertEquals("~", got.getJSONArray("domainRuleList").getJSONObject(1).getString("value"));

		// The pull uses the agent's real UID. The exclusions it returns include the tmp and lnk
		// entries along with backup.exe.
		JSONObject pulled = agentPull(FileServerManager.getInstance().getAuditComputerObject(serverID).getAgentUID());
		String excludes = pulled.getJSONArray("EXCLUDE_CONFIGURATION").toString();
		assertTrue(excludes.contains("\"tmp\"") && excludes.contains("\"lnk\"") && excludes.contains("backup.exe"), excludes);
		// A UID off by one is answered with an error message in the JSON body, not with an HTTP
		// failure.
		assertEquals("Error: UID did not match.", agentPull(FileServerManager.getInstance().getAuditComputerObject(serverID).getAgentUID() + 1).getString("error_msg"));
	}

	@Test
	void clusterNodeAgentGetsOneShareRule() throws Exception
	{
		// A second server is placed under the same domain, and its machine type is then changed
		// directly in SQL.
		long node = RestTestSupport.placeServer("node", "node-" + uid, domainID);
		RestTestSupport.sql("UPDATE FAPServerConfig SET MACHINE_TYPE = 6 WHERE FILE_SERVER_ID = ?", node);
		// Re-initialising after the SQL update makes FileServerManager read the changed
		// MACHINE_TYPE. The order matters: initialising before the update would not pick it up.
		FileServerManager.getInstance().initialize();
		// Saves one include rule with a sharesList value on the node's server.
		assertEquals(1, call("reportProfileConfigurationHandler/addReportConfiguration", "REPORT_PROFILE_OBJECT", "{\"SERVER_ID\":" + node + ",\"addType\":\"save\",\"ReportName\":\"Shares "
				+ uid + "\",\"isAlertProfile\":false,\"ReportDesc\":\"d\",\"includeRuleList\":[{\"rule\":{\"OBJECT_ID\":15},\"condition\":{\"OBJECT_ID\":1},\"value\":{\"sharesList\":[7]}}],\"excludeRuleList\":[]}")
				.getInt("PROFILE_STATUS"));
		// The agent of a cluster node gets its saved share rule and no second, server-wide one.
		HashMap<String, Object> shares = ReportProfileConfigurationManager.getInstance().getAssociatedReportProfiles(String.valueOf(node), null,
				new HashMap<>(Map.of("IS_AGENT", true, "is_alert", false))).stream().filter(p -> ("Shares " + uid).equals(p.get("REPORTPROFILE_NAME"))).findFirst().get();
		// findFirst().get() throws if the profile is not returned at all. The assertion then
		// requires exactly one include rule, and prints the profile on failure.
		assertEquals(1, ((JSONArray) shares.get("includeRuleList")).length(), shares.toString());
	}

	/**
	 * Sends a GET request identified by the AgentId, UID and AgentName headers. The body is parsed
	 * without a status check, so an error answer can be read through error_msg.
	 */
	private static JSONObject agentPull(long agentUID) throws Exception
	{
		HttpRequest r = HttpRequest.newBuilder(URI.create(RestTestSupport.url("/api/agent/reportProfileAgentHandler/getReportProfilesForAgent")))
				.header("AgentId", serverID.toString()).header("UID", String.valueOf(agentUID)).header("AgentName", "fs").GET().build();
		return new JSONObject(HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body());
	}

	@Test
	void fileTypesAndActions() throws Exception
	{
		String category = "CAD" + uid;
		// "dwg, dxf" is saved as two file types under a new custom category, named with the uid
		// suffix.
		assertTrue(call("configurationAPIs/addFileTypeConfiguration", "DATA_OBJECT",
				"{\"filetype_name\":\"dwg, dxf\",\"category\":\"custom\",\"category_name\":\"" + category + "\"}").getBoolean("ADD_FILE_TYPE"));
		// A request with no type names and no category name is refused.
		assertFalse(call("configurationAPIs/addFileTypeConfiguration", "DATA_OBJECT", "{\"category\":\"custom\"}").getBoolean("ADD_FILE_TYPE"));
		HttpResponse<String> types = RestTestSupport.post("/api/json/configurationAPIs/getFileTypeConfiguration", Map.of("DATA_OBJECT", "{\"SEARCH_DATA\":\"dx\"}"));
		// The search "dx" matches dxf and lists it with its category. dwg must not appear as a
		// quoted value.
		assertTrue(types.body().contains("\"value\":\"dxf\"") && types.body().contains(category), types.body());
		assertFalse(types.body().contains("\"dwg\""));

		// With INITILIZE_ACTIONS set, the response is a plain list of eight actions. Without it,
		// the same eight rows come back as table data plus column settings, and the column at
		// index 1 is ACTION_NAME.
		assertEquals(8, call("configurationAPIs/getActionListConfiguration", "DATA_OBJECT", "{\"INITILIZE_ACTIONS\":true}").getJSONArray("ACTIONS").length());
		JSONObject table = call("configurationAPIs/getActionListConfiguration", "DATA_OBJECT", "{}");
		assertEquals(8, table.getJSONArray("DATA_LIST").length());
		assertEquals("ACTION_NAME", table.getJSONArray("TABLE_CONFIG_LIST").getJSONObject(1).getString("column_value"));
	}
}

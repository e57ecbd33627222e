/*
 * Exercises the server, share, workstation, cluster and agent-management REST handlers, and the
 * agent-facing API, against a running server started through RestTestSupport. Each check is made
 * on the JSON response or on database rows read with the sql helper. All tests share one file
 * server, FS1, placed once in the BeforeAll hook; its id and agent UID stay in static fields. The
 * agent tests send that id and UID pair as headers. The helper call posts form-encoded JSON to
 * /api/json handlers, agent sets agent headers on /api/agent calls, and column flattens the UI's
 * row-of-cells tables into the values of one column.
 */
package com.calvodex.fap.api.handler;

import static com.calvodex.fap.api.RestTestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvodex.fap.api.RestTestSupport;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.modules.eventcollection.EventCollectionStatus;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** File servers, shares, workstations, clusters, agent management and the agent API. */
class ServerAgentJobsTest
{
	/**
	 * Prefix only: a digit is appended for each placed server ("1" for FS1, "2" for FS2, "3" for
	 * WS1), so every server placed here has its own GUID.
	 */
	private static final String GUID = "6f1c2a7e-3b1d-4c55-9a51-0c1d2e3f4a3";
	/**
	 * Id of FS1, which every test in the class uses; the cluster test changes its MACHINE_TYPE.
	 */
	private static long fs1;
	/**
	 * Agent UID stored for FS1; the agent endpoints get it in the UID header together with fs1 as
	 * AgentId.
	 */
	private static long uid;

	@BeforeAll
	static void start() throws Exception
	{
		// The server must be running before placeServer can write FS1; the third argument is the
		// domain id, 1 here.
		RestTestSupport.start();
		fs1 = RestTestSupport.placeServer("FS1", GUID + "1", 1L);
		// Read back from FileServerManager rather than chosen, so the UID header matches what the
		// server holds for FS1.
		uid = FileServerManager.getInstance().getAuditComputerObject(fs1).getAgentUID();
	}

	/**
	 * Sends the JSON text as one form field named param and returns the body without checking the
	 * status. Handlers differ in the field they read: DATA_OBJECT, OBJECT_DATA, AGENT_OBJECT or
	 * CLUSTER_REQ_PARAM.
	 */
	private static String call(String path, String param, String json) throws Exception
	{
		return RestTestSupport.post("/api/json/" + path, Map.of(param, json)).body();
	}

	private static String call(String path, String json) throws Exception
	{
		// DATA_OBJECT is the field most handlers used here read.
		return call(path, "DATA_OBJECT", json);
	}

	/** The values of one column of a UI table's rows. */
	private static List<Object> column(JSONArray rows, String name) throws Exception
	{
		// Each row is an array of cell objects, and a cell is taken when its table_column_name
		// equals name. A row without that column adds nothing, so the result can be shorter than
		// the row count. For example,
		// [[{table_column_name:SERVER_NAME,column_value:FS1},{table_column_name:MONITOR_TYPE,column_value:agentless}]]
		// gives [FS1] for SERVER_NAME.
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < rows.length(); i++) {
			JSONArray row = rows.getJSONArray(i);
			for (int j = 0; j < row.length(); j++) {
				if (name.equals(row.getJSONObject(j).optString("table_column_name"))) {
					// opt keeps the JSON type of the value, so share ids come back as numbers and
					// are spliced into later JSON unquoted.
					out.add(row.getJSONObject(j).opt("column_value"));
				}
			}
		}
		return out;
	}

	private static HttpResponse<String> agent(String path, long agentId, long agentUid, String name, String body) throws Exception
	{
		// Sends the headers an agent sends: its id, UID, host name, domain CORP and agent version
		// 6100. AgentId and UID of 0 are used where the agent does not yet know them.
		HttpRequest r = HttpRequest.newBuilder(URI.create(RestTestSupport.url("/api/agent/" + path))).header("Content-Type", "application/json")
				.header("AgentId", String.valueOf(agentId)).header("UID", String.valueOf(agentUid)).header("AgentName", name).header("DomainName", "CORP")
				.header("FapAgentVer", "6100").POST(HttpRequest.BodyPublishers.ofString(body)).build();
		// Returns the whole response so callers can check the status code as well as the body.
		return HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void addServerIsRefusedUnlicensedAndPlacedServersAreListedAndDeleted() throws Exception
	{
		// The nanoTime suffix makes the GUID new on every run, so no row from an earlier run can
		// match the check on FAPServers.
		String guid = "refused-" + System.nanoTime();
		// The refused add is seen both in the reply, which lacks SERVER_ID, and in the table,
		// which gains no row for the GUID.
		assertFalse(call("serverConfigurationHandler/addServer", "{SHARE_ACTION:'ALL',SERVER_NAME:'FS9',SERVER_GUID:'" + guid + "',DOMAIN_NAME:'corp.example.com',DOMAIN_ID:1,OBJECT_ARRAY:[]}").contains("SERVER_ID"));
		assertTrue(sql("SELECT 1 FROM FAPServers WHERE OBJECT_GUID = ?", guid).isEmpty());
		// FS2 is written by the support helper, not through addServer.
		long fs2 = RestTestSupport.placeServer("FS2", GUID + "2", 1L);
		JSONArray list = new JSONObject(call("serverConfigurationHandler/getConfiguredServers", "{DOMAIN_ID:1}")).getJSONArray("CONFIGURED_SERVER_LIST");
		assertTrue(column(list, "SERVER_NAME").containsAll(List.of("FS1", "FS2")));
		// Only the first listed server's monitor type is checked.
		assertEquals("agentless", column(list, "MONITOR_TYPE").get(0));
		// Another job may have placed a server of the same name.
		int named = Collections.frequency(column(list, "SERVER_NAME"), "FS2");
		// SELECTED_LIST is a string of server ids; a single id here.
		assertTrue(new JSONObject(call("serverConfigurationHandler/deleteServer", "{SELECTED_LIST:'" + fs2 + "'}")).getBoolean("REMOVED"));
		list = new JSONObject(call("serverConfigurationHandler/getConfiguredServers", "{DOMAIN_ID:1}")).getJSONArray("CONFIGURED_SERVER_LIST");
		// Exactly one FS2 must go, the one just placed, whatever number of others named holds.
		assertEquals(named - 1, Collections.frequency(column(list, "SERVER_NAME"), "FS2"));
		// A non-numeric id gives an empty body, not an error object.
		assertEquals("", call("serverConfigurationHandler/deleteServer", "{SELECTED_LIST:'x'}").trim());
	}

	@Test
	void sharesAreEnumeratedConfiguredAndRemoved() throws Exception
	{
		JSONArray drives = new JSONArray(call("serverConfigurationHandler/getServerDrives", "{SERVER_NAME:'FS1',DOMAIN_ID:1}"));
		// The Java literals "C:\\" and "D:\\" are C:\ and D:\, and they must come in that order.
		assertEquals(List.of("C:\\", "D:\\"), List.of(drives.getJSONObject(0).getString("Name"), drives.getJSONObject(1).getString("Name")));
		JSONObject found = new JSONObject(call("serverConfigurationHandler/getShares", "{SERVER_NAME:'FS1',DOMAIN_ID:1,refreshNative:true,sharesOnly:true}"));
		JSONArray rows = found.getJSONArray("TABLE_DATA_LIST");
		// The host reports Finance then Public, so ids.get(0) is Finance and ids.get(1) is Public
		// in every call below.
		assertEquals(List.of("Finance", "Public"), column(rows, "SHARE_NAME"));
		List<Object> ids = column(rows, "SHARE_ID");
		// UPDATE configures both shares on FS1 by id. The ids are spliced as bare numbers because
		// column kept their JSON type.
		String update = "{SHARE_ACTION:'UPDATE',SERVER_ID:" + fs1 + ",SERVER_NAME:'FS1',DOMAIN_NAME:'corp.example.com',OBJECT_ARRAY:[{ID:" + ids.get(0) + "},{ID:" + ids.get(1) + "}]}";
		assertTrue(call("serverConfigurationHandler/addServer", update).contains("SUCCESS_MESSAGE"));
		// This handler reads OBJECT_DATA. The removal drops Public and the reply counts one
		// removed share.
		assertEquals("{\"REMOVED\":1}", call("serverConfigurationHandler/editServerShares", "OBJECT_DATA", "{SERVER_ID:" + fs1 + ",editType:'SAVE',saveType:'removal',SHARE_ARRAY:[" + ids.get(1) + "]}").trim());
		// CONFIG_TYPE configured lists only the shares still mapped to FS1.
		JSONObject configured = new JSONObject(call("serverConfigurationHandler/getShares", "{SERVER_ID:" + fs1 + ",CONFIG_TYPE:'configured'}"));
		assertEquals(List.of("Finance"), column(configured.getJSONArray("TABLE_DATA_LIST"), "SHARE_NAME"));
		String folders = "serverConfigurationHandler/getCustomFolderObjects";
		// 'D:\\\\Archive' in Java is D:\\Archive in the JSON, which parses to D:\Archive. Without
		// FOLDER_NAME the handler answers with ERROR_MESSAGE.
		assertTrue(new JSONObject(call(folders, "{SERVER_ID:" + fs1 + ",addFolderObj:{LOCAL_PATH:'D:\\\\Archive'}}")).has("ERROR_MESSAGE"));
		JSONObject added = new JSONObject(call(folders, "{SERVER_ID:" + fs1 + ",addFolderObj:{LOCAL_PATH:'D:\\\\Archive',FOLDER_NAME:'Archive'}}"));
		assertEquals(List.of("D:\\Archive"), column(added.getJSONArray("TABLE_DATA_LIST"), "LOCAL_PATH"));
		// selectedList filters the domain's shares to the given ids, here Finance's only.
		JSONObject domain = new JSONObject(call("serverConfigurationHandler/getSharesForDomain", "{DOMAIN_ID:1,selectedList:[" + ids.get(0) + "]}"));
		assertEquals(List.of("Finance"), column(domain.getJSONArray("TABLE_DATA_LIST"), "SHARE_NAME"));
		// A removed share is added back by its id, sent as a JSON number.
		assertEquals("{\"ADDED\":1}", call("serverConfigurationHandler/editServerShares", "OBJECT_DATA", "{SERVER_ID:" + fs1 + ",editType:'SAVE',saveType:'add',SHARE_ARRAY:[" + ids.get(1) + "]}").trim());
		// The id goes through toString and Long.valueOf because opt may return an Integer or a
		// Long. Exactly one mapping row proves Public was added back once.
		assertEquals(1, sql("SELECT 1 FROM FAPServerFoldersMapping WHERE SERVER_ID = ? AND SHARE_ID = ?", fs1, Long.valueOf(ids.get(1).toString())).size());
	}

	@Test
	void agentIsManagedThroughTheWindowsHost() throws Exception
	{
		JSONObject sync = new JSONObject(call("computerAgentHandler/syncConfigurationDetail", "{ServerId:'" + fs1 + "',SelectedConfig:0}"));
		JSONArray props = sync.getJSONObject("PROPERTY_TABLE").getJSONArray("tableDataList");
		// indexOf finds the Agent version row among the PROPERTY_NAME values and takes IN_AGENT at
		// the same index. This relies on every row carrying both cells, so the two lists line up.
		assertEquals("6100", column(props, "IN_AGENT").get(column(props, "PROPERTY_NAME").indexOf("Agent version")));
		String status = "manageAgentHandler/updateAgentStatus", agent = "{AGENT_ID:" + fs1 + "}";
		String stop = "{AGENT_ID:" + fs1 + ",startAgent:false,stopAgent:true}";
		// The reply is ignored: the stop only puts the agent in a known state before the start
		// that is checked next.
		call("manageAgentHandler/startStopAgentService", "AGENT_OBJECT", stop);
		assertTrue(call("adminHandler/agentServiceAction", "{SERVER_ID:" + fs1 + ",ACTION:'start'}").contains("\"SUCCESS\":true"));
		assertTrue(call(status, "AGENT_OBJECT", agent).contains("running"));
		// The stop reply from manageAgentHandler carries the new state, and the status call that
		// follows confirms it.
		assertTrue(call("manageAgentHandler/startStopAgentService", "AGENT_OBJECT", stop).contains("stopped"));
		assertTrue(call(status, "AGENT_OBJECT", agent).contains("stopped"));
		assertTrue(call("manageAgentHandler/startStopAgentService", "AGENT_OBJECT", "{AGENT_ID:" + fs1 + ",startAgent:true}").contains("\"SUCCESS\":true"));
		// computerAgentHandler's variant is checked only for its startStopStatus key; the status
		// call shows it stopped the agent.
		assertTrue(call("computerAgentHandler/startStopAgentService", "AGENT_OBJECT", stop).contains("startStopStatus"));
		assertTrue(call(status, "AGENT_OBJECT", agent).contains("stopped"));
		// The agent is started again so it ends running.
		call("manageAgentHandler/startStopAgentService", "AGENT_OBJECT", "{AGENT_ID:" + fs1 + ",startAgent:true}");
		assertTrue(new JSONObject(call("computerAgentHandler/testCommunication", "{ServerId:'" + fs1 + "',isRPC:true}")).getBoolean("communicationStatus"));
		assertEquals("FS1", new JSONObject(call("computerAgentHandler/getSyncData", "{ServerId:'" + fs1 + "'}")).getString("serverName"));
		// A ServerId that is not a number gives ERROR true rather than a failed call.
		assertTrue(new JSONObject(call("computerAgentHandler/getSyncData", "{ServerId:'abc'}")).getBoolean("ERROR"));
	}

	@Test
	void agentApiRegistersPullsConfigurationAndUploadsEvents() throws Exception
	{
		// With AgentId and UID of 0, the server is found by AgentName alone. Its id and UID must
		// be those of FS1, and an unknown name gets no AGENT_ID.
		JSONObject info = new JSONObject(agent("reportProfileAgentHandler/getServerInfo", 0, 0, "FS1", "").body());
		assertEquals(fs1, info.getLong("AGENT_ID"));
		assertEquals(uid, info.getLong("UID"));
		assertFalse(agent("reportProfileAgentHandler/getServerInfo", 0, 0, "NOSUCH", "").body().contains("AGENT_ID"));
		// With the right id and UID, the agent gets its configuration, which echoes its server
		// info and carries exclusion and share sections.
		JSONObject conf = new JSONObject(agent("reportProfileAgentHandler/getReportProfilesForAgent", fs1, uid, "FS1", "").body());
		assertEquals(fs1, conf.getJSONObject("serverInfo").getLong("AGENT_ID"));
		assertTrue(conf.has("EXCLUDE_CONFIGURATION") && conf.has("ALL_CONFIGURED_SHARES"));
		assertEquals(200, agent("agentDataHandler/updateHttpCommunication", fs1, uid, "FS1", "").statusCode());
		// CONNECTION_STATUS must be true for FS1 on the connection id that getUVHValues returns
		// for the given key.
		assertFalse(sql("SELECT 1 FROM FapTestConnectionStatus WHERE SERVER_ID = ? AND CONNECTION_ID = ? AND CONNECTION_STATUS",
				fs1, DBObjectUtil.getUVHValues("FapTestConnection", "FapTestConnection:CONNECTION_ID:2")).isEmpty());
		long report = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9");
		// TimeGenerated is in seconds. The record text stops at the opening quote of FileName, so
		// each post appends its own file name and closing brackets.
		String ev = "{\"Report_Data\":[{\"ReportID\":" + report + ",\"ProfileType\":1,\"UserSid\":\"S-1-5-21-1\",\"ActionID\":4,\"TimeGenerated\":"
				+ System.currentTimeMillis() / 1000 + ",\"FileName\":\"";
		String path = "agentDataHandler/receiveData";
		// While collection is stopped, receiveData answers 419. The finally block restarts
		// collection even when the assertion fails, so other tests still get their events stored.
		EventCollectionStatus.getInstance().stopEventCollection();
		try {
			assertEquals(419, agent(path, fs1, uid, "FS1", ev + "late.txt\"}],\"Meta_Data\":{}}").statusCode());
		} finally {
			EventCollectionStatus.getInstance().startEventCollection();
		}
		// A wrong UID, and then an unknown AgentId, are sent without checking the reply; the final
		// table check shows neither stored a row.
		agent(path, fs1, uid + 1, "FS1", ev + "intruder.txt\"}],\"Meta_Data\":{}}");
		agent(path, 999999, uid, "FS1", ev + "ghost.txt\"}],\"Meta_Data\":{}}");
		assertEquals(200, agent(path, fs1, uid, "FS1", ev + "budget.xlsx\"}],\"Meta_Data\":{}}").statusCode());
		List<List<Object>> files = List.of();
		// Rows reach the server's audit table after the reply, so the query is repeated once a
		// second, up to 60 tries. The sleep in the update clause runs only after an empty result.
		for (int i = 0; i < 60 && files.isEmpty(); i++, Thread.sleep(1000)) {
			files = sql("SELECT FILE_FOLDER_NAME FROM FapAuditReport_" + fs1);
		}
		// A single row, budget.xlsx, means the late, wrong-UID and unknown-agent posts left
		// nothing when the first row appeared.
		assertEquals("[[budget.xlsx]]", files.toString());
	}

	@Test
	void workgroupCredentialsAndWorkstationsAreChecked() throws Exception
	{
		String wg = "workgroupServerConfigurationHandler/saveConfiguration";
		// The wrong password is refused with the error key, and the right one is accepted. The
		// stored user name is then read for workgroup server id 77.
		assertTrue(call(wg, "{SERVER_NAME:'WG1',SHARE_ACTION:'modifyCredentials',SERVER_ID:77,USER_NAME:'wgadmin',PASSWORD:'wrong'}").contains("MODIFY_CREDENTIALS_ERROR_MESSAGE"));
		assertTrue(call(wg, "{SERVER_NAME:'WG1',SHARE_ACTION:'modifyCredentials',SERVER_ID:77,USER_NAME:'wgadmin',PASSWORD:'Wg@12345'}").contains("MODIFY_CREDENTIALS_SUCCESS_MESSAGE"));
		assertEquals(List.of(List.of("wgadmin")), sql("SELECT USER_NAME FROM FAPWorkgroupServerConfiguration WHERE WORKGROUP_SERVER_ID = 77"));
		// WS1 is placed and its MACHINE_TYPE set to 11, which makes it appear in the workstation
		// listing below.
		sql("UPDATE FAPServerConfig SET MACHINE_TYPE = 11 WHERE FILE_SERVER_ID = ?", RestTestSupport.placeServer("WS1", GUID + "3", 1L));
		String list = "{DOMAIN_ID:1,IS_WORKSTATION:true}";
		assertTrue(column(new JSONObject(call("serverConfigurationHandler/getConfiguredServers", list)).getJSONArray("CONFIGURED_SERVER_LIST"), "SERVER_NAME").contains("WS1"));
		// A search keeps the server or workstation filter.
		assertEquals(List.of("WS1"), column(new JSONObject(call("serverConfigurationHandler/getConfiguredServers", "{DOMAIN_ID:1,IS_WORKSTATION:true,SEARCH_DATA:{SERVER_NAME:'WS'}}")).getJSONArray("CONFIGURED_SERVER_LIST"), "SERVER_NAME"));
		// Without IS_WORKSTATION the same search finds nothing, as WS1 is listed only among
		// workstations.
		assertEquals(List.of(), column(new JSONObject(call("serverConfigurationHandler/getConfiguredServers", "{DOMAIN_ID:1,SEARCH_DATA:{SERVER_NAME:'WS'}}")).getJSONArray("CONFIGURED_SERVER_LIST"), "SERVER_NAME"));
		// An UPDATE with an empty WORKSTATIONS list takes WS1 off the workstation listing.
		call("workstationConfigurationHandler/addWorkstation", "{DOMAIN_ID:'1',DOMAIN_NAME:'corp.example.com',ACTION:'UPDATE',WORKSTATIONS:[],ENABLED_PROFILES:[]}");
		assertFalse(column(new JSONObject(call("serverConfigurationHandler/getConfiguredServers", list)).getJSONArray("CONFIGURED_SERVER_LIST"), "SERVER_NAME").contains("WS1"));
	}

	@Test
	void clusterNodesAndAccessPointsComeFromTheCluster() throws Exception
	{
		// The refresh covers computers only and finishes after the reply, so FAPS2's arrival in
		// ADSMComputerGeneralDetails is polled for up to 30 seconds. A timeout leaves the loop
		// silently and the cluster checks then fail.
		call("domainApiHandler/refreshDomainObjects", "OBJECT_DATA", "{DOMAIN_ID:1,isComputers:true,isUsers:false,isGroups:false,isOrganizationalUnits:false}");
		for (int i = 0; i < 30 && sql("SELECT 1 FROM ADSMComputerGeneralDetails WHERE NAME = 'FS2'").isEmpty(); i++) {
			Thread.sleep(1000);
		}
		String c = "CLUSTER_REQ_PARAM";
		assertFalse(new JSONObject(call("clusterAPIHandler/validateCluster", c, "{clusterName:'NOPE',DOMAIN_ID:1}")).getBoolean("status"));
		// A known cluster name returns the clusterID that every later request carries.
		long cluster = new JSONObject(call("clusterAPIHandler/validateCluster", c, "{clusterName:'FSCLUSTER',DOMAIN_ID:1}")).getLong("clusterID");
		String ask = "{clusterID:" + cluster + ",DOMAIN_ID:1,clusterName:'FSCLUSTER',isRefresh:true}";
		JSONArray nodes = new JSONObject(call("clusterAPIHandler/getClusterNodeDetails", c, ask)).getJSONArray("tableDataList");
		// The nodes come back as FS1 then FS2, so get(0) on CLUSTER_NODE_ID below is FS1.
		assertEquals(List.of("FS1", "FS2"), column(nodes, "CLUSTER_NODE_NAME"));
		JSONArray caps = new JSONObject(call("clusterAPIHandler/getClusterCAPDetails", c, ask)).getJSONArray("tableDataList");
		assertTrue(column(caps, "CLUSTER_CAP_NAME").contains("FSCAP1"));
		// Finance is the first share FS1 reports, so its id is the one reviewed under the first
		// access point.
		Object share = column(new JSONObject(call("serverConfigurationHandler/getShares", "{SERVER_NAME:'FS1',DOMAIN_ID:1,refreshNative:true,sharesOnly:true}")).getJSONArray("TABLE_DATA_LIST"), "SHARE_ID").get(0);
		String review = "{clusterID:" + cluster + ",clusterCAPList:[{clusterCAPID:" + column(caps, "CLUSTER_CAP_ID").get(0) + ",clusterCAPShares:[" + share + "]}]}";
		JSONArray capShares = new JSONObject(call("clusterAPIHandler/reviewClusterSummary", c, review)).getJSONObject("capReviewInfo").getJSONArray("clusterCAPSharesInfo");
		assertEquals("Finance", capShares.getJSONObject(0).getString("OBJECT_NAME"));
		String add = "{clusterID:" + cluster + ",DOMAIN_ID:1,clusterNodeList:[" + column(nodes, "CLUSTER_NODE_ID").get(0) + "]}";
		String info = "{clusterID:" + cluster + ",DOMAIN_ID:1}";
		// Before any node is configured the cluster is unknown to getClusterInfo; after
		// addClusterConfiguration it returns the cluster name.
		assertTrue(call("clusterAPIHandler/getClusterInfo", c, info).contains("Invalid cluster id."));
		assertTrue(call("clusterAPIHandler/addClusterConfiguration", c, add).contains("Cluster node configured."));
		assertEquals("FSCLUSTER", new JSONObject(call("clusterAPIHandler/getClusterInfo", c, info)).getJSONObject("clusterInfo").getString("clusterName"));
		// Configuring FS1 as a node sets its MACHINE_TYPE to 6 on the FS1 row every test in the
		// class shares.
		assertEquals(List.of(List.of(6)), sql("SELECT MACHINE_TYPE FROM FAPServerConfig WHERE FILE_SERVER_ID = ?", fs1));
		JSONObject configured = new JSONObject(call("clusterAPIHandler/getClusterConfiguration", c, "{clusterID:" + cluster + ",DOMAIN_ID:1}"));
		// Only FS1 was sent in clusterNodeList, so it is the only configured node.
		assertEquals(List.of("FS1"), column(configured.getJSONObject("nodeConfigTable").getJSONArray("tableDataList"), "SERVER_NAME"));
	}
}

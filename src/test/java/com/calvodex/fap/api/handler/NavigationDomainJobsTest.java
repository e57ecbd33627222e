/*
 * Integration tests over tab, left-tree, report-menu, licence, column-layout, domain and login
 * endpoints, run against a server whose test domain corp.example.com is served from stubs. The
 * setup starts the server once and waits until that domain is listed, so every test can use domain
 * ID 1. call posts JSON under a chosen form field. untilIdle retries a post while the domain
 * reports it is being updated. column flattens UI table rows. form posts URL-encoded bodies
 * through a given HttpClient, so a client with its own CookieManager keeps a login session
 * separate from the default admin one.
 */
package com.calvodex.fap.api.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvodex.fap.api.RestTestSupport;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NavigationDomainJobsTest
{
	@BeforeAll
	static void start() throws Exception
	{
		RestTestSupport.start();
		// Polls every 500 ms, up to 60 times (30 s), until the domain list names corp.example.com.
		// If it never does, the loop just ends and later assertions fail instead.
		for (int i = 0; i < 60 && !call("domainApiHandler/getDomainList", "DATA_OBJECT", "{}").contains("corp.example.com"); i++) {
			Thread.sleep(500);
		}
	}

	private static String call(String path, String param, String json) throws Exception
	{
		// The body is stripped, so a whitespace-only answer compares equal to "".
		return RestTestSupport.post("/api/json/" + path, Map.of(param, json)).body().strip();
	}

	/** Posts again while the domain is busy with an earlier add or update of its objects. */
	private static String untilIdle(String path, Map<String, String> form) throws Exception
	{
		String body = RestTestSupport.post("/api/json/" + path, form).body();
		// Retries for up to 120 × 500 ms = 60 s and returns the last body either way, busy or not.
		for (int i = 0; i < 120 && body.contains("This domain is being updated."); i++) {
			Thread.sleep(500);
			body = RestTestSupport.post("/api/json/" + path, form).body();
		}
		return body;
	}

	/** The given column of every row of a UI table. */
	private static List<Object> column(JSONArray rows, String name) throws Exception
	{
		// rows is an array of rows, each an array of cell objects. The column_value of every cell
		// whose table_column_name equals name is collected in row order. optString gives "" for
		// cells without that key, so those cells are skipped for any non-empty name.
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < rows.length(); i++) {
			for (int j = 0; j < rows.getJSONArray(i).length(); j++) {
				JSONObject cell = rows.getJSONArray(i).getJSONObject(j);
				if (name.equals(cell.optString("table_column_name"))) {
					values.add(cell.get("column_value"));
				}
			}
		}
		return values;
	}

	@Test
	void tabsTreeAndReportMenu() throws Exception
	{
		JSONArray tabs = new JSONObject(call("tabsHandler/listTabs", "DATA_OBJECT", "{}")).getJSONArray("tabsList");
		// The admin sees home first and fileAudit third.
		assertEquals("home", tabs.getJSONObject(0).getString("TAB_NAME"));
		assertEquals("fileAudit", tabs.getJSONObject(2).getString("TAB_NAME"));
		// An unknown method is not found; a call without a logged-in session is refused.
		assertEquals(404, RestTestSupport.post("/api/json/tabsHandler/noSuchMethod", Map.of()).statusCode());
		// A fresh client has no cookie handler and so no session, and this plain GET is refused
		// with 401.
		assertEquals(401, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RestTestSupport.url("/api/json/tabsHandler/listTabs"))).build(),
				HttpResponse.BodyHandlers.ofString()).statusCode());
		// TAB_ID travels as a query parameter in the path, while the JSON body stays empty.
		JSONArray tree = new JSONObject(call("defaultLeftTreeHandler/getTreeInfo?TAB_ID=3", "DATA_OBJECT", "{}")).getJSONArray("treeInfo");
		assertEquals(2, tree.length());
		assertEquals("dft_header_id_31", tree.getJSONObject(0).getString("header_html_id"));
		assertEquals(2, tree.getJSONObject(0).getJSONArray("sub_link_list").length());
		assertEquals(321, tree.getJSONObject(1).getJSONArray("sub_link_list").getJSONObject(0).getInt("sub_link_id"));
		// Without TAB_ID the tree call returns an empty body.
		assertEquals("", call("defaultLeftTreeHandler/getTreeInfo", "DATA_OBJECT", "{}"));
		assertEquals(3, new JSONArray(call("reportsAPIHandler/getReportSubTabs", "DATA_OBJECT", "{}")).length());
		// Tab 4 has no report sub-tabs.
		assertEquals("[]", call("reportsAPIHandler/getReportSubTabs", "DATA_OBJECT", "{\"tabId\":4}"));
		JSONObject menu = new JSONObject(call("reportsAPIHandler/getReportSubTabsListMap", "DATA_OBJECT", "{\"tabId\":2}"));
		assertTrue(menu.getJSONArray("SUB_TABS_LIST").getJSONObject(0).getBoolean("isActive"));
		// For tab 2 the map has an entry under key "3" but none under key "1".
		assertTrue(menu.has("3") && !menu.has("1"));
		assertTrue(menu.get("3").toString().contains("Disk Usage") && menu.get("4").toString().contains("Share Permissions"));
		JSONArray categories = new JSONObject(call("reportsAPIHandler/getServerReports", "DATA_OBJECT", "{}")).getJSONArray("reportCategories");
		assertEquals(5, categories.length());
		// No empty JSON array appears anywhere in the categories, so no category is without
		// reports.
		assertFalse(categories.toString().contains("[]"));
		String op = "op" + System.nanoTime();
		// Creates an Operator account with a run-unique name in the built-in authentication
		// domain, through the admin session.
		call("adminHandler/updateTechnicianConfig", "DATA_OBJECT", "{\"object_class\":\"user\",\"selectedUser\":\"" + op
				+ "\",\"domain_name\":\"DataSecurityPlus Authentication\",\"password\":\"Pw1!\",\"roleName\":\"Operator\"}");
		// Its own CookieManager keeps the session cookie set by j_security_check for the calls
		// that follow.
		HttpClient operator = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// A successful form login is answered with a 302 redirect.
		assertEquals(302, form(operator, "/j_security_check", "j_username=" + op + "&j_password=Pw1!&domainName=DataSecurityPlus Authentication").statusCode());
		JSONArray opTabs = new JSONObject(form(operator, "/api/json/tabsHandler/listTabs", "DATA_OBJECT={}").body()).getJSONArray("tabsList");
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < opTabs.length(); i++) {
			names.add(opTabs.getJSONObject(i).get("TAB_NAME"));
		}
		// The Operator role sees only these three tabs, in this order.
		assertEquals(List.of("home", "reports", "alerts"), names);
	}

	@Test
	void userLicenceAndReportInputs() throws Exception
	{
		JSONObject user = new JSONObject(call("tabsHandler/getLoggedinUserInfo", "DATA_OBJECT", "{}"));
		assertTrue(user.getBoolean("isAdminUser"));
		assertEquals("admin", user.getString("loggedInUserName"));
		assertEquals("Free Edition", new JSONObject(call("tabsHandler/licenseInfo", "DATA_OBJECT", "{}")).getString("licenseType"));
		// With a DOMAIN_ID parameter, checkLicensedFileServers answers with the plain
		// invalid-params text.
		assertEquals("Invalid Params called", call("serverConfigurationHandler/checkLicensedFileServers", "DATA_OBJECT", "{\"DOMAIN_ID\":1}"));
		JSONObject views = new JSONObject(call("reportsAPIHandler/getReportViewsFromSublinkID", "DATA_OBJECT", "{\"SUBLINK_ID\":\"1\"}"));
		assertTrue(views.getJSONArray("Time_Periods").length() > 0);
		// The UVH pattern is resolved to a stored value, which is then passed as the sublink id of
		// the audit report.
		String audit = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9").toString();
		JSONObject auditViews = new JSONObject(call("reportsAPIHandler/getReportViewsFromSublinkID", "DATA_OBJECT", "{\"SUBLINK_ID\":\"" + audit + "\"}")).getJSONObject("Report_Views");
		assertEquals(5001, auditViews.getJSONObject("audit report").getInt("CV_ID"));
		assertEquals("Invalid Params called", call("reportsAPIHandler/getReportViewsFromSublinkID", "DATA_OBJECT", "{\"SUBLINK_ID\":1}"));
	}

	@Test
	void columnLayoutIsKeptPerUser() throws Exception
	{
		JSONObject servers = new JSONObject(call("reportsAPIHandler/getDomainServers", "DATA_OBJECT", "{}"));
		// table_id identifies the servers table, whose column configuration rows are read directly
		// below.
		long tableId = servers.getJSONObject("NavigationObject").getLong("table_id");
		assertEquals("SERVER_NAME", servers.getJSONArray("TABLE_CONFIG_LIST").getJSONObject(1).getString("column_value"));
		// Configuration ids ordered by column index, so ids.get(1) is the second column and
		// ids.get(2) the third.
		List<List<Object>> ids = RestTestSupport.sql("SELECT FAP_COLUMN_CONF_ID FROM FAPTableColumnConfiguration WHERE TABLE_ID = ? ORDER BY COLUMN_INDEX", tableId);
		// Moves the third column to index 1 as hidden and the second column to index 2 as visible.
		String layout = "{\"tableID\":" + tableId + ",\"COLUMN_CONFIGURATION\":[{\"column_conf_id\":" + ids.get(2).get(0) + ",\"column_Index\":1,\"column_Visible\":false},"
				+ "{\"column_conf_id\":" + ids.get(1).get(0) + ",\"column_Index\":2,\"column_Visible\":true}]}";
		assertTrue(new JSONObject(call("reportsAPIHandler/setColumnConfiguration", "DATA_OBJECT", layout)).getBoolean("success"));
		JSONArray columns = new JSONObject(call("reportsAPIHandler/getDomainServers", "DATA_OBJECT", "{}")).getJSONArray("TABLE_CONFIG_LIST");
		// Afterwards only the two configured columns are listed; the first one is MESSAGE, now
		// hidden.
		assertEquals(2, columns.length());
		assertEquals("MESSAGE", columns.getJSONObject(0).getString("column_value"));
		assertFalse(columns.getJSONObject(0).getBoolean("is_visible"));
	}

	@Test
	void domainsDiscoverSaveListDefaultDelete() throws Exception
	{
		JSONObject dcs = new JSONObject(call("domainApiHandler/discoverDCs", "DATA_OBJECT", "{\"DOMAIN_NAME\":\"corp.example.com\"}"));
		// Discovery finds both domain controllers of the test domain.
		assertEquals(List.of("dc1.corp.example.com", "dc2.corp.example.com"), column(dcs.getJSONArray("dCList"), "DC_NAME"));
		// The last page holds only the rows that are left.
		assertEquals(List.of("dc2.corp.example.com"), column(new JSONObject(call("domainApiHandler/discoverDCs", "DATA_OBJECT",
				"{\"DOMAIN_NAME\":\"corp.example.com\",\"navigationObject\":{\"start_value\":2,\"start_range_value\":2}}")).getJSONArray("dCList"), "DC_NAME"));
		// An unknown domain yields an empty controller list, not an error.
		assertEquals(0, new JSONObject(call("domainApiHandler/discoverDCs", "DATA_OBJECT", "{\"DOMAIN_NAME\":\"nowhere.example.net\"}")).getJSONArray("dCList").length());
		// Update details that keep only dc2 as the domain's controller.
		String details = "{\"DOMAIN_NAME\":\"corp.example.com\",\"DOMAIN_ID\":\"1\",\"USER_DISTINGUISHED_NAME\":\"Administrator\",\"PASSWORD\":\"Admin@123\",\"IS_AUTHENTICATION_REQUIRED\":\"true\",\"dcList\":[\"dc2.corp.example.com\"]}";
		// Starts a users refresh of domain 1, first waiting out any earlier operation on it.
		assertEquals("fap.domain.domain_object_updation_in_progress", new JSONObject(untilIdle("domainApiHandler/refreshDomainObjects", Map.of("OBJECT_DATA", "{\"DOMAIN_ID\":1,\"isUsers\":true}"))).getString("status"));
		assertTrue(new JSONObject(call("domainApiHandler/setDefaultDomain", "DATA_OBJECT", "{\"DOMAIN_ID\":1}")).getBoolean("MESSAGE"));
		// An edit writes the domain before it may find the domain busy; the default flag stays.
		RestTestSupport.post("/api/json/domainApiHandler/saveDCs", Map.of("action", "update", "dcDetails", details));
		// The default flag is stored as the string "true".
		assertEquals("true", RestTestSupport.sql("SELECT IS_DEFAULT_DOMAIN FROM ADSDomainConfiguration WHERE DOMAIN_ID = ?", 1L).get(0).get(0));
		// Retries the same update until the domain is idle, then expects the success message.
		assertEquals("fap.DomainAction.Successfully_Updated_the_Values", new JSONObject(untilIdle("domainApiHandler/saveDCs", Map.of("action", "update", "dcDetails", details))).getString("MESSAGE"));
		// The users refresh runs under login 1, so its rows are copied into a consolidated report.
		String daily = ResourceBundleMgr.getInstance().getBundle().getString("fap.ObjectUpdateHandler.Report_Generated_at_6_AM");
		// Waits for at least one user row in report 15 carrying that description.
		assertFalse(RestTestSupport.waitRows(1, "SELECT r.OBJECT_GUID FROM ADSMUserReportResult r JOIN ADSMObjectGenerationDetails g ON g.REPORT_GENERATION_ID = r.REPORT_GENERATION_ID"
				+ " WHERE g.REPORT_ID = 15 AND g.DESCRIPTION = ?", daily).isEmpty());
		String unknown = "{\"DOMAIN_NAME\":\"nowhere.example.net\",\"USER_DISTINGUISHED_NAME\":\"x\",\"PASSWORD\":\"y\",\"IS_AUTHENTICATION_REQUIRED\":\"true\",\"dcList\":[\"dc9.nowhere.example.net\"]}";
		// Saving an unknown domain with an unreachable controller does not report success.
		assertFalse(new JSONObject(RestTestSupport.post("/api/json/domainApiHandler/saveDCs", Map.of("action", "save", "dcDetails", unknown)).body()).getString("MESSAGE").contains("added_successfully"));
		JSONObject one = new JSONObject(call("domainApiHandler/getDomainConfiguration", "DATA_OBJECT", "{\"DOMAIN_ID\":1}")).getJSONArray("DOMAIN_VALUE").getJSONObject(0);
		assertEquals("CORP", one.getString("DOMAIN_FLAT_NAME"));
		// After the update, domain 1 has the single controller dc2.
		assertEquals(1, one.getJSONArray("DOMAINCONTROLLERS").length());
		// The schema and configuration contexts lie under the domain, taken as the forest root.
		assertEquals("CN=Configuration,DC=corp,DC=example,DC=com", DomainDetailsAPI.getContext("1", "${configurationNamingContext}"));
		assertEquals("CN=Schema,CN=Configuration,DC=corp,DC=example,DC=com", DomainDetailsAPI.getContext("1", "${schemaNamingContext}"));
		JSONObject all = new JSONObject(call("domainApiHandler/getDomainConfiguration", "DATA_OBJECT", "{}"));
		assertTrue(column(all.getJSONArray("DOMAIN_VALUES"), "DOMAIN_DNS_NAME").contains("corp.example.com"));
		// An unknown domain id cannot be made the default.
		assertFalse(new JSONObject(call("domainApiHandler/setDefaultDomain", "DATA_OBJECT", "{\"DOMAIN_ID\":999999}")).getBoolean("MESSAGE"));
		assertEquals("corp.example.com", new JSONObject(call("domainApiHandler/getDomainList", "DATA_OBJECT", "{}")).getJSONObject("domainList").getJSONObject("1").getString("OBJECT_NAME"));
		// Deleting an unknown domain id answers REMOVED with "error".
		assertEquals("error", new JSONObject(call("domainApiHandler/deleteDomain", "DATA_OBJECT", "{\"SELECTED_LIST\":\"999999\"}")).getString("REMOVED"));
		// A last full refresh is started once the domain is idle; its answer is not checked.
		untilIdle("domainApiHandler/refreshDomainObjects", Map.of("OBJECT_DATA", "{\"DOMAIN_ID\":1}"));
	}

	@Test
	void objectPickerAndDomainAccountLogin() throws Exception
	{
		JSONObject ous = new JSONObject(call("viewObjectsHandler/getObjects", "OBJECT_DATA", "{\"DOMAIN_ID\":1,\"OBJECT_CLASS\":\"organizationalunit\"}"));
		// The organizational units of domain 1, in name order; the first one's GUID is used below
		// to grant a login role.
		assertEquals(List.of("Finance", "Servers"), column(ous.getJSONArray("SERVERS"), "NAME"));
		String financeGuid = (String) column(ous.getJSONArray("SERVERS"), "OBJECT_GUID").get(0);
		// SEARCH_DATA filters computers by name, matching FS1 and FS2.
		JSONObject fs = new JSONObject(call("viewObjectsHandler/getObjects", "OBJECT_DATA", "{\"DOMAIN_ID\":1,\"OBJECT_CLASS\":\"computer\",\"SEARCH_DATA\":{\"NAME\":\"FS\"}}"));
		assertEquals(List.of("FS1", "FS2"), column(fs.getJSONArray("SERVERS"), "NAME"));
		// An object class with no objects returns an empty body.
		assertEquals("", call("viewObjectsHandler/getObjects", "OBJECT_DATA", "{\"DOMAIN_ID\":1,\"OBJECT_CLASS\":\"printer\"}"));
		// Comma-joined COMPUTER_IDs of the FS machines, passed as the OBJECT_ARRAY of key c.
		String ids = RestTestSupport.sql("SELECT COMPUTER_ID FROM ADSMComputerGeneralDetails WHERE NAME LIKE ?", "FS%").stream().map(r -> String.valueOf(r.get(0))).collect(Collectors.joining(","));
		JSONObject names = new JSONObject(call("viewObjectsHandler/getObjectNames", "DATA_OBJECT", "{\"OBJECT_KEYS\":[\"c\"],\"c\":{\"OBJECT_CLASS\":\"computer\",\"OBJECT_ARRAY\":\"" + ids + "\"}}"));
		// The answer key is the object key followed by OBJECTS_MAP, here cOBJECTS_MAP, with one
		// entry per computer.
		assertEquals(2, names.getJSONArray("cOBJECTS_MAP").length());

		// A separate cookie jar holds this domain account's session.
		HttpClient alice = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// Even with the right password, the domain account cannot log in before a role is granted.
		assertEquals(401, form(alice, "/j_security_check", "j_username=alice&j_password=Alice@123&domainName=CORP").statusCode());
		// Grants the Admin role to the Finance OU by its GUID; after this the same login succeeds.
		TechnicianHandler.createUser(1L, "CORP", financeGuid, "Finance", null, "Admin", "organizationalUnit");
		assertEquals(401, form(alice, "/j_security_check", "j_username=alice&j_password=wrong&domainName=CORP").statusCode());
		assertEquals(302, form(alice, "/j_security_check", "j_username=alice&j_password=Alice@123&domainName=CORP").statusCode());
		assertEquals("CORP", new JSONObject(form(alice, "/api/json/tabsHandler/getLoggedinUserInfo", "DATA_OBJECT={}").body()).getString("domainName"));
		// The login page then names the CORP domain.
		assertTrue(form(alice, "/login.do", "").body().contains("CORP"));
		form(alice, "/logout.do", "");
		// After logout.do the session no longer authorizes API calls.
		assertEquals(401, form(alice, "/api/json/tabsHandler/getLoggedinUserInfo", "DATA_OBJECT={}").statusCode());
	}

	private static HttpResponse<String> form(HttpClient client, String path, String body) throws Exception
	{
		// Splits on &, keeps each key and its '=' as is, and URL-encodes only the value. For
		// example "domainName=DataSecurityPlus Authentication" becomes
		// "domainName=DataSecurityPlus+Authentication". An empty body stays "".
		String encoded = body.isEmpty() ? "" : Arrays.stream(body.split("&")).map(kv -> kv.substring(0, kv.indexOf('=') + 1)
				+ URLEncoder.encode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
		// Posted as application/x-www-form-urlencoded through the given client, so that client's
		// cookies and session apply.
		return client.send(HttpRequest.newBuilder(URI.create(RestTestSupport.url(path))).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(encoded)).build(), HttpResponse.BodyHandlers.ofString());
	}
}

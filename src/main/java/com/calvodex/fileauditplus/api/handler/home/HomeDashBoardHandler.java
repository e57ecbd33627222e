/*
 * Serves home-page dashboard and alert data as JSON, reading its input from the "DATA_OBJECT"
 * request parameter. The domain and server dashboard requests run the dashboard schedule first
 * when a DASHBOARD_ID is supplied, and the domain request can also reset the dashboard, before
 * chart data for the logged-in user is fetched. getHomeAlerts totals the alert counts for a
 * 24-hour window and fetches the 25 newest alerts only when that total is above zero. One lazily
 * created instance is shared.
 */
package com.calvodex.fileauditplus.api.handler.home;

import com.adventnet.authentication.util.AuthUtil;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.TimePeriodManager;
import com.calvodex.fap.common.server.sql.query.AlertsQuerySelector;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.modules.dashboard.DashBoardManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class HomeDashBoardHandler {

	private static Logger logger = Logger.getLogger(HomeDashBoardHandler.class.getName());
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully constructed object.
	 */
	private static volatile HomeDashBoardHandler instance = null;	 

	/**
	 *
	 * @return the shared HomeDashBoardHandler instance
	 */
	public static HomeDashBoardHandler getInstance() {
		if (instance == null) {
			synchronized (HomeDashBoardHandler.class) {
				if (instance == null) {
					instance = new HomeDashBoardHandler();
				}
			}
		}
		return instance;
	}

	private HomeDashBoardHandler() {

	}

	/**
	 * The schedule run and the optional reset both happen before the data fetch, so the returned
	 * chart reflects them.
	 */
	public void getDashBoardGraph(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Long domainID = null;
        Long dashBoardID = null;
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        // The user ID comes from the authenticated credential, not the request, so the reset and
        // the data are tied to whoever is logged in.
        Long user_id = AuthUtil.getUserCredential().getUserId();
		if (jsonData.has("DOMAIN_ID")) {
			domainID = jsonData.getLong("DOMAIN_ID");
		}

        if (jsonData.has("DASHBOARD_ID")) {
            dashBoardID = jsonData.getLong("DASHBOARD_ID");
            // The schedule runs only when DASHBOARD_ID is given; domainID is passed as null if
            // DOMAIN_ID was absent.
            DashBoardManager.getInstance().runDomainDashBoardSchedule(domainID, dashBoardID);
        }

        if(jsonData.has("IS_RESET")) {
			Boolean isReset = jsonData.getBoolean("IS_RESET");
			// The reset is keyed by user, not by domain, and an absent or false IS_RESET leaves
			// the dashboard as it is.
			if(isReset){
				DashBoardManager.getInstance().resetDomainDashBoard(user_id);
			}
		}

        HashMap returnListMap = new HashMap();
		returnListMap.put("servers", FileServerHandler.hasFileServers(domainID));
        returnListMap.put("highChart", DashBoardManager.getInstance().getDomainDashBoardData(domainID, dashBoardID, user_id));
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	public void getServerDashBoardGraph(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Long serverID = null;
		Long dashBoardID = null;
		Long viewId = null;
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		Long user_id = AuthUtil.getUserCredential().getUserId();
		if (jsonData.has("SERVER_ID")) {
			serverID = jsonData.getLong("SERVER_ID");
		}
		if (jsonData.has("DASHBOARD_ID")) {
			dashBoardID = jsonData.getLong("DASHBOARD_ID");
			// VIEW_ID is read only alongside a DASHBOARD_ID; without one, viewId stays null.
			if (jsonData.has("VIEW_ID")) {
				viewId = jsonData.getLong("VIEW_ID");
			}
			DashBoardManager.getInstance().runServerDashBoardSchedule(serverID, dashBoardID);
		}

		HashMap returnListMap = new HashMap();
		returnListMap.put("highChart", DashBoardManager.getInstance().getServerDashBoardData(serverID,dashBoardID,user_id, viewId));
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	public void getHomeAlerts(HttpServletRequest request, HttpServletResponse response) throws Exception {

		Long domainID = null;
		Long dashBoardID = null;
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));

		if (jsonData.has("DOMAIN_ID")) {
			domainID = jsonData.getLong("DOMAIN_ID");
		}

		HashMap<String, Object> alertConfigurationHashMap = new HashMap<String, Object>();
		alertConfigurationHashMap.put("domain_id", domainID);
		int totalCount = 0;

		// The period ID and the time map both come from the same "24HOURS" key, so the count query
		// and the row query cover the same window.
		alertConfigurationHashMap.put("time_period_id", TimePeriodManager.getInstance().getTimePeriodID("24HOURS"));
		alertConfigurationHashMap.put("TIME_PERIOD_MAP", TimeUtil.getTimePeriod("24HOURS"));

		ArrayList<HashMap<String, Object>> alertsCount = AlertsQuerySelector.getInstance().getReportsQueryCount(alertConfigurationHashMap);

		if (alertsCount != null) {
			for (int i = 0; i < alertsCount.size(); i++) {
				HashMap alertHashMap = alertsCount.get(i);
				// Each row's "fapcount" is a BigDecimal; intValueExact throws if it has a fraction
				// or exceeds int range. Counts of 3 and 4 give a totalCount of 7.
				BigDecimal count = (BigDecimal) alertHashMap.get("fapcount");
				int num = count.intValueExact();
				totalCount = totalCount + num;
			}
		}

		alertConfigurationHashMap.put("sortColumn", "TIME_GENERATED");
		alertConfigurationHashMap.put("sortOrder", "DESC");
		// The page starts at index 1 and holds 25 rows, newest first by TIME_GENERATED.
		alertConfigurationHashMap.put("startIndex", 1);
		alertConfigurationHashMap.put("noOfObjects", 25);
		alertConfigurationHashMap.put("count", totalCount);
		String columnNameList = "MESSAGE,TIME_GENERATED,SEVERITY";

		alertConfigurationHashMap.put("columnNameList", columnNameList);
		ArrayList<HashMap<String, Object>> rowList = null;

		// With a total of zero the row query is skipped and rowList is sent as null.
		if (totalCount > 0) {
			rowList = AlertsQuerySelector.getInstance().getReportsQuery(alertConfigurationHashMap);
		}

		HashMap returnListMap = new HashMap();
		returnListMap.put("alertsCount", alertsCount);
		returnListMap.put("rowList", rowList);
		// The stored period ID is turned back into a Long through its string form to look up the
		// display alias.
		returnListMap.put("timePeriodAlias", TimePeriodManager.getInstance().getTimePeriodString(Long.valueOf(alertConfigurationHashMap.get("time_period_id").toString())));
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

}

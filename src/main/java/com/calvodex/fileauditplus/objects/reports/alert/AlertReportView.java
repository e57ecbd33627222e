/*
 * AlertReportView is the report view for one alert profile. It is built from a profile row, such
 * as those AlertReportViewUtil reads, and fixes the query ID cvID, the shared report ID, graph ID
 * 2 and a table ID that is the same for every profile. Its action, share, user and file-type ID
 * lists load lazily through AlertReportViewUtil unless the matching "all" flag is set. The
 * overridden criteria builders fill placeholder keys such as ${alertCriteria}, TABLE_LIST and the
 * graph keys. getAlertCount chains constructCriteriaFromJSON, then constructCriteria, then
 * FAPQuery.getCount, and returns the count with the profile's severity.
 */
package com.calvodex.fileauditplus.objects.reports.alert;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.modules.reports.FAPQueryManager;
import com.calvodex.fileauditplus.objects.reports.ReportView;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class AlertReportView extends ReportView {

	/**
	 * Static query ID passed to the superclass constructor by every instance and used by
	 * getAlertCount to fetch the FAPQuery from FAPQueryManager.
	 */
	public static Long cvID = 100001l;

	private static Logger logger = Logger.getLogger(AlertReportView.class.getName());

	/**
	 * When an "all" flag is true, the matching ID list getter skips the database and returns
	 * whatever list was set, which is null by default.
	 */
	private boolean is_all_actions, is_all_shares, is_all_user, is_all_fileType, is_monitor_type_enabled, is_enabled, is_custom_profile;
	private Integer monitor_type;

	private ArrayList<Long> actionIDList = null, shareIDList = null, userIDList = null, fileTypeIDList = null;

	private Integer business_hour;
	
	/**
	 * Resolved once when the class loads and shared by every instance; constructCriteria and
	 * constructGraphCriteria also pass it to DataTableUtil.getDataTableList to build TABLE_LIST.
	 */
	private static Long reportID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:10");
	
	@Override
	public AlertReportView clone() throws CloneNotSupportedException {
		return (AlertReportView) super.clone();
	}

	private AlertReportView() {
		super(cvID);

	}

	/**
	 * Reads REPORTPROFILE_ID, name, description, SERVER_ID and the ALL_ACTIONS, ALL_SHARES and
	 * ALL_USERS flags from the row. A column of the wrong type throws ClassCastException, and a
	 * null flag column throws NullPointerException when it is unboxed to boolean.
	 */
	public AlertReportView(Row auditReportRow) throws IllegalArgumentException,ClassCastException,NullPointerException{
		super(cvID);
		// A null row is rejected before any field is set.
		if(auditReportRow == null){
			
			throw new IllegalArgumentException("Null pointer initializing auditReport");
			
		}				
		setReportViewID((Long) auditReportRow.get("REPORTPROFILE_ID"));
		
		setReportViewDescription((String) auditReportRow.get("REPORTPROFILE_DESCRIPTION"));
		setReportViewName((String) auditReportRow.get("REPORTPROFILE_NAME"));
		// SERVER_ID is optional; when it is absent, serverID keeps the superclass value.
		if(auditReportRow.get("SERVER_ID")!=null) {
			setServerID((Long) auditReportRow.get("SERVER_ID"));
		}
		// The table ID comes from a two-step lookup (a unique-value key, then the framework table
		// ID) that does not depend on the row.
		Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping","FapRestApiMapping:UNIQUE_ID:61");
		Object tableID = FrameworkTableUtil.getTableID(apId);

		setReportID(reportID);
		setGraphID(2l);
		setTableID((Long) tableID);
		// The flags must be set before the getter calls below, because each getter checks its flag
		// before loading.
		setIs_all_actions((Boolean) auditReportRow.get("ALL_ACTIONS"));
		setIs_all_shares((Boolean) auditReportRow.get("ALL_SHARES"));
		setIs_all_user((Boolean) auditReportRow.get("ALL_USERS"));		
		setIs_monitor_type_enabled(false);
		
		// These calls load the action, share and user lists now, while reportViewID is set; the
		// file-type list is not requested here, so it stays unloaded until getFileTypeIDList is
		// first called.
		getActionIDList();
		getShareIDList();
		getUserIDList();
		getBusiness_hour();
		getMonitor_type();
	}

	/**
	 * Writes the inherited tableID field directly, unlike setTableID, which the constructor uses.
	 */
	public void setTableId(Long tableID) {
		this.tableID = tableID;
	}

	

	public Integer getBusiness_hour() {
		return business_hour;
	}

	public void setBusiness_hour(Integer business_hour) {
		this.business_hour = business_hour;
	}

	public boolean isIs_all_fileType() {
		return is_all_fileType;
	}

	public void setIs_all_fileType(boolean is_all_fileType) {
		this.is_all_fileType = is_all_fileType;
	}

	public boolean isIs_all_actions() {
		return is_all_actions;
	}

	public void setIs_all_actions(boolean is_all_actions) {
		this.is_all_actions = is_all_actions;
	}

	public boolean isIs_all_shares() {
		return is_all_shares;
	}

	public void setIs_all_shares(boolean is_all_shares) {
		this.is_all_shares = is_all_shares;
	}

	public boolean isIs_all_user() {
		return is_all_user;
	}

	public void setIs_all_user(boolean is_all_user) {
		this.is_all_user = is_all_user;
	}

	public boolean isIs_monitor_type_enabled() {
		return is_monitor_type_enabled;
	}

	public void setIs_monitor_type_enabled(boolean is_monitor_type_enabled) {
		this.is_monitor_type_enabled = is_monitor_type_enabled;
	}


	public boolean isIs_enabled() {
		return is_enabled;
	}

	public void setIs_enabled(boolean is_enabled) {
		this.is_enabled = is_enabled;
	}

	public boolean isIs_custom_profile() {
		return is_custom_profile;
	}

	public void setIs_custom_profile(boolean is_custom_profile) {
		this.is_custom_profile = is_custom_profile;
	}

	public Integer getMonitor_type() {
		return monitor_type;
	}

	public void setMonitor_type(Integer monitor_type) {
		this.monitor_type = monitor_type;
	}

	/**
	 * Loads only when a view ID exists, is_all_actions is false and nothing is cached yet. The
	 * loaded list is then cached, so later calls do not query again unless setActionIDList(null)
	 * clears it.
	 */
	public ArrayList<Long> getActionIDList() {
		if (reportViewID != null && !is_all_actions && actionIDList == null) {
			setActionIDList(AlertReportViewUtil.getActionIdList(reportViewID));
		}
		return actionIDList;
	}

	public void setActionIDList(ArrayList<Long> actionIDList) {
		this.actionIDList = actionIDList;
	}

	public ArrayList<Long> getShareIDList() {
		if (reportViewID != null && !is_all_shares && shareIDList == null) {
			setShareIDList(AlertReportViewUtil.getShareIdList(reportViewID));
		}
		return shareIDList;
	}

	public void setShareIDList(ArrayList<Long> shareIDList) {
		this.shareIDList = shareIDList;
	}

	public ArrayList<Long> getUserIDList() {
		if (reportViewID != null && !is_all_user && userIDList == null) {
			setUserIDList(AlertReportViewUtil.getUserIdList(reportViewID));
		}
		return userIDList;
	}

	public void setUserIDList(ArrayList<Long> userIDList) {
		this.userIDList = userIDList;
	}

	/**
	 * is_all_fileType is never read from the row and defaults to false, so the first call for a
	 * view with an ID loads the file-type list.
	 */
	public ArrayList<Long> getFileTypeIDList() {
		if (reportViewID != null && !is_all_fileType && fileTypeIDList == null) {
			setFileTypeIDList(AlertReportViewUtil.getFileTypeIdList(reportViewID));
		}
		return fileTypeIDList;
	}

	public void setFileTypeIDList(ArrayList<Long> fileTypeIDList) {
		this.fileTypeIDList = fileTypeIDList;
	}

	@Override
	public HashMap<String, Object> constructCriteriaFromJSON(JSONObject inputParamsJSON, HashMap<String, Object> inputParamsHashMap, Long userID) throws Exception {

		HashMap<String, Object> customQueryHashMap = new HashMap<String, Object>();
		
		try {
			// The superclass builds the base map; this override only adds the tuid and
			// alert-display keys to it.
			customQueryHashMap = super.constructCriteriaFromJSON(inputParamsJSON, inputParamsHashMap, userID);
			if (inputParamsJSON.has("tuid")) {
				customQueryHashMap.put("${tuidCriteria}", inputParamsJSON.getString("tuid"));
			}
			// A tuid selects hidden alerts (ALERT_DISPLAY=false) with no profile filter.
			// Otherwise, for view ID 7 the criteria become "(ALERT_DISPLAY=true OR ALERT_DISPLAY
			// is NULL) AND PROFILE_ID=7", and view ID 0 drops the PROFILE_ID clause.
			if (inputParamsJSON.has("tuid")) {
				customQueryHashMap.put("${alertCriteria}", "ALERT_DISPLAY=false");
			} else if(!this.getReportViewID().equals(0l)){
				customQueryHashMap.put("${alertCriteria}", "(ALERT_DISPLAY=true OR ALERT_DISPLAY is NULL) AND PROFILE_ID=" + this.getReportViewID());
			}
			else {
				customQueryHashMap.put("${alertCriteria}", "(ALERT_DISPLAY=true OR ALERT_DISPLAY is NULL)");
			}
		} catch (Exception e) {
			// The exception is printed and then rethrown, so callers still see the failure.
			e.printStackTrace();
			throw e;
		}
		return customQueryHashMap;

	}

	@Override
	protected HashMap<String, Object> constructCriteria(HashMap<String, Object> criteriaHM) {
		try {
			// The superclass return value is not used; criteriaHM itself is returned.
			super.constructCriteria(criteriaHM);
          

			// FROM and TO are turned to strings and parsed as longs. A non-numeric value throws
			// NumberFormatException, which the catch below swallows, so the map is returned
			// without TABLE_LIST.
			if (criteriaHM.get("${TIME_GENERATED}") != null) {
				HashMap timePeriodMap = (HashMap) criteriaHM.get("${TIME_GENERATED}");
				criteriaHM.put("TABLE_LIST", DataTableUtil.getDataTableList(Long.parseLong(timePeriodMap.get("FROM").toString()), Long.parseLong(timePeriodMap.get("TO").toString()), serverID, reportID));
			}

		
		} catch (Exception e) {
			// Failures are swallowed here, and the map is returned in whatever state it reached.
			e.printStackTrace();
		}
		return criteriaHM;
	}

	@Override
	protected HashMap<String, Object> constructGraphCriteria(HashMap<String, Object> criteriaHM) {
		try {
			// The graph row for graphID, which the constructor sets to 2, supplies the row limit,
			// sort column and order, and x column; the page starts at rowNumber "1".
			Row graphRow = FrameworkTableUtil.getGraphInfo(graphID);
			HashMap<String, Object> limitMap = new HashMap<String, Object>();
			limitMap.put("pageSize", graphRow.get("LIMIT_VALUE").toString());
			limitMap.put("rowNumber", "1");
			criteriaHM.put("${LIMIT}", limitMap);


			HashMap<String, Object> orderByMap = new HashMap<String, Object>();
			String sortColumn = graphRow.get("YCOLUMN").toString();
			String sortOrder = graphRow.get("SORT_ORDER").toString();
			orderByMap.put("sortColumn", sortColumn);
			orderByMap.put("sortOrder", sortOrder);
			criteriaHM.put("${ORDER_BY}", orderByMap);

			String graphXColumnString = (String) graphRow.get("XCOLUMN");
			criteriaHM.put("${SELECT_COLUMN}", graphXColumnString);
			ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getCustomTableColumn(graphXColumnString, null, null);
			String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
			criteriaHM.put("${COLUMNS}", columnNameList);

			// TABLE_LIST is derived the same way as in constructCriteria.
			if (criteriaHM.get("${TIME_GENERATED}") != null) {
				HashMap timePeriodMap = (HashMap) criteriaHM.get("${TIME_GENERATED}");
				criteriaHM.put("TABLE_LIST", DataTableUtil.getDataTableList(Long.parseLong(timePeriodMap.get("FROM").toString()), Long.parseLong(timePeriodMap.get("TO").toString()), serverID, reportID));
			}
			criteriaHM.put("${SQL_AGGREGATED_COLUMN}", new HashMap<String, Object>());
			// Unlike constructCriteriaFromJSON, there is no tuid case here, so graphs always count
			// displayed alerts.
			if(!this.getReportViewID().equals(0l)){
				criteriaHM.put("${alertCriteria}", "(ALERT_DISPLAY=true OR ALERT_DISPLAY is NULL) AND PROFILE_ID=" + this.getReportViewID());
			}
			else {
				criteriaHM.put("${alertCriteria}", "(ALERT_DISPLAY=true OR ALERT_DISPLAY is NULL)");
			}
		} catch (Exception e) {
			// Keys put before the failure stay in the returned map.
			logger.log(Level.SEVERE, "Error while constructing graph criteria HM---> " + criteriaHM + "--> ARV " , e);
		}
		return criteriaHM;
	}
	
	public HashMap<String, Object> getAlertCount(JSONObject inputParamsJSON)
		    throws Exception
		  {
		    HashMap<String, Object> emberTableDetailsHashMap = new HashMap();
		    // USER_ID must be in the JSON; getLong throws outside the try, so a missing value
		    // propagates to the caller.
		    HashMap<String, Object> customQueryHashMap = constructCriteriaFromJSON(inputParamsJSON, emberTableDetailsHashMap, Long.valueOf(inputParamsJSON.getLong("USER_ID")));
		    FAPQuery cv = FAPQueryManager.getInstance().getCustomQuery(cvID);		    
		    HashMap<String, Object> returnHashMap = null;
		    HashMap<String, Object> criteriaHM = constructCriteria(customQueryHashMap);
		    // The column list is dropped before counting.
		    criteriaHM.remove("${COLUMNS}");
		    try
		    {
		      // The map exists before any call that can fail, so a failed count still returns a
		      // non-null map, possibly without its keys.
		      returnHashMap = new HashMap();
		      int count = 0;
		      count = cv.getCount(criteriaHM);
		      returnHashMap.put("fapcount", Integer.valueOf(count));	      
		      returnHashMap.put("severity",AlertReportViewUtil.getSeverityID(this.getReportViewID()));
		      returnHashMap.put("profile_id", this.getReportViewID());
		    }
		    catch (Exception e)
		    {
		      LOGGER.log(Level.SEVERE, "Cannot construct alert report count cvid=" + cvID + "HashMap -- > " + criteriaHM, e);	 
		    }
		    
		   
		    return returnHashMap;
		  }
	

}

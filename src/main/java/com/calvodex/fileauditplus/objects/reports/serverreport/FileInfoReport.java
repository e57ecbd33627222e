/*
 * Builds criteria for reports on file attributes, such as age, size, hidden or media flags, and
 * for reports that group by a file property. Static tables map report IDs to filter templates and
 * to ${GROUP_BY} columns. constructCriteria clones the templates for the current report and turns
 * the days and size placeholders into epoch seconds and bytes taken from the request. It also adds
 * the last generation ID of schedule 1 and the fixed list of report IDs put under EMPTYREPORTIDS.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport;

import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileInfoReport extends ServerReport {
	
	/**
	 * Report ID to filter templates, each holding LHS column, Operator and RHS. A String RHS of
	 * "days" or "size" is a placeholder filled per request; any other RHS is used as it is.
	 */
	private static HashMap<Long, ArrayList<HashMap<String, Object>>> fileInfoCriteriaMap = new HashMap<Long, ArrayList<HashMap<String, Object>>>();
	private static Map<Long, String>  fileInfoCriteriaLHSMap = new HashMap<Long, String> ();
	/**
	 * Report ID to a one-entry map holding ${GROUP_BY}, which is merged straight into the
	 * criteria.
	 */
	private static Map<Long, HashMap<String, String>> groupByCriteriaMap = new HashMap<Long, HashMap<String, String>>();
	/**
	 * Filled on first use by getEmptyInputreportsIds and shared by all instances.
	 */
	private static final List<Long> VOID_INPUT_REPORTS_IDS = new ArrayList<Long>();
	
	public FileInfoReport(Map<String, Object> dataMap) {
		super(dataMap);
		if (fileInfoCriteriaLHSMap.size() == 0) {
			loadFileInfoCriteria();
		}
	}
	
	/**
	 * Returns null when the report has no templates. Each template is cloned, so the stored ones
	 * keep their placeholders. A template whose RHS is not a String is added as it is and ends the
	 * loop. Example: days 30 gives 2,592,000 seconds, and RHS becomes the current epoch seconds
	 * minus that; a span longer than now makes RHS 0. Example: size 10 gives 10 × 1024 × 1024 =
	 * 10,485,760 bytes. A missing input leaves the placeholder string in RHS.
	 */
	public ArrayList<HashMap<String, Object>> getFileInfoCriteria(HashMap<String, Object> inputParams)
	{
		if(fileInfoCriteriaMap.get(this.getReportID()) == null){
			return null;
		}
		ArrayList<HashMap<String, Object>> returnfileInfoMapList = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> fileInfoMapList = fileInfoCriteriaMap.get(this.getReportID());
		for(HashMap<String, Object> fileInfoMapTemp : fileInfoMapList){
			HashMap<String, Object> fileInfoMap =(HashMap<String, Object>)fileInfoMapTemp.clone();
			if(!(fileInfoMap.get("RHS") instanceof String)){
				returnfileInfoMapList.add(fileInfoMap);
				break;
			}
			String criteria = (String)fileInfoMap.get("RHS");
			if(inputParams.get("days") != null && criteria.equalsIgnoreCase("days")) {
				long currentTime = System.currentTimeMillis()/1000;
				// These casts need days to be an Integer and size to be a Long.
				long daysInSeconds = 86400 * (int) inputParams.get("days");
				if(daysInSeconds>currentTime){
					daysInSeconds = currentTime;
				}
				fileInfoMap.put("RHS", currentTime-daysInSeconds);
			}
			if(inputParams.get("size") != null && criteria.equalsIgnoreCase("size")) {
				fileInfoMap.put("RHS", ((long) inputParams.get("size"))*1024*1024);
			}
			returnfileInfoMapList.add(fileInfoMap);
		}
		return returnfileInfoMapList;
	}
	
	/**
	 * One template map is changed step by step and cloned at each add, so fields that are not
	 * reset carry over. Reports 6 and 7 keep "<" and "days", and report 14 keeps "=" and true from
	 * report 11. Report 6 holds two filters, one on last access time and one on last write time.
	 */
	private void loadFileInfoCriteria() {
		HashMap<String, Object> fileInfoMap = new HashMap<String, Object>();
		HashMap<String, String> groupByMap = new HashMap<String, String>();
		ArrayList<HashMap<String, Object>> fileInfocriteriaList = new ArrayList<HashMap<String, Object>>();
		
		fileInfoMap.put("LHS", "CREATION_TIME");
		fileInfoMap.put("Operator", "<");
		fileInfoMap.put("RHS", "days");
		fileInfocriteriaList.add((HashMap<String, Object>)fileInfoMap.clone());
		fileInfoCriteriaMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:5"), fileInfocriteriaList);
		fileInfocriteriaList = new ArrayList<HashMap<String, Object>>();
		
		fileInfoMap.put("LHS", "LAST_ACCESS_TIME");
		HashMap<String, Object> fileInfoCloneMap = (HashMap<String, Object>)fileInfoMap.clone();
		fileInfocriteriaList.add(fileInfoCloneMap);
		fileInfoCloneMap = (HashMap<String, Object>)fileInfoMap.clone();
		fileInfoCloneMap.put("LHS", "LAST_WRITE_TIME");
		fileInfocriteriaList.add(fileInfoCloneMap);
		fileInfoCriteriaMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:6"), fileInfocriteriaList);
		fileInfocriteriaList = new ArrayList<HashMap<String, Object>>();
		
		fileInfoMap.put("LHS", "LAST_WRITE_TIME");
		fileInfocriteriaList.add((HashMap<String, Object>)fileInfoMap.clone());
		fileInfoCriteriaMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:7"), fileInfocriteriaList);
		fileInfocriteriaList = new ArrayList<HashMap<String, Object>>();
		
		fileInfoMap.put("LHS", "FILE_SIZE");
		fileInfoMap.put("Operator", ">=");
		fileInfoMap.put("RHS", "size");
		fileInfocriteriaList.add((HashMap<String, Object>)fileInfoMap.clone());
		fileInfoCriteriaMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:8"), fileInfocriteriaList);
		fileInfocriteriaList = new ArrayList<HashMap<String, Object>>();
		
		fileInfoMap.put("LHS", "IS_HIDDEN");
		fileInfoMap.put("Operator", "=");
		fileInfoMap.put("RHS", true);
		fileInfocriteriaList.add((HashMap<String, Object>)fileInfoMap.clone());
		fileInfoCriteriaMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:11"), fileInfocriteriaList);
		fileInfocriteriaList = new ArrayList<HashMap<String, Object>>();
		
		fileInfoMap.put("LHS", "MEDIA_FILE");
		fileInfocriteriaList.add((HashMap<String, Object>)fileInfoMap.clone());
		fileInfoCriteriaMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:14"), fileInfocriteriaList);
		
		groupByMap.put("${GROUP_BY}", "FILETYPE_EXTENSION");
		groupByCriteriaMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:19"), groupByMap);
		
		groupByMap = new HashMap<String, String>();
		groupByMap.put("${GROUP_BY}", "FILE_OWNER");
		groupByCriteriaMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:20"), groupByMap);
		
		groupByMap = new HashMap<String, String>();
		groupByMap.put("${GROUP_BY}", "FILETYPE_EXTENSION_CATEGORY");
		groupByCriteriaMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:21"), groupByMap);
	}

	/**
	 * TABLE_LIST is set before the parent runs, with null time bounds. ${CUSTOM_CRITERIA} and
	 * ${GENERATION_ID_CRITERIA} are added only when they have a value. The group-by entry is empty
	 * for reports outside the group-by table.
	 */
	@Override
	protected HashMap<String, Object> constructCriteria(HashMap<String, Object> inputParams) throws Exception {
		inputParams.put("TABLE_LIST", DataTableUtil.getDataTableList(null, null, this.serverID, this.reportID));
		super.constructCriteria(inputParams);
		Object fileInfoCriteria = getFileInfoCriteria(inputParams) ;
		if(fileInfoCriteria != null) { 
		    inputParams.put("${CUSTOM_CRITERIA}", fileInfoCriteria);
		}
		Long scheduleId =  new Long(1); // Assuming schedule as 1
		// Null when this server has no recorded generation for the schedule, in which case no
		// generation filter is added.
		Long reportGenerationId = ServerReportScheduler.getLastGenerationID(serverID, scheduleId);
		if(reportGenerationId != null) {
			inputParams.put("${GENERATION_ID_CRITERIA}", reportGenerationId);
		}
		inputParams.putAll(constructGroupByCriteria());
		inputParams.put("EMPTYREPORTIDS", getEmptyInputreportsIds());
		return inputParams;
	}
	
	/**
	 * The listed IDs are reports 11 and 14, whose filters have a fixed RHS of true, and reports 19
	 * to 21, which only group.
	 */
	private List<Long> getEmptyInputreportsIds() throws Exception{
		if(VOID_INPUT_REPORTS_IDS.size() == 0) {
			VOID_INPUT_REPORTS_IDS.add(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:11"));
			VOID_INPUT_REPORTS_IDS.add(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:14"));
			VOID_INPUT_REPORTS_IDS.add(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:19"));
			VOID_INPUT_REPORTS_IDS.add(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:20"));
			VOID_INPUT_REPORTS_IDS.add(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:21"));
		}
		return VOID_INPUT_REPORTS_IDS;
	}
	
	/**
	 * The empty map makes the putAll in constructCriteria a no-op for reports with no grouping.
	 */
	private HashMap<String, String> constructGroupByCriteria() throws Exception {
		HashMap<String, String> groupByMap = groupByCriteriaMap.get(this.getReportID());
		return (groupByMap != null) ? groupByMap : (new HashMap<String, String>());
	}
}

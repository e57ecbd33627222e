/*
 * Builds query criteria for reports that add up values over one column chosen per report ID, both
 * for the table view and for the graph. Each criteria method first lets ServerBasedReportUtil
 * write the aggregated column, select column and action criteria into the given map. It then
 * builds the column list from ServerBasedReportUtil getters keyed by report ID, and adds the data
 * tables for the requested time range. A static map from report ID to column name is filled once,
 * when the class loads.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.objects.reports.ReportView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class CumulativeReport extends ServerReport {
	
	/**
	 * Filled only by the static block, so getSelectColumn returns null for any report ID outside
	 * those four.
	 */
	private static Map<Long, String>  selectColumnMap = new HashMap<Long, String>();
	protected static Logger logger = Logger.getLogger(ReportView.class.getName());
	
	static {
		loadReportGroupCriteria();
	}

	public CumulativeReport(Map<String, Object> dataMap) {
		super(dataMap);
	}
	
	public String getSelectColumn() {
		return selectColumnMap.get(getReportID());
	}

	private static void loadReportGroupCriteria() {
		selectColumnMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:1"), "LOCATION");
		selectColumnMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:2"), "NEW_FILE_NAME");
		selectColumnMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:3"), "IMAGE_FILE_NAME");
		selectColumnMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:4"), "USERNAME");
	}
	
	/**
	 * The setters write into inputParams. The parent runs only after ${COLUMNS} and isCustomTable
	 * are in place. Any exception is logged, and the map is returned as far as it was filled.
	 */
	@Override
	protected HashMap<String, Object> constructCriteria(HashMap<String, Object> inputParams){
		try{
			ServerBasedReportUtil.setAggregatedColumn(this.getReportID(),inputParams);
			ServerBasedReportUtil.setSelectColumn(this.getReportID(),inputParams);
			ServerBasedReportUtil.setActionCriteria(this.getReportID(),inputParams);
			ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getCustomTableColumn(ServerBasedReportUtil.getSelectColumn(this.getReportID()),
					ServerBasedReportUtil.getAggregatedColumn(this.getReportID()),ServerBasedReportUtil.getAggregatedColumnValue(this.getReportID()));
			String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
			inputParams.put("${COLUMNS}", columnNameList);
			inputParams.put("isCustomTable", Boolean.TRUE);
			super.constructCriteria(inputParams);
			if(inputParams.get("${TIME_GENERATED}") != null){
				HashMap timePeriodMap = (HashMap) inputParams.get("${TIME_GENERATED}");
				// FROM and TO are read through toString and parsed, so they may be Long values or
				// numeric strings. An unparsable value throws NumberFormatException, which the
				// catch below logs.
				inputParams.put("TABLE_LIST", DataTableUtil.getDataTableList(Long.valueOf(Long.parseLong(timePeriodMap.get("FROM").toString())), Long.valueOf(Long.parseLong(timePeriodMap.get("TO").toString())), serverID, reportID));
			}
			// Set whether or not a time period was given.
			inputParams.put("columnReturnTypeMap", FrameworkTableUtil.getTableColumnReturnTypeMap(tableConfigList));
		}catch(Exception ex){
			logger.log(Level.SEVERE, "Exception ",ex);
			ex.printStackTrace();
		}
		return inputParams;
	}
	
	/**
	 * The table column config goes into the caller's map before the parent call. It is set again,
	 * with ${COLUMNS}, on the map the parent returns, so those two keys in the result come from
	 * this report ID.
	 */
	@Override
	public HashMap<String, Object> constructCriteriaFromJSON(JSONObject inputParamsJSON,HashMap<String, Object> inputParamsHashMap, Long userID) throws Exception {
		HashMap<String,Object> customQueryHashMap = new HashMap<String, Object>();
		ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getCustomTableColumn(ServerBasedReportUtil.getSelectColumn(this.getReportID()),
				ServerBasedReportUtil.getAggregatedColumn(this.getReportID()),ServerBasedReportUtil.getAggregatedColumnValue(this.getReportID()));
		inputParamsHashMap.put("TABLE_CONFIG_LIST", tableConfigList);
		String  columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
		customQueryHashMap = super.constructCriteriaFromJSON(inputParamsJSON,inputParamsHashMap, userID);
		customQueryHashMap.put("TABLE_CONFIG_LIST",tableConfigList);
		customQueryHashMap.put("${COLUMNS}", columnNameList);
		return customQueryHashMap;
	}
	
	/**
	 * Unlike the table criteria, a caller-supplied ${SELECT_COLUMN}, ${LIMIT} or ${ORDER_BY} is
	 * kept, and only missing ones are filled. Example: a graph row with LIMIT_VALUE 10 gives
	 * pageSize "10" and rowNumber "1", which is the first page of ten rows, sorted on the row's Y
	 * column.
	 */
	@Override
	protected HashMap<String, Object> constructGraphCriteria(HashMap<String, Object> criteriaHM) {
		try {
			Row graphRow = FrameworkTableUtil.getGraphInfo(graphID);
			ServerBasedReportUtil.setAggregatedColumn(this.getReportID(),criteriaHM);
			if(!criteriaHM.containsKey("${SELECT_COLUMN}")){
				ServerBasedReportUtil.setSelectColumn(this.getReportID(),criteriaHM);
			}
			ServerBasedReportUtil.setActionCriteria(this.getReportID(),criteriaHM);
			if(!criteriaHM.containsKey("${LIMIT}")){
				HashMap<String, String> limitMap = new HashMap<String, String>();
				limitMap.put("pageSize",graphRow.get("LIMIT_VALUE").toString());
				limitMap.put("rowNumber","1");
				criteriaHM.put("${LIMIT}", limitMap);
			}
			if(!criteriaHM.containsKey("${ORDER_BY}")){
				HashMap<String, String> orderByMap = new HashMap<String, String>();
				String sortColumn = graphRow.get("YCOLUMN").toString();
				String sortOrder = graphRow.get("SORT_ORDER").toString();
				orderByMap.put("sortColumn", sortColumn);
				orderByMap.put("sortOrder", sortOrder);
				criteriaHM.put("${ORDER_BY}", orderByMap);
			}
			String graphXColumnString = (String)graphRow.get("XCOLUMN");
			// Uses the ${SELECT_COLUMN} now in the map, which may be the caller's own, rather than
			// the report's default select column.
			ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getCustomTableColumn((String)criteriaHM.get("${SELECT_COLUMN}"),
					ServerBasedReportUtil.getAggregatedColumn(this.getReportID()),ServerBasedReportUtil.getAggregatedColumnValue(this.getReportID()));
			String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
			criteriaHM.put("${COLUMNS}", columnNameList);

			if(criteriaHM.get("${TIME_GENERATED}") != null){
				HashMap timePeriodMap = (HashMap) criteriaHM.get("${TIME_GENERATED}");
				criteriaHM.put("TABLE_LIST",DataTableUtil.getDataTableList(Long.valueOf(Long.parseLong(timePeriodMap.get("FROM").toString())), Long.valueOf(Long.parseLong(timePeriodMap.get("TO").toString())), this.serverID, this.getReportID()));
			}
		} catch (Exception e) {
			// The whole map goes into the log, and the partly built map is still returned.
			logger.log(Level.SEVERE, "Error while constructing graph criteria HM---> "+criteriaHM+"--> ARV ",e);
		}
		return criteriaHM;
	}
}

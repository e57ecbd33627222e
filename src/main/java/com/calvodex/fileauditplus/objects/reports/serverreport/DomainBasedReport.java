/*
 * Extends the aggregated report so that its table and graph criteria cover the data tables of
 * several servers from DomainDetailsAPI, not of one server. Both criteria paths end in
 * setDomainTableList, which joins the per-server table lists for the requested time range into
 * TABLE_LIST.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.objects.reports.ReportView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DomainBasedReport extends CumulativeReport {

	protected static Logger logger = Logger.getLogger(ReportView.class.getName());

	public DomainBasedReport(Map<String, Object> dataMap) {
		super(dataMap);
	}

	/**
	 * Unlike the parent, this writes TABLE_CONFIG_LIST into the caller's map only after the parent
	 * call returns. The result's TABLE_CONFIG_LIST and ${COLUMNS} are then overwritten with lists
	 * for this report ID.
	 */
	@Override
	public HashMap<String, Object> constructCriteriaFromJSON(JSONObject inputParamsJSON,HashMap<String, Object> inputParamsHashMap, Long userID) throws Exception {
		HashMap<String,Object> customQueryHashMap = new HashMap<String, Object>();
		customQueryHashMap = super.constructCriteriaFromJSON(inputParamsJSON,inputParamsHashMap, userID);
		ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getCustomTableColumn(ServerBasedReportUtil.getSelectColumn(this.getReportID()),
				ServerBasedReportUtil.getAggregatedColumn(this.getReportID()),ServerBasedReportUtil.getAggregatedColumnValue(this.getReportID()));
		inputParamsHashMap.put("TABLE_CONFIG_LIST", tableConfigList);
		String  columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
		customQueryHashMap.put("TABLE_CONFIG_LIST",tableConfigList);
		customQueryHashMap.put("${COLUMNS}", columnNameList);
		return customQueryHashMap;
	}
	
	/**
	 * Always replaces ${LIMIT} with a first page of 20 rows, and ${ORDER_BY} with the graph row's
	 * Y column and sort order, even if the caller set them. The select column is not filled in
	 * here, so ${SELECT_COLUMN} must already be in the map. If it is absent, toString on null
	 * throws, and the catch logs it with ${COLUMNS} and TABLE_LIST left unset.
	 */
	@Override
	protected HashMap<String, Object> constructGraphCriteria(HashMap<String, Object> criteriaHM) {
		try {
			Row graphRow = FrameworkTableUtil.getGraphInfo(graphID);
			ServerBasedReportUtil.setAggregatedColumn(this.getReportID(),criteriaHM);
			ServerBasedReportUtil.setActionCriteria(this.getReportID(),criteriaHM);
			HashMap<String, String> limitMap = new HashMap<String, String>();
			limitMap.put("pageSize","20");
			limitMap.put("rowNumber","1");
			criteriaHM.put("${LIMIT}", limitMap);
			HashMap<String, String> orderByMap = new HashMap<String, String>();
			String sortColumn = graphRow.get("YCOLUMN").toString(); 
			String sortOrder = graphRow.get("SORT_ORDER").toString();
			orderByMap.put("sortColumn", sortColumn);
			orderByMap.put("sortOrder", sortOrder);
			criteriaHM.put("${ORDER_BY}", orderByMap);
			String graphXColumnString = (String)graphRow.get("XCOLUMN");
			ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getCustomTableColumn(criteriaHM.get("${SELECT_COLUMN}").toString(),
					ServerBasedReportUtil.getAggregatedColumn(this.getReportID()),ServerBasedReportUtil.getAggregatedColumnValue(this.getReportID()));
			String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
			criteriaHM.put("${COLUMNS}", columnNameList);

			setDomainTableList(criteriaHM);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error while constructing graph criteria HM---> "+criteriaHM+"--> ARV ",e);
		}
		return criteriaHM;
	}

	/**
	 * The table view takes the columns and criteria of a cumulative report, over the data tables
	 * of every server of the domain, as the graph does.
	 */
	@Override
	protected HashMap<String, Object> constructCriteria(HashMap<String, Object> inputParams) {
		super.constructCriteria(inputParams);
		// Drops the single-server list the parent built. With no time period, or with a domain
		// that has no servers, no TABLE_LIST is left rather than one limited to this server.
		inputParams.remove("TABLE_LIST");
		setDomainTableList(inputParams);
		return inputParams;
	}

	/**
	 * A null server ID is passed to getServersList as 0. FROM and TO are cast straight to Long
	 * here, unlike the parent's string parsing, so any other type throws ClassCastException.
	 * Example: two servers with tables [a, b] and [c] give TABLE_LIST [a, b, c].
	 */
	private void setDomainTableList(HashMap<String, Object> criteriaHM) {
		if(criteriaHM.get("${TIME_GENERATED}") != null){
			HashMap timePeriodMap = (HashMap) criteriaHM.get("${TIME_GENERATED}");
			ArrayList serverIdList = new ArrayList();
			if(this.getServerID() == null){
				serverIdList = DomainDetailsAPI.getServersList(0L);
			}else{
				serverIdList = DomainDetailsAPI.getServersList(this.getServerID());
			}
			// With an empty server list, TABLE_LIST is not set at all.
			if(!serverIdList.isEmpty()) {
				ArrayList tableNames = new ArrayList();
				int size = serverIdList.size();
				for(int i=0;i<size ;i++){
					tableNames.addAll(DataTableUtil.getDataTableList((Long)timePeriodMap.get("FROM"), (Long)timePeriodMap.get("TO"), (Long)serverIdList.get(i), this.getReportID()));
				}
				criteriaHM.put("TABLE_LIST", tableNames);
			}
		}
	}
}

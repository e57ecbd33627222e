/*
 * Manages the time-period input of reports. It lists the periods mapped to a report, saves and
 * removes custom periods, and turns a selected period into a FROM/TO pair. getInputMap reads the
 * report's mapped period ids and its default from FAPReportTimePeriodMapping, then left-joins
 * FAPTimePeriod with FAPCustomTimePeriod to build one map per period, flagging the default.
 * saveCustomTimePeriod writes a hidden period, its range and report mappings in one add.
 * setInputValue resolves a preset alias, a client-sent range or a stored custom id into the map
 * put into the report input map.
 */
package com.calvodex.fileauditplus.objects.reports.inputs;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class TimePeriodInput extends ReportInput{
	/**
	 * Translates stored display-name keys and builds the result messages.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

	public TimePeriodInput(String inputType) {
		super(inputType);
	}

	@Override
	public Object getInputMap(Long report_id) {
	    return getTimePeriodList(report_id);
	}
	
	public String removeRange(Long timePeriodId) throws Exception{
		// 0 = equality comparison
		Criteria timePeriodCriteria = new Criteria(Column.getColumn("FAPTimePeriod", "TIME_PERIOD_ID"), timePeriodId, QueryConstants.EQUAL);
		// Exceptions are not caught here and reach the caller; on success the localized message is
		// returned.
		CommonUtil.getPersistenceLite().delete(timePeriodCriteria);
		return rb.getString("fap.TimePeriodRange_Successfully_Removed");
	}

	public HashMap<Object,Object> saveCustomTimePeriod(JSONObject inputObject) throws Exception{
		HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
		// All new rows are collected in this one DataObject and written by the single add below.
		DataObject dataObj = CommonUtil.getPersistence().constructDataObject();
		Row timePeriodRow = new Row("FAPTimePeriod");
		timePeriodRow.set("DISPLAY_NAME", inputObject.getString("CUSTOM_PERIOD_NAME"));
		// Saving it hidden is what makes getTimePeriodList treat the period as a custom range.
		timePeriodRow.set("IS_VISIBLE", false);
		dataObj.addRow(timePeriodRow);
		
		Row customTimePeriodRow = new Row("FAPCustomTimePeriod");
		// The custom range row and each mapping row take the id held by the new period row, so all
		// tables point at the same period once added.
		customTimePeriodRow.set("TIME_PERIOD_ID", timePeriodRow.get("TIME_PERIOD_ID"));
		customTimePeriodRow.set("TIME_FROM", inputObject.get("FROM"));
		// Only the key's presence is tested. With it, a relative range is stored: TIME_DIFFERENCE
		// is TO minus FROM, e.g. FROM 1000 and TO 4600 give 3600, and TIME_TO stays unset. Without
		// it, the absolute TO is stored.
		if(inputObject.has("IS_LAST_SELECTED")) {
			Long fromTime = Long.parseLong(inputObject.get("FROM").toString());
			Long toTime = Long.parseLong(inputObject.get("TO").toString());
			customTimePeriodRow.set("TIME_DIFFERENCE", toTime - fromTime);
			customTimePeriodRow.set("IS_LAST_SELECTED", true);
			returnListMap.put("TIME_DIFFERENCE", toTime - fromTime);
		}else {
			customTimePeriodRow.set("TIME_TO", inputObject.get("TO"));
		}
		dataObj.addRow(customTimePeriodRow);
		
		// Maps the new period to each report returned by getReportIdList; if that lookup failed,
		// the list is empty and the period is saved with no mapping.
		for(Object report_id : getReportIdList()) {
			Row row = new Row("FAPReportTimePeriodMapping");
			row.set("REPORT_ID", report_id);
			row.set("TIME_PERIOD_ID", timePeriodRow.get("TIME_PERIOD_ID"));
			dataObj.addRow(row);
		}

		CommonUtil.getPersistence().add(dataObj);
		// Read after the add, when the row's id is available as a Long.
		long time_period_id = (Long)timePeriodRow.get("TIME_PERIOD_ID");
		returnListMap.put("TIME_PERIOD_ID", time_period_id);
		returnListMap.put("MESSAGE", rb.getString("fap.TimePeriod_Saved_Successfully"));
		return returnListMap;
	}
	
	/**
	 * Collects REPORT_ID from each FAPReportInputMapping row whose REPORT_INPUT_ID equals the
	 * value resolved through DBObjectUtil.getUVHValues. If anything throws, the ids gathered so
	 * far are returned, possibly none.
	 */
	private List getReportIdList() {
		List reportIdList = new ArrayList();
		try {
			Criteria timePeriodCriteria = new Criteria(Column.getColumn("FAPReportInputMapping", "REPORT_INPUT_ID"), DBObjectUtil.getUVHValues("FAPReportInputs", "FAPReportInputs:REPORT_INPUT_ID:1"), QueryConstants.EQUAL);
			DataObject dataObj = CommonUtil.getPersistence().get("FAPReportInputMapping", timePeriodCriteria);
			Iterator<Row> timePeriodItr = dataObj.getRows("FAPReportInputMapping");
			while(timePeriodItr.hasNext()){
				Row row = timePeriodItr.next();
				reportIdList.add(row.get("REPORT_ID"));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return reportIdList;
	}
	
	/**
	 * Visible rows become preset entries with translated name, alias and id; hidden rows become
	 * custom entries built by getCustomRangeObject. On error the exception is printed and the list
	 * built so far is returned.
	 */
	private List<Map<String, Object>> getTimePeriodList(Long report_id) {
		List<Map<String, Object>> timePeriodList = new ArrayList<Map<String,Object>>();
		try {
			Map<String, Object> defaultTimeperiodListMap = getDefaultTimeperiodList(report_id);
            Table baseTable = Table.getTable("FAPTimePeriod");
            Table joinTable = Table.getTable("FAPCustomTimePeriod");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            // A left join keeps preset periods that have no FAPCustomTimePeriod row.
            Join serverReportsJoin = new Join(baseTable, joinTable, new String[] { "TIME_PERIOD_ID" },
                    new String[] { "TIME_PERIOD_ID" }, Join.LEFT_JOIN);
            sq.addSelectColumn(Column.getColumn("FAPTimePeriod", "*"));
            sq.addSelectColumn(Column.getColumn("FAPCustomTimePeriod", "*"));
            sq.addJoin(serverReportsJoin);
			// 8 = IN comparison
			Criteria timePeriodCriteria = new Criteria(Column.getColumn("FAPTimePeriod", "TIME_PERIOD_ID"), ((List)defaultTimeperiodListMap.get("TIME_PERIOD_LIST")).toArray(), QueryConstants.IN);
			sq.setCriteria(timePeriodCriteria);
			DataObject dataObj = CommonUtil.getPersistence().get(sq);
			Iterator<Row> timePeriodItr = dataObj.getRows("FAPTimePeriod");
			while(timePeriodItr.hasNext()){
				Row timePeriodRow = timePeriodItr.next();
				if((Boolean)timePeriodRow.get("IS_VISIBLE")) {
					Map<String, Object> timePeriodObj = new HashMap<String, Object>();
					// Objects.equals handles a report with no default id, in which case no entry
					// is marked selected.
					if(Objects.equals(timePeriodRow.get("TIME_PERIOD_ID"), defaultTimeperiodListMap.get("DEFAULT_TIME_PERIOD_ID"))) {
						timePeriodObj.put("IS_SELECTED", true);
					}
	            	timePeriodObj.put("DISPLAY_NAME", rb.getString((String)timePeriodRow.get("DISPLAY_NAME")));
	            	timePeriodObj.put("ALIAS_NAME", (String)timePeriodRow.get("ALIAS_NAME"));
	            	timePeriodObj.put("TIME_PERIOD_ID", timePeriodRow.get("TIME_PERIOD_ID"));
	            	timePeriodList.add(timePeriodObj);
				}else {
					// The custom entry keeps the keys setInputValue expects; its display name
					// still goes through the bundle as a key.
					Map<String, Object> customTimeObject = getCustomRangeObject(timePeriodRow.get("TIME_PERIOD_ID"));
					customTimeObject.put("DISPLAY_NAME", rb.getString((String)timePeriodRow.get("DISPLAY_NAME")));
					customTimeObject.put("CUSTOM_TIME_PERIOD", true);
					timePeriodList.add(customTimeObject);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return timePeriodList;
	}
	
	/**
	 * Puts every period id mapped to the report under TIME_PERIOD_LIST and the IS_DEFAULT one
	 * under DEFAULT_TIME_PERIOD_ID; if several rows are flagged, the last one read wins. With no
	 * rows, or on error, the list key is absent.
	 */
	public Map<String, Object> getDefaultTimeperiodList(Long report_id) {
		Map<String, Object> defaultTimeperiodListMap = new HashMap<String, Object>();
		try {
			Criteria timePeriodCriteria = new Criteria(Column.getColumn("FAPReportTimePeriodMapping", "REPORT_ID"), report_id, QueryConstants.EQUAL);
			DataObject dataObj = CommonUtil.getPersistence().get("FAPReportTimePeriodMapping", timePeriodCriteria);
			if(!dataObj.isEmpty()){
				List timePeriod_id_list = new ArrayList();
				Iterator<Row> timePeriodItr = dataObj.getRows("FAPReportTimePeriodMapping");
				while(timePeriodItr.hasNext()){
					Row row = timePeriodItr.next();
					if((Boolean)row.get("IS_DEFAULT")) {
						defaultTimeperiodListMap.put("DEFAULT_TIME_PERIOD_ID", row.get("TIME_PERIOD_ID"));
					}
					timePeriod_id_list.add(row.get("TIME_PERIOD_ID"));
				}
				defaultTimeperiodListMap.put("TIME_PERIOD_LIST", timePeriod_id_list);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return defaultTimeperiodListMap;
	}
	
	/**
	 * Reads the first custom row for the id. An absolute range yields TIME_FROM and TIME_TO; a
	 * relative one yields IS_LAST_SELECTED, FROM and TIME_DIFFERENCE, the keys setInputValue reads
	 * when the entry comes back. If no row exists, next() throws and a map without these keys is
	 * returned.
	 */
	private Map<String, Object> getCustomRangeObject(Object timePeriod_id) {
		Map<String, Object> inputMap = new HashMap<String, Object>();
		try {
			Criteria timePeriodCriteria = new Criteria(Column.getColumn("FAPCustomTimePeriod", "TIME_PERIOD_ID"), timePeriod_id, QueryConstants.EQUAL);
			DataObject dataObj = CommonUtil.getPersistence().get("FAPCustomTimePeriod", timePeriodCriteria);
			Iterator<Row> customTimePeriodItr = dataObj.getRows("FAPCustomTimePeriod");
			Row row = customTimePeriodItr.next();
			inputMap.put("TIME_PERIOD_ID", timePeriod_id);
			inputMap.put("CUSTOM_TIME_PERIOD", true);
			if(!(Boolean)row.get("IS_LAST_SELECTED")) {
				inputMap.put("TIME_FROM", row.get("TIME_FROM"));
				inputMap.put("TIME_TO", row.get("TIME_TO"));
			} else {
				inputMap.put("IS_LAST_SELECTED", row.get("IS_LAST_SELECTED"));
				inputMap.put("FROM", row.get("TIME_FROM"));
				inputMap.put("TIME_DIFFERENCE", row.get("TIME_DIFFERENCE"));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return inputMap;
	}
	
	@Override
	public void setInputValue(Object object, Map<String, Object> reportInputMap) {
		try {
			// Any object other than a JSONObject fails this cast and leaves reportInputMap
			// unchanged.
			JSONObject timeObject = (JSONObject) object;
			Map<String,Long> timePeriodMap = new HashMap<>();
			if(timeObject.has("CUSTOM_TIME_PERIOD")) {
				if(timeObject.has("IS_LAST_SELECTED")) {
					// A relative range ends now, in epoch seconds. At now 10000 with
					// TIME_DIFFERENCE 3600, FROM is 6400; without TIME_DIFFERENCE, the sent FROM
					// is kept. FROM must be present either way, or getLong throws.
					long currentTime = System.currentTimeMillis() / 1000;
					Long fromTime = timeObject.getLong("FROM");
					if(timeObject.has("TIME_DIFFERENCE")) {
						fromTime = currentTime - timeObject.getLong("TIME_DIFFERENCE");
					}
					timePeriodMap.put("FROM", fromTime);
					timePeriodMap.put("TO", currentTime);
				}else {
					// A client-sent range uses FROM/TO; an entry from getCustomRangeObject uses
					// TIME_FROM/TIME_TO.
					if(timeObject.has("FROM")) {
						timePeriodMap.put("FROM", timeObject.getLong("FROM"));
						timePeriodMap.put("TO", timeObject.getLong("TO"));
					}else {
						timePeriodMap.put("FROM", timeObject.getLong("TIME_FROM"));
						timePeriodMap.put("TO", timeObject.getLong("TIME_TO"));
					}
				}
			}else if(timeObject.has("ALIAS_NAME")) {
				timePeriodMap = TimeUtil.getTimePeriod((String) timeObject.get("ALIAS_NAME"));
			} else {
				// Without CUSTOM_TIME_PERIOD or ALIAS_NAME, the id is treated as a stored custom
				// period and its range is read from the database.
				timePeriodMap = getCustomTimePeriodMap(timeObject.get("TIME_PERIOD_ID"));
			}
			// The same map object goes under both keys, so a later change through one key is seen
			// through the other.
			reportInputMap.put("${TIME_GENERATED}", timePeriodMap);
			reportInputMap.put("TIME_PERIOD_MAP", timePeriodMap);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Applies the same relative or absolute logic as setInputValue, but to the stored row. A
	 * missing row ends in an exception that setInputValue catches.
	 */
	private Map<String, Long> getCustomTimePeriodMap(Object timePeriod_id) throws Exception{
		Map<String, Long> timePeriodMap = new HashMap<>();
		Criteria timePeriodCriteria = new Criteria(Column.getColumn("FAPCustomTimePeriod", "TIME_PERIOD_ID"), timePeriod_id, QueryConstants.EQUAL);
		DataObject dataObj = CommonUtil.getPersistence().get("FAPCustomTimePeriod", timePeriodCriteria);
		Row customObjRow = dataObj.getFirstRow("FAPCustomTimePeriod");
		if((Boolean)customObjRow.get("IS_LAST_SELECTED")) {
			long currentTime = System.currentTimeMillis() / 1000;
			Long fromTime = (Long)customObjRow.get("TIME_FROM");
			if(customObjRow.get("TIME_DIFFERENCE") != null) {
				fromTime = currentTime - (Long)customObjRow.get("TIME_DIFFERENCE");
			}
			timePeriodMap.put("FROM", fromTime);
			timePeriodMap.put("TO", currentTime);
		}else {
			timePeriodMap.put("FROM", (Long)customObjRow.get("TIME_FROM"));
			timePeriodMap.put("TO", (Long)customObjRow.get("TIME_TO"));
		}
		return timePeriodMap;
	}
	
	/**
	 * Returns the translated name, alias and id of one period. If no row matches, next() throws,
	 * the catch prints it, and an empty map is returned.
	 */
	public Map<String, Object> getTimePeriodObject(Object timePeriod_id) {
		Map<String, Object> timePeriodObj = new HashMap<String, Object>();
		try {
			Criteria timePeriodCriteria = new Criteria(Column.getColumn("FAPTimePeriod", "TIME_PERIOD_ID"), timePeriod_id, QueryConstants.EQUAL);
			DataObject dataObj = CommonUtil.getPersistence().get("FAPTimePeriod", timePeriodCriteria);
			Iterator<Row> customTimePeriodItr = dataObj.getRows("FAPTimePeriod");
			Row timePeriodRow = customTimePeriodItr.next();
			timePeriodObj.put("DISPLAY_NAME", rb.getString((String)timePeriodRow.get("DISPLAY_NAME")));
			timePeriodObj.put("ALIAS_NAME", (String)timePeriodRow.get("ALIAS_NAME"));
			timePeriodObj.put("TIME_PERIOD_ID", timePeriodRow.get("TIME_PERIOD_ID"));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return timePeriodObj;
	}
	
	@Override
	public String getExportTimeHeader(JSONObject inputDataMap, Map<String, Object> reportInputMap) {
		return null;
	}
}

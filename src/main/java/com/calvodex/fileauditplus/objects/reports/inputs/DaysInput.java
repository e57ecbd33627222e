/*
 * Reads and stores a report's day-count input. The stored count is looked up by report id, and an
 * incoming value, given as a string or an Integer, is written under the "days" key of the report
 * input map. No export header is produced.
 */
package com.calvodex.fileauditplus.objects.reports.inputs;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

public class DaysInput extends ReportInput{
	public DaysInput(String inputType) {
		super(inputType);
	}
	
	@Override
	public Object getInputMap(Long report_id) {
		// Stays -1 when no mapping row exists or when the lookup throws, since every exception is
		// printed and swallowed.
		int inputDaysValue = -1;
		try {
			// 0 = equality comparison
			Criteria timePeriodCriteria = new Criteria(Column.getColumn("FAPReportInputDaysMapping", "REPORT_ID"), report_id, QueryConstants.EQUAL);
			DataObject dataObj = CommonUtil.getPersistence().get("FAPReportInputDaysMapping", timePeriodCriteria);
			if(!dataObj.isEmpty()){
				Row row = dataObj.getFirstRow("FAPReportInputDaysMapping");
				// Only the first matching row is read; a null DAYS fails unboxing, reaches the
				// catch and leaves -1.
				inputDaysValue = (Integer)row.get("DAYS");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return inputDaysValue;
	}
	
	@Override
	public void setInputValue(Object inputDataMap, Map<String, Object> reportInputMap) {
		try {
			// A string such as "30" is parsed to 30; any other type is cast, so a Long or a
			// non-numeric string ends in the catch and nothing is put.
			if(inputDataMap instanceof String) {
				reportInputMap.put("days" , Integer.parseInt((String) inputDataMap));
			}else {
				reportInputMap.put("days", (Integer) inputDataMap);
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public String getExportTimeHeader(JSONObject inputDataMap, Map<String, Object> reportInputMap) {
		return null;
	}
}

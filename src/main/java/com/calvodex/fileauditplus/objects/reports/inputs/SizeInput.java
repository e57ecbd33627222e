/*
 * Reads and stores a report's size input. The stored size is looked up by report id, and an
 * incoming value is parsed from its string form into a Long under the "size" key. No export header
 * is produced.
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

public class SizeInput extends ReportInput{
	public SizeInput(String inputType) {
		super(inputType);
	}
	
	@Override
	public Object getInputMap(Long report_id) {
		// Returns -1 when no mapping row exists or any exception is caught; a null SIZE fails
		// unboxing and also yields -1.
		int inputDaysValue = -1;
		try {
			// 0 = equality comparison
			Criteria timePeriodCriteria = new Criteria(Column.getColumn("FAPReportInputSizeMapping", "REPORT_ID"), report_id, QueryConstants.EQUAL);
			DataObject dataObj = CommonUtil.getPersistence().get("FAPReportInputSizeMapping", timePeriodCriteria);
			if(!dataObj.isEmpty()){
				Row row = dataObj.getFirstRow("FAPReportInputSizeMapping");
				inputDaysValue = (Integer)row.get("SIZE");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return inputDaysValue;
	}

	@Override
	public void setInputValue(Object inputDataMap, Map<String, Object> reportInputMap) {
		try {
			// Going through toString lets a String, Integer or Long all parse, e.g. 1024 becomes
			// 1024L; a null or non-numeric value is printed by the catch and nothing is put.
			reportInputMap.put("size", Long.parseLong(inputDataMap.toString()));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public String getExportTimeHeader(JSONObject inputDataMap, Map<String, Object> reportInputMap) {
		return null;
	}

}

/*
 * Base report input. It holds the input name and gives defaults that subclasses override:
 * getInputMap returns the name, setInputValue maps the name to null, and no export time header is
 * given.
 */
package com.calvodex.fileauditplus.objects.reports.inputs;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ReportInput {
	private static Logger logger=Logger.getLogger(ReportInput.class.getName());
	public Object getInputMap(Long report_id) {
		return getInputName();
	}
	private String inputName = null;
	public ReportInput(String inputName) {
		// Every construction, including each subclass instance, logs the name at INFO level.
		logger.log(Level.INFO, inputName);
		this.inputName = inputName;
	}

	public String getInputName() {
		return inputName;
	}
	
	public void setInputValue(Object inputDataMap, Map<String, Object> reportInputMap) {
		reportInputMap.put(inputName, null);
	}
	
	public String getExportTimeHeader(JSONObject inputDataMap, Map<String, Object> reportInputMap) {
		return null;
	}
}

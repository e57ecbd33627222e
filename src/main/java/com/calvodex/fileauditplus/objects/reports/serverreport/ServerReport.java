/*
 * Base for server reports. The constructor copies the report ID, display name and table ID from
 * the data map and keeps the map itself. Graph criteria are null unless a subclass overrides them,
 * and ondemand starts as false.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport;

import com.calvodex.fileauditplus.objects.reports.ReportView;

import java.util.HashMap;
import java.util.Map;

public class ServerReport extends ReportView {
	
	protected Boolean ondemand = false;
    private Map<String, Object> objectMap = new HashMap<String,Object>();
    
    
	public ServerReport(Map<String, Object> dataMap) {
        super((Long)dataMap.get("CV_ID"));
        // A cast failure here is printed, leaving this field and the later fields unset.
        try
        {
	        this.objectMap = dataMap;
	        this.reportID = (Long) dataMap.get("REPORT_ID");
	        this.reportViewID = null;
	        this.reportViewName = (String) dataMap.get("DISPLAY_NAME");
	        this.tableID = (Long) dataMap.get("TABLE_ID");
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
	}
	public Map<String, Object> getObjectMap(){
		return this.objectMap;
	}
	

	@Override
	protected HashMap<String, Object> constructGraphCriteria(HashMap<String, Object> inputParams) {
		return null;
	}
	
	public Boolean isOndemand(){
		return this.ondemand;
	}
}

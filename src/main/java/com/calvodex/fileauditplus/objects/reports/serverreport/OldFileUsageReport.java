/*
 * Builds the criteria map for an old-file-usage server report, in a table form and a graph form.
 * constructCriteria and constructGraphCriteria each fill placeholder keys in the map they are
 * given and return that same map. The keys cover the data tables for the requested time range, the
 * aggregated, select and action settings cached in ServerBasedReportUtil, a column list, and an
 * age threshold from getFileInfoCriteria. The table form rethrows failures, while the graph form
 * logs them and returns the map as far as it got.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OldFileUsageReport extends ServerReport{
	
	
	protected static final Logger LOGGER = Logger.getLogger(OldFileUsageReport.class.getName());  
    
    private static Map<Long, Object> oldFileUsageCriteriaMap = new HashMap<Long, Object>();

    
    public OldFileUsageReport(Map<String, Object> dataMap) {
        super(dataMap);
	}
    
    /**
     * Turns the "days" parameter into a threshold in seconds, stored as a string together with the
     * report ID. If "days" is absent, the map comes back empty, and it is never null. If the value
     * is not an Integer, the cast throws, the error is logged and the empty map is returned.
     */
    public HashMap<String,String> getFileInfoCriteria(HashMap<String, Object> inputParams)
    {
        HashMap<String,String> fileInfoMap= new HashMap<String, String>();
        try{
		if (inputParams.get("days") != null) 
		{
			
			// Example: days = 30 gives 30 * 86400 = 2592000 seconds, stored as "2592000".
			fileInfoMap.put("daysValue",Long.toString((long) (((int) inputParams.get("days")) * 86400)));
			fileInfoMap.put("reportId", getReportID().toString());
			
		}
        }catch(Exception e)
        {
        	LOGGER.log(Level.SEVERE, "error while getting oldfileusagecriteria, " + e);
        }
		return fileInfoMap;
    }
	
    /**
     * Each step fills or clears keys in the shared map. Any exception is logged and rethrown, so
     * a partly built map is never returned.
     */
    @Override
    protected HashMap<String, Object> constructCriteria(HashMap<String, Object> inputParams) 
    {
    	try{
        // The inherited criteria setup runs first on the same map, before the report-specific keys
        // below are added.
        super.constructCriteria(inputParams);
        List<String> tableList = new ArrayList<String>();
        // With no time range, TABLE_LIST stays an empty list. With a time range, the map must hold
        // FROM and TO values whose string forms parse as longs, or the parse error is rethrown
        // below.
        if (inputParams.get("${TIME_GENERATED}") != null) {
            HashMap timePeriodMap = (HashMap) inputParams.get("${TIME_GENERATED}");
            tableList = DataTableUtil.getDataTableList(Long.valueOf(Long.parseLong(timePeriodMap.get("FROM").toString())), Long.valueOf(Long.parseLong(timePeriodMap.get("TO").toString())), this.serverID,this.reportID);
        }
    	// Each of these three calls sets its keys when the report ID has cached settings and
    	// removes or empties them otherwise, so values left in a reused map do not carry over.
    	ServerBasedReportUtil.setAggregatedColumn(getReportID(), inputParams);
    	ServerBasedReportUtil.setSelectColumn(getReportID(), inputParams);
    	ServerBasedReportUtil.setActionCriteria(getReportID(), inputParams);
    	inputParams.put("TABLE_LIST", tableList);
        ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
        String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
        inputParams.put("${COLUMNS}", columnNameList);
        HashMap<String,String> fileInfoCriteria = getFileInfoCriteria(inputParams);
        LOGGER.log(Level.SEVERE, fileInfoCriteria.toString());
        // getFileInfoCriteria never returns null, so this key is always set, holding an empty map
        // when "days" was not given.
        if (fileInfoCriteria != null) 
		{
			inputParams.put("${OLD_FILE_USAGE_CRITERIA}", fileInfoCriteria);
		}
    	}catch(Exception ex){
    		LOGGER.log(Level.SEVERE, "Error while constructing criteria HM---> " + inputParams, ex);
    		throw new IllegalStateException("Unable to construct old file usage criteria", ex);
    	}
        return inputParams;
    }
    
    /**
     * Unlike constructCriteria, this keeps any select column, limit and order-by the caller
     * already put in the map, and fills only the missing ones from the graph's configuration row.
     */
    @Override
    protected HashMap<String, Object> constructGraphCriteria(HashMap<String, Object> criteriaHM) {
        try {
            Row graphRow = FrameworkTableUtil.getGraphInfo(graphID);
            ServerBasedReportUtil.setAggregatedColumn(this.getReportID(), criteriaHM);
            if (!criteriaHM.containsKey("${SELECT_COLUMN}")) {
            	ServerBasedReportUtil.setSelectColumn(this.getReportID(), criteriaHM);
            }
            ServerBasedReportUtil.setActionCriteria(this.getReportID(), criteriaHM);
            if (!criteriaHM.containsKey("${LIMIT}")) {
                // The default limit is the first page, with the graph's LIMIT_VALUE as the page
                // size.
                HashMap<String, Object> limitMap = new HashMap<String, Object>();
                limitMap.put("pageSize", graphRow.get("LIMIT_VALUE").toString());
                limitMap.put("rowNumber", "1");
                criteriaHM.put("${LIMIT}", limitMap);
            }
            if (!criteriaHM.containsKey("${ORDER_BY}")) {
                HashMap<String, Object> orderByMap = new HashMap<String, Object>();
                String sortColumn = graphRow.get("YCOLUMN").toString();
                String sortOrder = graphRow.get("SORT_ORDER").toString();
                orderByMap.put("sortColumn", sortColumn);
                orderByMap.put("sortOrder", sortOrder);
                criteriaHM.put("${ORDER_BY}", orderByMap);
            }
            String graphXColumnString = (String) graphRow.get("XCOLUMN");
            // Needs ${SELECT_COLUMN} to be set above. The columns are built from it together with
            // the report's cached aggregated column and its split values.
            ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getCustomTableColumn((String)criteriaHM.get("${SELECT_COLUMN}"), ServerBasedReportUtil.getAggregatedColumn(this.getReportID()), ServerBasedReportUtil.getAggregatedColumnValue(this.getReportID()));
            String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
            criteriaHM.put("${COLUMNS}", columnNameList);
            HashMap<String,String> fileInfoCriteria = getFileInfoCriteria(criteriaHM);
            LOGGER.log(Level.SEVERE, fileInfoCriteria.toString());
            if (fileInfoCriteria != null) 
    		{
                criteriaHM.put("${OLD_FILE_USAGE_CRITERIA}", fileInfoCriteria);
    		}
            
            
            // TABLE_LIST is replaced only when a time range is given; otherwise any existing entry
            // is left as it is.
            if (criteriaHM.get("${TIME_GENERATED}") != null) {
                HashMap timePeriodMap = (HashMap) criteriaHM.get("${TIME_GENERATED}");
                criteriaHM.put("TABLE_LIST", DataTableUtil.getDataTableList(Long.valueOf(Long.parseLong(timePeriodMap.get("FROM").toString())), Long.valueOf(Long.parseLong(timePeriodMap.get("TO").toString())), this.serverID,this.getReportID()));
            }
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while constructing graph criteria HM---> " + criteriaHM + "--> ARV ", e);
        }
        return criteriaHM;
    }
	
}

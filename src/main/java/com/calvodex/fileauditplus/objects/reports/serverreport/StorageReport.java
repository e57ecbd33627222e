/*
 * Builds criteria for a storage report read through the Lucene query layer and turns its rows into
 * chart data. constructCriteria fills defaults for ordering and paging from the table's
 * configuration row. When absent, it also adds a list of recent generation IDs from
 * getGenerationIDs, which queries on a copy of the map. getDiskUsageData splits report rows into
 * current per-drive usage, taken from the server's latest generation, and per-drive trend points
 * taken from all other rows.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;
import com.calvodex.fileauditplus.objects.reports.querybuilder.lucene.LuceneQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class StorageReport extends  ServerReport {

	
	
    public StorageReport(Map<String, Object> dataMap){
		super(dataMap);
	}
    
    
    @Override
    
    protected HashMap<String, Object> constructCriteria(HashMap<String, Object> inputParams) throws Exception {
    	
    	inputParams.put("TABLE_LIST", DataTableUtil.getDataTableList(null,null, this.serverID,this.reportID));
    	
    	Row tableRow = FrameworkTableUtil.getTableInfo(this.tableID);
    	inputParams.put("columnReturnTypeMap", FrameworkTableUtil.getTableColumnReturnTypeMap(tableID,1l, null));
        // Sorting defaults to the table row's SORTCOLUMN and SORTORDER only when the caller gave
        // no order.
        if (inputParams.get("${ORDER_BY}") == null)
        {
            HashMap<String, Object> orderByMap    = new HashMap<String, Object>();
            String sortColumn = tableRow.get("SORTCOLUMN").toString();
            String sortOrder  = tableRow.get("SORTORDER").toString();
            orderByMap.put("sortColumn",    sortColumn);
            orderByMap.put("sortOrder", sortOrder);
            inputParams.put("${ORDER_BY}", orderByMap);
        }
        if(inputParams.get("${GENERATION_ID_CRITERIA}") == null){
        	// The shallow clone receives the ordering and inner limit that getGenerationIDs
        	// writes, so the caller's own values for those keys stay untouched. The set is copied
        	// into a list in the set's iteration order, not sorted.
        	ArrayList<Long> rep_gen_ids = new ArrayList(StorageReport.getGenerationIDs((HashMap<String, Object>)inputParams.clone()));
        	inputParams.put("${GENERATION_ID_CRITERIA}", rep_gen_ids);
        }
        // Both limit keys get the same map object, and ${INNERLIMIT} is overwritten whenever
        // ${LIMIT} was missing.
        if (inputParams.get("${LIMIT}") == null)
        {
            HashMap<String, Object> limitMap      = new HashMap<String, Object>();
            limitMap.put("pageSize",  tableRow.get("PAGELENGTH").toString());
            limitMap.put("rowNumber", "1");
            inputParams.put("${LIMIT}", limitMap);    
            inputParams.put("${INNERLIMIT}", limitMap);
        }
        
        return inputParams;
    }
    @Override
    public void exportReport(HttpServletRequest request, HttpServletResponse response , JSONObject jsonData) throws Exception {
        super.exportLuceneReport( request ,response ,jsonData);
        
    }
    /**
     * Writes its own descending REPORT_GENERATION_ID order and a 2000-row inner limit into the
     * given map. It checks the count first, then collects distinct IDs in result order until seven
     * are held. Example: rows with IDs 12, 12, 11, 10 give {12, 11, 10}. Any error is logged, and
     * the IDs gathered so far are returned, possibly none.
     */
    public static HashSet<Long> getGenerationIDs(HashMap<String, Object> inputParams){
    	
    	HashSet<Long> idList = new HashSet();
    	try{
    	 HashMap<String, Object> orderByMap    = new HashMap<String, Object>();
         orderByMap.put("sortColumn", "REPORT_GENERATION_ID");
         orderByMap.put("sortOrder", "DESC");
         inputParams.put("${ORDER_BY}", orderByMap);  
    	Map<String, Object> innerLimitMap    = new HashMap<String, Object>();
            innerLimitMap.put("rowNumber", "1");
            innerLimitMap.put("pageSize", "2000");
         inputParams.put("${INNERLIMIT}", innerLimitMap);   
         if(LuceneQuery.getInstance().getCount( inputParams ) >0){
         ArrayList<HashMap<String,Object>> reports_List = LuceneQuery.getInstance().getReports(inputParams);
         LuceneQuery.getInstance().getLuceneLogger().fine("  the reportId list  storage report diskusage "+reports_List);
        Iterator<HashMap<String, Object>> reportIter = reports_List.iterator();
        while ( reportIter.hasNext() ) {
        HashMap<String, Object> reportMap = reportIter.next();
        idList.add((Long)reportMap.get("REPORT_GENERATION_ID"));
        // Duplicates do not grow the set, so this stops at the seventh distinct ID, not the
        // seventh row.
        if(idList.size() ==7){
        	break;
        }
        }
         }
         
    	}catch(Exception e){
    		LOGGER.log( Level.SEVERE, "Getting generation id Error", e);
    	}
    	
    	return idList;
    }
    
    /**
     * NO_DATA_AVAILABLE must be present as a Boolean. When it is true, only an ERROR_MESSAGE key
     * is returned. Otherwise rows are walked from last to first: rows from the server's latest
     * generation become DISK_USAGE entries, and the others become TREND points grouped by DRIVE.
     * As a result, each drive's points come out in reverse row order. A key is absent when no row
     * of its kind exists.
     */
    public static HashMap<Object,Object> getDiskUsageData(HashMap<String,Object> reportInfo,long serverID) throws Exception{
    	HashMap<Object,Object> diskUsage = new HashMap();
    	try{
    	if((boolean)reportInfo.get("NO_DATA_AVAILABLE")){
    		diskUsage.put("ERROR_MESSAGE","fap.common.no_data_available");
    		return diskUsage;
    	}
    	int totalRecords  = ((ArrayList)reportInfo.get("REPORT_DATA")).size();
    	// The latest generation ID for this server, used to tell current rows from trend rows.
    	long rep_gen_id = ServerReportScheduler.getLastGenerationID(serverID,DBObjectUtil.getUVHValues("FAPServerReportsDetail","FAPServerReportsDetail:SCHEDULE_ID:2"));
    	ArrayList<Object> usageData = new ArrayList();
    	ArrayList<Object> trendData = new ArrayList();
    	HashMap<String,ArrayList<HashMap<String,Object>>> trend_map = new HashMap();
    	ArrayList<HashMap<String, Object>> report_data = new ArrayList();
    	report_data = (ArrayList) reportInfo.get("REPORT_DATA");
    	for(int i=totalRecords-1;i>=0;i--){
    		HashMap<String,Object> driveData = report_data.get(i);
    		// The cast needs a Long. A missing or null value throws and ends the walk in the catch
    		// below.
    		long rep_gen_id_i = (long)driveData.get("REPORT_GENERATION_ID");
    		if(rep_gen_id_i == rep_gen_id){
    		HashMap<String,Object> chartData = new HashMap();
    		chartData.put("FREE_SPACE",driveData.get("FREE_SPACE"));
    		chartData.put("USED_SPACE",driveData.get("USED_SPACE"));
    		chartData.put("TOTAL_SPACE",driveData.get("TOTAL_SPACE"));
    		chartData.put("DRIVE",driveData.get("DRIVE"));
    		Long timeInMillis = (Long)driveData.get("DAY");
                // values shorter than 13 digits are seconds, convert to milliseconds
                if (timeInMillis != null && !timeInMillis.equals(0L) && (timeInMillis.toString().length() < 13)) {
                    timeInMillis = timeInMillis * 1000;
                }
                chartData.put("DATE",TimeUtil.formatStandardDate(timeInMillis));
    		chartData.put("FILE_SYSTEM",driveData.get("FILE_SYSTEM"));
    		// A missing DRIVE_NAME key becomes "-", but a key that is present with a null value
    		// stays null.
    		chartData.put("DRIVE_NAME",driveData.containsKey("DRIVE_NAME")?driveData.get("DRIVE_NAME"):"-");
    		usageData.add(chartData);
    		// Putting the same list object again on each match is harmless, since the key keeps
    		// pointing to the growing list.
    		diskUsage.put("DISK_USAGE",usageData);
    		}else{
                    HashMap<String, Object> drive_trend = new HashMap();
                    drive_trend.put("USED_SPACE", driveData.get("USED_SPACE"));
                    Long timeInMillis = (Long) driveData.get("DAY");
                    // Applies the same seconds-to-milliseconds step as above: 1234567890 has 10
                    // digits and becomes 1234567890000, while null and 0 pass through unchanged.
                    if (timeInMillis != null && !timeInMillis.equals(0L) && (timeInMillis.toString().length() < 13)) {
                        timeInMillis = timeInMillis * 1000;
                    }
                    drive_trend.put("DATE", TimeUtil.formatStandardDate(timeInMillis));
                    // A null DRIVE throws here and is handled by the catch below.
                    String drive = driveData.get("DRIVE").toString();
		if(trend_map.get(drive) == null){
                    ArrayList <HashMap<String, Object>> drive_trend_array = new ArrayList();
                    drive_trend_array.add(drive_trend);
                    trend_map.put(drive,drive_trend_array);
		}else{
                    ArrayList <HashMap<String, Object>> current_trend = trend_map.get(drive);
                    current_trend.add(drive_trend);
                    trend_map.put(drive,current_trend);
		}
		// TREND holds trend_map once; later trend rows only update that map.
		if(trendData.isEmpty()){
			trendData.add(trend_map);
		}
		diskUsage.put("TREND",trendData);
		}
            }
    	}catch(Exception e){
    		// Keys filled before the failure stay in the result next to ERROR_MESSAGE.
    		LuceneQuery.getInstance().getLuceneLogger().info(CommonUtil.getStackTraceToString(e));
    		diskUsage.put("ERROR_MESSAGE", e.getLocalizedMessage());
    	}
		return diskUsage;
    	
    }
    
}

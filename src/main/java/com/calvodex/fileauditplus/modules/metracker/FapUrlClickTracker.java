/*
 * Counts feature usage in an in-memory copy of the FapMETrackerClicks table and writes it back to
 * the database in batches. One shared instance loads the table once. updateExportOrReportClicks
 * sends a request, by its URI, to a handler that parses the request's JSON. The handler picks the
 * first row of certain GROUP_TYPE values whose URL_STRING appears in the URI and whose stored
 * parameter value, if it has one, matches the request, then counts a click on it. After ten
 * counted clicks the whole object is persisted.
 */
package com.calvodex.fileauditplus.modules.metracker;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FapUrlClickTracker {
	private static Logger logger = Logger.getLogger("com.adventnet");
	/**
	 * Set once by getInstance, and volatile so the unlocked first check sees a fully built object.
	 */
	private static volatile FapUrlClickTracker instance =null;
	/**
	 * Holds all click counts in memory; only updateClick persists them. Stays null if the load
	 * fails.
	 */
	private DataObject dataObject = null;
	/**
	 * Cache from a PARAMETER_UVH_VALUE string to its looked-up value. It is filled lazily and
	 * never cleared, and null results are cached too.
	 */
	private HashMap<String, Long> uvhMap =null;
	/**
	 * Number of rows counted since the last flush; updateNoOfClicks resets it after it reaches 10.
	 */
	private int noOfClicksReport =0;
	/**
	 * GROUP_TYPE values that choose which rows each report handler scans.
	 */
	private static final Long AUDIT_REPORT_GROUP_TYPE = 1L;	
	private static final Long SERVER_REPORT_GROUP_TYPE = 2L;
	private static final Long STORAGE_REPORT_GROUP_TYPE = 3L;
	private static final Long OD_REPORT_GROUP_TYPE = 4L;

	private static final Long AUDIT_REPORT_EXPORT_GROUP_TYPE = 13L;	
	private static final Long SERVER_REPORT_EXPORT_GROUP_TYPE = 12L;
	private static final Long STORAGE_REPORT_EXPORT_GROUP_TYPE = 11L;
	private static final Long OD_REPORT_EXPORT_GROUP_TYPE = 14L;	
	
	
	/**
	 * FEATURE_ID rows counted directly: audit fallbacks when no URL row matches, and one row per
	 * export file format.
	 */
	private static final Long AUDIT_CCUSTOM_REPORT_FEATURE_ID= 46L;
	private static final Long AUDIT_REPORT_VIEW_FEATURE_ID= 18L;
	private static final Long AUDIT_CCUSTOM_REPORT_EXPORT_FEATURE_ID= 15L;
	private static final Long AUDIT_REPORT_VIEW_EXPORT_FEATURE_ID= 17L;
	private static final Long HTML_FEATURE_ID= 50L;
	private static final Long CVS_FEATURE_ID= 47L;
	private static final Long XLSX_FEATURE_ID= 49L;
	private static final Long PDF_FEATURE_ID= 48L;
	
	public final static Long SERVER_TOTAL_DISK_SPACE = 1L;
	public final static Long SERVER_TOTAL_FREE_SPACE = 2L;
	
	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each building an instance and loading the table twice.
	 */
	public static FapUrlClickTracker getInstance() {
		if (instance == null) {
			synchronized (FapUrlClickTracker.class) {
				if (instance == null) {
					instance = new FapUrlClickTracker();
				}
			}
		}
		return instance;
	}

	private FapUrlClickTracker() {
		loadDataObject();
		uvhMap= new HashMap<String, Long>();
	}
	/**
	 * Loads FapMETrackerClicks with no criteria. On failure it logs the error and dataObject stays
	 * null.
	 */
	private void loadDataObject() {
		try{
			dataObject = CommonUtil.getPersistence().get("FapMETrackerClicks", (Criteria) null);
		}catch (final DataAccessException e) {
			logger.log(Level.SEVERE, "Error while initializing dataObject for ME Tracker");
			e.printStackTrace();
		} 
	}
	/**
	 * Writes the whole in-memory object back to the database. Returns false after logging a
	 * DataAccessException. It shares the instance lock with updateNoOfClicks, which calls it while
	 * already holding that lock.
	 */
	public synchronized Boolean updateClick(){
		try{			
			CommonUtil.getPersistence().update(dataObject);
			return true;
		}catch (final DataAccessException e) {
			logger.log(Level.SEVERE, "Error while updating dataObject to DB for ME Tracker ",e);
		}
		return false;
	}	
	
	
	
	/**
	 * Returns true whenever no exception occurs. Because updateNoOfClicks ignores a null row, true
	 * does not by itself mean a click was added.
	 */
	public Boolean updateEmberClicks(Long  featureId) {
		try{
			Criteria criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "FEATURE_ID"), featureId, QueryConstants.EQUAL);
			Row matchRow = dataObject.getRow("FapMETrackerClicks",criteria);		
			updateNoOfClicks(matchRow);
			return true;
		}catch (final DataAccessException e) {
			logger.log(Level.SEVERE, "Error while updating ember clicks on dataObject for ME Tracker ",e);
		}catch (Exception e) {
			logger.log(Level.SEVERE, "Error while updating ember clicks on dataObject for ME Tracker ",e);
		}
		return false;
	}
	/**
	 * The first character of the URI is dropped before matching and before handlers check
	 * URL_STRING. For example, /x/serverReport/getReports becomes x/serverReport/getReports and
	 * goes to updateServerReportClicks. URIs matching none of the five patterns count nothing.
	 */
	public void updateExportOrReportClicks(HttpServletRequest servletrequest ){
		String url = servletrequest.getRequestURI();
		url= url.substring(1);
		if( url.contains("serverReport/getReports")){
			updateServerReportClicks(url,servletrequest);
		}
		else if( url.contains("reports/generateReport")){
			updateODReportClicks(url,servletrequest);
		}
		else if( url.contains("auditReports/getReports")){
			updateAuditReportClicks(url,servletrequest);
		}
		else if( url.contains("serverReport/exportReport")){
			updateServerReportExportClicks(url,servletrequest);
		}
		else if( url.contains("auditReports/exportAuditReport")){
			updateAuditReportExportClicks(url,servletrequest);
		}
		
	}
	
	/**
	 * Walks paramsName as a path: each segment but the last descends into a nested object, and the
	 * last is read as a long. For example, "a^b" on {"a":{"b":5}} gives 5. A null argument gives
	 * null, and a missing key throws.
	 */
	private Long getParamsValue(JSONObject jsonData, String paramsName) throws JSONException{
		Long value = null;
		if(jsonData== null || paramsName == null){
			return value;
		}
		// Nested parameter path, segments separated by '^'
		String [] parameters = paramsName.split("\\^");
		int length = parameters.length;
		for(int index =0; index <length;index++){
			if(index == (length-1)){
				value = jsonData.getLong(parameters[index]);
			}
			else{
				jsonData = (JSONObject) jsonData.get(parameters[index]);
			}
		}
		return value;
	}
	
	/**
	 * Matches FILE_FORMAT case-insensitively against pdf, xlsx, html and cvs; any other format
	 * counts nothing. A missing FILE_FORMAT throws, which aborts the caller before it counts its
	 * own row.
	 */
	private void updateExportTypeCount(JSONObject jsonData) throws Exception{
		if(jsonData!= null){
			String type= jsonData.getString("FILE_FORMAT");
					
				Criteria criteria = null;
		        		        
		        if(type!=null && type.equalsIgnoreCase("pdf")){
			        criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "FEATURE_ID"), PDF_FEATURE_ID, QueryConstants.EQUAL);		        	
		        }
		        else if(type!=null && type.equalsIgnoreCase("xlsx")){
			        criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "FEATURE_ID"), XLSX_FEATURE_ID, QueryConstants.EQUAL);		        	
		        }
		        else if(type!=null && type.equalsIgnoreCase("html")){
			        criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "FEATURE_ID"), HTML_FEATURE_ID, QueryConstants.EQUAL);		        	
		        }
		        else if(type!=null && type.equalsIgnoreCase("cvs")){
			        criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "FEATURE_ID"), CVS_FEATURE_ID, QueryConstants.EQUAL);		        	
		        }
		        if(criteria != null){
		        	Row matchRow = dataObject.getRow("FapMETrackerClicks",criteria);		
		        	updateNoOfClicks(matchRow);
		        }
			}
		}
	
	/**
	 * Counts the file format first, then the first audit-export row that matches the stripped URL
	 * and, where set, the request parameter.
	 */
	private void updateAuditReportExportClicks(String url, HttpServletRequest servletrequest) {
		try{
			JSONObject jsonData = new JSONObject(servletrequest.getParameter("DATA_OBJECT"));
			updateExportTypeCount(jsonData);
			Criteria criteria = null;
	        criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "GROUP_TYPE"), new Long[]{AUDIT_REPORT_EXPORT_GROUP_TYPE}, QueryConstants.IN);		        
	        Iterator rows  = dataObject.getRows("FapMETrackerClicks", criteria);
	        Row matchRow = null;
	        while(rows.hasNext()){
	    		Row r = (Row)rows.next();
	    		String s  = (String) r.get("URL_STRING");
	    		String tableName = (String) r.get("UVH_TABLE_NAME");
	    		if(url.contains(s)){
	    			String parameterName = (String) r.get("PARAMETER_NAME");
		    		String uvhId= (String) r.get("PARAMETER_UVH_VALUE");
		    		// Both lookups run before the uvhId check. For a row without
		    		// PARAMETER_UVH_VALUE, getUVHStringValue returns null, and so does
		    		// getParamsValue when PARAMETER_NAME is also null.
		    		Long paramValue= getParamsValue(jsonData,parameterName);
		    		Long value = getUVHStringValue(uvhId,tableName);
	    			// If the lookup for a row's PARAMETER_UVH_VALUE gives 7, the row matches only
	    			// when the request holds 7 at PARAMETER_NAME. A row with no
	    			// PARAMETER_UVH_VALUE matches on URL alone.
	    			if(uvhId == null || (value != null && value.equals(paramValue))){
	    				matchRow = r;
	    				break;
	    			}
	    		}
	    	}
	        // When no row matches, requests without auditReportViewObject count as a custom-report
	        // export and the rest as a report-view export.
	        if(matchRow == null && jsonData!=null && !jsonData.has("auditReportViewObject")){
	        	updateEmberClicks(AUDIT_CCUSTOM_REPORT_EXPORT_FEATURE_ID);
	        	return;
	        }
	        if(matchRow == null){
	        	updateEmberClicks(AUDIT_REPORT_VIEW_EXPORT_FEATURE_ID);
	        	return;	        	
	        }
	        updateNoOfClicks(matchRow);
	        return;
		}
		catch(Exception e){
			logger.log(Level.SEVERE, "Error while updating audit report export click on dataObject for ME Tracker ",e);
		}
	}
	/**
	 * Reads the request parameter "data", not DATA_OBJECT, and scans the storage, server and OD
	 * export groups. With no match, only the file format is counted.
	 */
	private void updateServerReportExportClicks(String url,HttpServletRequest servletrequest) {
		try{
			JSONObject jsonData = new JSONObject(servletrequest.getParameter("data"));
			updateExportTypeCount(jsonData);
			Criteria criteria = null;
	        criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "GROUP_TYPE"), new Long[]{STORAGE_REPORT_EXPORT_GROUP_TYPE , SERVER_REPORT_EXPORT_GROUP_TYPE , OD_REPORT_EXPORT_GROUP_TYPE}, QueryConstants.IN);		        
	        Iterator rows  = dataObject.getRows("FapMETrackerClicks", criteria);
	        Row matchRow = null;
	        while(rows.hasNext()){
	    		Row r = (Row)rows.next();
	    		String s  = (String) r.get("URL_STRING");
	    		String tableName = (String) r.get("UVH_TABLE_NAME");
	    		if(url.contains(s)){
	    			String parameterName = (String) r.get("PARAMETER_NAME");
		    		String uvhId= (String) r.get("PARAMETER_UVH_VALUE");
		    		Long paramValue= getParamsValue(jsonData,parameterName);
		    		Long value = getUVHStringValue(uvhId,tableName);
	    			if(uvhId == null || (value != null && value.equals(paramValue))){
	    				matchRow = r;
	    				break;
	    			}
	    		}
	    	}
	        
	        updateNoOfClicks(matchRow);
	        return;
		}
		catch(Exception e){
			logger.log(Level.SEVERE, "Error while updating server report export click on dataObject for ME Tracker ",e);
		}
	}
	/**
	 * Works like the audit export handler but without format counting. The if/else chain makes
	 * exactly one count attempt.
	 */
	private void updateAuditReportClicks(String url, HttpServletRequest servletrequest) {
		try{
			JSONObject jsonData = new JSONObject(servletrequest.getParameter("DATA_OBJECT"));
			Criteria criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "GROUP_TYPE"), new Long[]{AUDIT_REPORT_GROUP_TYPE}, QueryConstants.IN);		        
	        Iterator rows  = dataObject.getRows("FapMETrackerClicks", criteria);
	        Row matchRow = null;
	        while(rows.hasNext()){
	    		Row r = (Row)rows.next();
	    		String s  = (String) r.get("URL_STRING");
	    		String tableName = (String) r.get("UVH_TABLE_NAME");
	    		if(url.contains(s)){
	    			String parameterName = (String) r.get("PARAMETER_NAME");
		    		String uvhId= (String) r.get("PARAMETER_UVH_VALUE");
		    		Long paramValue= getParamsValue(jsonData,parameterName);
		    		Long value = getUVHStringValue(uvhId,tableName);
	    			if(uvhId == null || (value != null && value.equals(paramValue))){
	    				matchRow = r;
	    				break;
	    			}
	    		}
	    	}
	        
	        if(matchRow == null && jsonData!=null && !jsonData.has("auditReportViewObject")){
	        	updateEmberClicks(AUDIT_CCUSTOM_REPORT_FEATURE_ID);
	        }
	        else if(matchRow == null){
	        	updateEmberClicks(AUDIT_REPORT_VIEW_FEATURE_ID);
	        }
	        else{
	        	 updateNoOfClicks(matchRow);
	        }
	        
	        return;
		}
		catch(Exception e){
			logger.log(Level.SEVERE, "Error while updating audit report click on dataObject for ME Tracker ",e);
		}		
	}
	/**
	 * Scans only the OD report group and has no fallback feature when nothing matches.
	 */
	private void updateODReportClicks(String url, HttpServletRequest servletrequest) {
		try{
			JSONObject jsonData = new JSONObject(servletrequest.getParameter("DATA_OBJECT"));
			Criteria criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "GROUP_TYPE"), new Long[]{OD_REPORT_GROUP_TYPE}, QueryConstants.IN);		        
	        Iterator rows  = dataObject.getRows("FapMETrackerClicks", criteria);
	        Row matchRow = null;
	        while(rows.hasNext()){
	    		Row r = (Row)rows.next();
	    		String s  = (String) r.get("URL_STRING");
	    		String tableName = (String) r.get("UVH_TABLE_NAME");
	    		if(url.contains(s)){
	    			String parameterName = (String) r.get("PARAMETER_NAME");
		    		String uvhId= (String) r.get("PARAMETER_UVH_VALUE");
		    		Long paramValue= getParamsValue(jsonData,parameterName);
		    		Long value = getUVHStringValue(uvhId,tableName);
	    			if(uvhId == null || (value != null && value.equals(paramValue))){
	    				matchRow = r;
	    				break;
	    			}
	    		}
	    	}
	        updateNoOfClicks(matchRow);
	        return;
		}
		catch(Exception e){
			logger.log(Level.SEVERE, "Error while updating OD report click on dataObject for ME Tracker ",e);
		}
	}
	/**
	 * Scans the server and storage report groups; with no match nothing is counted.
	 */
	private void updateServerReportClicks(String url, HttpServletRequest servletrequest) {
		try{
			JSONObject jsonData = new JSONObject(servletrequest.getParameter("DATA_OBJECT"));
			Criteria criteria = new Criteria(Column.getColumn("FapMETrackerClicks", "GROUP_TYPE"), new Long[]{SERVER_REPORT_GROUP_TYPE,STORAGE_REPORT_GROUP_TYPE}, QueryConstants.IN);		        
	        Iterator rows  = dataObject.getRows("FapMETrackerClicks", criteria);
	        Row matchRow = null;
	        while(rows.hasNext()){
	    		Row r = (Row)rows.next();
	    		String s  = (String) r.get("URL_STRING");
	    		String tableName = (String) r.get("UVH_TABLE_NAME");
	    		if(url.contains(s)){
	    			String parameterName = (String) r.get("PARAMETER_NAME");
		    		String uvhId= (String) r.get("PARAMETER_UVH_VALUE");
		    		Long paramValue= getParamsValue(jsonData,parameterName);
		    		Long value = getUVHStringValue(uvhId,tableName);
	    			if(uvhId == null || (value != null && value.equals(paramValue))){
	    				matchRow = r;
	    				break;
	    			}
	    		}
	    	}
	        updateNoOfClicks(matchRow);
	        return;
		}
		catch(Exception e){
			logger.log(Level.SEVERE, "Error while updating server report click on dataObject for ME Tracker ",e);
		}
	}

	/**
	 * The cache is keyed by uvhString alone, and tableName is used only for the first DBObjectUtil
	 * lookup. The method is synchronized because HashMap is not thread-safe.
	 */
	private synchronized Long getUVHStringValue(String uvhString, String tableName) {
		if(uvhString == null){
			return null;
		}
		if(uvhMap.containsKey(uvhString)){
			return uvhMap.get(uvhString);
		}
		Long value = DBObjectUtil.getUVHValues(tableName,uvhString);
		uvhMap.put(uvhString,value);
		return value;
	}
	
	/**
	 * Adds one to NO_OF_CLICKS in memory, and that value must be a non-null Long for the unboxing.
	 * A null row changes nothing and does not advance the batch.
	 */
	private synchronized void updateNoOfClicks(Row matchRow)throws Exception {
		if(matchRow!= null){
			Long val= (Long) matchRow.get("NO_OF_CLICKS");
			matchRow.set("NO_OF_CLICKS", new Long(val+1));
			dataObject.updateRow(matchRow);
			noOfClicksReport++;
		}			
		// Flush the accumulated clicks to the DB every 10 clicks
		if(noOfClicksReport == 10){
			// The result is ignored, so the counter resets even when updateClick returns false.
			updateClick();
			noOfClicksReport = 0;
		}
	}
	
	/**
	 * Reads and persists the FapMETrackerCustomReport row directly, bypassing the cached click
	 * object, so the write is immediate. An unknown tracker id is logged at INFO, and a
	 * DataAccessException is logged without its stack trace.
	 */
	public void updateMEParamsValue(Long trackerID,Long value){
		try{
			final Criteria criteria = new Criteria(Column.getColumn("FapMETrackerCustomReport", "TRACKER_ID"), trackerID, QueryConstants.EQUAL);
			DataObject dObj = CommonUtil.getPersistence().get("FapMETrackerCustomReport", criteria);
			if(!dObj.isEmpty()){
				Row row = dObj.getRow("FapMETrackerCustomReport");
				row.set("PARAMS_VALUE", value);
				dObj.updateRow(row);
				CommonUtil.getPersistence().update(dObj);
			}
			else{
				logger.log(Level.INFO, "Invalid tracker id for update {0}", new Object[] {trackerID});
			}
		}
		catch(final DataAccessException e){
			logger.log(Level.SEVERE, "Error while updating value for me tracker id {0}", new Object[] {trackerID});
		}
		
	}

}

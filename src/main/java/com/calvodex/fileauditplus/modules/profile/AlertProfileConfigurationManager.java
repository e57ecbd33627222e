/*
 * Caches alert-profile settings read through the persistence layer, keyed by alert profile ID: the
 * FAPAlertConfigMapping row, the FAPAlertMailConfigMapping row and the list of script PARAMETER_ID
 * values. The getters fill their map on a miss. The alert map is loaded for all profiles at once,
 * while the mail and script maps load one profile at a time. updateAlertProfileMap copies rows
 * from a caller's DataObject straight into the maps, and updateEmailNotification writes to the
 * database and then evicts that profile's alert and mail entries. The remaining methods turn
 * lookup tables into JSON arrays for callers.
 */
package com.calvodex.fileauditplus.modules.profile;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.TableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertProfileConfigurationManager extends ReportProfileConfigurationManager{
	private static final AdventNetResourceBundle RB  = ResourceBundleMgr.getInstance().getBundle();
	private static Logger logger = Logger.getLogger(AlertProfileConfigurationManager.class.getName());
	/**
	 * volatile makes a thread that reads a non-null instance also see it fully constructed, which
	 * the double-checked locking in getInstance depends on.
	 */
	private static volatile AlertProfileConfigurationManager instance = null;
	
	/**
	 * Holds FAPAlertConfigMapping rows keyed by ALERTPROFILE_ID. One miss in getAlertConfiguration
	 * fills it for every profile.
	 */
	private HashMap<Long, Row> alertProfileConfigurationMap = new HashMap<Long, Row>();
	private HashMap<Long, Row> alertMailConfigurationMap = new HashMap<Long, Row>();
	/**
	 * Maps an alert profile ID to the PARAMETER_ID values of its FapAlertScriptParameterMapping
	 * rows.
	 */
	private HashMap<Long, ArrayList<Long>> alertScriptParamsMap = new HashMap<Long, ArrayList<Long>>();
	private boolean isAlert = Boolean.TRUE;
	
	public AlertProfileConfigurationManager() {}
	
	public static AlertProfileConfigurationManager getInstance() {
		// The unlocked check skips synchronization once the instance exists. The second check
		// inside the lock stops two racing threads from each creating an instance.
		if(instance == null) {
			synchronized (AlertProfileConfigurationManager.class) {
				if(instance == null) {
					instance = new AlertProfileConfigurationManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * The argument must be a Long, or the cast throws ClassCastException. An ID with no row
	 * returns null, and every such call repeats the full table query. A persistence failure is
	 * printed, and the caller gets whatever the map already held.
	 */
	public synchronized Row getAlertConfiguration(Object report_profile_id) {
			
		if(this.alertProfileConfigurationMap.get((Long)report_profile_id) != null) {
			
			return this.alertProfileConfigurationMap.get((Long)report_profile_id);
		}
		
		try {
			
			// A NOT_EQUAL test against null matches every row with an ALERTPROFILE_ID, so the
			// whole table is cached in one pass.
			Criteria alert_criteria = new Criteria(Column.getColumn("FAPAlertConfigMapping" , "ALERTPROFILE_ID"),null, QueryConstants.NOT_EQUAL);		
				
			DataObject dataObj = CommonUtil.getPersistence().get("FAPAlertConfigMapping",alert_criteria);
			
			Iterator<Row> iterator =  dataObj.getRows("FAPAlertConfigMapping");
			while(iterator.hasNext()) {
				
				Row row = iterator.next();
				this.alertProfileConfigurationMap.put((Long)row.get("ALERTPROFILE_ID"), row);		
			}				
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
		
		return this.alertProfileConfigurationMap.get((Long)report_profile_id);
	}
	
	/**
	 * Only this profile is queried. When no row exists nothing is cached, null is returned, and
	 * the next call queries again.
	 */
	public synchronized Row getAlertMailConfiguration(Object report_profile_id) {
		
		if(this.alertMailConfigurationMap.get((Long)report_profile_id) != null) {
			
			return this.alertMailConfigurationMap.get((Long)report_profile_id);
		}
		
		try {
			
			Criteria alert_criteria = new Criteria(Column.getColumn("FAPAlertMailConfigMapping" , "ALERTPROFILE_ID"),report_profile_id, QueryConstants.EQUAL);		
				
			DataObject dataObj = CommonUtil.getPersistence().get("FAPAlertMailConfigMapping",alert_criteria);
			
			if(!dataObj.isEmpty()) {
				// Only the first matching row is cached if the profile has several.
				Row row = dataObj.getFirstRow("FAPAlertMailConfigMapping");
				
				this.alertMailConfigurationMap.put((Long)report_profile_id, row);
			}				
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
		
		return this.alertMailConfigurationMap.get((Long)report_profile_id);
	}

	/**
	 * The list is cached only when at least one row exists. A profile without parameters gets null
	 * rather than an empty list and is re-queried on each call.
	 */
	public synchronized ArrayList<Long> getAlertScriptParams(Object report_profile_id){
		if(this.alertScriptParamsMap.get((Long)report_profile_id) != null){
			return this.alertScriptParamsMap.get((Long)report_profile_id);
		}
		
		ArrayList<Long> paramIDList = new ArrayList<Long>();
		try{
			Criteria c = new Criteria(Column.getColumn("FapAlertScriptParameterMapping", "ALERTPROFILE_ID"), report_profile_id, QueryConstants.EQUAL);
			DataObject scriptDObj = CommonUtil.getPersistence().get("FapAlertScriptParameterMapping", c);
			if(!scriptDObj.isEmpty()){
				Iterator it = scriptDObj.getRows("FapAlertScriptParameterMapping");
				while(it.hasNext()){
					Row paramRow = (Row) it.next();
					paramIDList.add((Long)paramRow.get("PARAMETER_ID"));
				}
				this.alertScriptParamsMap.put((Long)report_profile_id, paramIDList);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return this.alertScriptParamsMap.get((Long)report_profile_id);
	}
	
	
	
	/**
	 * Refreshes the maps from rows the caller already holds, with no database read. The mail and
	 * script entries are removed first, so a flag that is now false leaves no stale entry. A null
	 * flag makes the Boolean unboxing throw NullPointerException after those removals.
	 */
	public synchronized void updateAlertProfileMap(Long alertProfileId , DataObject dobj) throws Exception {
		
		Row alertConfigMappingRow = dobj.getFirstRow("FAPAlertConfigMapping");
		Row alertMailRow = new Row();
		this.alertMailConfigurationMap.remove(alertProfileId);
		this.alertScriptParamsMap.remove(alertProfileId);
		if((Boolean) alertConfigMappingRow.get("IS_EMAIL_NOTIFY")) {
			
			alertMailRow = dobj.getFirstRow("FAPAlertMailConfigMapping");		
			this.alertMailConfigurationMap.put(alertProfileId, alertMailRow);
			
		}
		
		if((Boolean)alertConfigMappingRow.get("SCRIPT_PARAMS_USED")){
			
			ArrayList<Long> iDList = new ArrayList<Long>();
			Iterator<Row> iterator =  dobj.getRows("FapAlertScriptParameterMapping");
			while(iterator.hasNext()) { 
				Row alertScriptParamsRow = iterator.next();
				// Going through toString lets PARAMETER_ID be any numeric type whose text form
				// parses as a long.
				iDList.add(Long.parseLong(alertScriptParamsRow.get("PARAMETER_ID").toString()));
			}
			
			this.alertScriptParamsMap.put(alertProfileId, iDList);
		}
		
		this.alertProfileConfigurationMap.put(alertProfileId, alertConfigMappingRow);
	}
	
	/**
	 * Returns false on any failure, including a missing or non-boolean IS_EMAIL_NOTIFY. On success
	 * the cached rows are dropped, so the next lookup reads the new settings.
	 */
	public boolean updateEmailNotification(Object reportProfileId, JSONObject mailConfigJSON){
		
		try {
			
			Criteria alert_criteria = new Criteria(Column.getColumn("FAPAlertConfigMapping" , "ALERTPROFILE_ID"),reportProfileId, QueryConstants.EQUAL);						
			DataObject dataObj = CommonUtil.getPersistence().get("FAPAlertConfigMapping",alert_criteria);
			Row alertRow = dataObj.getFirstRow("FAPAlertConfigMapping");
			
			if(mailConfigJSON.getBoolean("IS_EMAIL_NOTIFY")){
				
				// If the profile already has a mail row it is updated in place. Otherwise a new
				// row is inserted with default subject and message text.
				Criteria criteria = new Criteria(Column.getColumn("FAPAlertMailConfigMapping" , "ALERTPROFILE_ID"),reportProfileId, QueryConstants.EQUAL);
				DataObject mailObj = CommonUtil.getPersistence().get("FAPAlertMailConfigMapping",criteria);
				
				if(!mailObj.isEmpty()){

					Row alertMailConfigRow = mailObj.getFirstRow("FAPAlertMailConfigMapping");;
					alertRow.set("IS_EMAIL_NOTIFY", Boolean.TRUE);
					alertMailConfigRow.set("TO_ADDRESS", mailConfigJSON.get("TO_ADDRESS"));
					// Priority defaults to 1 and becomes 2 only when IS_HIGH_PRIORITY is true.
					// Here getBoolean throws on a value it cannot read as a boolean, so the whole
					// call returns false. The insert branch uses optBoolean, which treats such a
					// value as false and keeps priority 1.
					alertMailConfigRow.set("PRIORITY", 1L);
					if(mailConfigJSON.has("IS_HIGH_PRIORITY") && (mailConfigJSON.getBoolean("IS_HIGH_PRIORITY")))
						alertMailConfigRow.set("PRIORITY", 2L);
					mailObj.updateRow(alertMailConfigRow);
					
				}
				else{
					
					Row alertMailConfigRow = new Row("FAPAlertMailConfigMapping");
					alertRow.set("IS_EMAIL_NOTIFY", Boolean.TRUE);
					alertMailConfigRow.set("ALERTPROFILE_ID",reportProfileId);
					alertMailConfigRow.set("TO_ADDRESS", mailConfigJSON.get("TO_ADDRESS"));
					alertMailConfigRow.set("PRIORITY", 1L);
					if(mailConfigJSON.has("IS_HIGH_PRIORITY") && mailConfigJSON.optBoolean("IS_HIGH_PRIORITY"))
						alertMailConfigRow.set("PRIORITY", 2L);
					// SUBJECT and MESSAGE get fallback text when the new row has no value for
					// them.
					if(alertMailConfigRow.get("SUBJECT") == null) {
						alertMailConfigRow.set("SUBJECT", "DataSecurity Plus");
					}
					if(alertMailConfigRow.get("MESSAGE") == null) {
						alertMailConfigRow.set("MESSAGE", "Alert Message");
					}
					mailObj.addRow(alertMailConfigRow);
				}
				
				// The mail table is written before the alert row. If the later update fails, the
				// mail change has already been saved and the method still returns false.
				CommonUtil.getPersistence().update(mailObj);
			} else {
				// Turning notification off deletes the profile's mail row outright instead of
				// keeping it flagged.
				TableUtil.deleteRowFromTable("FAPAlertMailConfigMapping","ALERTPROFILE_ID", reportProfileId);
			
				alertRow.set("IS_EMAIL_NOTIFY", Boolean.FALSE);
				
			}
			
			dataObj.updateRow(alertRow);
			CommonUtil.getPersistence().update(dataObj);
			// The method itself is not synchronized, so only the map removal takes the lock that
			// the synchronized getters also hold. The remove calls match only when reportProfileId
			// is a Long, since the map keys are Longs. The script-parameter entry is left as it
			// is.
			synchronized (this) {
				this.alertProfileConfigurationMap.remove(reportProfileId);
				this.alertMailConfigurationMap.remove(reportProfileId);
			}
			
			return true;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		 return false;
	}

	public String getAlertProfileName(Long alertProfileId) {
			
		try {
			
			// On a miss, every report profile's name is reloaded into the shared ID-to-name map.
			// An unknown ID returns an empty string and triggers that reload on every call.
			if(REPORT_PROFILE_ID_NAME_MAP.get(alertProfileId) == null) {
				
				Criteria alert_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails" , "REPORTPROFILE_ID"),null, QueryConstants.NOT_EQUAL);		
				
				DataObject dataObj = CommonUtil.getPersistence().get("FAPReportProfileDetails",alert_criteria);
				
				Iterator<Row> iterator =  dataObj.getRows("FAPReportProfileDetails");
				while(iterator.hasNext()) {
					
					Row alertConfigrow = iterator.next();
					REPORT_PROFILE_ID_NAME_MAP.put((Long)alertConfigrow.get("REPORTPROFILE_ID"), (String)alertConfigrow.get("REPORTPROFILE_NAME"));		
				}		
			} 			
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
		
		return REPORT_PROFILE_ID_NAME_MAP.get(alertProfileId) == null ? "" : REPORT_PROFILE_ID_NAME_MAP.get(alertProfileId);
	}

	public JSONArray getPriorityList() throws Exception {
		
		return getNameAndIDFromDB("FAPMailPriorityParameters");
		
	}
	
	
	public JSONArray getFlagList() throws Exception {
		return getNameAndIDFromDB("FAPMailFlagParameters");
	}
	
	public JSONArray getMailIdParameters() throws Exception {
		return getNameAndIDFromDB("FapMailIDParameterMapping");
	}
	
	/**
	 * The declared type is Object, but the value is the same JSONArray the other list getters
	 * return.
	 */
	public Object getTimePeriodList() throws Exception {
		return getNameAndIDFromDB("FAPTimePeriodParameters");
	}
	
	/**
	 * Selects all columns and builds one JSONObject per row, keyed by column name. With org.json,
	 * putting a null value removes the key, so null columns are left out of the object.
	 */
	private static JSONArray getNameAndIDFromDB(String tableName) throws Exception {
		JSONArray tempArray = new JSONArray();

		Table table = Table.getTable(tableName);
		SelectQuery sq = new SelectQueryImpl(table);
		Column name = Column.getColumn(null, "*");
		sq.addSelectColumn(name);
		DataObject dObj = CommonUtil.getPersistence().get(sq);
		for (Iterator iterator = dObj.getRows(tableName); iterator.hasNext();) {
			Row valueRow = (Row) iterator.next();
			JSONObject value = new JSONObject();
			List columns = valueRow.getColumns();
			for (int j = 0; j < columns.size(); j++) {
				value.put((String) columns.get(j), valueRow.get((String) columns.get(j)));
			}
			tempArray.put(value);
		}
		return tempArray;
	}

	/**
	 * Each entry exposes UNIQUE_ID as OBJECT_ID and PARAMETER_NAME as OBJECT_NAME. A query failure
	 * is printed, and the array built so far is returned, possibly empty.
	 */
	public JSONArray getMessageParameters() {
		JSONArray messageParameters = new JSONArray();
		SelectQuery mappingTable = new SelectQueryImpl(new Table("FapBatchFileParameterMapping"));
		mappingTable.addSelectColumn(Column.getColumn(null,"*"));
		Criteria c = new Criteria();

		try {
			DataObject obj = CommonUtil.getPersistence().get(mappingTable);
			Iterator it = obj.getRows("FapBatchFileParameterMapping");
			while (it.hasNext()) {
				Row r = (Row) it.next();
				JSONObject temp = new JSONObject();
				// A JSONException here is printed, and the partly filled object is still appended.
				try {
					temp.put("OBJECT_ID", r.get("UNIQUE_ID"));
					temp.put("OBJECT_NAME", (String) r.get("PARAMETER_NAME"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				messageParameters.put(temp);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}

		return messageParameters;
	}
}

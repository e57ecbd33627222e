/*
 * Fills columns of a database row from a JSON event using a mapping table read once at class load.
 * Each mapping row names an event key and a public static transformer of this class taking (Row,
 * String, JSONObject), found by reflection and stored under the column name. Callers look the
 * column up in getEventVariablesMapping and invoke its METHOD_INSTANCE. Each transformer then
 * reads its event key back from that same mapping.
 */
package com.calvodex.fap.common.server.eventcollection;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ActionManager;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.FileTypeManager;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.objects.cache.FAPObjectCacheAPI;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventVariablesProcessor {

	/**
	 * Maps a column name to a Hashtable of mapping ID, event key, display name and resolved
	 * Method; a duplicate column value keeps the last row read.
	 */
	private static final HashMap<String,Hashtable<String,Object>> EVENT_VARS_MAPPING = new HashMap<>(); 
	private static ArrayList<HashMap<String,Object>> actionMAPList = null;
	private static Logger logger = Logger.getLogger(EventVariablesProcessor.class.getName());

	/*
	 * Event to Rule Variable Mapping vars
	 */

	static {
		logger.info("Event Variable initialising started");
		try{
			DataObject dObj = CommonUtil.getPersistence().get("FAPEventRuleVariableMapping",(Criteria)null);
			Iterator<Row> iterator = dObj.getRows("FAPEventRuleVariableMapping");
			while(iterator.hasNext()) {
				Row row = iterator.next();
				Hashtable<String,Object> mappingInfo = new Hashtable<>();
				Class<?> caller = EventVariablesProcessor.class;
				Class<?>[] argTypes = new Class[] {};
				argTypes = new Class[] { Row.class,String.class,JSONObject.class };
				// getMethod matches only public methods with exactly this parameter list; the
				// return type is not part of the match, so the void transformers below resolve
				// too. An unknown name throws and ends the loop, keeping the rows already mapped.
				Method executionMethod = caller.getMethod( (String)row.get("TRANSFORMER_METHOD"), argTypes );
				// Hashtable rejects null values, so a null column here also throws and stops
				// loading.
				mappingInfo.put("EVENT_VARIABLE_MAPPING_ID",row.get("EVENT_VARIABLE_MAPPING_ID"));
				mappingInfo.put("EVENT_KEY",row.get("EVENT_KEY"));
				mappingInfo.put("DISPLAY_NAME",row.get("DISPLAY_NAME"));
				mappingInfo.put("METHOD_INSTANCE",executionMethod);
				EVENT_VARS_MAPPING.put((String)row.get("COLUMN_VALUE"),mappingInfo);
			}
			// Loaded after the loop, so any failure above leaves this null.
			actionMAPList = ActionManager.getInstance().getAllActions(true);
			logger.fine("Event Variable initialised"+EVENT_VARS_MAPPING);
		}
		catch(Exception ex){
			logger.log(Level.SEVERE,"Error initialising evt variables restart required",ex);
		}
	}

	public static HashMap<String, Hashtable<String, Object>> getEventVariablesMapping() {
		return EVENT_VARS_MAPPING;
	}

	//get actionMessage Corresponding to actionID 
	private static String getActionMessageValue(int actionID){
		String actionname=null;
		Iterator actionIterator;
		if(actionID!=0){
			
			actionIterator= actionMAPList.iterator();
			while(actionIterator.hasNext()){
				HashMap<String,Object> action = (HashMap)actionIterator.next();
				// Parsing the string form accepts an ACTION_ID held as a number or as text; the
				// first match wins.
				Integer action_id =  Integer.parseInt(action.get("ACTION_ID").toString());
				if(action_id.equals(actionID)){
					actionname = (String)action.get("ACTION_NAME");
					break;
				}
			}
		}
		return actionname;
	}


	public static boolean defaultProcessor(Row eventRow, String column_name, JSONObject eventObject){
		Hashtable<String,Object> ruleInfo = EVENT_VARS_MAPPING.get(column_name);
		try {
			// Copies the raw event value unchanged; a missing key raises JSONException and returns
			// false.
			eventRow.set(column_name,eventObject.get(ruleInfo.get("EVENT_KEY").toString()));
			return Boolean.TRUE;
		} catch (JSONException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		} 
	}

	public static boolean userNameProcessor(Row eventRow, String column_name, JSONObject eventObject){
		Hashtable<String,Object> ruleInfo = EVENT_VARS_MAPPING.get(column_name);
		try {
			Long domainId = (Long) eventRow.get("DOMAIN_ID");
			String sidString = eventObject.getString(ruleInfo.get("EVENT_KEY").toString());
			if(sidString!=null){
				/*Resolve the SID to the user's name, id and domain id*/
				Object[] userObj = FAPObjectCacheAPI.getInstance().getObjectNameFromSID(domainId, sidString, null);
				String domainName = (String) eventRow.get("SERVERNAME");
				if(domainId == null){
					/*No domain: prefix the user name with the server name*/
					eventRow.set(column_name, domainName+'\\'+userObj[0]);
				}else if(userObj[2] != null && !domainId.equals(userObj[2])){
					// The user's domain differs from the event's, so the name is qualified with
					// that domain's name, for example domain D and user U give D\U, or left bare
					// when no name is found.
					domainName =DomainDetailsAPI.getDomainName(userObj[2]);
					if(domainName != null){
						eventRow.set(column_name, domainName+'\\'+userObj[0]);
					}else{
						eventRow.set(column_name, userObj[0]);
					}
				}else{
					eventRow.set(column_name, userObj[0]);
				}
				// Set on every path where the SID is present, whichever form the name took.
				eventRow.set("USER_ID",userObj[1]);
			}
			return Boolean.TRUE;
		} catch (JSONException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	public static boolean actionMessageProcessor(Row eventRow, String column_name, JSONObject eventObject){
		Hashtable<String,Object> ruleInfo = EVENT_VARS_MAPPING.get(column_name);
		try {
			// The event value must be an int; an ID with no matching action stores null.
			eventRow.set(column_name,getActionMessageValue(eventObject.getInt(ruleInfo.get("EVENT_KEY").toString())));
			return Boolean.TRUE;
		} catch (JSONException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	public static boolean timeProcessor(Row eventRow, String column_name, JSONObject eventObject){
		Hashtable<String,Object> ruleInfo = EVENT_VARS_MAPPING.get(column_name);
		try {
			// Stores the event's long value as formatted by TimeUtil.formatDate; a missing or
			// non-numeric key returns false.
			eventRow.set(column_name,TimeUtil.formatDate(Long.valueOf(eventObject.getLong(ruleInfo.get("EVENT_KEY").toString()))));
			return Boolean.TRUE;
		} catch (JSONException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}
	
	public static void filtTypeExtCategoryProcessor(Row eventRow, String column_name, JSONObject eventObject){
		Hashtable<String,Object> ruleInfo = EVENT_VARS_MAPPING.get(column_name);
		try {
			// Catches every exception, so a failed category lookup leaves the column unset and
			// reports nothing to the caller.
			eventRow.set(column_name,FileTypeManager.getInstance().getCategoryMap(eventObject.getString(ruleInfo.get("EVENT_KEY").toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void filtTypeExtProcessor(Row eventRow, String column_name, JSONObject eventObject){
		Hashtable<String,Object> ruleInfo = EVENT_VARS_MAPPING.get(column_name);
		try {
			// A non-string value fails the cast; like a missing key, it is only printed and the
			// column stays unset.
			eventRow.set(column_name,((String)eventObject.get(ruleInfo.get("EVENT_KEY").toString())).toLowerCase());
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
}

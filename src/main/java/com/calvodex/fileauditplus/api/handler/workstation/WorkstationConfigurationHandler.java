/*
 * Configures workstations for a domain from the JSON in the request's DATA_OBJECT parameter.
 * addWorkstation takes either every workstation and profile from WorkstationConfigurationManager
 * or the lists that were sent. On an UPDATE action it reconciles these with the domain's stored
 * FAPServerConfig rows, so that only new workstations are configured and dropped ones are deleted.
 * New workstations go to FileServerManager, profiles are enabled, and per-workstation results are
 * returned keyed by server name. addWorkstationConfiguration separately replaces one workstation's
 * stored row.
 */
package com.calvodex.fileauditplus.api.handler.workstation;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.modules.workstation.WorkstationConfigurationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkstationConfigurationHandler {
	
	
	private static Logger logger = Logger.getLogger(WorkstationConfigurationHandler.class.getName());
	private static volatile WorkstationConfigurationHandler instance= null;
	private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
	public static HashSet<String> configuredWorkstationsGUIDMap = new HashSet<>();
	
	/**
	 * Lazily creates the single instance; because the constructor is private, this is the only way
	 * to obtain one.
	 */
	public static WorkstationConfigurationHandler getInstance() {
		if (instance == null) {
			synchronized (WorkstationConfigurationHandler.class) {
				if (instance == null) {
					instance = new WorkstationConfigurationHandler();
				}
			}
		}
		return instance;
	}    
	
	private WorkstationConfigurationHandler() {}
	    
	/**
	 * Both deletes run before the new row is written, so the workstation ends with one
	 * configuration row named from SERVER_NAME and no profile mappings. These are separate
	 * persistence calls, so a failure during the insert leaves the old rows already removed.
	 */
	public static void addWorkstationConfiguration(Long serverID,JSONObject jsonData) throws Exception{

	        Row configurationRow = new Row("FAPWorkstationConfiguration");

	        Criteria delete_oldConfiguration = new Criteria(Column.getColumn("FAPWorkstationConfiguration", "WORKSTATION_ID"), serverID, QueryConstants.EQUAL);
	        Persistence pers = CommonUtil.getPersistence();
	        pers.delete(delete_oldConfiguration);

	        Criteria delete_oldMapping = new Criteria(Column.getColumn("FAPWorkstationProfileMapping", "WORKSTATION_ID"), serverID, QueryConstants.EQUAL);
	        Persistence per = CommonUtil.getPersistence();
	        per.delete(delete_oldMapping);

	        DataObject dataObject = new WritableDataObject();
	        configurationRow.set("WORKSTATION_ID", serverID);
	        configurationRow.set("WORKSTATION_NAME", jsonData.getString("SERVER_NAME"));

 	        dataObject.addRow(configurationRow);
            CommonUtil.getPersistence().update(dataObject);
		}
	    
	/**
	 * Every failure, including missing DOMAIN_ID, DOMAIN_NAME or ACTION keys or a non-numeric
	 * DOMAIN_ID, is caught, logged and passed on to the caller at the end.
	 */
	public static void addWorkstation(HttpServletRequest request,HttpServletResponse response) throws Exception {
        try{
        HashMap<Object,Object> messageMap = new HashMap<Object,Object>();
        
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        
        // DOMAIN_ID arrives as a string and is parsed, so "12" becomes 12L.
        Long domainId = Long.parseLong(jsonData.getString("DOMAIN_ID").toString());
        String domainName = jsonData.getString("DOMAIN_NAME");
        String action = jsonData.getString("ACTION");
        JSONArray workstationsList = new JSONArray();
        JSONArray profilesList = new JSONArray();
        ArrayList<String> workstationsGUIDList = new ArrayList<>();
        
        // Only the key's presence is tested, so IS_ALL_WORKSTATIONS set to false still selects
        // every workstation of the domain; IS_ALL_PROFILES below works the same way.
        if(jsonData.has("IS_ALL_WORKSTATIONS")){
        	workstationsList = WorkstationConfigurationManager.getAllWorkstations(domainId);       	
        }else{
        	workstationsList = (JSONArray) jsonData.get("WORKSTATIONS");
        }
        
        jsonData.put("WORKSTATIONS", workstationsList);
        
        if(jsonData.has("IS_ALL_PROFILES")){
        	profilesList = WorkstationConfigurationManager.getAllProfilesforWorkstation();       	
        }	
        else{
        	profilesList = (JSONArray)jsonData.get("ENABLED_PROFILES");
        }
        jsonData.put("ENABLED_PROFILES", profilesList);
        /*
         * The GUIDs are copied to a separate list, as the update below removes entries from it
         */
        for(int cpyCtr = 0; cpyCtr < workstationsList.length(); cpyCtr ++){
        	// An entry without SERVER_GUID makes get throw, which ends the whole request.
        	workstationsGUIDList.add(((JSONObject)workstationsList.get(cpyCtr)).get("SERVER_GUID").toString());
        }
        
        // Any other action skips reconciliation, so every listed workstation is configured.
        // Example: the request lists A, B and C while A and D are stored; afterwards the GUID list
        // holds B and C, D is deleted, and A is left alone.
        if(action.equalsIgnoreCase("UPDATE")){
        	ArrayList<String> toBeDeleted = new ArrayList<>(); // Configured workstations that are not in the requested list
        	try{
	        	// Only this domain's rows with MACHINE_TYPE 11 are compared, so the domain's other
	        	// stored servers are neither kept nor deleted here.
	        	Criteria workstationCriteria = new Criteria(Column.getColumn("FAPServerConfig","DOMAIN_ID"), domainId , QueryConstants.EQUAL)
	  					 .and(new Criteria(Column.getColumn("FAPServerConfig", "MACHINE_TYPE"), 11L, QueryConstants.EQUAL));
	        	DataObject dataObject =  CommonUtil.getPersistence().get("FAPServerConfig", workstationCriteria);
	        	
	        	if(!dataObject.isEmpty()){
	        		Iterator<Row> workstationMappingIterator = dataObject.getRows("FAPServerConfig");
	        		while (workstationMappingIterator.hasNext()){
	        			Row workStationMapRow = workstationMappingIterator.next();
	        			String workstationGUID = (String) workStationMapRow.get("OBJECT_GUID");
	        			
	        			if(workstationsGUIDList.contains(workstationGUID)){
	        				/*
	        				 *  If the workstation is already mapped then Do nothing  
	        				 *  but Remove that workstations which are already in the mapped list so that
	        				 *  we can Resolve only the remaining one which are new.
	        				 */
	        				workstationsGUIDList.remove(workstationGUID);
	        			}else{
	        				// The configured workstation is not in the requested list, so remove it
	        				toBeDeleted.add(workstationGUID);
	        			}
	        		}
	        	}
	        	
				CommonUtil.getPersistence().delete(
					new Criteria(Column.getColumn("FAPServerConfig", "OBJECT_GUID"), toBeDeleted.toArray(), QueryConstants.IN));
				
        	}catch(Exception e){
        		// The error is swallowed and the request continues; if the query failed, the GUID
        		// list still holds already-configured workstations, and they are configured again.
        		logger.log(Level.SEVERE, "Error While Updating workstations for " + domainName, e);
        	}
        	
        }
        
        // The loop walks the full list but acts only on GUIDs left in the copy. Results are keyed
        // by SERVER_NAME, so of two workstations with the same name only the later result is kept.
        for(int i = 0; i < workstationsList.length(); i++ ){
			if(workstationsGUIDList.contains(((JSONObject)workstationsList.get(i)).get("SERVER_GUID"))){
				JSONObject temp = new JSONObject();
	        	temp.put("SERVER_NAME",((JSONObject)workstationsList.get(i)).get("SERVER_NAME"));
	        	temp.put("DOMAIN_ID", domainId);
	        	temp.put("IS_WORKSTATION", true);
	        	temp.put("SERVER_GUID", ((JSONObject)workstationsList.get(i)).get("SERVER_GUID"));
				
	        	messageMap.put(((JSONObject)workstationsList.get(i)).get("SERVER_NAME"),FileServerManager.getInstance().configureWorkstation(temp));
			}
		}
        /*
         * Now Enable the Profile Mapping
         */
        WorkstationConfigurationManager.enableProfiles(domainId, profilesList);
        
        // The reply is empty when every requested workstation was already configured.
        JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(messageMap));
        
        }catch (Exception ex) {
            logger.log(Level.SEVERE,"Add workstations Error", ex);
            throw ex;
        }
    }
}

/*
 * Records internal audit events into the FapInternalAuditing table and supplies localized names
 * for module, severity and technician action ids. The static initializer fills the id-to-name maps
 * from two tables and a fixed severity list, and reads the current row count and the
 * MAX_TABLE_ROW_COUNT limit from SystemParams. Each write goes through updateInternalAuditing. It
 * updates a shared row counter under the class lock and moves and recreates the table once the
 * limit is confirmed. It then hands the row to InternalAuditingUtil, which calls back here for the
 * names.
 */
package com.calvodex.fileauditplus.objects.internalauditing;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.fap.auditing.server.util.MoveRecreateTableHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class InternalAuditing {

    private static Logger logger = Logger.getLogger(InternalAuditing.class.getName());
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile InternalAuditing instance = null;
    public static final Long SEVERITY_ATTENTION=1L;
    public static final Long SEVERITY_TROUBLE=2L;
    public static final Long SEVERITY_CRITICAL=3L;
    /**
     * Filled once by the static initializer and only read afterwards; values are resource keys
     * that the getters localize.
     */
    private static HashMap<Long,String> technicianModule = new HashMap(),
                                        technicianSeverity =new HashMap(),
                                        technicianActions =new HashMap();
    /**
     * Running estimate of the table's rows; after initialization it is read and changed only while
     * holding the class lock in updateAuditingToDB.
     */
    private static Integer count = 0;
    private static final String TABLENAME="FapInternalAuditing";
    private static Integer maxTableRowCount = 500000; //If not present take default value 
    protected static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    static{
        loadTechnicianModules();
        loadTechnicianSeverity();
        loadTechnicianActions();
        getInternalAuditTableRowCount();
        getMaximunRowCount();
    }
    public static InternalAuditing getInstance() {
        if (instance == null) {
            synchronized (InternalAuditing.class) {
                if (instance == null) {
                    instance = new InternalAuditing();
                }
            }
        }
        return instance;
    }
    /**
     * Parses PARAM_VALUE with Integer.valueOf; a missing row keeps the default, and a non-numeric
     * value throws, is logged, and also keeps it.
     */
    private static void getMaximunRowCount(){
        try {
            DataObject dObj = CommonUtil.getPersistence().get("SystemParams", new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), "MAX_TABLE_ROW_COUNT", QueryConstants.EQUAL));
            if(!dObj.isEmpty()){
                 maxTableRowCount = Integer.valueOf(dObj.getFirstRow("SystemParams").get("PARAM_VALUE").toString());
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "error while initialising max table row count from systemparams",e);
        }   
    }
    private static void getInternalAuditTableRowCount(){
       count = MoveRecreateTableHandler.getInstance().getRowCount(TABLENAME);
   }
   /**
    * A repeated MODULE_ID keeps the last name read; on DataAccessException the map stays empty and
    * getModuleName returns -.
    */
   private static void loadTechnicianModules() {
        try {
            ArrayList<HashMap<String,Object>> modeuleDetails = CommonDBUtils.getTableValues("FapTechnicianModules", (Criteria) null);
            Iterator iter = modeuleDetails.iterator();
          while(iter.hasNext()){
                  HashMap<String,Object> data = (HashMap<String,Object>)iter.next();
                  technicianModule.put((Long)data.get("MODULE_ID"), (String)data.get("MODULE_NAME"));
          }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }
    private static void loadTechnicianSeverity(){
        technicianSeverity.put(SEVERITY_ATTENTION,"ATTENTION");
        technicianSeverity.put(SEVERITY_TROUBLE,"TROUBLE");
        technicianSeverity.put(SEVERITY_CRITICAL,"SEVERE");
    }
    private static void loadTechnicianActions(){
        try {
            ArrayList<HashMap<String,Object>> modeuleDetails = CommonDBUtils.getTableValues("FapTechnicianActions", (Criteria) null);
            Iterator iter = modeuleDetails.iterator();
          while(iter.hasNext()){
                  HashMap<String,Object> data = (HashMap<String,Object>)iter.next();
                  technicianActions.put((Long)data.get("TECHNICIAN_ACTION_ID"), (String)data.get("TECHNICIAN_ACTION_NAME"));
          }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stamps the event with whole seconds since the epoch, e.g. 1,700,000,000,123 ms becomes
     * 1,700,000,000.
     */
    public void updateInternalAuditing(Long moduleId,Long severityId,Long actionId, String message, String subTargetName, String targetName, String serverName, String domainName, String source, HttpServletRequest request){
        updateAuditingToDB(moduleId, severityId, actionId, message, System.currentTimeMillis() / 1000, subTargetName, targetName, serverName, domainName, source, request);
    }
    private void updateAuditingToDB(Long moduleId,Long severityId,Long actionId, String message,Long time,String subTargetName,String targetName,String serverName,String domainName, String source, HttpServletRequest request) {
        // The counter check and reset run under the class lock, while the insert below runs
        // outside it. Example with a limit of 500000: count 500000 triggers a recount. If the
        // table really holds 500000 rows it is moved and recreated and count ends at 1, but a
        // recount of 499990 just raises count to 499991.
        synchronized (InternalAuditing.class) {
        if(count>=maxTableRowCount) {
           getInternalAuditTableRowCount();
            if(count>=maxTableRowCount){
                synchronized (this) {
                    MoveRecreateTableHandler.getInstance().moveRecreateTable("FapInternalAuditing");
                    count=0;
                }
            }
        } 
        count++;
        }
        InternalAuditingUtil.updateAuditInfoToDB(moduleId, severityId, actionId, message, time, subTargetName, targetName, serverName, domainName, source, request);
    }
    /**
     * Unknown ids give -; a known id's stored name is looked up as a resource key.
     */
    public String getModuleName(Long moduleId){
        String moduleName ="-";
        if(technicianModule!=null && technicianModule.containsKey(moduleId)){
             moduleName = RB.getString(technicianModule.get(moduleId));
        }
        return moduleName;
    }
    public String getTechnicianActionName(Long actionId){
        String actionName ="-";
        if(technicianActions!=null && technicianActions.containsKey(actionId)){
           actionName = RB.getString(technicianActions.get(actionId));
        }
        return actionName;
    }
    /**
     * Severity 1, 2 and 3 map to the keys ATTENTION, TROUBLE and SEVERE.
     */
    public String getTechnicianSeverityName(Long severityId){
        String severityName ="-";
        if(technicianSeverity!=null && technicianSeverity.containsKey(severityId)){
            severityName =  RB.getString(technicianSeverity.get(severityId));
        }
        return severityName;
    }
}

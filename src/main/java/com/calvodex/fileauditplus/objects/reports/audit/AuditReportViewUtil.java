/*
 * Reads and writes custom audit report views and their related rows: one header row in
 * FAPAuditReportViews, mapping rows that link a view to users, shares, actions, a monitor type and
 * a business hour, and one row per filter in FAPAuditReportFilters. Creating and updating a view
 * build rows in DataObjects through the map helpers and persist them. Then they save the five
 * filter rows and the mapping rows, and an update first deletes the old mappings. The read methods
 * return id lists or single values with defaults, load a server's views and narrow them in memory
 * by user and view id. Most failures are logged and turned into a null, empty, default or 0 result
 * instead of being thrown.
 */
package com.calvodex.fileauditplus.objects.reports.audit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.common.server.util.TableUtil;
import com.calvodex.fileauditplus.constants.AuditReportViewConstants;

import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuditReportViewUtil 
{
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();

    private static Logger logger = Logger.getLogger(AuditReportViewUtil.class.getName());
    
    /**
     * Cache from CV id to table prefix, shared by every caller; it is read and written only inside
     * the synchronized getPrefix, so it is never accessed concurrently.
     */
    private static HashMap<Long, String> tablePrefixForCVid = new HashMap<>();

    /**
     * Filter ids are looked up once, when the class loads; saveAuditFilters stores them as
     * FILTER_ID, one FAPAuditReportFilters row per filter per view.
     */
    public static final Long ACTION_FILTER_ID = DBObjectUtil.getUVHValues("FAPFilters","FAPFilters:FILTER_ID:1");
    
    public static final Long USER_FILTER_ID = DBObjectUtil.getUVHValues("FAPFilters","FAPFilters:FILTER_ID:2");
    
    public static final Long SHARE_FILTER_ID = DBObjectUtil.getUVHValues("FAPFilters","FAPFilters:FILTER_ID:3");

    public static final Long FILE_OR_FOLDER_FILTER_ID = DBObjectUtil.getUVHValues("FAPFilters","FAPFilters:FILTER_ID:4");

    public static final Long BUSINESS_HOUR_FILTER_ID = DBObjectUtil.getUVHValues("FAPFilters","FAPFilters:FILTER_ID:5");

    
    
    /**
     * Locking on the class guards the shared prefix map. Only found prefixes are cached. When no
     * FapReports row exists, or the lookup fails, nothing is stored, null is returned, and the
     * next call queries the database again.
     */
    public static synchronized String getPrefix(Long cvID){
        Criteria cvIDCriteria;
        if(tablePrefixForCVid.get(cvID) == null){
            cvIDCriteria = new Criteria(Column.getColumn("FapReports", "CV_ID"),cvID,QueryConstants.EQUAL);
            try{
                DataObject dObj = CommonUtil.getPersistence().get("FapReports",cvIDCriteria);
                if(!dObj.isEmpty()){
                    Row tablePrefixRow = dObj.getFirstRow("FapReports");
                    tablePrefixForCVid.put(cvID,tablePrefixRow.get("TABLE_PREFIX").toString());
                }
            }catch(DataAccessException e){
                logger.log(Level.SEVERE,"Error in getting table prefix",e);
            }
        }
        return tablePrefixForCVid.get(cvID);
    }

    /**
     * mappingObjectType is read as table name at index 0, the view-id column at 1 and the
     * mapped-object id column at 2, the same layout mapObjectWithView writes. The result is null,
     * not an empty list, when the view has no rows or the query fails, so callers must check for
     * null.
     */
    public static ArrayList<Long> getMappingObjectList(Long reportViewID, String[] mappingObjectType){
        ArrayList<Long> objectMapList = null;
        Criteria reportViewCriteria = new Criteria(Column.getColumn(mappingObjectType[0],mappingObjectType[1]),reportViewID,QueryConstants.EQUAL);
        try{
            DataObject actionDobj = CommonUtil.getPersistence().get(mappingObjectType[0],reportViewCriteria);
            if(!actionDobj.isEmpty()){
                objectMapList = new ArrayList<>();
                Iterator<Row> objectMapIterator = actionDobj.getRows(mappingObjectType[0]);
                while(objectMapIterator.hasNext()){
                    Row actionRow = objectMapIterator.next();
                    // The cast assumes the id column holds Long values; any other type throws
                    // ClassCastException, which the DataAccessException handler does not catch.
                    objectMapList.add((Long)actionRow.get(mappingObjectType[2]));
                }
            }
        }
        catch(DataAccessException ex)
        {
            logger.log(Level.SEVERE, "error getting actions for the report id" +reportViewID, ex);
        }
        return objectMapList;
    }


    public static ArrayList<Long> getActionIDList(Long reportViewID){
        return getMappingObjectList(reportViewID,AuditReportViewConstants.ACTION_OBJECT);
    }

    public static ArrayList<Long> getUserIDList(Long reportViewID) {
        return getMappingObjectList(reportViewID,AuditReportViewConstants.USER_OBJECT);
    }


    public static ArrayList<Long> getShareIDList(Long reportViewID) {
        return getMappingObjectList(reportViewID,AuditReportViewConstants.SHARE_OBJECT);
    }

    public static Integer getBusinessHour(Long reportViewID) {
        // Default of 3 is returned when the view has no business-hour row, or when the lookup
        // fails.
        Long value = 3L;
        Criteria reportViewCriteria = new Criteria(Column.getColumn("FAPAuditViewBusinessHourMapping","AUDIT_REPORT_VIEW_ID"),reportViewID,QueryConstants.EQUAL);
        try{
            DataObject actionDobj = CommonUtil.getPersistence().get("FAPAuditViewBusinessHourMapping",reportViewCriteria);
            if(!actionDobj.isEmpty()){
                Row actionRow = actionDobj.getRow("FAPAuditViewBusinessHourMapping");
                if(actionRow != null){
                    // A row whose BUSINESS_HOUR_ID is null is not guarded here, unlike
                    // getFileOrFolder; intValue below would then throw NullPointerException.
                    value = (Long) actionRow.get("BUSINESS_HOUR_ID");
                }
            }
        }
        catch(DataAccessException ex)
        {
            logger.log(Level.SEVERE, "error getting business hour for the report id" +reportViewID, ex);
        }
        return value.intValue();
    }

    public static Integer getFileOrFolder(Long reportViewID) {
        // Same default of 3 as getBusinessHour, used when there is no monitor-type row, the column
        // is null, or the query fails.
        Long value = 3L;
        Criteria reportViewCriteria = new Criteria(Column.getColumn("FAPAuditViewMonitorTypeMapping","AUDIT_REPORT_VIEW_ID"),reportViewID,QueryConstants.EQUAL);
        try{
            DataObject actionDobj = CommonUtil.getPersistence().get("FAPAuditViewMonitorTypeMapping",reportViewCriteria);
            if(!actionDobj.isEmpty()){
                Row actionRow = actionDobj.getRow("FAPAuditViewMonitorTypeMapping");
                if(actionRow != null && actionRow.get("FILE_OR_FOLDER") != null){
                    value = (Long) actionRow.get("FILE_OR_FOLDER");
                }
            }
        }
        catch(DataAccessException ex)
        {
            logger.log(Level.SEVERE, "error getting file or folder option for the report id" +reportViewID, ex);
        }
        return value.intValue();
    }


    /**
     * Returns 1 on success and 0 on failure. A view id with no header row also returns 1, with
     * nothing written. A missing JSON key makes getBoolean or getInt throw, which lands in the
     * catch and gives 0 before any write.
     */
    public static int updateAuditReportView(Long reportViewID, JSONObject auditViewJSONObject){
        int status = 1;
        try{
            Boolean isallshares = auditViewJSONObject.getBoolean("isAllShares");
            Boolean isallsuser = auditViewJSONObject.getBoolean("isAllUsers");
            Boolean isallactions = auditViewJSONObject.getBoolean("isAllActions");
            Boolean isBusinessHour = auditViewJSONObject.getBoolean("isBusinessHour");
            Boolean isfileorFolder = auditViewJSONObject.getBoolean("isMonitorType");
            Integer userQueryType = auditViewJSONObject.getInt("userQueryType");
            Integer shareQueryType = auditViewJSONObject.getInt("shareQueryType");
            Integer actionQueryType = auditViewJSONObject.getInt("actionQueryType");
            Criteria reportdetails_criteria = new Criteria(Column.getColumn("FAPAuditReportViews", "AUDIT_REPORT_VIEW_ID"), reportViewID, QueryConstants.EQUAL);
            Persistence per = CommonUtil.getPersistence();
            DataObject dobj = per.get("FAPAuditReportViews", reportdetails_criteria);
            if(!dobj.isEmpty()){
                // mapAuditView only changes the row held in dobj. Returning here on 0 means the
                // header is never persisted and no filter or mapping is touched.
                if(mapAuditView(auditViewJSONObject,reportViewID,dobj,Boolean.TRUE) == 0){
                    return 0;
                }
                // The header is saved before the filters and mappings, so a later failure leaves
                // the new header in place and still returns 0.
                CommonUtil.getPersistence().update(dobj);
                // A fresh DataObject is needed after every persist call, so rows already saved are
                // not added a second time by the next add.
                dobj = new WritableDataObject();
                saveAuditFilters(reportViewID, userQueryType, shareQueryType, actionQueryType, isallsuser, isallshares, isallactions);
                // Each mapping group follows the same order: delete every existing row for the
                // view, then re-add from the JSON list only when the delete reported 1 and the
                // matching all-flag is false. With isAllUsers true the view keeps no user rows.
                if(removeAllUsersMapping(reportViewID) == 1 && !isallsuser){
                    mapUserListWithAuditView(auditViewJSONObject.getJSONArray("usersList"),reportViewID,dobj);
                    CommonUtil.getPersistence().add(dobj);
                    dobj = new WritableDataObject();
                }
                if(removeAllSharesMapping(reportViewID) == 1 && !isallshares){
                    mapShareListWithAuditView(auditViewJSONObject.getJSONArray("sharesList"),reportViewID,dobj);
                    CommonUtil.getPersistence().add(dobj);
                    dobj = new WritableDataObject();
                }
                if(removeAllActionsMapping(reportViewID) == 1 && !isallactions){
                    mapActionListWithAuditView(auditViewJSONObject.getJSONArray("actionsList"),reportViewID,dobj);
                    CommonUtil.getPersistence().add(dobj);
                    dobj = new WritableDataObject();
                }

                // With isMonitorType true, no monitor-type row is written, so getFileOrFolder
                // falls back to its default of 3.
                if(removeAllFileOrFolderMapping(reportViewID) == 1 && !isfileorFolder){
                    mapMonitorTypeWithAuditView(auditViewJSONObject.getLong("monitorType"),reportViewID,dobj);
                    CommonUtil.getPersistence().add(dobj);
                    dobj = new WritableDataObject();
                }
                // Same rule for business hours: with isBusinessHour true, no row is written and
                // getBusinessHour returns 3. This is the last step, so no fresh DataObject
                // follows.
                if(removeAllBusinessHourMapping(reportViewID) == 1 && !isBusinessHour){
                    mapBusinessHourWithAuditView(auditViewJSONObject.getLong("businessHourType"),reportViewID,dobj);
                    CommonUtil.getPersistence().add(dobj);
                }
            }
        }catch (Exception ex) {
            logger.log(Level.SEVERE, "update view Failed"+"view ID --> "+reportViewID+" View Object  ->"+auditViewJSONObject, ex);
            status = 0;
        }
        return status;
    }



    /**
     * Returns the new view id as an int, or 0 on any failure. The header row is saved in its own
     * add before anything else because the filter and mapping rows need its AUDIT_REPORT_VIEW_ID.
     */
    public static int createAuditReportView(JSONObject auditViewJSONObject)
    {
        Long reportViewID = 0L;
        DataObject dObj;
        int status = 0;
        try
        {
            Boolean isallshares = (Boolean)auditViewJSONObject.getBoolean("isAllShares");
            Boolean isallsuser = (Boolean)auditViewJSONObject.getBoolean("isAllUsers");
            Boolean isallactions = (Boolean)auditViewJSONObject.getBoolean("isAllActions");
            Boolean isBusinessHour = auditViewJSONObject.getBoolean("isBusinessHour");
            Boolean isMonitorTypeEnabled = auditViewJSONObject.getBoolean("isMonitorType");
            Integer userQueryType = (Integer)auditViewJSONObject.getInt("userQueryType");
            Integer shareQueryType = (Integer)auditViewJSONObject.getInt("shareQueryType");
            Integer actionQueryType = (Integer)auditViewJSONObject.getInt("actionQueryType");

            dObj = new WritableDataObject();
            // Its return value is not checked here. On failure no header row is added, and the
            // getFirstRow read below is what makes the method fail.
            mapAuditView(auditViewJSONObject,null,dObj,Boolean.FALSE);
            CommonUtil.getPersistence().add(dObj);
            Row reportViewRow = dObj.getFirstRow("FAPAuditReportViews");
            reportViewID = (Long) reportViewRow.get("AUDIT_REPORT_VIEW_ID");
            // The new id is written back into the caller's JSON under viewID, next to the TABLE_ID
            // and viewTableID keys that mapAuditView sets.
            auditViewJSONObject.put("viewID",reportViewID);
            // The id goes through its string form into an int. An id above Integer.MAX_VALUE makes
            // parseInt throw after the header is saved, and the method then returns 0.
            status = Integer.parseInt(reportViewID.toString());
            dObj = new WritableDataObject();
            saveAuditFilters(reportViewID, userQueryType, shareQueryType, actionQueryType, isallsuser, isallshares, isallactions);

            // All mapping rows go into one DataObject and are saved by the single add at the end.
            // Each list key is read only when its all-flag is false.
            if(!isallactions){
                mapActionListWithAuditView(auditViewJSONObject.getJSONArray("actionsList"),reportViewID,dObj);
            }
            if (!isallshares) {
                mapShareListWithAuditView(auditViewJSONObject.getJSONArray("sharesList"),reportViewID,dObj);
            }
            if (!isallsuser) {
                mapUserListWithAuditView(auditViewJSONObject.getJSONArray("usersList"),reportViewID,dObj);
            }

            if(!isMonitorTypeEnabled){
                mapMonitorTypeWithAuditView(auditViewJSONObject.getLong("monitorType"),reportViewID,dObj);
            }

            if(!isBusinessHour){
                mapBusinessHourWithAuditView(auditViewJSONObject.getLong("businessHourType"),reportViewID,dObj);
            }
            CommonUtil.getPersistence().add(dObj);
        }
        catch(Exception ex){
            logger.log(Level.SEVERE, "create view Failed"+"view ID --> "+reportViewID+" View Object  ->"+auditViewJSONObject, ex);
            status = 0;
        }
        return status;
    }
 
    /**
     * Returns the header row for the view, or null when none exists or the query fails, so a null
     * result does not tell the two cases apart.
     */
    public static Row getAuditReportViewRow(Long reportViewID){
        Criteria reportViewCriteria = new Criteria(Column.getColumn("FAPAuditReportViews","AUDIT_REPORT_VIEW_ID"),reportViewID,QueryConstants.EQUAL);
        try{
            DataObject reportViewObj = CommonUtil.getPersistence().get("FAPAuditReportViews",reportViewCriteria);
            if(reportViewObj.isEmpty()){
                return null;
            }
            return reportViewObj.getFirstRow("FAPAuditReportViews");
        }catch(Exception e){
            logger.log(Level.SEVERE,"error report view row",e);
        }
        return null;
    }

    /**
     * Always returns a list and never null: empty when nothing matches or on error. Each map holds
     * one filter's FAPFilters columns, merged with its FAPAuditReportFilters columns.
     */
    public static ArrayList<HashMap<String,Object>> getAuditReportViewFiltersDetail(Long reportViewID,Long machineType){
        ArrayList<HashMap<String,Object>> filterData = new ArrayList<>();
        HashMap<String,Object> filters;
        Join join = new Join("FAPFilters", "FAPAuditReportFilters", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.LEFT_JOIN);
        Criteria reportViewCriteria = new Criteria(Column.getColumn("FAPAuditReportFilters","AUDIT_REPORT_VIEW_ID"),reportViewID,QueryConstants.EQUAL);
        // The criteria test columns of both tables, so FAPFilters rows with no filter row for this
        // view drop out even though the join is a left join.
        reportViewCriteria = reportViewCriteria.and(new Criteria(Column.getColumn("FAPFilters","MACHINE_TYPE"),machineType,QueryConstants.EQUAL));
        Column column = Column.getColumn(null,"*");
        SelectQuery selectQuery = new SelectQueryImpl(new Table("FAPFilters"));
        selectQuery.addJoin(join);
        selectQuery.addSelectColumn(column);
        selectQuery.setCriteria(reportViewCriteria);
        try{
            DataObject reportViewObj = CommonUtil.getPersistence().get(selectQuery);
            if(!reportViewObj.isEmpty()){
                Iterator baseIter = reportViewObj.getRows("FAPFilters");
                if(!baseIter.hasNext()){
                    logger.log(Level.INFO,"Filters is Empty for view id {0} and machine type {1}",new Object[]{reportViewID, machineType});
                }
                while(baseIter.hasNext()){
                    filters = new HashMap<>();
                    Row baseRow = (Row)baseIter.next();
                    Iterator columns = baseRow.getColumns().iterator();
                    while(columns.hasNext()){
                        String key = (String)columns.next();
                        filters.put(key, baseRow.get(key));
                    }
                    // The join result is searched again per FILTER_ID to find the matching
                    // FAPAuditReportFilters row. Its columns go into the map second, so on a
                    // shared column name its value replaces the FAPFilters one.
                    reportViewCriteria = new Criteria(Column.getColumn("FAPAuditReportFilters", "FILTER_ID"), baseRow.get("FILTER_ID"), QueryConstants.EQUAL);
                    Row referenceRow = reportViewObj.getRow("FAPAuditReportFilters", reportViewCriteria);
                    if(referenceRow != null){
                        Iterator referenceRowColumns = referenceRow.getColumns().iterator();
                        while (referenceRowColumns.hasNext()) {
                            String key = (String) referenceRowColumns.next();
                            filters.put(key, referenceRow.get(key));
                        }
                    }
                    filterData.add(filters);
                }
            }
        }catch(Exception e){
            logger.log(Level.SEVERE,"error report view filters details ",e);
        }
        return filterData;
    }
    
    /**
     * Returns the views whose SERVER_ID equals serverID, as AuditReportView objects. The
     * machine-type check below runs only when serverID is null.
     */
    public static ArrayList<AuditReportView> getAuditReportViews(Long serverID,Long machineType){
        ArrayList<AuditReportView> auditReportViewList_ALL     = new ArrayList<>();
        AuditReportView auditReportView;
        Criteria serverIDCriteria    = new Criteria(Column.getColumn("FAPAuditReportViews","SERVER_ID"),serverID,QueryConstants.EQUAL);
        try{
            DataObject reportViewDobj  = CommonUtil.getPersistence().get("FAPAuditReportViews",serverIDCriteria);
            if(!reportViewDobj.isEmpty()){
                auditReportViewList_ALL = new ArrayList<>();
                Iterator<Row> auditReportViewRowIterator = reportViewDobj.getRows("FAPAuditReportViews");
                while(auditReportViewRowIterator.hasNext()){
                    Row auditReportViewRow = auditReportViewRowIterator.next();
                    if(serverID == null){
                        Long machinesApplicable = Long.parseLong(auditReportViewRow.get("MACHINE_TYPE").toString());
                        // MACHINE_TYPE is treated as divisible by each machine type it applies to.
                        // For example, 6 % 2 is 0, so the view is kept for type 2, while 6 % 4 is
                        // 2, so it is skipped for type 4. A machineType of 0 throws
                        // ArithmeticException, which the catch handles, and the views gathered so
                        // far are returned.
                        if(machinesApplicable % machineType != 0){
                            continue;
                        }
                    }
                    auditReportView = new AuditReportView(auditReportViewRow);
                    auditReportViewList_ALL.add(auditReportView);
                }
            }
        }
        catch(Exception e){
            logger.log(Level.SEVERE,"error getting default report views",e);
        }
        return auditReportViewList_ALL;
    }

     /**
      * Fills the FAPAuditReportViews row in auditViewDO but does not persist it; the caller saves
      * it. Returns 1 or 0. On failure no row is added; updateAuditReportView stops on 0, and
      * createAuditReportView fails when it reads the row back.
      */
     private static int mapAuditView(JSONObject auditViewJSONObject, Long reportViewID, DataObject auditViewDO, Boolean isUpdate){
        logger.log(Level.FINE, "Adding default object to audit views...");
        int status = 1;
        try
        {
            Row reportdetails;
            // On update, the row is taken from the DataObject the caller loaded, so TABLE_ID and
            // USER_ID stay as stored. Only the create path sets them.
            if(isUpdate){
                reportdetails=auditViewDO.getRow("FAPAuditReportViews");
            }
            else{
                reportdetails = new Row("FAPAuditReportViews");
                // Each new view gets its own copy of the table given by viewTableID, made for
                // viewUserID. A returned id of 0 is treated as failure and reported through the
                // exception below.
                Long cloneTableid= FrameworkTableUtil.cloneTable(auditViewJSONObject.getLong("viewTableID"),auditViewJSONObject.getLong("viewUserID"));
                if(cloneTableid==0L){
                   throw new SQLDataException("FileAP -- See previous Exception");
                } 
                reportdetails.set("TABLE_ID", cloneTableid);
                reportdetails.set("USER_ID", auditViewJSONObject.get("viewUserID"));
                // Writes the cloned table id back into the caller's JSON under two keys, so code
                // reading the JSON after creation sees the copy's id and not the source id.
                auditViewJSONObject.put("TABLE_ID",cloneTableid);
                auditViewJSONObject.put("viewTableID",cloneTableid);
            }
            Boolean isallshares = (Boolean)auditViewJSONObject.getBoolean("isAllShares");
            Boolean isallsuser = (Boolean)auditViewJSONObject.getBoolean("isAllUsers");
            Boolean isallactions = (Boolean)auditViewJSONObject.getBoolean("isAllActions");
            reportdetails.set("AUDIT_VIEW_NAME", auditViewJSONObject.getString("viewName"));
            reportdetails.set("DESCRIPTION", auditViewJSONObject.getString("viewDescription"));
            reportdetails.set("SERVER_ID", auditViewJSONObject.get("viewServerID"));
            reportdetails.set("DEFAULT_GRAPH_ID", auditViewJSONObject.get("viewGraphID"));
            // Set on both create and update, so every row written by this method is marked as a
            // custom view.
            reportdetails.set("IS_CUSTOM_VIEW", Boolean.TRUE);
            if(isUpdate) {
                auditViewDO.updateRow(reportdetails);
            } else {
                auditViewDO.addRow(reportdetails);
            }
        }catch (Exception e) {
            status = 0;
            logger.log(Level.SEVERE, " add objects to view "+"AuditViewJSON -->"+auditViewJSONObject, e);
        }
        return status;
    }
    
    /**
     * mappingObjectType uses the same table, view column, object column layout as
     * getMappingObjectList. One row is added per array element. Rows are only added to
     * auditViewMapDO; the caller persists them.
     */
    private static int mapObjectWithView(JSONArray object_array, Long view_id, DataObject auditViewMapDO,String[] mappingObjectType){
        logger.log(Level.FINE, "Adding user objects to audit views...");
        int status = 1;
        try{
            for(int i=0,size=object_array.length();i<size;i++){
                Row usermap_row = new Row(mappingObjectType[0]);
                usermap_row.set(mappingObjectType[1], view_id);
                // getLong throws on an element that is not numeric. Rows added for earlier
                // elements stay in the DataObject, and the method returns 0.
                usermap_row.set(mappingObjectType[2], Long.valueOf(object_array.getLong(i)));
                auditViewMapDO.addRow(usermap_row);
            }
        }catch (Exception e) {
            status = 0;
            logger.log(Level.SEVERE, " add objects to view", e);
        }
        return status;
    }
    
    /**
     * Adds rows only to the caller's DataObject. Persisting them, and deleting the old rows first
     * on update, is done by updateAuditReportView or createAuditReportView.
     */
    public static int mapUserListWithAuditView(JSONArray user_array, Long view_id, DataObject auditViewMapDO){
        return mapObjectWithView(user_array,  view_id,  auditViewMapDO, AuditReportViewConstants.USER_OBJECT);
    }
    
    public static int mapActionListWithAuditView(JSONArray action_array, Long view_id, DataObject auditViewMapDO){
        return mapObjectWithView(action_array,  view_id,  auditViewMapDO, AuditReportViewConstants.ACTION_OBJECT);
    }
        
    public static int mapShareListWithAuditView(JSONArray share_array, Long view_id, DataObject auditViewMapDO){
        return mapObjectWithView(share_array,  view_id,  auditViewMapDO, AuditReportViewConstants.SHARE_OBJECT);
    }

    /**
     * Adds a single row and does not persist it. INCLUDE_OR_EXCLUDE is always set to TRUE here, so
     * this path never records an exclude.
     */
    public static int mapBusinessHourWithAuditView(Long businessHour, Long view_id, DataObject auditViewMapDO){
        logger.log(Level.FINE,"Adding business hour to audit view");
        int status = 1;
        try{
            Row row = new Row("FAPAuditViewBusinessHourMapping");
            row.set("AUDIT_REPORT_VIEW_ID", view_id);
            row.set("BUSINESS_HOUR_ID", businessHour);
            row.set("INCLUDE_OR_EXCLUDE",Boolean.TRUE);
            auditViewMapDO.addRow(row);
        }catch (Exception e) {
            status = 0;
            logger.log(Level.SEVERE, " add objects to business hour table failure ", e);
        }
        return status;
    }

    /**
     * Adds a single row for the view, holding the given FILE_OR_FOLDER value, and does not persist
     * it. getFileOrFolder reads this column back.
     */
    public static int mapMonitorTypeWithAuditView(Long monitorType, Long view_id, DataObject auditViewMapDO){
        logger.log(Level.FINE,"Adding monitor type to audit views...");
        int status = 1;
        try{
            Row row = new Row("FAPAuditViewMonitorTypeMapping");
            row.set("AUDIT_REPORT_VIEW_ID", view_id);
            row.set("FILE_OR_FOLDER", monitorType);
            auditViewMapDO.addRow(row);
        }catch (Exception e) {
            status = 0;
            logger.log(Level.SEVERE, " add objects to mapping type table failure ", e);
        }
        return status;
    }


    /**
     * Each remove helper deletes every row of its mapping table for the view.
     * updateAuditReportView re-adds mappings only when this returns 1.
     */
    private static int removeAllFileOrFolderMapping(Long view_id){
        logger.log(Level.FINE,"Deleted Shares mapping"+view_id);
        return TableUtil.deleteRowFromTable("FAPAuditViewMonitorTypeMapping", "AUDIT_REPORT_VIEW_ID",view_id);
    }
    private static int removeAllBusinessHourMapping(Long view_id){
        logger.log(Level.FINE,"Deleted Shares mapping"+view_id);
        return TableUtil.deleteRowFromTable("FAPAuditViewBusinessHourMapping", "AUDIT_REPORT_VIEW_ID",view_id);
    }
    private static int removeAllSharesMapping(Long view_id){
        logger.log(Level.FINE,"Deleted Shares mapping"+view_id);
        return TableUtil.deleteRowFromTable("FAPAuditViewShareMapping", "AUDIT_REPORT_VIEW_ID",view_id);
    }
    private static int removeAllActionsMapping(Long view_id){
        logger.log(Level.FINE,"Deleted action mapping"+view_id);
        return TableUtil.deleteRowFromTable("FAPAuditViewActionMapping", "AUDIT_REPORT_VIEW_ID",view_id);
    }
    private static int removeAllUsersMapping(Long view_id){
        logger.log(Level.FINE,"Deleted users mapping "+view_id);
        return TableUtil.deleteRowFromTable("FAPAuditViewUserMapping", "AUDIT_REPORT_VIEW_ID",view_id);
    }

    /**
     * Deletes rows from FAPAuditReportViews only. This method touches no mapping or filter table.
     */
    public static int deleteAuditReportView(Long reportViewID){
        logger.log(Level.FINE,"Deleted reportView Completely "+reportViewID);
        return TableUtil.deleteRowFromTable("FAPAuditReportViews", "AUDIT_REPORT_VIEW_ID",reportViewID);
    }

    /**
     * Saves the user, share, action, file-or-folder and business-hour filters of a view, and
     * throws when any of them could not be saved.
     */
    private static void saveAuditFilters(Long reportViewID, Integer userQueryType, Integer shareQueryType, Integer actionQueryType,
            Boolean isallsuser, Boolean isallshares, Boolean isallactions) throws SQLDataException {
        // The &= operator, rather than &&, makes all five filter saves run even after an earlier
        // one fails. The exception is thrown only after every save has been tried.
        boolean filtersSaved = createOrUpdateAuditFilters(reportViewID,AuditReportViewUtil.USER_FILTER_ID,userQueryType, isallsuser);
        filtersSaved &= createOrUpdateAuditFilters(reportViewID,AuditReportViewUtil.SHARE_FILTER_ID,shareQueryType, isallshares);
        filtersSaved &= createOrUpdateAuditFilters(reportViewID,AuditReportViewUtil.ACTION_FILTER_ID,actionQueryType, isallactions);
        // File-or-folder and business-hour filters are always saved with query type 0 and flag
        // FALSE, which createOrUpdateAuditFilters stores as IS_ENABLED true.
        filtersSaved &= createOrUpdateAuditFilters(reportViewID,AuditReportViewUtil.FILE_OR_FOLDER_FILTER_ID,0,Boolean.FALSE);
        filtersSaved &= createOrUpdateAuditFilters(reportViewID,AuditReportViewUtil.BUSINESS_HOUR_FILTER_ID,0,Boolean.FALSE);
        if(!filtersSaved){
            throw new SQLDataException("Saving report filters failed for view "+reportViewID);
        }
    }

    /**
     * Upserts the single row keyed by view id and filter id. Returns FALSE only on
     * DataAccessException. Other runtime exceptions, such as a null isEnabled failing to unbox,
     * reach the caller.
     */
    public static Boolean createOrUpdateAuditFilters(Long reportViewId, Long filterID, Integer queryType, Boolean isEnabled){
        DataObject dObj;
        Boolean status = Boolean.TRUE;
        Row row;
        Criteria criteria;
        try{
            Boolean isUpdate = Boolean.FALSE;
            criteria = new Criteria(Column.getColumn("FAPAuditReportFilters", "FILTER_ID"), filterID, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("FAPAuditReportFilters", "AUDIT_REPORT_VIEW_ID"), reportViewId, QueryConstants.EQUAL));
            dObj = CommonUtil.getPersistence().get("FAPAuditReportFilters",criteria);
            row = new Row("FAPAuditReportFilters");
            if(!dObj.isEmpty()){
                // An existing row is edited in place within the loaded DataObject, so the update
                // call below writes it back.
                row = dObj.getRow("FAPAuditReportFilters");
                isUpdate = Boolean.TRUE;
            }
            row.set("AUDIT_REPORT_VIEW_ID",reportViewId);
            row.set("FILTER_ID",filterID);
            // The stored flag is the inverse of the argument. Callers pass an isAll flag, so
            // isAllUsers true stores IS_ENABLED false, and false stores true.
            row.set("IS_ENABLED",!isEnabled);

            row.set("QUERY_TYPE",queryType);
            if(isUpdate){
                dObj.updateRow(row);
                CommonUtil.getPersistence().update(dObj);
            }
            else{
                dObj = new WritableDataObject();
                dObj.addRow(row);
                CommonUtil.getPersistence().add(dObj);
            }
        }catch(DataAccessException e){
            e.printStackTrace();
            status = Boolean.FALSE;
        }
        return status;
    }

    /**
     * A null userID or reportID disables that condition. A view with a null user id passes the
     * user check for any userID. For example, with userID 5, views owned by 5 or by nobody are
     * kept and a view owned by 7 is skipped. List order is kept.
     */
    public static ArrayList<AuditReportView> searchAuditReportViews(ArrayList<AuditReportView> auditReportViewList_ALL,Long userID,Long reportID){
        int serverViewsSize = auditReportViewList_ALL.size();
        ArrayList<AuditReportView> userViewsList  = new ArrayList<>();
        AuditReportView customView;
        for(int i=0;i<serverViewsSize;i++){
            customView = auditReportViewList_ALL.get(i);
            // The reportID check calls equals on getReportViewID without a null guard, so a view
            // with a null id throws here when reportID is given.
            if((userID!=null && customView.getUserID()!=null && !customView.getUserID().equals(userID)) || (reportID !=null && !customView.getReportViewID().equals(reportID))){
                continue;
            }
            userViewsList.add(customView);
        }
        return userViewsList;
    }
    
    /**
     * Returns the first match in the list's own order, or null when nothing matches. The search
     * still scans the whole list before the first match is taken.
     */
    public static AuditReportView getAuditReportView(ArrayList<AuditReportView> auditReportViewList_ALL,Long userID,Long reportID){
        AuditReportView triggerView = null;
        ArrayList<AuditReportView> searchViews = searchAuditReportViews(auditReportViewList_ALL, userID,reportID);
        if(searchViews.size() != 0){
            triggerView = searchViews.get(0);
        }
        return triggerView;
    }

}

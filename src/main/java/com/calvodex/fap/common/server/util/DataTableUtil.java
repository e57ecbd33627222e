/*
 * Maps reports to per-server data table names and manages the lookup ("meta") and backup tables
 * recorded against each main table. The static block caches report-ID-to-prefix mappings and
 * prefix flags once, at class load, and every name builder then forms "<prefix>_<serverID>". The
 * query methods expand a main table into its lookup tables from FAPMetaTable, plus regenerated
 * backups from FAPBackUpMetaTable, for a time range. The deletion methods drop those lookup tables
 * and remove their meta rows, or delete Lucene documents for prefixes the Indexer reports as
 * non-SQL. The caches are written only during class load, so prefix rows added later are not seen
 * by these methods.
 */
package com.calvodex.fap.common.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;
import com.calvodex.fileauditplus.modules.eventcollection.luceneeventcollection.CSVWriter;
import com.calvodex.fileauditplus.modules.eventcollection.luceneeventcollection.Indexer;
import com.calvodex.fileauditplus.objects.reports.querybuilder.lucene.LuceneQuery;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataTableUtil {

    private static Logger logger = Logger.getLogger(DataTableUtil.class.getName());

    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Maps a report ID to its table prefix, filled once by initialize(). An unknown ID finds no
     * prefix, which the name builders turn into a null table name.
     */
    private static HashMap<Long, String> tablePrefixForReportID = new HashMap<Long, String>();
    /**
     * Maps a prefix to its META_TABLE flag; isMetaTableRequired reads it by the text before a
     * table name's first underscore.
     */
    private static HashMap<String, Boolean> prefixMetaRequired = new HashMap<String, Boolean>();
    /**
     * Prefixes whose FAPTablePrefixes row has ON_SERVER_DELETE set; getDeletableMainTables builds
     * one table name per entry.
     */
    private static ArrayList<String> tableDeletablePrefixList = new ArrayList<String>();

    /**
     * Report and schedule IDs resolved through DBObjectUtil in the static block; a null ID finds
     * no prefix in tablePrefixForReportID.
     */
    private static Long alertReportID = null;
    private static Long auditReportID = null;
    private static Long fileInfoScheduleID = null;

    static {
        auditReportID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9");
        alertReportID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:10");
        fileInfoScheduleID = DBObjectUtil.getUVHValues("FAPServerReportsDetail", "FAPServerReportsDetail:SCHEDULE_ID:1");
        // Runs once at class load. A DataAccessException inside initialize is only logged, which
        // can leave the maps partly or wholly empty, so later lookups return null names.
        initialize();
    }

    /**
     * Reads both tables in full (null Criteria). FapReports fills the report-to-prefix map, and
     * FAPTablePrefixes fills the meta flag map and the deletable list.
     */
    private static void initialize() {

        try {
            DataObject dObj = CommonUtil.getPersistence().get("FapReports", (Criteria) null);
            if (!dObj.isEmpty()) {

                Iterator<Row> tablePrefixIterator = dObj.getRows("FapReports");

                while (tablePrefixIterator.hasNext()) {
                    Row tablePrefixRow = tablePrefixIterator.next();
                    // A later row with the same REPORT_ID overwrites the prefix stored by an
                    // earlier one.
                    tablePrefixForReportID.put((Long) tablePrefixRow.get("REPORT_ID"), tablePrefixRow.get("TABLE_PREFIX").toString());
                }
            }

            dObj = CommonUtil.getPersistence().get("FAPTablePrefixes", (Criteria) null);
            if (!dObj.isEmpty()) {
                Iterator<Row> tablePrefixIterator = dObj.getRows("FAPTablePrefixes");
                while (tablePrefixIterator.hasNext()) {
                    Row tablePrefixRow = tablePrefixIterator.next();
                    prefixMetaRequired.put(tablePrefixRow.get("TABLE_PREFIX").toString(), (Boolean) tablePrefixRow.get("META_TABLE"));
                    if ((Boolean) tablePrefixRow.get("ON_SERVER_DELETE")) {
                        tableDeletablePrefixList.add(tablePrefixRow.get("TABLE_PREFIX").toString());
                    }
                }
            }
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "Error in loading table prefix", e);
        }
    }

    /**
     * Builds "<prefix>_<serverID>". For example, prefix X and server 12 give "X_12". Returns null
     * when the report has no cached prefix.
     */
    public static String getServerReportTableName(Long serverID, Long reportID) {
        String tablePrefix = tablePrefixForReportID.get(reportID);

        if (tablePrefix != null) {
            return tablePrefix + "_" + serverID;
        }

        return null;
    }

    /**
     * Same rule as getServerReportTableName, using the audit report ID resolved at class load.
     */
    public static String getAuditReportTableName(Long serverID) {
        String tablePrefix = tablePrefixForReportID.get(auditReportID);

        if (tablePrefix != null) {
            return tablePrefix + "_" + serverID;
        }

        return null;
    }

    /**
     * Same rule as getServerReportTableName, using the alert report ID resolved at class load.
     */
    public static String getAlertReportTableName(Long serverID) {
        String tablePrefix = tablePrefixForReportID.get(alertReportID);

        if (tablePrefix != null) {
            return tablePrefix + "_" + serverID;
        }

        return null;
    }

    public static String getTablePrefixForReportId(Long reportId) {
        return tablePrefixForReportID.get(reportId);
    }

    /**
     * Returns the main table followed by its lookup tables in the range. Returns null for a null
     * name or when the expansion throws.
     */
    public static ArrayList<String> getDataTableList(String tableName,
            Long startTime, Long endTime) {
        try {

            if (tableName == null) {
                return null;
            }
            return getMetaDataTableList(tableName, startTime, endTime);

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Cannot get data table list", ex);
        }
        return null;
    }

    /**
     * Resolves the table name from the server and report first; a report without a cached prefix
     * yields null rather than a list.
     */
    public static ArrayList<String> getDataTableList(Long startTime, Long endTime, Long serverID, Long reportID) {
        try {
            String tableName = getServerReportTableName(serverID, reportID);

            if (tableName == null) {
                return null;
            }

            return getMetaDataTableList(tableName, startTime, endTime);

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Cannot get data table list", ex);
        }
        return null;
    }

    /**
     * The main table is always first in the result, even if the meta query fails, because the
     * catch only logs. With both times given, meta rows are matched by comparing START_TIME with
     * toTime and END_TIME with fromTime, and regenerated backup tables are appended. If either
     * time is null, every meta row for the table is returned and backups are skipped.
     */
    private static ArrayList<String> getMetaDataTableList(String tableName, Long fromTime, Long toTime) {
        ArrayList<String> tableNames = new ArrayList<String>();
        tableNames.add(tableName);
        Criteria criteria = new Criteria(Column.getColumn("FAPMetaTable", "TABLE_NAME"), tableName, QueryConstants.EQUAL);

        DataObject dataObject = null;
        try {
            if (fromTime != null && toTime != null) {
                Criteria starttimeCriteria = new Criteria(Column.getColumn("FAPMetaTable", "START_TIME"), toTime, 6);
                Criteria endtimeCriteria = new Criteria(Column.getColumn("FAPMetaTable", "END_TIME"), fromTime, 4);
                Criteria timeCriteria = starttimeCriteria.and(endtimeCriteria);

                dataObject = CommonUtil.getPersistence().get("FAPMetaTable", criteria.and(timeCriteria));
                logger.log(Level.FINE, "startTime and endTime Criteria" + dataObject);
            } else {
                logger.log(Level.INFO, "StartTime or EndTIme is null for " + tableName);
                dataObject = CommonUtil.getPersistence().get("FAPMetaTable", criteria);
            }

            if (!dataObject.isEmpty()) {
                Iterator<Row> iter = dataObject.getRows("FAPMetaTable");

                while (iter.hasNext()) {
                    Row row = iter.next();
                    tableNames.add((String) row.get("LOOKUP_TABLENAME"));
                }
            }
            if(fromTime != null && toTime != null) {
                tableNames.addAll(getBackupDataTableList(tableName, fromTime, toTime));
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "data table exception in getting meta table " + tableName, ex);
        }

        return tableNames;
    }
    
    /**
     * Uses the same time comparison as the meta lookup, on FAPBackUpMetaTable. Only rows with
     * IS_REGENERATE_DATA true contribute. An exception returns whatever names were gathered before
     * it.
     */
    private static ArrayList<String> getBackupDataTableList(String tableName, Long fromTime, Long toTime) {
        ArrayList<String> tableNames = new ArrayList<String>();
        try {
                Criteria criteria = new Criteria(Column.getColumn("FAPBackUpMetaTable", "TABLE_NAME"), tableName, QueryConstants.EQUAL);
                Criteria starttimeCriteria = new Criteria(Column.getColumn("FAPBackUpMetaTable", "START_TIME"), toTime, 6);
                Criteria endtimeCriteria = new Criteria(Column.getColumn("FAPBackUpMetaTable", "END_TIME"), fromTime, 4);
                Criteria timeCriteria = starttimeCriteria.and(endtimeCriteria);

                DataObject dataObject = CommonUtil.getPersistence().get("FAPBackUpMetaTable", criteria.and(timeCriteria));
                logger.log(Level.FINE, "startTime and endTime Criteria" + dataObject);
                Iterator<Row> iter = dataObject.getRows("FAPBackUpMetaTable");
                while (iter.hasNext()) {
                    Row row = iter.next();
                    boolean isLoaded = (Boolean) row.get("IS_REGENERATE_DATA");
                    if (isLoaded) {
                        tableNames.add((String) row.get("LOOKUP_TABLENAME"));
                    }
                }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "data table exception in getting backup meta table " + tableName, ex);
        }

        return tableNames;
    }

    /**
     * Collects each configured FILE_SERVER_ID; a DataAccessException is logged and yields the
     * entries gathered so far.
     */
    private static ArrayList<Long> getServerList() {

        ArrayList<Long> serverList = new ArrayList<Long>();
        try {

            DataObject dataObject = CommonUtil.getPersistence().get("FAPServerConfig", (Criteria) null);

            if (!dataObject.isEmpty()) {
                Iterator<Row> serverRowIterator = dataObject.getRows("FAPServerConfig");
                while (serverRowIterator.hasNext()) {
                    Row serverRow = serverRowIterator.next();
                    serverList.add((Long) serverRow.get("FILE_SERVER_ID"));
                }
            }
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "Error in getting server info", e);
        }
        return serverList;
    }
    
    /**
     * Returns one audit table name per configured server; the set removes repeats.
     */
    public static HashSet<String> getAuditDataTables(){
        HashSet<String> tableNames = new HashSet<String>();
        ArrayList<Long> serverList = getServerList();
        String tablePrefix = tablePrefixForReportID.get(auditReportID);
        
        for (Long server : serverList) {
            tableNames.add(tablePrefix + "_" + server.toString());
        }
        
        return tableNames;
        
    }
    
    /**
     * Returns one alert table name per configured server, built the same way as the audit names.
     */
    public static HashSet<String> getAlertDataTables(){
        HashSet<String> tableNames = new HashSet<String>();
        ArrayList<Long> serverList = getServerList();
        String tablePrefix = tablePrefixForReportID.get(alertReportID);

        for (Long server : serverList) {
            tableNames.add(tablePrefix + "_" + server.toString());
        }

        return tableNames;

    }
    
    /**
     * Forms the cross product of every cached prefix with every server, skipping servers whose
     * ComputerObject machine type is 3. For example, 3 prefixes and 2 qualifying servers give up
     * to 6 names. getAuditComputerObject is called once per prefix per server.
     */
    public static HashSet<String> getCurrentDataTables() {

        HashSet<String> tableNames = new HashSet<String>();
        ArrayList<Long> serverList = getServerList();

        Set<Long> reportIDkeys=tablePrefixForReportID.keySet();

        for (Long reportID : reportIDkeys) {
            String tablePrefix = tablePrefixForReportID.get(reportID);
                for (Long server : serverList) {
                    ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(server);
                        if( cObj.getMachineType() != 3 ){
                            tableNames.add(tablePrefix + "_" + server.toString());
                        }// Not to take list for INSECURE_REPLICA
                }
        }
        
        logger.log(Level.INFO,"All Table Names List" + tableNames.toString());
        return tableNames;
    }
    
    /**
     * Selects lookup tables of tableName by comparing END_TIME with endTime, and drops them with
     * their meta rows. Returns 1 when every drop and the meta update succeed, otherwise -1.
     */
    public static int dropAlertMetaDataTable(String tableName ,Long endTime){
        
        Criteria criteria = new Criteria(Column.getColumn("FAPMetaTable", "TABLE_NAME"), tableName, QueryConstants.EQUAL);
        Criteria endtimeCriteria = new Criteria(Column.getColumn("FAPMetaTable", "END_TIME"), endTime, 6);
                
        if(deleteMetaTablesforMainTable(criteria.and(endtimeCriteria))){
            return 1;
        } else{
            return -1;
        }
        
        
    }
    /**
     * Returns true when cObj is null. For each deletable table, the text before the first
     * underscore is checked with the Indexer. Lucene-backed prefixes have their documents deleted
     * by TABLE_NAME; the others have their lookup tables dropped, then the main table. A failed
     * lookup-table deletion sets status false, but the loop continues. An exception from dropTable
     * or the Indexer skips the remaining tables and returns false.
     */
    public static boolean deletePrefixTables(ComputerObject cObj){

        boolean status = Boolean.TRUE;

        if (cObj != null) {
        try {
        	Indexer luceneindexer = new CSVWriter();

            Long serverID = cObj.getComputerID();

            List<String> dataTables = getDeletableMainTables(serverID);

            for (String tableName : dataTables) {
            	   if(luceneindexer.isNoSqlData(tableName.substring(0,tableName.indexOf("_")))){
                       Map<String,Object> reportConfigMap = new HashMap<String,Object>();
                       reportConfigMap.put("TABLE_NAME", tableName);
                       luceneindexer.deleteDocuments(reportConfigMap);
                   }else{
                       // The deletion call comes before "&& status" so it still runs when status
                       // is already false.
                       status = deleteMetaTablesforMainTable(tableName) && status;
                       CommonUtil.getPersistence().dropTable(tableName);
                   }
               }
          } catch (Exception e) {
            logger.log(Level.SEVERE, "Cannot delete prefix tables", e);
            status = false;
        }
        
    }
        return status;

    }
    
    /**
     * Names come only from cached prefixes; nothing here checks that the tables exist.
     */
    private static List<String> getDeletableMainTables(Long serverID) {
        List<String> dataTables = new ArrayList<String>();

        for (String tablePrefix : tableDeletablePrefixList) {
            if (tablePrefix != null) {
                try {
                    ArrayList<String> tableNames = new ArrayList<String>();

                    tableNames.add(tablePrefix + "_" + serverID);
                    dataTables.addAll(tableNames);

                } catch (Exception e) {
                    logger.log(Level.SEVERE, "unable to get datatables", e);
                }
            }
        }

        return dataTables;
    }
    
    /**
     * Matches every meta row whose TABLE_NAME equals the main table, whatever its time range.
     */
    private static boolean deleteMetaTablesforMainTable(String tableName){
        Criteria criteria = new Criteria(Column.getColumn("FAPMetaTable", "TABLE_NAME"), tableName, QueryConstants.EQUAL);
        return deleteMetaTablesforMainTable(criteria);
        
    }
    
    /**
     * Each lookup table that drops successfully has its row removed from the DataObject through
     * the iterator, so the single update afterwards deletes only those meta rows. Rows whose DROP
     * failed stay, and status becomes false. No matching rows still runs the update and returns
     * true.
     */
    private static boolean deleteMetaTablesforMainTable(Criteria criteria) {
        Boolean status = Boolean.TRUE;
        try {
            DataObject dataObject = CommonUtil.getPersistence().get("FAPMetaTable", criteria);
            Iterator<Row> iter = dataObject.getRows("FAPMetaTable");

            Row row;
            while (iter.hasNext()) {
                row = iter.next();
                try {
                    String query = "DROP table " + row.get("LOOKUP_TABLENAME").toString();
                    logger.log(Level.INFO, "query is :" + query);
                    QueryUtil.executeSingleQuery("Droping meta tables :", query);
                    // Removing the row only after the DROP succeeds keeps meta rows for tables
                    // that still exist.
                    iter.remove();

                } catch (Exception e) {
                    logger.log(Level.SEVERE, "delete meta data table for row" + row, e);
                    status = Boolean.FALSE;
                }
            }
            // update the DO after removal all the rows that can be deleted.
            CommonUtil.getPersistence().update(dataObject);

        } catch (Exception e) {
            logger.log(Level.SEVERE, "delete meta data table", e);
            status = Boolean.FALSE;
        }
        return status;
    }
   
    /**
     * For each audit server, removes file-info records older than the last generation of the
     * schedule. It builds a custom criteria REPORT_GENERATION_ID < last generation ID, clears the
     * CSVWriter cache with it, then deletes the matching Lucene documents for that server's table.
     */
    public static void clearOldFileInfoRecords(){
        Long serverID;
        Long[] serverIdsArray = FileServerManager.getInstance().getAuditServerIds();

        for (Long aServerIdsArray : serverIdsArray) {
            serverID = aServerIdsArray;

            // Resolved inside the loop, so it is looked up once per server.
            Long reportID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:5");
            Long generationID = ServerReportScheduler.getLastGenerationID(serverID, fileInfoScheduleID);

            String tableName = getServerReportTableName(serverID, reportID);
            Map<String, Object> dataMap = new HashMap<String, Object>();
            Map<String, Object> customCriteriaMap = new HashMap<String, Object>();
            customCriteriaMap.put("Operator", "<");
            customCriteriaMap.put("LHS", "REPORT_GENERATION_ID");
            customCriteriaMap.put("RHS", generationID);
            dataMap.put("${CUSTOM_CRITERIA}", customCriteriaMap);
            dataMap.put("TABLE_NAME", tableName);
            CSVWriter csvWriter = new CSVWriter();
            csvWriter.clearCache(customCriteriaMap, tableName);
            dropLuceneRecords(dataMap);
        }
    }
   /**
    * Deletes rows of the given alert profiles from the server's alert table and its lookup tables,
    * then recomputes each table's meta row. The ID list is parsed into numbers first, so a
    * non-numeric entry returns before any query runs.
    */
   public static void deleteAlertProfileRecords(Long serverID, String profileID) {

        String profileIDList;
        try {
            profileIDList = toNumericIdList(profileID);
        } catch (NumberFormatException e) {
            logger.log(Level.SEVERE, "Invalid alert profile id list " + profileID, e);
            return;
        }

        // The range from time 0 to now covers every lookup table recorded up to the call.
        ArrayList<String> tableNames = DataTableUtil.getDataTableList(
                0L,
                System.currentTimeMillis(),
                serverID,
                DataTableUtil.alertReportID);

        for (String tableName : tableNames) {
            String deleteQueryString = "delete from " + tableName + " where profile_id in ( " + profileIDList + " )";
            QueryUtil.executeSingleQuery("Delete Alert Profile records", deleteQueryString);
            // Recomputed after each delete because the removed rows may have set the table's time
            // or index bounds.
            updateMetaTableEntry(tableName);
        }

    }

    /**
     * Parses a comma-separated list and rebuilds it from the parsed longs, for example " 4, 17"
     * becomes "4,17". Null, or any entry that is not a long (including an empty one from ",,"),
     * throws NumberFormatException.
     */
    private static String toNumericIdList(String ids) {
        if (ids == null) {
            throw new NumberFormatException("null");
        }
        StringBuilder idList = new StringBuilder();
        for (String id : ids.split(",")) {
            if (idList.length() > 0) {
                idList.append(",");
            }
            idList.append(Long.parseLong(id.trim()));
        }
        return idList.toString();
    }

    /**
     * Acts only when tableName appears as a LOOKUP_TABLENAME in FAPMetaTable. The first matching
     * meta row gets the table's current MIN/MAX of TIME_GENERATED and UNIQUE_ID, and COALESCE
     * turns an emptied table into zeros.
     */
    private static void updateMetaTableEntry(String tableName) {

        try {
            DataObject dObj = null;
            dObj = CommonUtil.getPersistence().get("FAPMetaTable", new Criteria(Column.getColumn("FAPMetaTable", "LOOKUP_TABLENAME"), tableName, QueryConstants.EQUAL));
             if(!dObj.isEmpty()){
                String selectQuery = "SELECT COALESCE( MIN(TIME_GENERATED),0) AS START_TIME, "
                        + "COALESCE( MAX(TIME_GENERATED),0)  AS END_TIME,"
                        + "COALESCE( MIN(UNIQUE_ID),0) AS START_INDEX, COALESCE(MAX(UNIQUE_ID),0) AS END_INDEX FROM " + tableName;
                Connection connection = null;
                Statement statement = null;
                ResultSet resultSet = null;
                try {
                    logger.log(Level.INFO, "query is :" + selectQuery);

                    connection = RelationalAPI.getInstance().getConnection();
                    statement = connection.createStatement();
                    resultSet = QueryUtil.executeQuery("Delete Query :", statement, selectQuery);

                    Long startTime = 0L;
                    Long endTime = 0L;
                    Long startIndex = 0L;
                    Long endIndex = 0L;
                    // The aggregate query returns a single row, so the meta row is set and saved
                    // once.
                    while (resultSet.next()) {
                        startTime = resultSet.getLong("START_TIME");
                        endTime = resultSet.getLong("END_TIME");
                        startIndex = resultSet.getLong("START_INDEX");
                        endIndex = resultSet.getLong("END_INDEX");

                        Row r = dObj.getFirstRow("FAPMetaTable");
                        r.set("START_INDEX", startIndex);
                        r.set("END_INDEX", endIndex);
                        r.set("START_TIME", startTime);
                        r.set("END_TIME", endTime);
                        dObj.updateRow(r);
                        CommonUtil.getPersistence().update(dObj);
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "delete query exception", e);
                } finally {
                    try {
                        if (statement != null) {
                            statement.close();
                        }
                        if (connection != null) {
                            connection.close();
                        }

                        if (resultSet != null) {
                            resultSet.close();
                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "delete query close exception", e);
                    }

                }

            } 
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "error while updating meta table entry tableName "+tableName, e);
        }
    }
    
    /**
     * Looks up the text before the first underscore, for example "X_12" gives "X"; unknown
     * prefixes give false. A name without an underscore makes indexOf return -1, and substring
     * then throws StringIndexOutOfBoundsException.
     */
    public static boolean isMetaTableRequired(String tableName) {

        String tablePrefixcheck = tableName.substring(0, tableName.indexOf('_'));

        if (prefixMetaRequired.containsKey(tablePrefixcheck)) {
            return prefixMetaRequired.get(tablePrefixcheck);
        }

        return Boolean.FALSE;
    }

    /**
     * Failures are printed and logged to the Lucene logger, never rethrown, so
     * clearOldFileInfoRecords goes on to the next server.
     */
    private static void dropLuceneRecords(Map<String,Object> dataMap){
        try {
            LuceneQuery.getInstance().getLuceneLogger().log(Level.INFO, " deleting lucene records ");
            CSVWriter csvWriter = new CSVWriter();
            csvWriter.deleteDocuments(dataMap);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                LuceneQuery.getInstance().getLuceneLogger().info(" There is a failure in deleting lucene old logs  " + ex.getMessage());
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }

        }
    }
    
}

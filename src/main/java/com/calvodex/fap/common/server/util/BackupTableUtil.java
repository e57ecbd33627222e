/*
 * Backs up aged audit data into archive files and keeps the config and bookkeeping tables for
 * those backups. CreatebackupTableData seeds a default config once, through updateBackUpTableData,
 * and writes a scheduler-status marker row so later calls skip it. archiveEvents runs backupData,
 * which chains getBackUpTableAndTimePeriod, getMetaTables and dumpTable, and then deletes from the
 * database through RestoreArchivedEventTable. For each table dumped, backUpmetaTableRow and
 * addInBackUpMetaTable move its FAPMetaTable row into FAPBackUpMetaTable and drop the table.
 * getCategoriesList and getBackUpTableSettings only read the tables, and most methods print
 * exceptions and return whatever they had built so far.
 */
package com.calvodex.fap.common.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.archive.ArchiveFileAPI;
import com.calvodex.fap.auditing.server.archive.RestoreArchivedEventTable;
import com.calvodex.fap.auditing.server.backupdata.Backup;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class BackupTableUtil {
    /**
     * Shared bundle that turns the category keys stored in FAPBackupDataConfig, and the import
     * label, into display text.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Used by dumpTable to log the result of each table dump.
     */
    private static Logger logger = Logger.getLogger(BackupTableUtil.class.getName());
    
    /**
     * Builds the category choices: "All" first, then one translated name per distinct category,
     * then the import label last. If the query fails, the list may hold only "All".
     */
    public static ArrayList<String> getCategoriesList() {
        ArrayList<String> categoryList = new ArrayList<String>();
        Connection connection = null;
        DataSet dataSet = null;
        
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FAPBackUpMetaTable"));
            // The inner join keeps only categories whose tables have at least one row in
            // FAPBackUpMetaTable, so categories with no backups do not appear.
            Join audBackUpMetaEventCategoriesJoin = new Join("FAPBackUpMetaTable", "FAPBackupDataConfig",
                    new String[]{"TABLE_NAME"}, new String[]{"TABLE_NAME"}, Join.INNER_JOIN);
            selectQuery.addJoin(audBackUpMetaEventCategoriesJoin);

            List groupList = new ArrayList();
            groupList.add(Column.getColumn("FAPBackupDataConfig", "CATEGORY_DISPLAY_NAME"));

            // Grouping on the display name collapses duplicates; two backed-up tables in one
            // category give one entry.
            GroupByClause gr = new GroupByClause(groupList);
            selectQuery.setGroupByClause(gr);

            selectQuery.addSelectColumn(Column.getColumn("FAPBackupDataConfig", "CATEGORY_DISPLAY_NAME"));

            RelationalAPI relationalAPI = RelationalAPI.getInstance();
            connection = relationalAPI.getConnection();
            dataSet = relationalAPI.executeQuery(selectQuery, connection);

            categoryList.add("All");
            while(dataSet.next()) {
                String categoryName = (String)dataSet.getValue("CATEGORY_DISPLAY_NAME");
                // The stored value is a bundle key, so the list holds translated text and not the
                // raw column value.
                categoryName = rb.getString(categoryName);
                categoryList.add(categoryName);

            }
            categoryList.add(rb.getString("adap.AdminController.Import_Log_File"));


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the connection is released whether the query succeeded
            // or threw.
            try {
                if (dataSet != null) dataSet.close();
                if (connection != null) connection.close();
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }
        return categoryList;
    }

    /**
     * Returns the backup settings as a map with a Long under TIME_PERIOD and a Boolean under
     * IS_BACKUP. The map is empty if there are no rows or the query fails.
     */
    public static HashMap getBackUpTableSettings() {
        Connection connection = null;
        DataSet dataSet = null;
        HashMap backUpDataMap = new HashMap();

        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FAPBackupDataConfig"));
            selectQuery.addSelectColumn(Column.getColumn("FAPBackupDataConfig", "TIME_PERIOD"));
            selectQuery.addSelectColumn(Column.getColumn("FAPBackupDataConfig", "IS_BACKUP"));
            RelationalAPI relationalAPI = RelationalAPI.getInstance();
            connection = relationalAPI.getConnection();
            dataSet = relationalAPI.executeQuery(selectQuery, connection);
            // Each row writes the same two keys, so with several config rows the last row read
            // wins.
            while(dataSet.next()) {
                long timePeriod = Long.valueOf(dataSet.getValue("TIME_PERIOD").toString());
                boolean isBackUp = Boolean.valueOf(dataSet.getValue("IS_BACKUP").toString());
                backUpDataMap.put("TIME_PERIOD", timePeriod);
                backUpDataMap.put("IS_BACKUP", isBackUp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) connection.close();
                if (dataSet != null) dataSet.close();
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }
        return backUpDataMap;
    }

    /**
     * Seeds the default backup config on first run. The guard is the absence of an
     * ADSMSchedulerStatus row named "Archive", and the method inserts that row at the end, so
     * later calls do nothing.
     */
    public static void CreatebackupTableData() {
        try {
            Criteria crit = new Criteria(Column.getColumn("ADSMSchedulerStatus", "SCHEDULER_NAME"), "Archive", QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("ADSMSchedulerStatus", crit);
            if (dataObject.isEmpty()) {
                HashMap<String,Object> backupTableMap =  new HashMap<String, Object>();
                // The default archive folder is "Backup" under the process working directory, made
                // before the config points at it.
                String folder = System.getProperty("user.dir") + File.separator + "Backup";
                File file = new File(folder);
                file.mkdir();
                // Defaults are a 180-day retention period with backup enabled.
                backupTableMap.put("TIME_PERIOD", 180);
                backupTableMap.put("IS_BACKUP", true);
                updateBackUpTableData(backupTableMap, folder);
                crit = new Criteria(Column.getColumn("ADSMSchedulerStatus", "SCHEDULER_NAME"), "Archive", QueryConstants.EQUAL);
                dataObject = CommonUtil.getPersistence().constructDataObject();
                // The marker row is added only after the config update returns, so if the update
                // throws, no marker is written and the next call tries the seeding again.
                Row row = new Row("ADSMSchedulerStatus");
                row.set("STATUS", "true");
                row.set("SCHEDULER_NAME", "Archive");
                dataObject.addRow(row);
                CommonUtil.getPersistence().add(dataObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Writes TIME_PERIOD and IS_BACKUP from the map into the single config row, and sets the
     * archive base directory to folder. It returns true or throws; callers see failures only as
     * exceptions.
     */
    public static boolean updateBackUpTableData(HashMap backupTableMap,String folder) throws Exception{

        boolean updated = true;

        HashMap archiveConfigMap = new HashMap();
        archiveConfigMap.put("BASE_ARCHIVE_DIRECTORY", folder);
        // rows whose TIME_PERIOD is not null
        Criteria crit = new Criteria(Column.getColumn("FAPBackupDataConfig", "TIME_PERIOD"), null, QueryConstants.NOT_EQUAL);
        // An existing row with a non-null TIME_PERIOD is edited in place; otherwise a fresh row is
        // built for insertion.
        DataObject dataObject = CommonUtil.getPersistence().get("FAPBackupDataConfig", crit);
        Row row = null;
        if (dataObject.isEmpty()) {
            dataObject = CommonUtil.getPersistence().get("FAPBackupDataConfig", (Row) null);
            row = new Row("FAPBackupDataConfig");
        } else {
            row = dataObject.getRow("FAPBackupDataConfig");
        }
        row.set("TIME_PERIOD", backupTableMap.get("TIME_PERIOD"));
        row.set("IS_BACKUP", backupTableMap.get("IS_BACKUP"));
        // The add-or-update choice depends on whether the loaded data object held any rows.
        if (dataObject.isEmpty()) {
                dataObject.addRow(row);
        } else {
            dataObject.updateRow(row);
        }
        // The archive base directory is updated before the config row is persisted, so a failure
        // in the persist step still leaves the new directory in place.
        ArchiveFileAPI.getInstance().addOrUpdateArchiveConfig(archiveConfigMap);
        if (dataObject.isEmpty()) {
            CommonUtil.getPersistence().add(dataObject);
        } else {
            CommonUtil.getPersistence().update(dataObject);
        }
        return updated;
    }
    /**
     * Synchronized on the class, so two backup runs cannot dump and drop the same lookup tables at
     * once. If no config row has backup enabled, nothing happens.
     */
    public static synchronized void backupData() throws Exception {
        ArrayList backUpTablesAndTimePeriod = getBackUpTableAndTimePeriod();
        if (backUpTablesAndTimePeriod.size() > 0) {
            HashMap metaTableMap = getMetaTables(backUpTablesAndTimePeriod);
            Set keySet = metaTableMap.keySet();
            Iterator keyItr = keySet.iterator();
            while (keyItr.hasNext()) {
                String keyName = (String) keyItr.next();
                ArrayList metatableNameList = (ArrayList) metaTableMap.get(keyName);
                // A source table with no expired lookup tables maps to an empty list and is
                // skipped.
                if (!metatableNameList.isEmpty()) {
                    dumpTable(metatableNameList);
                }

            }

        }
    }
    /**
     * Returns one map per audit data table, each with TABLE_NAME and the shared TIME_PERIOD in
     * days. Only the first config row with IS_BACKUP true is read; the list is empty when backup
     * is disabled or the read fails.
     */
    public static ArrayList getBackUpTableAndTimePeriod() {
        ArrayList tableNameList = new ArrayList();
        try {
            Criteria crit = new Criteria(Column.getColumn("FAPBackupDataConfig", "IS_BACKUP"), true, QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("FAPBackupDataConfig", crit);
            if (!dataObject.isEmpty()) {
                Row row = dataObject.getFirstRow("FAPBackupDataConfig");
                long timePeriod = Long.valueOf(row.get("TIME_PERIOD").toString());
                HashSet<String> dataTableList = DataTableUtil.getAuditDataTables();
                for (String tableName : dataTableList) {
                    HashMap tableNameAndTimePeriodMap = new HashMap();
                    tableNameAndTimePeriodMap.put("TIME_PERIOD", timePeriod);
                    tableNameAndTimePeriodMap.put("TABLE_NAME", tableName);
                    tableNameList.add(tableNameAndTimePeriodMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tableNameList;
    }
    /**
     * Maps each source table name to the LOOKUP_TABLENAME values of its FAPMetaTable rows that
     * match the END_TIME limits and are not import tables. An exception part way through returns
     * the map built up to that table.
     */
    public static HashMap getMetaTables(ArrayList backUpTablesAndTimePeriod) {
        HashMap metaTableMap = new HashMap();
        try {
            for (int i = 0; i < backUpTablesAndTimePeriod.size(); i++) {
                HashMap tableAndPeriodMap = (HashMap) backUpTablesAndTimePeriod.get(i);
                String tableName = (String) tableAndPeriodMap.get("TABLE_NAME");
                long timePeriod = Long.valueOf(tableAndPeriodMap.get("TIME_PERIOD").toString());
                
                // Converts the days into seconds; timePeriod is a long, so the product does not
                // overflow int. For 180 days: 180 × 86,400 = 15,552,000.
                Long TIME_PERIOD = timePeriod * 24 * 60 * 60;
                // Cutoff in epoch seconds. With now at 1,700,000,000 and 180 days, FROM is
                // 1,684,448,000.
                Long FROM = (System.currentTimeMillis() / 1000) - TIME_PERIOD;

                SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FAPMetaTable"));
                Criteria crit = new Criteria(Column.getColumn("FAPMetaTable", "TABLE_NAME"), tableName, QueryConstants.EQUAL);
                // Both END_TIME conditions use numeric comparator codes: one compares against the
                // cutoff and one against 0.
                crit = crit.and(new Criteria(Column.getColumn("FAPMetaTable", "END_TIME"), FROM, 7));
                crit = crit.and(new Criteria(Column.getColumn("FAPMetaTable", "END_TIME"), 0, 5));
                // Imported tables are excluded, so only tables the product filled itself are
                // backed up here.
                crit = crit.and(new Criteria(Column.getColumn("FAPMetaTable", "IMPORT_TABLE"), false, QueryConstants.EQUAL));
                selectQuery.setCriteria(crit);
                selectQuery.addSelectColumn(Column.getColumn("FAPMetaTable", "TABLE_NAME"));
                selectQuery.addSelectColumn(Column.getColumn("FAPMetaTable", "LOOKUP_TABLENAME"));
                
                DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
                Iterator iterator = dataObject.getRows("FAPMetaTable");
                ArrayList metaTableList = new ArrayList();
                while (iterator.hasNext()) {
                    Row row = (Row) iterator.next();
                    String metaTableName = (String) row.get("LOOKUP_TABLENAME");
                    metaTableList.add(metaTableName);
                }
                metaTableMap.put(tableName, metaTableList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaTableMap;
    }
    /**
     * Dumps each lookup table with one archive password, fetched once per call. Only tables whose
     * dump reports success get their bookkeeping moved and are dropped, so a failed dump leaves
     * the table and its meta row for the next run. It always returns true.
     */
    public static boolean dumpTable(ArrayList metaTableNameList) {
        try {
            String password = TechnicianHandler.getArchivePassword();
            for (int i = 0; i < metaTableNameList.size(); i++) {
                String metaTableName = (String) metaTableNameList.get(i);
                boolean dumped = Backup.getInstance().dumpTable(metaTableName,password);
                logger.info("BACKUP TABLE : " + metaTableName + " : Return val :" + dumped);
                if (dumped) {
                    backUpmetaTableRow(metaTableName, password);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Copies the FAPMetaTable row for this lookup table into FAPBackUpMetaTable, then removes the
     * row and drops the table. It always returns true, even when nothing was moved.
     */
    public static boolean backUpmetaTableRow(String metaTableName, String password) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FAPMetaTable"));
            Criteria crit = new Criteria(Column.getColumn("FAPMetaTable", "LOOKUP_TABLENAME"), metaTableName, QueryConstants.EQUAL);
            selectQuery.setCriteria(crit);

            selectQuery.addSelectColumn(Column.getColumn("FAPMetaTable", "TABLE_NAME"));
            selectQuery.addSelectColumn(Column.getColumn("FAPMetaTable", "START_TIME"));
            selectQuery.addSelectColumn(Column.getColumn("FAPMetaTable", "END_TIME"));
            selectQuery.addSelectColumn(Column.getColumn("FAPMetaTable", "START_INDEX"));
            selectQuery.addSelectColumn(Column.getColumn("FAPMetaTable", "END_INDEX"));
            selectQuery.addSelectColumn(Column.getColumn("FAPMetaTable", "LOOKUP_TABLENAME"));
            selectQuery.addSelectColumn(Column.getColumn("FAPMetaTable", "IMPORT_TABLE"));
            DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
            // If no meta row matches, backupDataMap stays empty. addInBackUpMetaTable then fails
            // on the missing START_TIME and returns false, so nothing is deleted or dropped.
            Row row = dataObject.getRow("FAPMetaTable");
            
            HashMap backupDataMap = new HashMap();
            if (row != null) {
                String tableName = (String) row.get("TABLE_NAME");
                Long startTime = Long.valueOf(row.get("START_TIME").toString());
                Long endTime = Long.valueOf(row.get("END_TIME").toString());
                Long startIndex = Long.valueOf(row.get("START_INDEX").toString());
                Long endIndex = Long.valueOf(row.get("END_INDEX").toString());
                String lookupTableName = (String) row.get("LOOKUP_TABLENAME");
                // The archive file is named after the lookup table, for example T1 gives T1.zip,
                // and it sits in the Backup directory recorded alongside it.
                String fileName = lookupTableName +".zip";
                String backupDir = Backup.getInstance().getBackupDir();
                Boolean importTable = (Boolean) row.get("IMPORT_TABLE");

                backupDataMap.put("TABLE_NAME", tableName);
                backupDataMap.put("START_TIME", startTime);
                backupDataMap.put("END_TIME", endTime);
                backupDataMap.put("START_INDEX", startIndex);
                backupDataMap.put("END_INDEX", endIndex);
                backupDataMap.put("LOOKUP_TABLENAME", lookupTableName);
                backupDataMap.put("FILE_NAME", fileName);
                backupDataMap.put("BASE_DB_BACKUP_DIRECTORY", backupDir);
                backupDataMap.put("IS_REGENERATE_DATA", false);
                // STATUS holds a resource key, not display text, marking the archive as not loaded
                // back into the database.
                backupDataMap.put("STATUS", "fap.RestoreArchivedEventTable.Unloaded");
                backupDataMap.put("IMPORT_TABLE", importTable);
                backupDataMap.put("PASSWORD", password);

            }
            // The order matters: the backup record is written first, so a failed insert keeps both
            // the live table and its meta row. The delete reuses the lookup-name criteria, so it
            // removes just the meta rows for this table.
            boolean added = addInBackUpMetaTable(backupDataMap);
            if (added) {
                CommonUtil.getPersistenceLite().delete(crit);
                String dropTableQR = "DROP TABLE  " + metaTableName;
                QueryUtil.executeSingleQuery("DROP BACKUP TABLE", dropTableQR);                
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Inserts one FAPBackUpMetaTable row from the map, converting numeric and boolean values
     * through toString. Any missing key or persistence error makes it return false.
     */
    public static boolean addInBackUpMetaTable(HashMap backupDataMap) {
        boolean success = true;
        try {
            Row row = new Row("FAPBackUpMetaTable");
            row.set("TABLE_NAME", (String) backupDataMap.get("TABLE_NAME"));
            row.set("START_TIME", Long.valueOf(backupDataMap.get("START_TIME").toString()));
            row.set("END_TIME", Long.valueOf(backupDataMap.get("END_TIME").toString()));
            row.set("START_INDEX", Long.valueOf(backupDataMap.get("START_INDEX").toString()));
            row.set("END_INDEX", Long.valueOf(backupDataMap.get("END_INDEX").toString()));
            row.set("LOOKUP_TABLENAME", (String) backupDataMap.get("LOOKUP_TABLENAME"));
            row.set("FILE_NAME", (String) backupDataMap.get("FILE_NAME"));
            row.set("BASE_DB_BACKUP_DIRECTORY", (String) backupDataMap.get("BASE_DB_BACKUP_DIRECTORY"));
            row.set("IS_REGENERATE_DATA", Boolean.valueOf(backupDataMap.get("IS_REGENERATE_DATA").toString()));
            row.set("IMPORT_TABLE", Boolean.valueOf(backupDataMap.get("IMPORT_TABLE").toString()));
            row.set("STATUS", (String) backupDataMap.get("STATUS"));
            
            String systemParam;
            // The SystemParams name depends on whether the table name contains "Audit":
            // "AlterAuditTable" or "AlterAlertTable" is put before the table name.
            if (backupDataMap.get("TABLE_NAME").toString().contains("Audit")) {
                systemParam = new String("AlterAuditTable" + (String) backupDataMap.get("TABLE_NAME"));
            } else {
                systemParam = new String("AlterAlertTable" + (String) backupDataMap.get("TABLE_NAME"));
            }
            DataObject dObj = CommonUtil.getPersistence().get("SystemParams", new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), systemParam, QueryConstants.EQUAL));
            Row sysParamRow = null;
            if(!dObj.isEmpty()){
                sysParamRow = dObj.getFirstRow("SystemParams");
            }
            // NEW_COL_ADDN_STATUS is 1 when the param is absent, is "-", or is below END_INDEX;
            // otherwise it is 0. Example: param 500 and END_INDEX 800 give 1; param 900 gives 0. A
            // non-numeric value other than "-" throws, and the row is not inserted.
            if (sysParamRow == null || sysParamRow.get("PARAM_VALUE").toString().equals("-") || (Long.parseLong(sysParamRow.get("PARAM_VALUE").toString()) < Long.valueOf(backupDataMap.get("END_INDEX").toString()))) {
                row.set("NEW_COL_ADDN_STATUS", 1L);
            } else {
                row.set("NEW_COL_ADDN_STATUS", 0L);
            }
            // A null or empty password leaves the PASSWORD column unset.
            if (backupDataMap.get("PASSWORD") != null && ((String) backupDataMap.get("PASSWORD")).length() > 0) {
                row.set("PASSWORD", (String) backupDataMap.get("PASSWORD"));
            }
            DataObject metaDO = CommonUtil.getPersistence().constructDataObject();
            metaDO.addRow(row);
            CommonUtil.getPersistence().add(metaDO);
        }catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }
    
    /**
     * The backup runs before deleteFromDB; if backupData throws, the exception propagates and the
     * delete step is skipped.
     */
    public static void archiveEvents() throws Exception {
        backupData();
        RestoreArchivedEventTable.deleteFromDB();
    }
}

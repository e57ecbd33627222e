/*
 * Creates per-server report tables from template tables and runs one-time schema migrations on the
 * audit and alert tables. createReportsTable reads every FAPTablePrefixes row through
 * getPrefixTableList and calls createTemplateTable for each one. createTemplateTable persists the
 * given DataObject, then has setTableDefinition copy the template's definition under the new name,
 * register that name with LuceneTableHandler and create the table in the "fap" module.
 * checkAlterTableBug and checkAlterAlertTableBug run raw ALTER TABLE statements on the lookup
 * tables that getMetaDataTableList finds in FAPMetaTable, guided by a SystemParams row that they
 * set to "-" once they are done. alterDataTables and alterAuditAndAlertTables build
 * AlterTableQuery objects for an audit table and an alert table and apply the alert one first.
 */
package com.calvodex.fap.common.server;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;
import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.AlterTableQueryImpl;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fileauditplus.modules.reports.querybuilder.lucene.LuceneTableHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TemplateTableHandler {

    private static Logger logger = Logger.getLogger(TemplateTableHandler.class.getName());

    /**
     * Returns true only if the DataObject update, the definition copy and the table creation all
     * finish without an exception. Any exception is printed and turned into false, so a caller
     * cannot tell which step failed, and this method does nothing to undo an update that ran
     * before a later failure.
     */
    public static boolean createTemplateTable(String templateTable, String tableName, DataObject dataObj, Object serverid) {

        try {
            logger.info(" the table is being created for" + serverid);
            Table.getTable("FAP_FILEINFO_REPORT");
            // The Row is built only to reach the template table's TableDefinition through
            // getTableDefinition; it is never added to dataObj or stored.
            Row dataRow = new Row(templateTable);

            // dataObj is written before the new table exists; createReportsTable passes a fresh
            // WritableDataObject, so on that path it carries no rows of its own.
            CommonUtil.getPersistence().update(dataObj);
            setTableDefinition(dataRow.getTableDefinition(), tableName, serverid);
            logger.info("THE TABLE .." + templateTable + tableName + " IS ADDED  ........");
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Finds the rows of referenceTable whose OBJECT_GUID equals guid, sets SERVER_ID on the first
     * of them only and writes that DataObject back, so other rows sharing the GUID keep their old
     * value.
     */
    private static void updateServerId(Object guid, Object serverId, String referenceTable) throws Exception {
        Criteria criteria = new Criteria(Column.getColumn(referenceTable, "OBJECT_GUID"), guid, QueryConstants.EQUAL);
        DataObject fsObj = CommonUtil.getPersistence().get(referenceTable, criteria);
        Row row = fsObj.getFirstRow(referenceTable);
        row.set("SERVER_ID", serverId);
        fsObj.updateRow(row);
        CommonUtil.getPersistence().update(fsObj);
    }

    /**
     * Builds the new table's definition from a clone of the template, renames the table and its
     * primary key, and gives UNIQUE_ID a generator named after the new table. For example,
     * tableName "AUDIT_7" yields the key "AUDIT_7_PK" and the generator "AUDIT_7.UNIQUE_ID", so
     * each per-server table gets its own generator name rather than the template's. The template
     * must define a UNIQUE_ID column, because cd is used with no null check.
     */
    private static void setTableDefinition(TableDefinition tdtemplate, String tableName, Object serverid) throws Exception {

        // Every later edit goes to this clone, not to the definition object returned by the
        // template row.
        TableDefinition td = (TableDefinition) tdtemplate.clone();
        PrimaryKeyDefinition pk = td.getPrimaryKey();
        logger.info(" The uVH Vvalue is  " + serverid.toString());
        // Update the constraint names
        pk.setName(tableName + "_PK");
        td.setTableName(tableName);
        ColumnDefinition cd = null;

        // UNIQUE_ID is the only column whose table name and generator are reset; the other columns
        // keep their cloned definitions.
        cd = td.getColumnDefinitionByName("UNIQUE_ID");
        cd.setTableName(tableName);
        UniqueValueGeneration uvg = new UniqueValueGeneration();
        uvg.setGeneratorName(tableName + ".UNIQUE_ID");
        cd.setUniqueValueGeneration(uvg);


        // The name is registered with LuceneTableHandler before createTable runs, so if
        // createTable throws, the registration has already happened.
        LuceneTableHandler.addNoSqlTable(tableName);
        DataAccess.createTable("fap", td);



    }

    /**
     * Returns true when referenceTable holds at least one row whose OBJECT_GUID equals objectGuid.
     * This checks the reference rows, not whether the table itself exists, and any failure of the
     * lookup is logged and reported as false, the same answer as "not created".
     */
    public static boolean isTableCreated(Object objectGuid, String referenceTable) {
        DataObject fsObj;
        try {
            Criteria criteria = new Criteria(Column.getColumn(referenceTable, "OBJECT_GUID"), objectGuid, QueryConstants.EQUAL);
            fsObj = CommonUtil.getPersistence().get(referenceTable, criteria);

            return fsObj.size(referenceTable) > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.log(Level.INFO, "Returning False");
            return false;
        }
    }

    /**
     * Runs a one-time migration for one server's audit table, driven by the SystemParams row named
     * "AlterAuditTable" followed by the table name. If that row is missing, or its PARAM_VALUE is
     * already "-", nothing is altered. Otherwise PARAM_VALUE must parse as a long; a non-numeric
     * value throws NumberFormatException out of this method.
     */
    public static void checkAlterTableBug(Long serverId) throws DataAccessException {

        String auditTableName = DataTableUtil.getAuditReportTableName(serverId);
        logger.log(Level.INFO, "Alter Table Bug Check TableName : " + serverId + auditTableName+"Time :"+System.currentTimeMillis());

        DataObject dObj = CommonUtil.getPersistence().get("SystemParams", new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), "AlterAuditTable" + auditTableName, QueryConstants.EQUAL));
        if (!dObj.isEmpty()) {
            logger.log(Level.INFO, "Alter Table IN : " + auditTableName);
            Row r = dObj.getFirstRow("SystemParams");
            // A PARAM_VALUE of "-" marks the pending alter as already done
            if (r != null && !"-".equals(r.get("PARAM_VALUE"))) {
                // PARAM_VALUE is parsed as the END_INDEX bound. For example, "1200" becomes 1200L
                // and is passed to getMetaDataTableList with this table's name.
                ArrayList<String> metataTableNameArrayList = getMetaDataTableList(auditTableName, Long.parseLong(r.get("PARAM_VALUE").toString()));
                // A null result means the FAPMetaTable lookup failed, so the method returns
                // without writing "-" and the whole check runs again on the next call. An empty
                // list instead skips the loop and still marks the row "-".
                if (metataTableNameArrayList == null) {
                    return;
                }
                logger.log(Level.INFO, "Meta tables to be updated: " + metataTableNameArrayList);
                for (String metataTableString : metataTableNameArrayList) {
                    try {
                        // The first statement adds the older columns. It sits in its own try so
                        // that a failure, for instance on a table that already has some of these
                        // columns, is only logged and the second statement still runs. citext is a
                        // PostgreSQL column type, so these raw statements assume that database.
                        String alterTableQuery = "alter table " + metataTableString + " add PROFILE_ID bigint, add USER_ID bigint"
                                + ", add OLD_SACL citext, add NEW_SACL citext, add DIFF_SACL citext, add FILE_SIZE bigint"
                                + ",add CLIENT_IP citext,add CLIENT_HOST citext, add OWNER_INFO citext, add OTHERINFO_1 citext"
                                + ",add OTHERINFO_2 citext";
                        logger.log(Level.INFO, "Query for altering table : " + alterTableQuery);
                        QueryUtil.executeSingleQuery(metataTableString, alterTableQuery);
                    } catch (Exception e) {
                        logger.log(Level.INFO, "Error in adding older columns : " + e);
                    }

                    // The second statement is outside any try. If it fails, the exception leaves
                    // the method, the remaining lookup tables are skipped and PARAM_VALUE is not
                    // set to "-", so a later call retries every table, including the first
                    // statement.
                    String alterAuditReportTableQuery = "alter table " + metataTableString + " add IS_SENSITIVE_DATA boolean"
                            + ", add FILETYPE_EXTENSION citext, add FILETYPE_CATEGORY citext, add ACCESS_FORM bigint"
                            + ", add EVENT_GENERATED_BY bigint, add LOGIN_ID bigint, add LOGIN_NAME citext"
                            + ", add OWNER_SID citext,add IS_USB_EVENT boolean";
                    logger.log(Level.INFO, "Query for altering table : " + alterAuditReportTableQuery);
                    QueryUtil.executeSingleQuery(metataTableString, alterAuditReportTableQuery);
                }
                // "-" is written only after every listed table has gone through both statements
                // without the second one throwing.
                r.set("PARAM_VALUE", "-");
                dObj.updateRow(r);
                CommonUtil.getPersistence().update(dObj);
            }
        }
        logger.log(Level.INFO, "Alter Table Bug Completed"+System.currentTimeMillis());
    }

    
        /**
         * Mirrors checkAlterTableBug for the alert table, keyed by "AlterAlertTable" plus the
         * alert table name, with the same two statements and the same retry behaviour. These
         * statements do not add ALERT_DISPLAY, THRESHOLD_COUNT or TUID, which alterDataTables adds
         * to the alert table itself.
         */
        public static void checkAlterAlertTableBug(Long serverId) throws DataAccessException {

        String alertTableName = DataTableUtil.getAlertReportTableName(serverId);
        logger.log(Level.INFO, "Alter Alter Table Bug Check TableName : " + serverId + alertTableName+"Time :"+System.currentTimeMillis());

        DataObject dObj = CommonUtil.getPersistence().get("SystemParams", new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), "AlterAlertTable" + alertTableName, QueryConstants.EQUAL));
        if (!dObj.isEmpty()) {
            logger.log(Level.INFO, "Alter Table IN : " + alertTableName);
            Row r = dObj.getFirstRow("SystemParams");
            if (r != null && !"-".equals(r.get("PARAM_VALUE"))) {
                // The same parse rule applies: PARAM_VALUE must be numeric unless it is "-", and a
                // non-numeric value throws out of the method before any table is altered.
                ArrayList<String> metataTableNameArrayList = getMetaDataTableList(alertTableName, Long.parseLong(r.get("PARAM_VALUE").toString()));
                // A failed lookup leaves the marker unchanged, so this alert table is checked
                // again on the next call.
                if (metataTableNameArrayList == null) {
                    return;
                }
                logger.log(Level.INFO, "Meta tables to be updated: " + metataTableNameArrayList);
                for (String metataTableString : metataTableNameArrayList) {
                    try {
                        String alterTableQuery = "alter table " + metataTableString + " add PROFILE_ID bigint, add USER_ID bigint"
                                + ", add OLD_SACL citext, add NEW_SACL citext, add DIFF_SACL citext, add FILE_SIZE bigint"
                                + ",add CLIENT_IP citext,add CLIENT_HOST citext, add OWNER_INFO citext, add OTHERINFO_1 citext"
                                + ",add OTHERINFO_2 citext";
                        logger.log(Level.INFO, "Query for altering alert table : " + alterTableQuery);
                        // Failures of this first statement are only logged, so the loop goes on to
                        // the second statement for the same table.
                        QueryUtil.executeSingleQuery(metataTableString, alterTableQuery);
                    } catch (Exception e) {
                        logger.log(Level.INFO, "Error in adding older columns : " + e);
                    }

                    String alterAlertReportTableQuery = "alter table " + metataTableString + " add IS_SENSITIVE_DATA boolean"
                            + ", add FILETYPE_EXTENSION citext, add FILETYPE_CATEGORY citext, add ACCESS_FORM bigint"
                            + ", add EVENT_GENERATED_BY bigint, add LOGIN_ID bigint, add LOGIN_NAME citext"
                            + ", add OWNER_SID citext,add IS_USB_EVENT boolean";
                    logger.log(Level.INFO, "Query for altering alert table : " + alterAlertReportTableQuery);
                    // An exception here leaves the method before the "-" marker is written.
                    QueryUtil.executeSingleQuery(metataTableString, alterAlertReportTableQuery);
                }
                r.set("PARAM_VALUE", "-");
                dObj.updateRow(r);
                CommonUtil.getPersistence().update(dObj);
            }
        }
        logger.log(Level.INFO, "Alter Alert Table Bug Completed"+System.currentTimeMillis());
    }
    
    
    /**
     * Returns the LOOKUP_TABLENAME of each FAPMetaTable row for this table whose END_INDEX meets
     * the criterion against end_index. If the lookup fails, it returns null rather than throwing.
     */
    private static ArrayList<String> getMetaDataTableList(String auditTableName, Long end_index) {
        ArrayList<String> tableNames = new ArrayList<String>();
        Table baseTable = Table.getTable("FAPMetaTable");
        SelectQuery sq = new SelectQueryImpl(baseTable);
        Criteria criteria = new Criteria(Column.getColumn("FAPMetaTable", "TABLE_NAME"), auditTableName, QueryConstants.EQUAL);
        // This condition is ANDed with the TABLE_NAME match, so rows for other tables are never
        // returned whatever their END_INDEX.
        Criteria indexCriteria = new Criteria(Column.getColumn("FAPMetaTable", "END_INDEX"), end_index, 6);
        sq.setCriteria(criteria.and(indexCriteria));
        // Every column is selected, but only LOOKUP_TABLENAME is read from the returned rows.
        sq.addSelectColumn(Column.getColumn(null, "*"));
        Row row;
        try {
            DataObject dataObject = CommonUtil.getPersistence().get(sq);
            Iterator iter = dataObject.getRows("FAPMetaTable");
            while (iter.hasNext()) {
                row = (Row) iter.next();
                // Each LOOKUP_TABLENAME is cast to String and added in the order the DataObject
                // yields the rows.
                tableNames.add((String) row.get("LOOKUP_TABLENAME"));
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
            return null;
        }
        return tableNames;
    }

    /**
     * Builds one AlterTableQuery per table. The audit table gets PROFILE_ID through OTHERINFO_2.
     * The alert table gets the same columns except PROFILE_ID, plus ALERT_DISPLAY, THRESHOLD_COUNT
     * and TUID. Both tables get USERNAME and SERVERNAME changed to NCHAR of length 256 and MESSAGE
     * to length 250. The SQL is logged, and then the alert query runs before the audit query.
     */
    public static void alterDataTables(String auditTableName, String alertTableName) throws QueryConstructionException, DataAccessException, SQLException {
        logger.log(Level.INFO, "Start Time " + auditTableName + " -- > " + System.currentTimeMillis());
        AlterTableQuery alterDataTable = new AlterTableQueryImpl(auditTableName);
        AlterTableQuery alterAlertTable = new AlterTableQueryImpl(alertTableName);
        ColumnDefinition columnDefinition = new ColumnDefinition();
        // The ColumnDefinition from the line above is replaced at once; only the new instance is
        // configured and used.
        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("PROFILE_ID");
        columnDefinition.setDataType("BIGINT");
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        // PROFILE_ID goes only into the audit query; from USER_ID onward, each added column is
        // shared with the alert query unless the code shows otherwise.
        alterDataTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("USER_ID");
        columnDefinition.setDataType("BIGINT");
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        // The same ColumnDefinition instance is added to both queries, which is why a fresh
        // instance is created for every column instead of reusing one and changing its fields.
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("OLD_SACL");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("NEW_SACL");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("DIFF_SACL");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("FILE_SIZE");
        columnDefinition.setDataType("BIGINT");
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("CLIENT_IP");
        columnDefinition.setDataType("NCHAR");
        // CLIENT_IP and CLIENT_HOST use a length of 256, while the SACL, OWNER_INFO and OTHERINFO
        // columns use the same -1 value as each other.
        columnDefinition.setMaxLength(256);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("CLIENT_HOST");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(256);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("OWNER_INFO");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("OTHERINFO_1");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("OTHERINFO_2");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);

        columnDefinition = new ColumnDefinition();
        // ALERT_DISPLAY, THRESHOLD_COUNT and TUID are added only to the alert query.
        columnDefinition.setColumnName("ALERT_DISPLAY");
        columnDefinition.setDataType("BOOLEAN");
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterAlertTable.addColumn(columnDefinition);
        
        
         columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("THRESHOLD_COUNT");
        columnDefinition.setDataType("BIGINT");
        // setDefaultValue can throw MetaDataException. The exception is printed and the column is
        // still added to the query afterwards.
        try {
            columnDefinition.setDefaultValue(0);
        } catch (MetaDataException e) {
            e.printStackTrace();
        }
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterAlertTable.addColumn(columnDefinition);

         columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("TUID");
        columnDefinition.setDataType("BIGINT");
        try {
            columnDefinition.setDefaultValue(0);
        } catch (MetaDataException e) {
            e.printStackTrace();
        }
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterAlertTable.addColumn(columnDefinition);
        
        // modifyColumn gets a separate definition for each table because each one carries its own
        // table name through setTableName.
        ColumnDefinition auditCD = new ColumnDefinition();
        auditCD.setColumnName("USERNAME");
        auditCD.setDataType("NCHAR");
        auditCD.setMaxLength(256);
        auditCD.setTableName(auditTableName);
        alterDataTable.modifyColumn("USERNAME", auditCD);
        
        ColumnDefinition alertCD = new ColumnDefinition();
        alertCD.setColumnName("USERNAME");
        alertCD.setDataType("NCHAR");
        alertCD.setMaxLength(256);
        alertCD.setTableName(alertTableName);
        alterAlertTable.modifyColumn("USERNAME", alertCD);
        
        auditCD = new ColumnDefinition();
        auditCD.setColumnName("SERVERNAME");
        auditCD.setDataType("NCHAR");
        auditCD.setMaxLength(256);
        auditCD.setTableName(auditTableName);
        alterDataTable.modifyColumn("SERVERNAME", auditCD);
        alertCD = new ColumnDefinition();
        alertCD.setColumnName("SERVERNAME");
        alertCD.setDataType("NCHAR");
        alertCD.setMaxLength(256);
        alertCD.setTableName(alertTableName);
        alterAlertTable.modifyColumn("SERVERNAME", alertCD);
       
        auditCD = new ColumnDefinition();
        auditCD.setColumnName("MESSAGE");
        auditCD.setDataType("NCHAR");
        auditCD.setMaxLength(250);
        auditCD.setTableName(auditTableName);
        // Only the audit table's MESSAGE definition sets nullable explicitly; the alert definition
        // leaves it at the ColumnDefinition default.
        auditCD.setNullable(true);
        alterDataTable.modifyColumn("MESSAGE", auditCD);
        alertCD = new ColumnDefinition();
        alertCD.setColumnName("MESSAGE");
        alertCD.setDataType("NCHAR");
        alertCD.setMaxLength(250);
        alertCD.setTableName(alertTableName);
        alterAlertTable.modifyColumn("MESSAGE", alertCD);

        // getSQLForAlterTable only renders the statements for the log; nothing runs until
        // DataAccess.alterTable.
        logger.log(Level.INFO, RelationalAPI.getInstance().getDBAdapter().getSQLGenerator().getSQLForAlterTable(alterAlertTable));
        logger.log(Level.INFO, RelationalAPI.getInstance().getDBAdapter().getSQLGenerator().getSQLForAlterTable(alterDataTable));

        logger.log(Level.INFO, "BEFORE ALTER TIME" + System.currentTimeMillis());
        // The alert table is altered first. If this call throws, the audit table is left
        // untouched; if the next call throws, the alert change has already been applied.
        DataAccess.alterTable(alterAlertTable);
        logger.log(Level.INFO, "After Alert Alter Table  ALTER TIME" + System.currentTimeMillis());
        DataAccess.alterTable(alterDataTable);
        logger.log(Level.INFO, "After data alter table ALTER TIME" + System.currentTimeMillis());

    }

    /**
     * Adds the same nine newer columns to both the audit and alert tables, the same set that the
     * second raw statement in checkAlterTableBug and checkAlterAlertTableBug adds to lookup
     * tables. Every definition is shared by both queries, and the alert table is altered before
     * the audit table, with the same partial-failure outcome as in alterDataTables.
     */
    public static void alterAuditAndAlertTables(String auditTableName, String alertTableName) throws QueryConstructionException, DataAccessException, SQLException {
        logger.log(Level.INFO, "Start Time " + auditTableName + " -- > " + System.currentTimeMillis());
        AlterTableQuery alterDataTable = new AlterTableQueryImpl(auditTableName);
        AlterTableQuery alterAlertTable = new AlterTableQueryImpl(alertTableName);
        ColumnDefinition columnDefinition = new ColumnDefinition();
        // As in alterDataTables, the first ColumnDefinition is replaced before any field is set.
        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("IS_SENSITIVE_DATA");
        columnDefinition.setDataType("BOOLEAN");
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);
        
         columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("FILETYPE_EXTENSION");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);
        
         columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("FILETYPE_CATEGORY");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);
        
        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("ACCESS_FORM");
        columnDefinition.setDataType("BIGINT");
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);
        
         columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("EVENT_GENERATED_BY");
        columnDefinition.setDataType("BIGINT");
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);
        
        columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("LOGIN_ID");
        columnDefinition.setDataType("BIGINT");
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);
        
        
         columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("LOGIN_NAME");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);
        
         columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("OWNER_SID");
        columnDefinition.setDataType("NCHAR");
        columnDefinition.setMaxLength(-1);
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);
        
        
         columnDefinition = new ColumnDefinition();
        columnDefinition.setColumnName("IS_USB_EVENT");
        columnDefinition.setDataType("BOOLEAN");
        columnDefinition.setNullable(true);
        columnDefinition.setUnique(false);
        alterDataTable.addColumn(columnDefinition);
        alterAlertTable.addColumn(columnDefinition);


        // The SQL is rendered and logged for both tables before either one is altered.
        logger.log(Level.INFO, RelationalAPI.getInstance().getDBAdapter().getSQLGenerator().getSQLForAlterTable(alterAlertTable));
        logger.log(Level.INFO, RelationalAPI.getInstance().getDBAdapter().getSQLGenerator().getSQLForAlterTable(alterDataTable));

        logger.log(Level.INFO, "BEFORE ALTER TIME" + System.currentTimeMillis());
        // The order matches alterDataTables: the alert query runs first, so an exception here
        // leaves both tables unchanged.
        DataAccess.alterTable(alterAlertTable);
        logger.log(Level.INFO, "After Alert Alter Table  ALTER TIME" + System.currentTimeMillis());
        DataAccess.alterTable(alterDataTable);
        logger.log(Level.INFO, "After data alter table ALTER TIME" + System.currentTimeMillis());
    }

    /**
     * Creates one table for each FAPTablePrefixes row, named as its prefix, an underscore and the
     * server id. For example, the prefix "AUDIT" with serverId 7 gives "AUDIT_7", built from that
     * row's TEMPLATE_TABLE_NAME. The boolean from createTemplateTable is not checked, so one
     * failed table neither stops the others nor raises an exception. If the prefix lookup failed,
     * the list is empty and nothing is created.
     */
    public static void createReportsTable(Long serverId) throws Exception {
        List<Map<String, Object>> prefixtableNamelist = getPrefixTableList();
        for (Map prefixTableMap : prefixtableNamelist) {
            // A new WritableDataObject is made for each table, so nothing written for one table
            // carries into the next.
            DataObject dataObj = new WritableDataObject();
            String dataTable = (String) prefixTableMap.get("TABLE_PREFIX") + "_" + serverId;
            createTemplateTable((String) prefixTableMap.get("TEMPLATE_TABLE_NAME"), dataTable, dataObj, serverId);
        }

    }

    /**
     * Turns each FAPTablePrefixes row into a map of TABLE_PREFIX, TEMPLATE_TABLE_NAME and
     * ON_SERVER_DELETE. An exception is printed and the maps collected before it are returned, so
     * the caller gets an empty or partial list instead of an error.
     */
    private static List<Map<String, Object>> getPrefixTableList() {
        List<Map<String, Object>> tableNameList = new ArrayList<Map<String, Object>>();
        try {
            // A null Criteria fetches every row of FAPTablePrefixes.
            DataObject preTableObj = CommonUtil.getPersistence().get("FAPTablePrefixes", (Criteria) null);
            // An empty table returns the empty list.
            if (!preTableObj.isEmpty()) {
                Iterator<Row> iter = preTableObj.getRows("FAPTablePrefixes");
                while (iter.hasNext()) {
                    Row row = iter.next();
                    Map<String, Object> tableNameMap = new HashMap<String, Object>();
                    tableNameMap.put("TABLE_PREFIX", row.get("TABLE_PREFIX"));
                    tableNameMap.put("TEMPLATE_TABLE_NAME", row.get("TEMPLATE_TABLE_NAME"));
                    tableNameMap.put("ON_SERVER_DELETE", row.get("ON_SERVER_DELETE"));
                    tableNameList.add(tableNameMap);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tableNameList;
    }
}

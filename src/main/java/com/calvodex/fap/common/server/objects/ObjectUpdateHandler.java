/*
 * Static helpers that record report generations, store and count their per-object result rows, and
 * run report tasks across configured domains or file servers, all through the persistence layer
 * returned by CommonUtil. The runDailyReport and runSelectedReport overloads all end in the
 * eight-argument runDailyReport. For each report it loads the report row, builds the
 * ObjectUpdateTask class named in CLASS_NAME, and runs that task once per selected domain or
 * server. Depending on login, schedule id and schedule name, it may then build a consolidated
 * generation and export the result. Generation records live in ADSMObjectGenerationDetails, and
 * result rows keyed by REPORT_GENERATION_ID and OBJECT_GUID live in result tables the caller
 * names. Most methods catch every exception, print its stack trace and return null, an empty list
 * or nothing, so a null result is the caller's only sign of failure.
 */
package com.calvodex.fap.common.server.objects;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.RecordWriter;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.SchedulerUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ObjectUpdateHandler {

    /**
     * Shared by every method for progress messages, skipped-domain notices and result-table
     * errors.
     */
    private static Logger reportLogger = Logger.getLogger("ReportLogger");
    /**
     * Loaded once when the class initialises; it supplies the description text for consolidated
     * generations.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /** Get a Report Details
     * @param reportId
     * @return DataObject
     */
    public static DataObject getReportDetails(Integer reportId) {
        // The Integer id is widened to Long for the REPORT_ID criteria; a null id fails on
        // unboxing, and the caught exception leaves the result null.
        DataObject dataObj = null;
        try {
            Column col = Column.getColumn("ADSMReports", "REPORT_ID");
            Criteria criteria = new Criteria(col, Long.valueOf(reportId), QueryConstants.EQUAL);
            dataObj = CommonUtil.getPersistence().get("ADSMReports", criteria);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataObj;
    }

    /** Add Consolidated Report as per Admin's Scheduled Report
     * @param loginId
     * @param reportId
     * @param propertyName
     * @param resultTableName
     * @param generationIdList the generation ids whose result rows are copied
     */
    public static void addConsolidatedReport(Long loginId, Integer reportId, String propertyName, String resultTableName, ArrayList generationIdList) {
        try {
            // The consolidated generation is created first, with status 1, so its new id can be
            // stamped on every copied row; the description comes from the resource bundle.
            Long newGenerationId = addReportGenerationDetails(reportId, Long.valueOf(1), rb.getString("fap.ObjectUpdateHandler.Report_Generated_at_6_AM"), 
                    Long.valueOf(1));

            // The IN criteria takes an array, so the list is copied into a Long[]; any element
            // that is not a Long throws here, and the whole copy is abandoned in the catch.
            Long[] generationIds = new Long[generationIdList.size()];
            for (int i = 0; i < generationIdList.size(); i++) {
                generationIds[i] = (Long) generationIdList.get(i);
            }

            Column col = Column.getColumn(resultTableName, "REPORT_GENERATION_ID");
            Criteria criteria = new Criteria(col, generationIds, QueryConstants.IN);

            DataObject dataObj = CommonUtil.getPersistence().get(resultTableName, criteria);

            // A fresh empty data object is used so that only the new rows are added and the
            // fetched source rows are left as they are.
            DataObject obj = CommonUtil.getPersistence().constructDataObject();
            Iterator it = dataObj.getRows(resultTableName);
            while (it.hasNext()) {
                Row r = (Row) it.next();
                String object_guid = (String) r.get("OBJECT_GUID");
                // Only the GUID is carried over under the new id; other columns such as MESSAGE
                // are not copied. A GUID present under both source ids, say 10 and 11, is copied
                // twice.
                Row row = new Row(resultTableName);
                row.set("REPORT_GENERATION_ID", newGenerationId);
                row.set("OBJECT_GUID", object_guid);
                obj.addRow(row);
            }
            CommonUtil.getPersistence().add(obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the ADSMObjectGenerationDetails row for the generation id, or null when the lookup
     * throws.
     */
    public static Row getGeneratedReportDetails(Long generationId, Long loginId) {
        Row desc = null;
        try {
            Column col = Column.getColumn("ADSMObjectGenerationDetails", "REPORT_GENERATION_ID");
            Criteria criteria = new Criteria(col, generationId, QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get("ADSMObjectGenerationDetails", criteria);
            desc = dataObj.getRow("ADSMObjectGenerationDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desc;
    }

    public static void updateGeneratedReportDetails(Long generationId, String description, Long loginId) {

        // Read, modify, write: the stored row is fetched, its DESCRIPTION and LOGIN_ID are
        // replaced, and the changed data object is sent back in one update.
        try {
            Column col = Column.getColumn("ADSMObjectGenerationDetails", "REPORT_GENERATION_ID");
            Criteria criteria = new Criteria(col, generationId, QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get("ADSMObjectGenerationDetails", criteria);
            Row desc = dataObj.getRow("ADSMObjectGenerationDetails");
            desc.set("DESCRIPTION", description);
            desc.set("LOGIN_ID", loginId);
            dataObj.updateRow(desc);
            CommonUtil.getPersistence().update(dataObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience form that records the generation with status 0.
     */
    public static Long addReportGenerationDetails(Integer reportId, String desc, Long loginId) {
        return addReportGenerationDetails(reportId, Long.valueOf(0), desc, loginId);
    }


    /**
     * Adds a report generation entry and returns its generated id.
     * @param reportId Integer
     * @param status Long
     * @param desc String
     * @param loginId Long
     * @return Long
     */
    public static Long addReportGenerationDetails(Integer reportId, Long status, String desc, Long loginId) {
        Long ret = null;
        try {
            // REPORT_GENERATION_ID is left unset here and is read back from the same Row after the
            // add, so the persistence layer must fill in the generated key during add; if the add
            // throws, the method returns null.
            DataObject dataObj = CommonUtil.getPersistence().constructDataObject();
            Row r = new Row("ADSMObjectGenerationDetails");
            r.set("LOGIN_ID", loginId);
            r.set("REPORT_ID", reportId);
            // CREATION_TIME holds epoch milliseconds, which getRecentlyGeneratedReports sorts on;
            // the name is a separate Date text, so the two can differ by a few milliseconds.
            r.set("CREATION_TIME", Long.valueOf(System.currentTimeMillis()));
            r.set("STATUS", status);
            r.set("REPORT_GENERATION_NAME", new Date().toString());
            r.set("DESCRIPTION", desc);
            dataObj.addRow(r);
            CommonUtil.getPersistence().add(dataObj);

            ret = (Long) r.get("REPORT_GENERATION_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void updateReportGenerationDetails(Long generationId, int status, String desc, Long loginId) {
        try {
            // Same read-modify-write pattern as updateGeneratedReportDetails, but it also sets
            // STATUS; the int is boxed as Long to match what addReportGenerationDetails writes.
            Column col = Column.getColumn("ADSMObjectGenerationDetails", "REPORT_GENERATION_ID");
            Criteria criteria = new Criteria(col, generationId, QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get("ADSMObjectGenerationDetails", criteria);
            Row r = dataObj.getRow("ADSMObjectGenerationDetails");
            r.set("STATUS", Long.valueOf(status));
            r.set("DESCRIPTION", desc);
            r.set("LOGIN_ID", loginId);
            dataObj.updateRow(r);
            CommonUtil.getPersistence().update(dataObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Long getRecentlyGeneratedReports(Integer reportId, Long loginId) {
        Long ret = null;
        try {
            // Only the generation id column is selected, since that is all the caller gets back.
            SelectQuery sq = new SelectQueryImpl(Table.getTable("ADSMObjectGenerationDetails"));
            sq.addSelectColumn(Column.getColumn("ADSMObjectGenerationDetails", "REPORT_GENERATION_ID"));

            Column col = Column.getColumn("ADSMObjectGenerationDetails", "REPORT_ID");
            Criteria criteria = new Criteria(col, reportId, QueryConstants.EQUAL);

            Column col1 = Column.getColumn("ADSMObjectGenerationDetails", "LOGIN_ID");
            criteria = criteria.and(new Criteria(col1, loginId, QueryConstants.EQUAL));

            Column column = Column.getColumn("ADSMObjectGenerationDetails", "CREATION_TIME");
            // Sorting CREATION_TIME descending puts the newest generation first, so the single
            // getRow call below returns the latest id for this report and login pair.
            SortColumn sortCol = new SortColumn(column, false);
            sq.addSortColumn(sortCol);
            sq.setCriteria(criteria);

            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            // When no generation exists for the pair, the method returns null rather than
            // throwing.
            if (!dataObj.isEmpty()) {
                Row r = dataObj.getRow("ADSMObjectGenerationDetails");
                ret = (Long) r.get("REPORT_GENERATION_ID");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void addSIDReportResult(Long generationId, String resultTableName, ArrayList guids) {
        // A RecordWriter is built for each call and flushed before returning; unlike its
        // neighbours this method has no catch, so failures reach the caller.
        RecordWriter writer = new RecordWriter(resultTableName);
        writer.writeData(generationId, guids);
        writer.flush();
    }

    /**
     * @param generationId The reportGenerationId for the SID result
     * @param resultTableName The table to which SID report result has to be stored
     * @param guids The Newly added Result items
     * Checks the Result table whether the properties exists or not, and adds if not exists
     */
    public static void checkAndAddSIDReportResult(Long generationId, String resultTableName, ArrayList guids) {
        DataObject dataObject = null;
        Connection connection = null;
        try {
            // GUIDs are copied into a String[] for the IN criteria; a non-String element throws
            // and nothing is written.
            String[] objectIds = new String[guids.size()];
            for (int i = 0; i < guids.size(); i++) {
                objectIds[i] = (String) guids.get(i);
            }

            Criteria crit = new Criteria(Column.getColumn(resultTableName, "OBJECT_GUID"), objectIds, QueryConstants.IN);
            Criteria c = new Criteria(Column.getColumn(resultTableName, "REPORT_GENERATION_ID"), generationId, QueryConstants.EQUAL);
            c = c.and(crit);
            // One query fetches every row already stored for these GUIDs under this generation, so
            // the loop below can check existence in memory instead of querying once per GUID.
            dataObject = CommonUtil.getPersistence().get(resultTableName, c);

            // Each GUID missing from the fetched rows gets a new row; for example, guids [a, b, c]
            // with a already stored adds rows for b and c only.
            for (int j = 0; j < guids.size(); j++) {
                String guid = (String) guids.get(j);
                Row r = dataObject.getRow(resultTableName, new Criteria(Column.getColumn(resultTableName, "OBJECT_GUID"), guid, QueryConstants.EQUAL));
                if (r == null) {
                    Row row = new Row(resultTableName);
                    row.set("REPORT_GENERATION_ID", generationId);
                    row.set("OBJECT_GUID", guid);
                    dataObject.addRow(row);
                }
            }
            // A single update call on the combined data object writes the new rows.
            CommonUtil.getPersistence().update(dataObject);
        } catch (Exception e) {
            e.printStackTrace();
            
            // The failure is also written to the report logger at INFO level, so it appears in the
            // report log as well as on the console.
            reportLogger.log(Level.INFO," Error while updating the SID Report Result : "+e.getMessage());
        }
    }

    public static void updateSIDMessage(String resultTableName, Long generationId, String guid, String message) {
        try {
            // A direct update query, with no prior read: it sets MESSAGE on every row that matches
            // both generation and GUID, and changes nothing when no row matches.
            UpdateQuery query = new UpdateQueryImpl(resultTableName);

            Criteria crit = new Criteria(Column.getColumn(resultTableName, "REPORT_GENERATION_ID"), generationId, QueryConstants.EQUAL);
            crit = crit.and(new Criteria(Column.getColumn(resultTableName, "OBJECT_GUID"), guid, QueryConstants.EQUAL));
            query.setCriteria(crit);
            query.setUpdateColumn("MESSAGE", message);
            CommonUtil.getPersistence().update(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getMultipleValues(ArrayList attributeList, Hashtable multipleValuesSids) {
        // Uses OBJECT_GUID as the key column of each attribute table.
        getMultipleValues(attributeList,multipleValuesSids,"OBJECT_GUID");
    }

    public static void getMultipleValues(ArrayList attributeList, Hashtable multipleValuesSids,String tableKey) {
        // Fills multipleValuesSids in place: each key is a table-key value, and each value is a
        // Hashtable that maps an attribute id to an ArrayList of collected column values.
        try {
            ArrayList checkList = new ArrayList();

            for (int i = 0; i < attributeList.size(); i++) {
                Properties attributeProp = (Properties) attributeList.get(i);

                // Attributes with RELATIONAL_TYPE 0 are skipped and need no table query; a missing
                // RELATIONAL_TYPE throws and stops all remaining attributes.
                Integer relationalType = (Integer) attributeProp.get("RELATIONAL_TYPE");
                if (relationalType.equals(0)) {
                    continue;
                }

                String tableName = attributeProp.getProperty("TABLE_NAME");
                String attributeColumnName = attributeProp.getProperty("ATTRIB_COLUMN_NAME");
                Integer attributeId = (Integer) attributeProp.get("ATTRIB_ID");

                // checkList makes sure each table is queried once, even when several attributes in
                // attributeList point to the same table.
                if (checkList.contains(tableName)) {
                    continue;
                }

                SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
                // Matches the collected GUIDs against the table key column

                String[] guids = new String[multipleValuesSids.size()];

                // The key array is rebuilt for each table; it always holds every key of
                // multipleValuesSids, so each table query covers all of them.
                int j = 0;

                for (Enumeration e = multipleValuesSids.keys(); e.hasMoreElements();) {
                    guids[j] = (String) e.nextElement();
                    j++;
                }

                Criteria crit = new Criteria(Column.getColumn(tableName, tableKey), guids, QueryConstants.IN);
                sq.setCriteria(crit);
                sq.addSelectColumn(Column.getColumn(tableName, "*"));

                // SELECT * is needed because the columns read later come from
                // ADSMAttributeDetails, not from attributeList.
                DataObject dataObj = CommonUtil.getPersistence().get(sq);
                if (!dataObj.isEmpty()) {
                    Iterator it = dataObj.getRows(tableName);
                    while (it.hasNext()) {
                        Row r = (Row) it.next();
                        String s = (String) r.get(tableKey);

                        // The attribute list is fetched again for every returned row and covers
                        // every attribute that ADSMAttributeDetails defines for this table, not
                        // only those in attributeList.
                        ArrayList tableValues = getTableAttributes(attributeList, tableName);
                        // Each key returned by the IN query came from multipleValuesSids, so its
                        // inner Hashtable must already be there; a null entry would throw and end
                        // the whole method.
                        Hashtable attributeIds = (Hashtable) multipleValuesSids.get(s);

                        for (int k = 0; k < tableValues.size(); k++) {
                            Properties props = (Properties) tableValues.get(k);

                            // The per-attribute list is created on first use and then appended to,
                            // so several rows per key accumulate: two rows for GUID g in table T
                            // give attribute 7 the value [v1, v2].
                            ArrayList values = (ArrayList) attributeIds.get((Integer) props.get("ATTRIB_ID"));
                            if (values == null) {
                                values = new ArrayList();
                                attributeIds.put((Integer) props.get("ATTRIB_ID"), values);
                            }
                            values.add(r.get((String) props.get("COLUMN_NAME")));
                        }

                    }

                }
                // The table is marked done only after its rows are processed; if an exception is
                // thrown first, the outer catch ends the method anyway.
                checkList.add(tableName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList getTableAttributes(ArrayList attributeList, String tableName) {
        // Returns one Properties per ADSMAttributeDetails row for the table, holding ATTRIB_ID and
        // the column name under the key COLUMN_NAME; the list is empty when there are no rows or
        // the query throws.
        ArrayList tableValues = new ArrayList();
        try {
            SelectQueryImpl sq = new SelectQueryImpl(Table.getTable("ADSMAttributeDetails"));
            sq.addSelectColumn(Column.getColumn("ADSMAttributeDetails", "*"));

            sq.setCriteria(new Criteria(Column.getColumn("ADSMAttributeDetails", "TABLE_NAME"), tableName, QueryConstants.EQUAL));

            DataObject obj = CommonUtil.getPersistence().get(sq);
            if (!obj.isEmpty()) {
                Iterator it = obj.getRows("ADSMAttributeDetails");
                while (it.hasNext()) {
                    Row r = (Row) it.next();
                    Properties p = new Properties();
                    p.put("ATTRIB_ID", (Integer) r.get("ATTRIB_ID"));
                    p.put("COLUMN_NAME", (String) r.get("ATTRIB_COLUMN_NAME"));
                    tableValues.add(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tableValues;
    }

    public static Integer getSIDReportCount(Long generationId, String resultTableName) {
        // Counts every row of the generation, with no extra filter.
        return getSIDReportCount(generationId,resultTableName,null);
    }
    public static Integer getSIDReportCount(Long generationId, String resultTableName,Criteria c) {

        // Counting goes through RelationalAPI with a connection of its own, which is closed in the
        // finally block on both success and failure.
        Connection connection = null;
        Integer ret = null;
        try {
            Column countColumn = Column.getColumn(null, "*");
            Criteria crit = new Criteria(Column.getColumn(resultTableName, "REPORT_GENERATION_ID"), generationId, QueryConstants.EQUAL);
            // Optional extra criteria narrow the count; they are ANDed onto the generation filter.
            if(c!=null) {
                crit = crit.and(c);
            }
            SelectQuery sq = new SelectQueryImpl(Table.getTable(resultTableName));
            sq.addSelectColumn(countColumn.count());
            sq.setCriteria(crit);

            RelationalAPI relationalAPI = RelationalAPI.getInstance();
            connection = relationalAPI.getConnection();
            DataSet dataSet = relationalAPI.executeQuery(sq, connection);

            // The loop keeps the value of the last row; a COUNT(*) query yields one row, so the
            // result is that count, or null when the query throws.
            while (dataSet.next()) {
                ret = (Integer) dataSet.getValue(1);
            }
            dataSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return ret;
    }
    
    /**
     * Runs any caller-built query and returns the first column of its last row, so the caller must
     * supply a query whose first column is an Integer count.
     */
    public static Integer getCount(SelectQuery sq) {

        Connection connection = null;
        Integer ret = null;
        try {
            RelationalAPI relationalAPI = RelationalAPI.getInstance();
            connection = relationalAPI.getConnection();
            DataSet dataSet = relationalAPI.executeQuery(sq, connection);

            while (dataSet.next()) {
                ret = (Integer) dataSet.getValue(1);
            }
            dataSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return ret;
    }

    public static void updateResultCount(String domainName, String propertyName, Integer count) {
        // Leaves REPORT_GENERATION_ID out of the written row.
        updateResultCount(domainName,propertyName,count,null);
    }

    public static void updateResultCount(String domainName, String propertyName, Integer count,Long generationId) {
        try {
            // Upsert keyed on domain name and property name in ADSMHomeProps.
            Criteria c = new Criteria(Column.getColumn("ADSMHomeProps", "DOMAIN_NAME"), domainName, QueryConstants.EQUAL);
            c = c.and(new Criteria(Column.getColumn("ADSMHomeProps", "PROPERTY_NAME"), propertyName, QueryConstants.EQUAL));
            DataObject obj = CommonUtil.getPersistence().get("ADSMHomeProps", c);
            // The row is built from scratch with LOGIN_ID fixed at 1 rather than copied from the
            // stored row, so columns not set here are not carried over from it.
            Row r = new Row("ADSMHomeProps");
            r.set("LOGIN_ID", Long.valueOf(1));
            r.set("DOMAIN_NAME", domainName);
            r.set("PROPERTY_NAME", propertyName);
            r.set("RESULT_COUNT", count);
            if(generationId!=null) {
                r.set("REPORT_GENERATION_ID",generationId);
            }
            // An existing match is updated with the new row and a missing one is added; the single
            // update call below persists either case.
            if (!obj.isEmpty()) {
                obj.updateRow(r);
            } else {
                obj.addRow(r);
            }
            CommonUtil.getPersistence().update(obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runDailyReport(ArrayList reportIds) {
        // All configured domains (domain null), login 1, no schedule and no extra parameters.
        runDailyReport(null,Long.valueOf(1),reportIds,null);
    }
    public static void runDailyReport(Long domainId, Long loginId) {
        // Looks up the schedule id from stored values, then takes the report input list from that
        // schedule's details under the key reportIDS.
        long scheduleID = DBObjectUtil.getUVHValues("Schedule", "Schedule:schedule_id:UVH@3472");
        Hashtable getScheduledReportsDetails = SchedulerUtil.getScheduledReportsDetails(scheduleID);
        ArrayList reportIDS = (ArrayList) getScheduledReportsDetails.get("reportIDS");
        runDailyReport(domainId, loginId, reportIDS, false, null, null, null, null);
    }
    public static void runDailyReport(Long domainId, Long loginId, ArrayList reportIds, Hashtable props) {
        runDailyReport(domainId, loginId, reportIds, false, null, null, null, props);
    }
    public static void runSelectedReport(Long domainId, Long loginId, int[] reportIds) {
        ArrayList report_id = getReportInputs(reportIds);
        // The int[] form passes updated as true, while the Hashtable form below passes false.
        runDailyReport(domainId, loginId, report_id, true, null, null, null, null);
    }
    public static void runSelectedReport(Long domainId, Long loginId, Hashtable props) {
        // The selected report ids must be an int[] stored under actionList.
        int[] selectedUpdates = (int[]) props.get("actionList");
        ArrayList report_id = getReportInputs(selectedUpdates);
        runDailyReport(domainId, loginId, report_id, false, null, null, null, null);
    }
    public static ArrayList getReportInputs(int[] reportIds) {
        ArrayList report_id = new ArrayList();

        // Zero ids are dropped; each other id becomes a Hashtable with report_id boxed as Integer
        // and unique_id 0, so [3, 0, 5] gives two entries.
        for (int i = 0; i < reportIds.length; i++) {
            if (reportIds[i] != 0) {
                Hashtable hash = new Hashtable();
                hash.put("report_id", reportIds[i]);
                hash.put("unique_id", 0L);
                report_id.add(hash);
            }
        }
        return report_id;
    }

    /**
     * Runs the given reports for the configured domains or servers.
     * @param reportIds ArrayList of report inputs
     * 
     * Iterate the Loop of the Input ReportIds 
     * Get the Report ID and className
     * Get the configured domains or servers
     * Iterate over them and execute the task for each one
     * 
     */
    public static void runDailyReport(Long domain, Long loginId, ArrayList reportIds, boolean updated, ArrayList mailIdList,
            Long schedule_id, String schedule_Name, Hashtable params) {
        // inputDomainID starts as the domain argument, but a SERVER_ID parameter overwrites it and
        // the new value stays in force for the later reports in the list.
        Long inputDomainID = domain;
        // Always passed to exportReport as an empty directory.
        String dir = "";
        try {
            reportLogger.log(Level.INFO, "  The reports ID list For Object Updation...." + reportIds + "   the domainId is  " + domain);
            for (int i = 0; i < reportIds.size(); i++) {
                Long generationId = 0L;
                ArrayList generationIdList = new ArrayList();
                Hashtable inputs = (Hashtable) reportIds.get(i);
                Integer reportId = (Integer) inputs.get("report_id");
               // Entries with report_id 0 are skipped, and -1 is run as report 1.
               if(reportId != 0){
                if (reportId == -1) {
                    reportId = Integer.valueOf(1);
                }

                ObjectUpdateTask listener = null;
                DataObject obj = getReportDetails(reportId);

                Row r = obj.getFirstRow("ADSMReports");
                String className = (String) r.get("CLASS_NAME");
               
                // CLASS_NAME is trimmed and loaded by reflection; the class needs a public
                // no-argument constructor and must implement ObjectUpdateTask, and any failure
                // here ends the run for this and all remaining reports.
                Class classToInvoke = Class.forName(className.trim());
                listener = (ObjectUpdateTask) classToInvoke.newInstance();
                listener.init(r);
                boolean check = false;
                String reportName = null;
                HashMap updateData = new HashMap();
                ArrayList inputParams = new ArrayList();
                // Targets are chosen in this order: a SERVER_ID parameter selects file servers,
                // the two server schedule names select servers, and anything else selects
                // configured domains.
                if(params != null && params.containsKey("SERVER_ID")){
                    inputDomainID = (Long)params.get("SERVER_ID");
                    if(params.containsKey("DOMAIN_ID") &&
                            Long.parseLong(params.get("DOMAIN_ID").toString()) != 0){
                        // With a non-zero DOMAIN_ID parameter, the server map is read with FALSE
                        // and DOMAIN_ID is removed from the selected server's entry; that entry
                        // must exist in the map, or the call throws and the remaining reports are
                        // abandoned.
                        updateData = FileServerHandler.getConfiguredServers(Boolean.FALSE);
                        ((Hashtable)updateData.get(inputDomainID)).remove("DOMAIN_ID");
                    } else {
                       updateData =  FileServerHandler.getConfiguredServers(Boolean.TRUE); 
                    }
                    Set keys = params.keySet();
                    JSONObject temp = new JSONObject();
                    // All parameters are copied into one JSONObject, which becomes the single
                    // input passed to the task for every target.
                    for (Object key : keys) {
                        temp.put((String) key, params.get(key));
                    }
                    inputParams.add(temp);
                } else if(schedule_Name != null && schedule_Name.equalsIgnoreCase("DailyServerReportScheduler")){  
                    updateData = FileServerHandler.getConfiguredServers(Boolean.TRUE); 
                } else if(schedule_Name != null && schedule_Name.equalsIgnoreCase("DailyDomainServerLocalUserReportScheduler")){   
                    updateData =  FileServerHandler.getConfiguredServers(Boolean.FALSE);                   
                } else {   
                    updateData = DomainHandler.getConfiguredDomains();                  
                }                
                Long domainId = null;
                Iterator itr = updateData.keySet().iterator();
                while (itr.hasNext()) {
                    try {
                        Long dn = (Long) itr.next();
                        Properties temp = (Properties) updateData.get(dn);

                        // The target id is DOMAIN_ID when the entry has one, otherwise SERVER_ID;
                        // with inputDomainID 5 and entries 3 and 5, only entry 5 is run.
                        if(temp.get("DOMAIN_ID")!=null){
                            domainId =(Long)temp.get("DOMAIN_ID"); 
                        }
                        else{
                            domainId = (Long)temp.get("SERVER_ID");
                        }

                        if (inputDomainID != null && !inputDomainID.equals(domainId)) {
                            reportLogger.log(Level.INFO, " the domain is not null "+" came inside");

                            continue;
                        }                        
                        ArrayList containerList = new ArrayList();
                        // The task receives a one-element list holding the map key of the current
                        // entry.
                        containerList.add(dn);
                        // For the two server schedules, the input is rebuilt for each entry from
                        // that server's name and id as strings, plus its DOMAIN_ID for the
                        // domain-server schedule.
                        if(schedule_Name != null && (schedule_Name.equalsIgnoreCase("DailyServerReportScheduler") || 
                                schedule_Name.equalsIgnoreCase("DailyDomainServerLocalUserReportScheduler"))) {
                            inputParams = new ArrayList();
                            JSONObject serverData = new JSONObject();
                            serverData.put("serverName", temp.get("SERVER_NAME").toString());
                            serverData.put("SERVER_ID", temp.get("SERVER_ID").toString());
                            if(schedule_Name.equalsIgnoreCase("DailyDomainServerLocalUserReportScheduler") && temp.containsKey("DOMAIN_ID")){
                                serverData.put("DOMAIN_ID", temp.get("DOMAIN_ID").toString());
                            }
                            inputParams.add(serverData);
                        }
                        reportLogger.log(Level.INFO, "Generating the Report for the ID :" + reportId + ", Domain :" 
                                + domainId +", inputParams: "+inputParams);
                        // Order matters: the task is run, its result count is taken, and then its
                        // generation id is both appended to the list and kept for export.
                        listener.executeTask(containerList,inputParams);
                        listener.getResultCount();
                        reportName = (String) r.get("REPORT_NAME");
                        generationIdList.add(listener.getGenerationId());
                        generationId = listener.getGenerationId();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The steps from here on run after every entry that was not skipped by the
                    // domain filter, not once per report; with login 1, each consolidation
                    // includes all generation ids collected so far for this report.
                    listener.shutDownQueue();
                    if (check) {
                        updated = true;
                    }

                    // Only login 1 gets a consolidated generation; loginId must be non-null here.
                    if (loginId.equals(1L)) {
                        addConsolidatedReport(loginId, reportId, (String) r.get("REPORT_NAME"), (String) r.get("RESULT_TABLE_NAME"), generationIdList);
                    }
                    boolean zip = false;
                    // Only the last report in the input list is exported zipped.
                    if (Integer.valueOf(reportIds.size() - 1).equals(i)) {
                        zip = true;
                    }
                    // Export needs a schedule id, and then happens for the last report, when there
                    // is no schedule name, or when the schedule is not one of the three named
                    // ones; under DailyReportScheduler with three reports, only index 2 is
                    // exported.
                    if ((schedule_id != null) && (Integer.valueOf(reportIds.size() - 1).equals(i) || schedule_Name == null || (!schedule_Name
                            .equalsIgnoreCase("ADUpdateScheduler") && !schedule_Name.equalsIgnoreCase("SignificantReports") &&
                                    !schedule_Name.equalsIgnoreCase("DailyReportScheduler")))) {
                        listener.exportReport(reportId, loginId, generationId, listener, zip, schedule_id,dir);
                    }
                }

            }}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Runs the Report for the domain and creates a report in DB
     * @param domain Long, listener ObjectUpdateTask and
     * reportId Integer
     */
    public static void runReport(Long domain, ObjectUpdateTask listener, Integer reportId) {
        // Same per-domain loop as runDailyReport, but the caller supplies the task, only
        // configured domains are used, the input list is always empty, and there is no
        // consolidation or export.
        try {
            Long generationId = 0L;
            ArrayList generationIdList = new ArrayList();
            DataObject obj = getReportDetails(reportId);
            Row r = obj.getFirstRow("ADSMReports");
            listener.init(r);
            HashMap domains = DomainHandler.getConfiguredDomains();
            reportLogger.log(Level.INFO, " the domains list is  " +domains);
            String reportName = null;
            Long domainId = null;

            Iterator itr = domains.keySet().iterator();
            reportLogger.log(Level.INFO, " the set came " +" the domainsSize is  "+domains.size());

            while (itr.hasNext()) {
                try {
                    Long dn = (Long) itr.next();
                    Properties temp = (Properties) domains.get(dn);
                    domainId = (Long)temp.get("DOMAIN_ID");
                    // A null domain runs every configured domain; otherwise only the domain whose
                    // DOMAIN_ID matches is run.
                    if (domain != null && !domain.equals(domainId)) {
                        continue;
                    }
                    ArrayList containerList = new ArrayList();
                    containerList.add(dn);
                    ArrayList inputParams = new ArrayList();
                    reportLogger.log(Level.INFO, "Generating the Report for the ID :" + reportId + ", Domain: " + domain + ", Domain :" 
                            + domainId + ", inputParams: " +inputParams);
                    listener.executeTask(containerList,inputParams);
                    listener.getResultCount();
                    reportName = (String) r.get("REPORT_NAME");
                    generationIdList.add(listener.getGenerationId());
                    generationId = listener.getGenerationId();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Unlike in runDailyReport, the queue is shut down once, after all domains have run.
            listener.shutDownQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns the generation Id of the property if exists
     * 
     * @param propertyName 
     * @return If exists returns the GenerationId.
     * Else returns null.
     */
    public static Long getGenerationId(String propertyName) {
        // Matches on property name alone, so when several domains hold the property, the
        // generation id comes from the first row returned.
        Long ret = null;
        try {
            Criteria c = new Criteria(Column.getColumn("ADSMHomeProps", "PROPERTY_NAME"), propertyName, QueryConstants.EQUAL);
            DataObject obj = CommonUtil.getPersistence().get("ADSMHomeProps", c);
            if (!obj.isEmpty()) {
                Row r = obj.getFirstRow("ADSMHomeProps");
                ret = (Long) r.get("REPORT_GENERATION_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /** Gets the Input Parameters list of
     * the available Schedule and Report
     * @param reportId int, unique Id Long
     * @return inputValues ArrayList
     */
    public static ArrayList getInputParams(int reportId, Long unique_id) {
        // Each ADSMSchedulerValues row for the unique id and report id is wrapped in its own
        // Hashtable under the key values; the list is empty when nothing matches or the query
        // throws.
        ArrayList ret = new ArrayList();
        try {
            Criteria criteria = new Criteria(Column.getColumn("ADSMSchedulerValues", "REPORT_VALUE_ID"), unique_id, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ADSMSchedulerValues", "REPORT_ID"), Integer.valueOf(reportId), QueryConstants.EQUAL));
            DataObject obj = CommonUtil.getPersistence().get("ADSMSchedulerValues", criteria);
            if (!obj.isEmpty()) {
                Iterator it = obj.getRows("ADSMSchedulerValues");
                while (it.hasNext()) {
                    Row r = (Row) it.next();
                    String values = (String) r.get("VALUE");
                    Hashtable inputs = new Hashtable();
                    inputs.put("values", values);
                    ret.add(inputs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}

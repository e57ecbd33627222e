/*
 * Wraps the persistence layer from CommonUtil in static helpers for three table operations, each
 * limited by a Criteria: deleting rows, reading rows into maps, and updating one column. The
 * delete and update helpers report success as a Boolean. On any exception they log the table and
 * criteria, print the stack trace and return false. The read helper lets DataAccessException from
 * the fetch reach the caller. Delete goes through getPersistenceLite, while read and update go
 * through getPersistence.
 */
package com.calvodex.fileauditplus.utils;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommonDBUtils {
    private static Logger logger = Logger.getLogger("com.adventnet");

    /**
     * Returns true as soon as the delete call finishes without throwing, whether or not any rows
     * matched.
     */
    public static Boolean deleteTableRows(String tableName, Criteria criteria) {
        try {
            DeleteQuery deleteQuery = new DeleteQueryImpl(tableName);
            deleteQuery.setCriteria(criteria);
            CommonUtil.getPersistenceLite().delete(deleteQuery);
            return true;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "{0} table rows not deleted for the applied criteria {1}", new Object[]{tableName, criteria.toString()});
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Each matching row becomes one map from column name to value. For example, two matching rows
     * of a three-column table give a list of two maps with three entries each. When nothing
     * matches, the list is empty.
     */
    public static ArrayList<HashMap<String, Object>> getTableValues(String tableName, Criteria criteria) throws DataAccessException {
        ArrayList<HashMap<String, Object>> allTableRowsData = new ArrayList();
        HashMap<String, Object> tableRowData = null;
        DataObject dataObject = CommonUtil.getPersistence().get(tableName, criteria);
        if (!dataObject.isEmpty()) {
            Iterator rows = dataObject.getRows(tableName);
            // This only logs; the loop below then adds nothing.
            if (!rows.hasNext()) {
                logger.log(Level.INFO, "{0} table is empty for the applied criteria {1}", new Object[]{tableName, criteria.toString()});
            }
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                tableRowData = new HashMap();
                List tableColumns = row.getColumns();
                Iterator tableColumnNames = tableColumns.iterator();
                while (tableColumnNames.hasNext()) {
                    // The column's toString form is the key, so it must match the name that
                    // row.get expects.
                    String columnName = tableColumnNames.next().toString();
                    tableRowData.put(columnName, row.get(columnName));
                }
                allTableRowsData.add(tableRowData);
            }
        } else {
            logger.log(Level.INFO, "{0} table is empty", tableName);
        }
        return allTableRowsData;
    }

    /**
     * Sets columnName to value on every row that criteria matches. Returns true once the update
     * call finishes, and false after logging when it throws.
     */
    public static Boolean updateTableColumn(String tableName, Criteria criteria, String columnName, Object value) throws DataAccessException {
        try {
            UpdateQuery updateQuery = new UpdateQueryImpl(tableName);
            updateQuery.setUpdateColumn(columnName, value);
            updateQuery.setCriteria(criteria);
            CommonUtil.getPersistence().update(updateQuery);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "{0} table is not updated for the column {1} and the updated value is {2} and the criteria is {3}", new Object[]{tableName, columnName, value, criteria.toString()});
            ex.printStackTrace();
            return false;
        }
        return true;
    }
}

/*
 * Static helpers for table rows through the persistence layer obtained from CommonUtil: deleting
 * rows where one column equals a value, writing one value into a column of every row matching a
 * criteria, and turning boolean cells in row maps into caller-given strings. The methods share no
 * state beyond the logger, and the lazily built singleton is not needed to call them.
 */
package com.calvodex.fap.common.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TableUtil {

    private static Logger logger                     = Logger.getLogger(TableUtil.class.getName());
    /**
     * Volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * the unlocked first check relies on.
     */
    private static volatile TableUtil instance = null;
    
    public static TableUtil getInstance(){
        // The lock is taken only while no instance exists; the second check stops two threads that
        // both saw null from each building one.
        if(instance==null){
                synchronized(TableUtil.class){
                        if(instance==null){
                                instance = new TableUtil();
                        }
                }       
        }
        return instance;
     }

    private TableUtil(){

    }


    // Returns 1 on success, 0 on failure
    public static int deleteRowFromTable(String table_name, String column_name, Object column_value){
        int status = 1;
        try{
            // Every row whose column equals the value is deleted in one call; matching no rows
            // still returns 1.
            Criteria reportobject_criteria = new Criteria(Column.getColumn(table_name, column_name),
                                                         column_value,
                                                         QueryConstants.EQUAL);
            Persistence per = CommonUtil.getPersistence();
            per.delete(reportobject_criteria);
        }catch(Exception e){
            status = 0;
            logger.log(Level.SEVERE,"delete row from table error",e);
        }
        return status;
    }

    // Returns 1 if the new value is true, 0 if it is false, -1 on error
    public static int toggleColumnInTable(String table_name, Criteria rowcriteria, String column_name, Object column_value){
        int status = 1;
        SelectQuery sq = new SelectQueryImpl(Table.getTable(table_name));
        sq.setCriteria(rowcriteria);
        // All columns are loaded so each updated row is written back whole.
        sq.addSelectColumn(Column.getColumn(null, "*"));
        try{
            DataObject reportdo = CommonUtil.getPersistence().get(sq);
            // With no matching rows nothing is written, yet the status below is still set from
            // column_value.
            if(!reportdo.isEmpty()){                
                Iterator<Row> reportIterator = reportdo.getRows(table_name);
                while (reportIterator.hasNext()) {
                    Row table_row = reportIterator.next();
                    table_row.set(column_name, column_value);
                    reportdo.updateRow(table_row);
                }
                CommonUtil.getPersistence().update(reportdo);
            }
            // The status comes from column_value's text, not from the rows: "true" in any case
            // gives 1, "yes" gives 0, and a null column_value throws, which the catch turns into
            // -1.
            if (Boolean.valueOf(column_value.toString())) {
                status = 1;
            } else {
                status = 0;
            }

        } catch(Exception e){
            logger.log(Level.SEVERE,"enabling exception",e);
            status = -1;
        }
        return status;
    }
    /**
     * The maps are changed in place and the same list is returned: replaceValue[1] replaces a cell
     * whose text is "true" in any case and replaceValue[0] replaces anything else, so {"on",
     * "off"} would store "off" for true; a missing cell throws.
     */
    public static ArrayList replaceBoolColumnValue(ArrayList<HashMap<String,Object>> rowList,String colString,String[] replaceValue){
        for(HashMap rowMap:rowList){
            if(Boolean.valueOf(rowMap.get(colString).toString())){
                rowMap.put(colString,replaceValue[1]);
            }else{
                rowMap.put(colString,replaceValue[0]);
            }
        }
        return rowList;
    }

}

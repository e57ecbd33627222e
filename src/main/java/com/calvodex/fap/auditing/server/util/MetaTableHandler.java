/*
 * Maintains and queries the meta tables that map a base audit table to its lookup tables, where
 * each mapping row carries a time range and an ID range. addMetaTableRow computes those ranges
 * from a lookup table and inserts the mapping row. getTableList, getTableNames and
 * getMetaTableList read mappings back from AUDMetaTable and AUDBackUpMetaTable to decide which
 * lookup tables must be covered: for a single time, for a FROM–TO window per ${TABLE:...}
 * placeholder, or for the last N days. getCriteria builds the window filter that getTableNames
 * applies. The list-returning methods print their exceptions and return what they collected; only
 * addMetaTableRow rethrows.
 */
package com.calvodex.fap.auditing.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetaTableHandler
{
	/**
	 * Matches a ${TABLE:name} placeholder and captures everything up to the first closing brace,
	 * e.g. "FROM ${TABLE:FileAudit} a" matches "${TABLE:FileAudit}".
	 */
	private static Pattern tableNamePattern = Pattern.compile("\\$\\{TABLE:([^\\}]*)\\}");

	/**
	 * Inserts one audmetatable row that maps lookup table newTableName to base table tableName.
	 * The statement belongs to the caller and is not closed here. Failures are printed and passed
	 * on to the caller.
	 */
	public static void addMetaTableRow(String tableName, String newTableName, Statement statement) throws Exception
	{
        ResultSet resultSet = null;
        try
        {
            String selectQuery = "SELECT MIN(TIME_GENERATED) AS START_TIME, MAX(TIME_GENERATED) AS END_TIME, MIN(UNIQUE_ID) AS START_INDEX, MAX(UNIQUE_ID) AS END_INDEX FROM " + newTableName;
            resultSet = QueryUtil.executeQuery("Get Start End Values",statement,selectQuery);
            // The aggregate query yields a single row. For an empty table the MIN and MAX values
            // are SQL NULL, which getLong reads as 0, so all four values stay 0.
            Long startTime = 0L,endTime = 0L,startIndex = 0L,endIndex = 0L;
            while(resultSet.next()) {
                startTime = resultSet.getLong("START_TIME");
                endTime = resultSet.getLong("END_TIME");
                startIndex = resultSet.getLong("START_INDEX");
                endIndex = resultSet.getLong("END_INDEX");
            }

            boolean isRegenerate = false;
            // A lookup name containing "_0_" marks the row as regenerated data: "FileAudit_0_3"
            // gives true, while "FileAudit_3" gives false.
            if(newTableName != null && newTableName.contains("_0_")) {
                isRegenerate = true;
            }

            // Values are written by position, so their order must match the column order of
            // audmetatable: base name, start and end time, start and end ID, lookup name, status,
            // regenerate flag and a final true.
            String insertQuery = "INSERT INTO audmetatable values('"+tableName+"',"+startTime+","+endTime+","+startIndex+","+endIndex+",'"+newTableName+"', 'SUCCESS', "+isRegenerate+","+true+")";
            statement.executeUpdate(insertQuery);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // A failure while closing is printed and swallowed, so it never replaces an exception
            // already thrown from the try block.
            try {
                if(resultSet != null) {
                    resultSet.close();
                }
            }
            catch(SQLException se) {
                se.printStackTrace();
            }
        }
    }
	
	/**
	 * Returns baseTableName first, followed by the LOOKUP_TABLENAME of every AUDMetaTable row for
	 * that base table whose START_TIME and END_TIME pass the two bounds against time. If the
	 * lookup fails, the list still holds the base name.
	 */
	public static ArrayList<String> getTableList(String baseTableName, long time)
	{
		ArrayList<String> tableList = new ArrayList<String>();
		tableList.add(baseTableName);
		
		Criteria criteria = new Criteria(Column.getColumn("AUDMetaTable", "START_TIME"), Long.valueOf(time), 6);
        criteria=criteria.and(new Criteria(Column.getColumn("AUDMetaTable", "END_TIME"), Long.valueOf(time), 4));
        criteria=criteria.and(new Criteria(Column.getColumn("AUDMetaTable", "TABLE_NAME"), baseTableName, QueryConstants.EQUAL));
        
        try
		{
        	DataObject dataObject = CommonUtil.getPersistence().get("AUDMetaTable", criteria);
			Iterator rowIterator = dataObject.getRows("AUDMetaTable");
			while (rowIterator.hasNext())
			{
				Row row = (Row) rowIterator.next();
				tableList.add((String) row.get("LOOKUP_TABLENAME"));
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return tableList;
	}
	
	/**
	 * Returns one String[] per ${TABLE:...} placeholder in constructedSQL. Each array holds the
	 * lookup table names found for that base table in both meta tables within the FROM–TO window
	 * of inputParamsMap. A null or empty map yields an empty list. If FROM or TO is missing or
	 * empty, each placeholder still adds an array, but an empty one. Callers must match the
	 * results by position in placeholder order, since the arrays carry no table names.
	 */
	public static ArrayList getTableNames(String constructedSQL, HashMap inputParamsMap)
    {
        Connection connection = null;
        DataSet dataSet = null;
        DataSet dataSet2 = null;
        RelationalAPI relAPI = RelationalAPI.getInstance();
        ArrayList tableList = new ArrayList();
        String tableNameList[] = null;
        try
        {
            connection = relAPI.getConnection();
            if (inputParamsMap != null && !inputParamsMap.isEmpty())
            {
                String from = (String) inputParamsMap.get("FROM");
                String to = (String) inputParamsMap.get("TO");
                Matcher match = tableNamePattern.matcher(constructedSQL);
                String tableName = "";
                String tempTableName = null;                
                while (match.find())
                {
                    String matchStr = match.group();
                    tableName = matchStr.replace("${TABLE:", "");
                    tableName = tableName.replace("}", "");
                    // Only a repeat of the immediately preceding placeholder is skipped. For
                    // example, FileAudit, FileAudit, Other, FileAudit yields three arrays, and the
                    // last FileAudit is looked up again.
                    if (tempTableName != null && tableName.equalsIgnoreCase(tempTableName))
                    {
                        continue;
                    }
                    tempTableName = tableName;
                    ArrayList<String> subTableList = new ArrayList<String>();
                    String compareTableName = "AUDMetaTable";
                    SelectQuery stquery = new SelectQueryImpl(Table.getTable(compareTableName));
                    Criteria crit = new Criteria(Column.getColumn(compareTableName, "TABLE_NAME"), tableName, QueryConstants.EQUAL);
                    // Rows for the base name and for that name with "_0" appended both qualify,
                    // and only AUDMetaTable rows flagged as active are taken.
                    crit = crit.or(new Criteria(Column.getColumn(compareTableName, "TABLE_NAME"), tableName + "_0", QueryConstants.EQUAL));
                    crit = crit.and(new Criteria(Column.getColumn(compareTableName, "ACTIVE_TABLE"), true, QueryConstants.EQUAL));
                    
                    String compareTableName1 = "AUDBackUpMetaTable";
                    SelectQuery stquery1 = new SelectQueryImpl(Table.getTable(compareTableName1));
                    Criteria crit1 = new Criteria(Column.getColumn(compareTableName1, "TABLE_NAME"), tableName, QueryConstants.EQUAL);
                    crit1 = crit1.or(new Criteria(Column.getColumn(compareTableName1, "TABLE_NAME"), tableName + "_0", QueryConstants.EQUAL));
                    // From the backup meta table, only rows flagged as regenerated data are taken.
                    crit1 = crit1.and(new Criteria(Column.getColumn(compareTableName1, "IS_REGENERATE_DATA"), true, QueryConstants.EQUAL));
                    
                    if (from != null && !from.equals("") && to != null && !to.equals(""))
                    {
                        crit = getCriteria(crit, compareTableName, from, to);
                        crit1 = getCriteria(crit1, compareTableName1, from, to);
                        
                        stquery.setCriteria(crit);
                        stquery.addSelectColumn(Column.getColumn(compareTableName, "TABLE_NAME"));
                        stquery.addSelectColumn(Column.getColumn(compareTableName, "LOOKUP_TABLENAME"));
                        // Both queries sort on END_TIME with ascending set to false. The
                        // live-table names are appended before the backup-table names.
                        stquery.addSortColumn(new SortColumn(Column.getColumn(compareTableName, "END_TIME"), false));
                        
                        stquery1.setCriteria(crit1);
                        stquery1.addSelectColumn(Column.getColumn(compareTableName1, "TABLE_NAME"));
                        stquery1.addSelectColumn(Column.getColumn(compareTableName1, "LOOKUP_TABLENAME"));
                        stquery1.addSortColumn(new SortColumn(Column.getColumn(compareTableName1, "END_TIME"), false));
                        
                        // The data sets from the previous placeholder are closed before they are
                        // reused. The last pair is closed in the finally block, together with the
                        // connection.
                        if (dataSet != null)
                        {
                            dataSet.close();
                            dataSet = null;
                        }
                        dataSet = relAPI.executeQuery(stquery, connection);
                        while (dataSet.next())
                        {
                            String lookUpTableName = dataSet.getString("LOOKUP_TABLENAME");
                            subTableList.add(lookUpTableName);
                        }
                        
                        if (dataSet2 != null)
                        {
                            dataSet2.close();
                            dataSet2 = null;
                        }
                        dataSet2 = relAPI.executeQuery(stquery1, connection);
                        while (dataSet2.next())
                        {
                            String lookUpTableName = dataSet2.getString("LOOKUP_TABLENAME");
                            subTableList.add(lookUpTableName);
                        }
                    }
                    ArrayList<String> list = getActiveTableList(tableName, subTableList);
                    int count = 0;
                    // The array is sized from list, which getActiveTableList returns as the very
                    // same object as subTableList, so the loop over subTableList fills it exactly.
                    tableNameList = new String[list.size()];
                    for (String lookUp : subTableList)
                    {
                        tableNameList[count] = lookUp;
                        count++;
                    }
                    tableList.add(tableNameList);
                }
            }
        }
        catch (Exception e)
        {
            // An exception here leaves the arrays added for earlier placeholders in the returned
            // list.
            e.printStackTrace();
        }
		finally
		{
			try {
				if(dataSet != null) {
					dataSet.close();
				}
				if(dataSet2 != null) {
					dataSet2.close();
				}
				if(connection != null) {
					connection.close();
				}
			}
			catch(SQLException se) {
				se.printStackTrace();
			}
		}
        return tableList;
    }
	
	/**
	 * Returns the given list object unchanged; tableName is not consulted.
	 */
	public static ArrayList<String> getActiveTableList(String tableName, ArrayList<String> list)
	{
		return list;
	}
	
	/**
	 * ANDs crit with the OR of four two-condition tests. The first bounds START_TIME by from and
	 * to, the second bounds END_TIME by from and to, and the last two pair a START_TIME and an
	 * END_TIME bound against from, then against to. Comparison codes are passed as raw integers,
	 * and from and to are passed as the caller's strings. If building fails, the error is printed
	 * and crit is returned as it stood.
	 */
	public static Criteria getCriteria(Criteria crit, String comparetableName, String from, String to)
    {
        try
        {
            Criteria criteria1 = new Criteria(Column.getColumn(comparetableName, "START_TIME"), from, 4);
            criteria1=criteria1.and(new Criteria(Column.getColumn(comparetableName, "START_TIME"), to, 6));

            Criteria criteria2 = new Criteria(Column.getColumn(comparetableName, "END_TIME"), from, 4);
            criteria2=criteria2.and(new Criteria(Column.getColumn(comparetableName, "END_TIME"), to, 6));

            Criteria criteria4 = new Criteria(Column.getColumn(comparetableName, "START_TIME"), from, 6);
            criteria4=criteria4.and(new Criteria(Column.getColumn(comparetableName, "END_TIME"), from, 4));

            Criteria criteria5 = new Criteria(Column.getColumn(comparetableName, "START_TIME"), to, 4);
            criteria5=criteria5.and(new Criteria(Column.getColumn(comparetableName, "END_TIME"), to, 6));

            Criteria criteria6= criteria1.or(criteria2).or(criteria4).or(criteria5);
            crit=crit.and(criteria6);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return crit;
    }
	
	/**
	 * Collects lookup table names from AUDMetaTable and from AUDBackUpMetaTable (regenerated rows
	 * only), filtered on END_TIME against a cutoff and against 0. Times are in seconds: days=7
	 * gives 7*86400=604800, so the cutoff is the current epoch second minus 604800. A null days
	 * throws inside the try, so the method returns an empty list.
	 */
	public static List<String> getMetaTableList(Integer days){
	    List<String> tableNameList = new ArrayList<String>();
	    try {
	        String[] metaTableList = new String[]{"AUDMetaTable", "AUDBackUpMetaTable"};
	        Long timePeriod = days.longValue()* (24 * 60 * 60);
            Long fromTime = System.currentTimeMillis()/1000L - timePeriod;
            for(String tableName : metaTableList) {
                SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(tableName));
                Criteria crit = new Criteria(Column.getColumn(tableName, "END_TIME"), fromTime, 7);
                crit=crit.and(new Criteria(Column.getColumn(tableName, "END_TIME"), 0, 5));
                if(tableName.equalsIgnoreCase("AUDBackUpMetaTable")) {
                    crit=crit.and(new Criteria(Column.getColumn(tableName, "IS_REGENERATE_DATA"), true, QueryConstants.EQUAL));    
                }
                selectQuery.setCriteria(crit);
                selectQuery.addSelectColumn(Column.getColumn(tableName, "TABLE_NAME"));
                selectQuery.addSelectColumn(Column.getColumn(tableName, "LOOKUP_TABLENAME"));
                DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
                
                Iterator iterator = dataObject.getRows(tableName);
                while (iterator.hasNext())
                {
                Row row = (Row) iterator.next();
                String lookupTableName =(String)row.get("LOOKUP_TABLENAME");
                tableNameList.add(lookupTableName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tableNameList;
        
	}
}

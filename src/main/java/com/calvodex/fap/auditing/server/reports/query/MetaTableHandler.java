/*
 * Maps reporting base tables to the lookup tables recorded for them in FAPMetaTable and
 * FAPBackUpMetaTable, and records new lookup tables there. addMetaTableRow writes a row with the
 * time and UNIQUE_ID span of a freshly filled table through a JDBC Statement the caller supplies.
 * The other methods read the meta tables through the persistence layer or RelationalAPI.
 * getTableNames scans a report SQL for ${TABLE:name} placeholders, narrows each name's lookup
 * tables to a FROM/TO window through getCriteria, and appends the base names through
 * getActiveTableList. Apart from addMetaTableRow, failures are printed and swallowed, so callers
 * get partial or empty lists rather than exceptions.
 */
package com.calvodex.fap.auditing.server.reports.query;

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

public class MetaTableHandler {

  /**
   * Finds ${TABLE:name} placeholders; the name may be empty and cannot contain a closing brace, so
   * "${TABLE:Logon}" matches with group 1 "Logon".
   */
  private static Pattern tableNamePattern = Pattern.compile("\\$\\{TABLE:([^\\}]*)\\}");

  /**
   * Records the time and UNIQUE_ID span of newTableName as a row in fapmetatable under tableName.
   * Failures are printed and passed on to the caller, which keeps ownership of the statement.
   */
  public static void addMetaTableRow(String tableName, String newTableName, Statement statement) throws Exception {
    ResultSet resultSet =null;
    try {
      String selectQuery = null;
      // Tables whose name starts with fapfileinfo, in any letter case, take their time span from
      // REPORT_GENERATION_ID instead of TIME_GENERATED.
      if (tableName.toLowerCase().startsWith("fapfileinfo")) {
        selectQuery = "SELECT MIN(REPORT_GENERATION_ID) AS START_TIME,  MAX(REPORT_GENERATION_ID) AS END_TIME, "
            + "MIN(UNIQUE_ID) AS START_INDEX, MAX(UNIQUE_ID) AS END_INDEX FROM "+newTableName;
      } else {
        selectQuery = "SELECT MIN(TIME_GENERATED) AS START_TIME, MAX(TIME_GENERATED) AS END_TIME, "
            + "MIN(UNIQUE_ID) AS START_INDEX, MAX(UNIQUE_ID) AS END_INDEX FROM "+newTableName;
      }
      resultSet = QueryUtil.executeQuery("Get Start End Values", statement, selectQuery);
      Long startTime = 0L;
      Long endTime = 0L;
      Long startIndex = 0L;
      Long endIndex = 0L;
      // The aggregate query yields one row; JDBC getLong returns 0 for SQL NULL, so an empty table
      // records 0 for all four values.
      while (resultSet.next()) {
        startTime = resultSet.getLong("START_TIME");
        endTime = resultSet.getLong("END_TIME");
        startIndex = resultSet.getLong("START_INDEX");
        endIndex = resultSet.getLong("END_INDEX");
      }
      // The flag is true only when the new name contains "_0_", so "x_0_1" gives true and "x_1"
      // gives false.
      boolean b = false;
      if (newTableName != null && newTableName.contains("_0_")) {
        b = true;
      }
      // Values follow the table's column order: base name, START_TIME, END_TIME, START_INDEX,
      // END_INDEX, lookup name, status 'SUCCESS', the flag, then true; both names are placed
      // inside single quotes as given.
      String insertQuery = "INSERT INTO " + "fapmetatable values('" + tableName + "'," + startTime + "," + endTime
          + "," + startIndex + "," + endIndex + ",'" + newTableName + "', 'SUCCESS', " + b + "," + true + ")";
      statement.executeUpdate(insertQuery);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if(resultSet!=null) {
        resultSet.close();
        }
      } catch (SQLException se) {
        se.printStackTrace();
      }
    }
  }

  /**
   * Returns baseTableName first, followed by the LOOKUP_TABLENAME of each FAPMetaTable row for
   * that base whose START_TIME and END_TIME compare with time under operators 6 and 4. Any lookup
   * failure is printed, and the list still holds the base name.
   */
  public static ArrayList<String> getTableList(String baseTableName, long time) {
    ArrayList<String> tableList = new ArrayList<String>();
    tableList.add(baseTableName);
    Criteria criteria = new Criteria(Column.getColumn("FAPMetaTable", "START_TIME"), Long.valueOf(time), 6);
    criteria = criteria.and(new Criteria(Column.getColumn("FAPMetaTable", "END_TIME"), Long.valueOf(time), 4));
    criteria = criteria.and(new Criteria(Column.getColumn("FAPMetaTable", "TABLE_NAME"), baseTableName, QueryConstants.EQUAL));
    try {
      DataObject dataObject = CommonUtil.getPersistence().get("FAPMetaTable", criteria);
      Iterator rowIterator = dataObject.getRows("FAPMetaTable");
      while (rowIterator.hasNext()) {
        Row row = (Row) rowIterator.next();
        tableList.add((String) row.get("LOOKUP_TABLENAME"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tableList;
  }

  /**
   * Returns one String array per kept ${TABLE:...} placeholder in constructedSQL, in order of
   * appearance. Each array holds lookup tables from FAPMetaTable, then those from
   * FAPBackUpMetaTable, then the base name and, if active, its "_0" variant. A null or empty
   * inputParamsMap gives an empty list.
   */
  public static ArrayList getTableNames(String constructedSQL, HashMap inputParamsMap) {
    Connection connection = null;
    DataSet dataSet = null;
    DataSet dataSet2 = null;
    RelationalAPI relAPI = RelationalAPI.getInstance();
    ArrayList tableList = new ArrayList();    
    String[] tableNameList = null;
    try {
      connection = relAPI.getConnection();
      // The connection is already open at this point; the finally block still closes it on this
      // early return.
      if (inputParamsMap == null || inputParamsMap.isEmpty()) {
        return tableList;
      }

      String from = (String) inputParamsMap.get("FROM");
      String to = (String) inputParamsMap.get("TO");
      Matcher match = tableNamePattern.matcher(constructedSQL);
      String tableName = "";
      String tempTableName = null;
      // Only a repeat of the immediately preceding name is skipped, ignoring case, so "${TABLE:A}
      // ${TABLE:a} ${TABLE:B} ${TABLE:A}" yields arrays for A, B and A.
      while (match.find()) {
        String matchStr = match.group();
        tableName = matchStr.replace("${TABLE:", "");
        tableName = tableName.replace("}", "");
        if (tempTableName == null || !(tableName.equalsIgnoreCase(tempTableName))) {
          tempTableName = tableName;
        } else {
          continue;
        }

        ArrayList<String> subTableList = new ArrayList<String>();
        String compareTableName = "FAPMetaTable"; // No I18N
        SelectQuery stquery = new SelectQueryImpl(Table.getTable(compareTableName));
        // FAPMetaTable rows match the base name or its "_0" variant and must have ACTIVE_TABLE
        // true.
        Criteria crit = new Criteria(Column.getColumn(compareTableName, "TABLE_NAME"), tableName,
            QueryConstants.EQUAL);// No I18N
        crit = crit.or(new Criteria(Column.getColumn(compareTableName, "TABLE_NAME"), tableName + "_0",
            QueryConstants.EQUAL));
        crit = crit
            .and(new Criteria(Column.getColumn(compareTableName, "ACTIVE_TABLE"), Boolean.valueOf(true), QueryConstants.EQUAL));
        
        String compareTableName1 = "FAPBackUpMetaTable"; // No I18N
        SelectQuery stquery1 = new SelectQueryImpl(Table.getTable(compareTableName1));
        // Backup rows match the same two names but must have IS_REGENERATE_DATA true instead.
        Criteria crit1 = new Criteria(Column.getColumn(compareTableName1, "TABLE_NAME"), tableName,
            QueryConstants.EQUAL);// No I18N
        crit1 = crit1.or(new Criteria(Column.getColumn(compareTableName1, "TABLE_NAME"), tableName + "_0",
            QueryConstants.EQUAL));
        crit1 = crit1
            .and(new Criteria(Column.getColumn(compareTableName1, "IS_REGENERATE_DATA"), Boolean.valueOf(true), QueryConstants.EQUAL));

        // Lookup tables are queried only when both FROM and TO are non-empty; otherwise the array
        // holds just the base name and possibly its "_0" variant.
        if (from != null && !from.equals("") && to != null && !to.equals("")) {
          crit = getCriteria(crit, compareTableName, from, to);
          crit1 = getCriteria(crit1, compareTableName1, from, to);
          stquery.setCriteria(crit);
          stquery.addSelectColumn(Column.getColumn(compareTableName, "TABLE_NAME"));
          stquery.addSelectColumn(Column.getColumn(compareTableName, "LOOKUP_TABLENAME"));
          // Each meta table's results are ordered on END_TIME with the ascending flag false, and
          // all FAPMetaTable results are added before the backup ones.
          SortColumn sortCol = new SortColumn(Column.getColumn(compareTableName, "END_TIME"), false);
          stquery.addSortColumn(sortCol);
          
          stquery1.setCriteria(crit1);
          stquery1.addSelectColumn(Column.getColumn(compareTableName1, "TABLE_NAME"));
          stquery1.addSelectColumn(Column.getColumn(compareTableName1, "LOOKUP_TABLENAME"));
          SortColumn sortCol1 = new SortColumn(Column.getColumn(compareTableName1, "END_TIME"), false);
          stquery1.addSortColumn(sortCol1);
          
          dataSet = relAPI.executeQuery(stquery, connection);
          while (dataSet.next()) {
            String lookUpTableName = dataSet.getString("LOOKUP_TABLENAME");
            subTableList.add(lookUpTableName);
          }
          
          // Each data set is closed and nulled as soon as it is read, so the finally block does
          // not close it a second time.
          dataSet.close();
          dataSet = null;
          dataSet2 = relAPI.executeQuery(stquery1, connection);
          while (dataSet2.next()) {
            String lookUpTableName = dataSet2.getString("LOOKUP_TABLENAME");
            subTableList.add(lookUpTableName);
          }
          dataSet2.close();
          dataSet2 = null;
        }

        // getActiveTableList appends to and returns the same list object, so list and subTableList
        // are one list, and the array sized from list exactly fits the loop over subTableList.
        ArrayList<String> list = getActiveTableList(tableName, subTableList);
        int count = 0;
        tableNameList = new String[list.size()];
        for (String object : subTableList) {
          tableNameList[count] = object;
          count++;
        }

        tableList.add(tableNameList);
      }
    } catch (Exception e) {
      // An exception ends the scan; arrays already added are still returned.
      e.printStackTrace();
    } finally {
      try {
        if(dataSet!=null) {
          dataSet.close();
        }
        if(dataSet2!=null) {
          dataSet2.close();
        }
        if(connection!=null) {
          connection.close();
        }
      } catch (SQLException se) {
        se.printStackTrace();
      }
    }
    return tableList;
  }

  /**
   * Appends tableName, and then tableName + "_0" when FAPMetaTable has a row for that name with
   * ACTIVE_TABLE true, to the caller's own list and returns that same list. A lookup failure
   * leaves only tableName appended.
   */
  public static ArrayList<String> getActiveTableList(String tableName, ArrayList<String> list) {
    ArrayList<String> tableList = list;
    try {
      tableList.add(tableName);
      Criteria crit = new Criteria(Column.getColumn("FAPMetaTable", "TABLE_NAME"), tableName + "_0",
          QueryConstants.EQUAL);
      crit = crit
          .and(new Criteria(Column.getColumn("FAPMetaTable", "ACTIVE_TABLE"), Boolean.valueOf(true), QueryConstants.EQUAL));

      DataObject dataObject = CommonUtil.getPersistence().get("FAPMetaTable", crit);
      if (!dataObject.isEmpty()) {
        Row row = dataObject.getFirstRow("FAPMetaTable");
        if (row != null) {
          tableList.add(tableName + "_0");
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return tableList;
  }

  /**
   * ANDs onto crit an OR of four START_TIME/END_TIME comparisons against from and to, which are
   * passed on as the given strings. If building them fails, crit is returned unchanged.
   */
  public static Criteria getCriteria(Criteria crit, String comparetableName, String from, String to) {
    try {
      Criteria criteria1 = new Criteria(Column.getColumn(comparetableName, "START_TIME"), from, 4);
      criteria1 = criteria1
          .and(new Criteria(Column.getColumn(comparetableName, "START_TIME"), to, 6));

      Criteria criteria2 = new Criteria(Column.getColumn(comparetableName, "END_TIME"), from, 4);
      criteria2 = criteria2.and(new Criteria(Column.getColumn(comparetableName, "END_TIME"), to, 6));

      Criteria criteria4 = new Criteria(Column.getColumn(comparetableName, "START_TIME"), from, 6);
      criteria4 = criteria4
          .and(new Criteria(Column.getColumn(comparetableName, "END_TIME"), from, 4));

      Criteria criteria5 = new Criteria(Column.getColumn(comparetableName, "START_TIME"), to, 4);
      criteria5 = criteria5.and(new Criteria(Column.getColumn(comparetableName, "END_TIME"), to, 6));

      Criteria criteria6 = criteria1.or(criteria2).or(criteria4).or(criteria5);
      crit = crit.and(criteria6);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return crit;
  }
  
  /**
   * Collects LOOKUP_TABLENAME values from FAPMetaTable and then FAPBackUpMetaTable whose END_TIME
   * compares with a cutoff of the given number of days before now and with 0. Backup rows must
   * also have IS_REGENERATE_DATA true.
   */
  public static List<String> getMetaTableList (Integer days) {
    List<String> tableNameList = new ArrayList<String> ();
    try {
    String[] metaTableList = new String[] { "FAPMetaTable", "FAPBackUpMetaTable" };
    
    // The span is in seconds: days = 7 gives 604800, which is subtracted from the current epoch
    // second. A null days throws on unboxing, and the caught exception leaves the list empty.
    Long timePeriod = days * 86400L;
    Long fromTime =  (System.currentTimeMillis() / 1000L) - timePeriod;
    
    for (String tableName : metaTableList) {    
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(tableName));
      Criteria crit = new Criteria(Column.getColumn(tableName, "END_TIME"), fromTime, 7);
      crit = crit.and(new Criteria(Column.getColumn(tableName, "END_TIME"), Integer.valueOf(0), 5));
      if(tableName.equalsIgnoreCase("FAPBackUpMetaTable")) {
        crit = crit.and(new Criteria(Column.getColumn(tableName, "IS_REGENERATE_DATA"), Boolean.valueOf(true), QueryConstants.EQUAL));
      }
      selectQuery.setCriteria(crit);
      selectQuery.addSelectColumn(Column.getColumn(tableName, "TABLE_NAME"));
      selectQuery.addSelectColumn(Column.getColumn(tableName, "LOOKUP_TABLENAME"));
      DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
      Iterator iterator = dataObject.getRows(tableName);
      while (iterator.hasNext()) {
        Row row = (Row) iterator.next();
        String lookupTableName = (String) row.get("LOOKUP_TABLENAME");
        tableNameList.add(lookupTableName);
      }
    } 
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return tableNameList;
  }
}

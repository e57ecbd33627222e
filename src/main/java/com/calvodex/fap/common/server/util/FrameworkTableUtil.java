/*
 * Builds the configuration that a paged data table in the UI needs, working from table definitions
 * stored in the database. A REST method id resolves to a table id through FAPEmberTableDetails.
 * That table id then selects the table's default column rows (FAPTableColumnConfiguration),
 * overlaid by per-user rows (FAPCustomTableConfigurations), and its actions from FAPTableActions
 * through FAPTableMethodActionMapping. The column list that getTableColumn returns is the shared
 * shape: a list of maps with lowercase keys such as column_value, column_display_name, is_visible
 * and return_type, which the string, search and cell helpers read back. getConfiguredDataList
 * pairs that list with report rows to build per-cell render maps, and getUITableMap bundles those
 * maps with paging properties and action flags. Many methods catch their own failures and return a
 * default value, an empty or partial collection, or null.
 */
package com.calvodex.fap.common.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.persistence.internal.UniqueValueHolder;
import com.calvodex.fap.auditing.server.archive.RestoreArchivedEventTable;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fileauditplus.objects.cache.FAPObjectCacheAPI;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameworkTableUtil
{
    /**
     * Shared class-wide logger. The database-reading methods send their caught exceptions here at
     * SEVERE level, so a failed lookup shows up in the log rather than at the caller.
     */
    private static Logger logger                  = Logger.getLogger(FrameworkTableUtil.class.getName());
    /**
     * Resource bundle fetched once when the class loads and shared by every method. getTableColumn
     * and getConfiguredColumnList pass each stored COLUMN_DISPLAY_NAME through it, so that column
     * holds bundle keys rather than final text. The fixed fap.* keys used for custom columns and
     * link labels also resolve here.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Same lookup as the two-argument overload, with no extra criteria. The result is the first
     * EMBER_TABLE_ID mapped to the given API method id, or Integer 0 when no row matches or the
     * query fails.
     */
    public static Object getTableID(Object restAPIID)
    {
        return getTableID(restAPIID,null);
    }

    /**
     * Reads GRAPH_ID from the FAPReportCustomViews row matching both the custom view id and the
     * report id. The default of Integer 0 is returned when there is no match or the query throws,
     * so callers must treat 0 as "no graph" rather than expect null.
     */
    public static Object getReportGraphID(Long cv_id, Object report_id)
    {
        Object graphID = 0;
        try
        {
            Criteria tableReportIDCriteria = new Criteria( Column.getColumn("FAPReportCustomViews", "REPORT_ID"), report_id, QueryConstants.EQUAL );
            Criteria tableCVIDCriteria = new Criteria( Column.getColumn("FAPReportCustomViews", "CV_ID"), cv_id, QueryConstants.EQUAL );
            // Both conditions are combined for the fetch, so the DataObject holds only rows for
            // this view and report pair.
            tableCVIDCriteria = tableCVIDCriteria.and( tableReportIDCriteria );
            DataObject tableInfo = CommonUtil.getPersistence().get("FAPReportCustomViews", tableCVIDCriteria);
            if( !tableInfo.isEmpty() )
            {
                // getValue is filtered only by report id here; because the DataObject was already
                // narrowed by CV_ID, that is enough to pick a value within this view.
                graphID = tableInfo.getValue( "FAPReportCustomViews", "GRAPH_ID" , tableReportIDCriteria );
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Get Report Table Id error", e);
        }
        return graphID;
    }

    /**
     * Wraps each column's column_value under the key "object_Name", one map per input entry and in
     * the same order. An empty config list gives an empty result, and entries without column_value
     * yield a null name.
     */
    public static ArrayList getColumnList(ArrayList<HashMap<String,Object>> tableConfigList)
    {
        ArrayList columnList = new ArrayList();
        Iterator iter = tableConfigList.iterator();
        while( iter.hasNext() )
        {
            HashMap columnMap = new HashMap();
            HashMap<String,Object> tableConfig = (HashMap)iter.next();
            // "COLUMN_VALUE".toLowerCase() gives "column_value", which matches the lowercase keys
            // that getTableColumn and getCustomColumnDetails write.
            columnMap.put("object_Name",(String)tableConfig.get("COLUMN_VALUE".toLowerCase()));
            columnList.add(columnMap);
        }
        return columnList;
    }

    /**
     * Keeps only columns whose is_visible flag is true and puts each column's column_value under
     * the key "column_display_name". Order follows the config list.
     */
    public static ArrayList getVisibleColumnList(ArrayList<HashMap<String,Object>> tableConfigList)
    {
        ArrayList columnList = new ArrayList();
        Iterator iter = tableConfigList.iterator();
        while( iter.hasNext() )
        {
            HashMap<String,Object> tableConfig = (HashMap)iter.next();
            // The Boolean cast unboxes directly, so an entry whose is_visible is missing or null
            // throws a NullPointerException to the caller.
            if((Boolean)tableConfig.get("IS_VISIBLE".toLowerCase()))
            {
                HashMap columnMap = new HashMap();
                columnMap.put("column_display_name",(String)tableConfig.get("COLUMN_VALUE".toLowerCase()));
                columnList.add(columnMap);
            }
        }
        return columnList;
    }
    
    /**
     * Collects the column_display_name text of visible columns in list order. Getting it from
     * getTableColumn means the text has already been resolved through the resource bundle. A null
     * is_visible throws, as in getVisibleColumnList.
     */
    public static List<String> getColumnDisplayList(ArrayList<HashMap<String,Object>> tableConfigList)
    {
        List columnList = new ArrayList();
        Iterator iter = tableConfigList.iterator();
        while( iter.hasNext() )
        {
            HashMap<String,Object> tableConfig = (HashMap)iter.next();
            if((Boolean)tableConfig.get("IS_VISIBLE".toLowerCase()))
            {
                columnList.add((String)tableConfig.get("COLUMN_DISPLAY_NAME".toLowerCase()));
            }
        }
        return columnList;
    }

    /**
     * Same two-key lookup as getReportGraphID, but it returns TABLE_ID from FAPReportCustomViews.
     * Integer 0 comes back when the pair has no row or the query fails.
     */
    public static Object getReportTableID(Long cv_id, Object report_id)
    {
        Object tableID = 0;
        try
        {
            Criteria tableReportIDCriteria = new Criteria( Column.getColumn("FAPReportCustomViews", "REPORT_ID"), report_id, QueryConstants.EQUAL );
            Criteria tableCVIDCriteria = new Criteria( Column.getColumn("FAPReportCustomViews", "CV_ID"), cv_id, QueryConstants.EQUAL );
            tableCVIDCriteria = tableCVIDCriteria.and( tableReportIDCriteria );
            DataObject tableInfo = CommonUtil.getPersistence().get("FAPReportCustomViews", tableCVIDCriteria);
            if( !tableInfo.isEmpty() )
            {
                tableID = tableInfo.getValue( "FAPReportCustomViews", "TABLE_ID" , tableReportIDCriteria );
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Get Report Table Id error", e);
        }
        return tableID;
    }

    /**
     * Turns the optional SORT_DATA object into a map with sortColumn and sortOrder entries.
     * Without SORT_DATA the result is null, not an empty map. If SORT_DATA lacks column_value or
     * isAscSorted, the error is logged and whatever was put so far is returned. Example:
     * {"column_value":"USERNAME","isAscSorted":false} gives sortColumn=USERNAME and
     * sortOrder=DESC.
     */
    public static HashMap<String,Object> getSortMap(JSONObject jsonData)
    {
        HashMap<String,Object> sortMap = null;
        try
        {
            if( jsonData.has("SORT_DATA") )
            {
                sortMap = new HashMap<String,Object>();
                JSONObject sortJsonObject = jsonData.getJSONObject("SORT_DATA");
                sortMap.put("sortColumn",sortJsonObject.getString("column_value"));
                sortMap.put("sortOrder",(sortJsonObject.getBoolean("isAscSorted") ? "ASC" : "DESC"));
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Cannot get Data from SortMap", e);
        }
        return sortMap;
    }

    /**
     * Builds one LIKE criterion per key of searchData against the named table, with each value
     * escaped and wrapped in asterisks on both sides, and ANDs them together. An empty searchData
     * returns null, so callers must handle "no search". Example: {"USERNAME":"ab","LOCATION":"c"}
     * gives USERNAME LIKE *ab* AND LOCATION LIKE *c*, in the order the JSON keys iterate.
     */
    public static Criteria getSearchCriteria(JSONObject searchData , String tableName)
    {
        Criteria searchCiteria = null;
        Iterator<String> searchKeys = searchData.keys();
        try
        {
            while( searchKeys.hasNext() )
            {
                String searchKey = searchKeys.next();
                Criteria keyCriteria = null;
                // Only for FAPShareGeneralDetails, an OBJECT_NAME search also matches SHARE_NAME,
                // so one search box finds a row by either name.
                if( searchKey.equals("OBJECT_NAME")&& tableName.equals("FAPShareGeneralDetails") )
                {
                    keyCriteria = new Criteria(Column.getColumn(tableName, searchKey), "*"+ EscapeUtil.escSplCharsAsSQLForLikeMickey(searchData.get(searchKey)) +"*", QueryConstants.LIKE).or(new Criteria(Column.getColumn(tableName, "SHARE_NAME"), "*"+ EscapeUtil.escSplCharsAsSQLForLikeMickey(searchData.get(searchKey)) +"*", QueryConstants.LIKE));
                }
                else
                {
                    keyCriteria = new Criteria(Column.getColumn(tableName, searchKey), "*"+ EscapeUtil.escSplCharsAsSQLForLikeMickey(searchData.get(searchKey)) +"*", QueryConstants.LIKE);
                }
                // The first criterion seeds the chain; every later one is ANDed, so every searched
                // column must match.
                if( searchCiteria == null )
                {
                    searchCiteria = keyCriteria;
                }
                else
                {
                    searchCiteria = searchCiteria.and( keyCriteria );
                }

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return searchCiteria;
    }

    /**
     * Picks out search terms only for columns present in the config list, skipping absent or empty
     * values. It also writes each term back into the matching config entry as search_value, so the
     * caller's column list is modified in place and can echo the term to the UI. It returns null
     * if anything throws, for example when an entry has no column_value.
     */
    public static HashMap<String,String> getSearchMap(JSONObject searchData, ArrayList<HashMap<String,Object>> tableConfigList)
    {
        HashMap<String,String> searchMap = new HashMap<String,String>();

        try
        {
            for (HashMap<String, Object> tableconfig : tableConfigList)
            {
                String column_value = tableconfig.get("COLUMN_VALUE".toLowerCase()).toString();
                // An empty string after toString() counts as no search for that column.
                if (searchData.has(column_value) && searchData.get(column_value).toString().length() > 0)
                {
                    searchMap.put(column_value, searchData.get(column_value).toString());
                    tableconfig.put("search_value", searchData.get(column_value).toString());
                }
            }
            return searchMap;
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Cannot get Data from SearchMap", e);
            return null;
        }
    }

    /**
     * Copies only a fixed set of filter keys from searchData, skipping any key that is absent, and
     * keeps the JSON values as they are. Other keys in the input are ignored. The result is null
     * if reading throws.
     */
    public static HashMap<String,Object> getFilterMap(JSONObject searchData)
    {
        HashMap<String,Object> filterMap = new HashMap<String,Object>();
        ArrayList<String> list = new ArrayList<String>();
        list.add("USER_ID");
        list.add("USERNAME");
        list.add("ACTION_ID");
        list.add("IMAGE_FILE_NAME");
        list.add("LOCATION");
        list.add("NEW_FILE_NAME");
        list.add("CLIENT_HOST");
        list.add("SEVERITY");


        try
        {
            for (String key : list) {

                if (searchData.has(key) && searchData.get(key) != null) {
                    Object value = searchData.get(key);
                    filterMap.put(key, value);
                }
            }
            return filterMap;

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Cannot get Data from SearchMap", e);
            return null;
        }
    }

    /**
     * Fetches the FAPGraphOptions row whose GRAPH_OPT_ID matches. If the fetch throws, the blank
     * Row created first is returned, so callers get a non-null Row with no values in that case.
     */
    public static Row getGraphInfo(Object graphID)
    {
        Row graphInfoRow = new Row();
        try
        {
            Criteria tableIDCriteria = new Criteria( Column.getColumn("FAPGraphOptions", "GRAPH_OPT_ID"), graphID, QueryConstants.EQUAL );
            graphInfoRow = CommonUtil.getPersistence().get("FAPGraphOptions", tableIDCriteria).getFirstRow("FAPGraphOptions");
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Get Graph Info Error", e);
        }
        return graphInfoRow;
    }

    /**
     * Maps a REST API method id to its EMBER_TABLE_ID. When table_criteria is given, it is ANDed
     * in to pick among several tables bound to the same method. The result is Integer 0 on no
     * match or error. The same combined criteria is reused for getValue, so the value comes from a
     * row satisfying both conditions.
     */
    public static Object getTableID(Object restAPIID, Criteria table_criteria)
    {
        Object tableID = 0;
        try
        {
            Criteria tableIDCriteria = new Criteria( Column.getColumn("FAPEmberTableDetails", "API_METHOD_ID"), restAPIID, QueryConstants.EQUAL );
            if(table_criteria!=null)
            {
                tableIDCriteria = tableIDCriteria.and(table_criteria);
            }
            DataObject tableInfo = CommonUtil.getPersistence().get("FAPEmberTableDetails", tableIDCriteria);
            if( !tableInfo.isEmpty() )
            {
                tableID = tableInfo.getValue( "FAPEmberTableDetails", "EMBER_TABLE_ID" , tableIDCriteria );
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Get TABLE ID Error", e);
        }
        return tableID;
    }

    /**
     * Loads the FAPEmberTableDetails row for a table id. getNavigationInfo and getUITableMap later
     * read columns such as PAGELENGTH and SELECTCOLUMN from this kind of row. A blank Row is
     * returned if the fetch throws.
     */
    public static Row getTableInfo(Object tableID)
    {
        Row tableInfoRow = new Row();
        try
        {
            Criteria tableIDCriteria = new Criteria( Column.getColumn("FAPEmberTableDetails", "EMBER_TABLE_ID"), tableID, QueryConstants.EQUAL );
            tableInfoRow = CommonUtil.getPersistence().get("FAPEmberTableDetails", tableIDCriteria).getFirstRow("FAPEmberTableDetails");
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Get TABLE Info Error", e);
        }
        return tableInfoRow;
    }

    /**
     * Column list for user 1 with no selection-type override, so RADIOBUTTON and CHECKBOX columns
     * keep their stored kind.
     */
    public static ArrayList<HashMap<String,Object>> getTableColumn(Object tableID) throws Exception
    {
        return getTableColumn(tableID, 1L);
    }

    /**
     * Column list for user 1, with selectionType forcing radio or checkbox selection columns; see
     * the three-argument overload.
     */
    public static ArrayList<HashMap<String,Object>> getTableColumn(Object tableID, String selectionType) throws Exception
    {
        return getTableColumn(tableID, 1L,selectionType);
    }

    /**
     * A null userID falls back to user 1, so the per-user overlay is then the one saved for that
     * id, plus rows with a null user.
     */
    public static ArrayList<HashMap<String,Object>> getTableColumn(Object tableID, Object userID) throws Exception
    {
        if(userID!=null)
        {
            return getTableColumn(tableID, userID,null);
        }
        else
        {
            return getTableColumn(tableID, 1L,null);
        }
    }

    /**
     * Builds a synthetic column list for a grouped report instead of reading one from the
     * database. The first entry is the group-by column, then one entry per aggregated id, and last
     * a COUNT column. Example: group by USERNAME, aggregatedColumn SHARE_ID, ids [10,20] gives
     * USERNAME, SHARE_ID_1, SHARE_ID_2 and COUNT. When no aggregated column or ids are given, only
     * the group-by and COUNT entries appear. A null group-by name returns null.
     */
    public static ArrayList<HashMap<String,Object>> getCustomTableColumn(String groupByColumnName, String aggregatedColumn, ArrayList<Object> aggregatedColumnId) throws Exception
    {
        ArrayList<HashMap<String,Object>> configuredColumnList = null;
        try
        {
            configuredColumnList = new ArrayList<HashMap<String,Object>>();
            if (groupByColumnName == null)
          {
              logger.log(Level.SEVERE,"GroupByColumnName is Empty For constructing customTableColumn");
              return null;
          }
          // The "needI18N" marker tells getCustomColumnDetails to label the column from the
          // resource bundle. It is also what makes getConfiguredDataList translate this column's
          // cell values through the object cache.
          configuredColumnList.add(getCustomColumnDetails(groupByColumnName,null, "needI18N"));
          
          if(aggregatedColumn != null && aggregatedColumnId != null && !aggregatedColumnId.isEmpty())
          {
              Iterator columnIdIter = aggregatedColumnId.iterator();
              // Indexes start at 1 and become the suffix of each aggregated column's value,
              // keeping the column keys unique even though every one comes from the same
              // aggregatedColumn.
              Integer index = 1;
              while(columnIdIter.hasNext())
            {
                  Object columnId = columnIdIter.next();
                  configuredColumnList.add(getCustomColumnDetails(aggregatedColumn,columnId.toString(), index.toString()));
                  index++;
            }
              // COUNT gets no value or index, so its label comes from the object cache lookup with
              // a null id, falling back to "COUNT" when that lookup returns "-".
              configuredColumnList.add(getCustomColumnDetails("COUNT",null,null));
          }
            else
            {
                configuredColumnList.add(getCustomColumnDetails("COUNT",null,null));
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE,"Exception occured while construction custom column", e);
        }
        
        return configuredColumnList;
    }
    
    /**
     * Builds one column map in the same lowercase-key shape that getTableColumn produces. The
     * index argument has three meanings: null leaves the name as it is; "needI18N" marks the
     * group-by column, which gets a bundle label; any other string is appended as a suffix.
     * yColumn and yColumnValue keep the unsuffixed name and the raw id for the StringValueLink
     * cells built in getConfiguredDataList.
     */
    private static HashMap<String,Object> getCustomColumnDetails(String columnName, String columnValue, String index)
    {
        HashMap<String,Object> columnProp = new HashMap();
        String columnDBName = columnName;
        // Example: columnName SHARE_ID with index "2" becomes column_value SHARE_ID_2, while
        // yColumn stays SHARE_ID.
        if(index!=null && !index.equalsIgnoreCase("needI18N"))
        {
            columnDBName = columnDBName+"_"+index;
        }
        columnProp.put("COLUMN_VALUE".toLowerCase(),columnDBName);
        columnProp.put("IS_SORT_ENABLED".toLowerCase(), Boolean.TRUE);
        columnProp.put("IS_SEARCH_ENABLED".toLowerCase(), Boolean.FALSE);
        columnProp.put("RETURN_TYPE".toLowerCase(),"StringValueLink");
        columnProp.put("RETURN_TYPE_COLUMN_VALUE".toLowerCase(),"");
        columnProp.put("IS_VISIBLE".toLowerCase(), Boolean.TRUE);
        columnProp.put("column_heading", Boolean.TRUE);
        columnProp.put("DEFAULT_TEXT".toLowerCase(),"-");
        columnProp.put("yColumn",columnName);
        columnProp.put("yColumnValue",columnValue);
        // Group-by column: the return type switches from StringValueLink to plain String, so the
        // cell shows text rather than a link.
        if(index!=null && index.equalsIgnoreCase("needI18N"))
        {
            columnProp.put("COLUMN_DISPLAY_NAME".toLowerCase(), getCustomColumnDisplayName(columnName));
            columnProp.put("RETURN_TYPE".toLowerCase(),"String");
            columnProp.put("needI18N", Boolean.TRUE);
            
            // contains() is used, so any group-by name holding SHARE_ID or USER_ID takes these
            // branches. Share columns can be neither sorted nor searched. User columns can be
            // searched but not sorted. Both get the String_id return type.
            if(columnDBName.contains( "SHARE_ID" ))
            {
                columnProp.put("RETURN_TYPE".toLowerCase(),"String_id");
                columnProp.put("IS_SORT_ENABLED".toLowerCase(), Boolean.FALSE);
                columnProp.put("IS_SEARCH_ENABLED".toLowerCase(), Boolean.FALSE);
            }
            else if(columnDBName.contains( "USER_ID" ))
            {
                columnProp.put("RETURN_TYPE".toLowerCase(),"String_id");
                columnProp.put("IS_SORT_ENABLED".toLowerCase(), Boolean.FALSE);
                columnProp.put("IS_SEARCH_ENABLED".toLowerCase(), Boolean.TRUE);
            }
            else
            {
                columnProp.put("IS_SORT_ENABLED".toLowerCase(), Boolean.TRUE);
                columnProp.put("IS_SEARCH_ENABLED".toLowerCase(), Boolean.TRUE);
            }
        }
        else
        {
            // For aggregated columns, the label comes from the object cache using the numeric id.
            // Long.parseLong throws NumberFormatException on a non-numeric id, which escapes to
            // getCustomTableColumn's catch, and the list built so far is returned.
            Long value=null;
            if(columnValue != null)  value  = Long.parseLong(columnValue);
            String displayName = FAPObjectCacheAPI.getInstance().getNameFromId(columnName,value);
            // The cache answering "-" means the id had no name, so the raw column name is shown
            // instead. A null answer would throw here.
            columnProp.put("COLUMN_DISPLAY_NAME".toLowerCase(),displayName.equals("-")?columnName:displayName);
        }
        return columnProp;
    }
    /**
     * Maps a group-by column name, ignoring case, to a report resource-bundle label. USER_ID and
     * USERNAME share one label, as do LOCATION and NEW_FILE_NAME. Any other name is returned
     * unchanged as its own label.
     */
    private static String getCustomColumnDisplayName(String columnName)
    {
        if(columnName.equalsIgnoreCase( "USER_ID" ) || columnName.equalsIgnoreCase( "USERNAME" ))
        {
            return rb.getString("fap.reports.user_name");
        }
        else if(columnName.equalsIgnoreCase( "SHARE_ID" ))
        {
            return rb.getString("fap.reports.share_name");//I18N
        }
        else if(columnName.equalsIgnoreCase( "CLIENT_HOST" ))
        {
            return rb.getString("fap.reports.clienthostname");//I18N
        }
        else if(columnName.equalsIgnoreCase( "LOCATION" ) || columnName.equalsIgnoreCase( "NEW_FILE_NAME" ))
        {
            return rb.getString("fap.reports.location");//I18N
        }
        else if(columnName.equalsIgnoreCase( "IMAGE_FILE_NAME" ))
        {
            return rb.getString("fap.reports.process_name");//I18N
        }
          
        return columnName;
    
    }
    /**
     * Loads the column list for a table as seen by a user. Default column rows are LEFT JOINed to
     * custom rows for the same table whose USER_ID is the given user or is compared against null.
     * If any custom rows come back, the output follows them in their COLUMN_INDEX order, and
     * columns with no custom row are left out. Otherwise the defaults are used in their own order.
     * Each entry is a map of lowercase keys plus one marker: checkbox or radiobutton,
     * actions_needed, or column_heading. An error, including an invalid selectionType, is logged,
     * and the entries built before it are returned.
     */
    public static ArrayList<HashMap<String,Object>> getTableColumn(Object tableID, Object userID, String selectionType ) throws Exception
    {
        ArrayList<HashMap<String,Object>> configuredColumnList = null;
        DataObject tableColumnObject = null;
        ArrayList<HashMap<String,Object>> tableConfigList = null;
        try
        {
            configuredColumnList = new ArrayList<HashMap<String,Object>>();
            Table baseTable = Table.getTable("FAPTableColumnConfiguration");
            Table joinTable = Table.getTable("FAPCustomTableConfigurations");
            SelectQuery tableColumnQuery = new SelectQueryImpl(baseTable);
            // The user filter sits on the join rather than the WHERE clause, so default columns
            // still come back when the user has no custom rows.
            Criteria userIDCriteria = new Criteria( Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), userID, QueryConstants.EQUAL );
            userIDCriteria = userIDCriteria.or(new Criteria( Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), null, QueryConstants.EQUAL ));
            Join columnConfigJoin = new Join(baseTable, joinTable, new String[] { "FAP_COLUMN_CONF_ID" }, new String[] { "COLUMN_CONF_ID" }, Join.LEFT_JOIN);
            Criteria tableIDCriteria = new Criteria( Column.getColumn("FAPTableColumnConfiguration", "TABLE_ID"), tableID, QueryConstants.EQUAL );
            columnConfigJoin.setCriteria((userIDCriteria.and(new Criteria( Column.getColumn("FAPCustomTableConfigurations", "TABLE_ID"), tableID, QueryConstants.EQUAL ))));
            tableColumnQuery.addJoin(columnConfigJoin);
            // Custom COLUMN_INDEX sorts first so a user's reordering wins; the default
            // COLUMN_INDEX then orders the rest.
            SortColumn tableCustomConfigSort = new SortColumn("FAPCustomTableConfigurations", "COLUMN_INDEX", true);
            SortColumn tableConfigSort = new SortColumn("FAPTableColumnConfiguration", "COLUMN_INDEX", true);
            tableColumnQuery.addSortColumn(tableCustomConfigSort);
            tableColumnQuery.addSortColumn(tableConfigSort);
            tableColumnQuery.setCriteria(tableIDCriteria);
            ArrayList columnList = new ArrayList();
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "TABLE_ID"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "FAP_COLUMN_CONF_ID"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "COLUMN_VALUE"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "COLUMN_DISPLAY_NAME"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "IS_SORT_ENABLED"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "IS_SEARCH_ENABLED"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "RETURN_TYPE"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "RETURN_TYPE_COLUMN_VALUE"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "DEFAULT_TEXT"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "COLUMN_INDEX"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "IS_VISIBLE"));
            // Every custom column is selected so that the custom rows land in the DataObject under
            // their own table name and can be read back with getRows.
            columnList.add(Column.getColumn("FAPCustomTableConfigurations", "*"));
            tableColumnQuery.addSelectColumns(columnList);
            tableColumnObject = CommonUtil.getPersistence().get(tableColumnQuery);
            tableConfigList = new ArrayList<HashMap<String,Object>>();
            if( !tableColumnObject.isEmpty() )
            {
                // The presence of any custom row decides the mode for the whole table; the loop
                // never mixes custom-ordered and default-ordered entries.
                Iterator<Row> iter = tableColumnObject.getRows("FAPCustomTableConfigurations");
                if(!iter.hasNext())
                {
                    iter = tableColumnObject.getRows("FAPTableColumnConfiguration");
                }
                while( iter.hasNext() )
                {
                    Row row = iter.next();
                    Row defaultColumnConfigRow = null, customColumnConfigRow = null;
                    if( row.getTableName().equals("FAPTableColumnConfiguration"))
                    {
                        defaultColumnConfigRow = row;
                    }
                    else
                    {
                        customColumnConfigRow = row;
                        // In custom mode each custom row is paired with its default definition
                        // through COLUMN_CONF_ID, because the custom row carries only visibility
                        // and index.
                        Criteria defaultTableCriteria = new Criteria( Column.getColumn("FAPTableColumnConfiguration", "FAP_COLUMN_CONF_ID"), customColumnConfigRow.get("COLUMN_CONF_ID"), QueryConstants.EQUAL );
                        defaultColumnConfigRow = tableColumnObject.getRow("FAPTableColumnConfiguration",defaultTableCriteria);
                    }
                    HashMap<String,Object> prop = new HashMap<String,Object>();
                    // The stored display name is a bundle key; getString resolves it for the
                    // current locale.
                    prop.put("COLUMN_DISPLAY_NAME".toLowerCase(),rb.getString((String)defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME")));
                    prop.put("COLUMN_VALUE".toLowerCase(),(String)defaultColumnConfigRow.get("COLUMN_VALUE"));
                    prop.put("IS_SORT_ENABLED".toLowerCase(),(Boolean)defaultColumnConfigRow.get("IS_SORT_ENABLED"));
                    prop.put("IS_SEARCH_ENABLED".toLowerCase(),(Boolean)defaultColumnConfigRow.get("IS_SEARCH_ENABLED"));
                    prop.put("RETURN_TYPE".toLowerCase(),(String)defaultColumnConfigRow.get("RETURN_TYPE"));
                    // A null RETURN_TYPE_COLUMN_VALUE is stored as an empty string so that readers
                    // can call toString() on it.
                    prop.put("RETURN_TYPE_COLUMN_VALUE".toLowerCase(),(String)defaultColumnConfigRow.get("RETURN_TYPE_COLUMN_VALUE")==null?"":defaultColumnConfigRow.get("RETURN_TYPE_COLUMN_VALUE"));
                    prop.put("IS_VISIBLE".toLowerCase(),(Boolean)defaultColumnConfigRow.get("IS_VISIBLE"));
                    // A custom visibility overrides the default one only when it is set; a null in
                    // the custom row keeps the default.
                    if(customColumnConfigRow!=null && customColumnConfigRow.get("IS_VISIBLE")!=null){
                        prop.put("IS_VISIBLE".toLowerCase(),(Boolean)customColumnConfigRow.get("IS_VISIBLE"));
                    }
                    prop.put("DEFAULT_TEXT".toLowerCase(),(String)defaultColumnConfigRow.get("DEFAULT_TEXT"));
                    // Selection columns are recognised by the raw display key RADIOBUTTON or
                    // CHECKBOX. With no selectionType the stored kind is kept. Otherwise
                    // selectionType decides, matching "RADIO"/"radio" before "CHECK"/"check", and
                    // the display name is rewritten to match. Example: a stored CHECKBOX column
                    // with selectionType "radioSelect" becomes a radiobutton column.
                    if( defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME").equals("RADIOBUTTON") || defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME").equals("CHECKBOX"))
                    {
                        String selectionKey;
                        if(selectionType ==null){
                            selectionKey = defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME").equals("CHECKBOX") ? "checkbox" : "radiobutton";
                        }
                        else if(selectionType.contains("RADIO") || selectionType.contains("radio")){
                            selectionKey = "radiobutton";
                            prop.put("COLUMN_DISPLAY_NAME".toLowerCase(),"RADIOBUTTON");
                        }
                        else if(selectionType.contains("CHECK") || selectionType.contains("check")){
                            selectionKey = "checkbox";
                            prop.put("COLUMN_DISPLAY_NAME".toLowerCase(),"CHECKBOX");
                        }
                        else {
                            // Any other selectionType aborts the whole loop. The outer catch logs
                            // it, and the caller receives only the columns added before this one.
                            throw new Exception("Invalid Selection Type");
                        }
                        prop.put(selectionKey, true);
                    }
                    else if(defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME").equals("ACTIONS") || defaultColumnConfigRow.get("COLUMN_VALUE").equals("ACTIONS"))
                    {
                        prop.put("actions_needed",Boolean.TRUE);
                    }
                    else
                    {
                        // Ordinary columns are flagged so the UI renders a heading cell for them.
                        prop.put("column_heading",Boolean.TRUE);
                    }
                    tableConfigList.add(prop);
                }
             }
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, "Get ConfiguredList Exception", ex);
        }
        return tableConfigList;
    }

    /**
     * Looks up the table's actions whose ACTION_TYPE is "navigation" and records each known
     * TABLE_ACTION_NAME as a true flag in the caller's navigationProp; unknown names are ignored.
     * The returned list is created empty and nothing adds to it, so callers read the flags from
     * navigationProp itself. Errors are logged, and any flags set before the error stay in
     * navigationProp.
     */
    public static ArrayList<HashMap<String,String>> getNavigationActionInfo(Object tableID, Properties navigationProp)
    {
        ArrayList<HashMap<String,String>> tableNavigationActionList = null;
        try
        {
            tableNavigationActionList = new ArrayList<HashMap<String,String>>();
            Criteria navigationActionCriteria = new Criteria( Column.getColumn("FAPTableMethodActionMapping", "TABLE_ID"), tableID, QueryConstants.EQUAL );
            Criteria navigationcri =  new Criteria( Column.getColumn("FAPTableActions", "ACTION_TYPE"), "navigation", QueryConstants.EQUAL );
            navigationActionCriteria = navigationActionCriteria.and(navigationcri);
            Table baseTable = Table.getTable("FAPTableMethodActionMapping");
            Table joinTable = Table.getTable("FAPTableActions");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            // Column.getColumn(null, "*") selects every column of both joined tables, so
            // FAPTableActions rows can be read directly from the result.
            sq.addSelectColumn(Column.getColumn(null, "*"));
            Join navigationactiontableJoin = new Join(baseTable,joinTable,new String[]{"TABLE_ACTION_ID"},new String[]{"TABLE_ACTION_ID"},Join.LEFT_JOIN);
            sq.addJoin(navigationactiontableJoin);
            sq.setCriteria(navigationActionCriteria);
            sq.addSortColumn(new SortColumn("FAPTableActions", "TABLE_ACTION_ID", true));
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            if( !dataObj.isEmpty() )
            {
                // Rows are read from the joined FAPTableActions table in ascending TABLE_ACTION_ID
                // order. Each name maps to one property key, such as ENABLESELECTED to enable or
                // QUICKSEARCH to quickSearch.
                Iterator<Row> actionIterator = dataObj.getRows("FAPTableActions");
                while(actionIterator.hasNext())
                {
                    Row navigationActionsRow = actionIterator.next();
                    if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("ENABLESELECTED"))
                    {
                       navigationProp.put("enable",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("DISABLESELECTED"))
                    {
                        navigationProp.put("disable",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("QUICKSEARCH"))
                    {
                        navigationProp.put("quickSearch",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("DELETESELECTED"))
                    {
                        navigationProp.put("delete",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SYNCSELECTED"))
                    {
                        navigationProp.put("sync",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("RUNSELECTED"))
                    {
                        navigationProp.put("run",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("STOPSELECTED"))
                    {
                        navigationProp.put("stop",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("UNINSTALLSELECTED"))
                    {
                        navigationProp.put("uninstall",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("FILTERTABLE"))
                    {
                        navigationProp.put("filterTable",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("REFRESHTABLE"))
                    {
                        navigationProp.put("refreshTable",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("CONFIGURECOLUMN"))
                    {
                        navigationProp.put("configureColumn",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("NAVIGATION"))
                    {
                        navigationProp.put("navigation",true);
                    }

                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("CHANGEPASSWORD"))
                    {
                        navigationProp.put("changePassword",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SELECTEDCHANGEROLE"))
                    {
                        navigationProp.put("changeRole",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("EDITSELECTEDCOLUMN"))
                    {
                        navigationProp.put("editData",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("DELETEDATA"))
                    {
                        navigationProp.put("deleteRowMethod",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("ADDKEYWORD"))
                    {
                        navigationProp.put("addKeywordMethod",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("TABLEDATAFILTER"))
                    {
                        navigationProp.put("tableDataFilterMethod",true);
                    }
                }
             }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Get Navigation Action Error", e);
        }
        return tableNavigationActionList;
    }

    /**
     * Joins every column_value in list order with commas and no spaces. Example: [USERNAME,
     * LOCATION, ACTION_ID] gives "USERNAME,LOCATION,ACTION_ID". An empty list gives "", and a null
     * value appears as "null".
     */
    public static String getColumnString(ArrayList<HashMap<String,Object>> tableConfigList)
    {
        String columnName = "";
        Iterator iter = tableConfigList.iterator();
        while( iter.hasNext() )
        {
            HashMap<String,Object> tableConfig = (HashMap)iter.next();
            columnName+=(String)tableConfig.get("COLUMN_VALUE".toLowerCase());
            // The comma is added only when another entry follows, so there is no trailing
            // separator.
            if( iter.hasNext() )
            {
                columnName+=",";
            }
        }
        return columnName;
    }
    
    /**
     * Like getColumnString, but it skips columns whose is_visible is false. Example: USERNAME
     * (visible), LOCATION (hidden), SEVERITY (visible) gives "USERNAME,SEVERITY".
     */
    public static String getVisibleColumnString(ArrayList<HashMap<String,Object>> tableConfigList)
    {
        String columnName = "";
        Iterator iter = tableConfigList.iterator();
        while(iter.hasNext())
        {
            HashMap<String,Object> tableConfig = (HashMap)iter.next();
            if((Boolean)tableConfig.get("IS_VISIBLE".toLowerCase()))
            {
                // With hidden columns possibly last, the separator is placed before each item
                // after the first rather than after each item.
                if(!columnName.equals(""))
                {
                    columnName+=",";
                }
                columnName+=(String)tableConfig.get("COLUMN_VALUE".toLowerCase());
            }
        }
        return columnName;
    }
    
    
    /**
     * Maps each column_value to its return_type from an in-memory column list. If two entries
     * share a column_value, the later one wins.
     */
    public static HashMap<String,Object> getTableColumnReturnTypeMap(ArrayList<HashMap<String,Object>> tableConfigList)
    {
        HashMap<String,Object> columnReturnType = new HashMap<String,Object>();
        Iterator iter = tableConfigList.iterator();
        while( iter.hasNext() )
        {
            HashMap<String,Object> tableConfig = (HashMap)iter.next();
            columnReturnType.put((String)tableConfig.get("COLUMN_VALUE".toLowerCase()), (String)tableConfig.get("RETURN_TYPE".toLowerCase()));
        }
       return columnReturnType;
    }

    /**
     * Builds the paging properties for a table. If jPropObject is given, its keys are copied and
     * refreshNative is set to false. Otherwise the table row supplies defaults: page length, sort
     * column and order, and a list of six page-size choices. Table name, id and totalRows are then
     * added in both cases, and start_value is normalised. An exception is printed, and whatever
     * properties were set so far are returned.
     */
    public static Properties getNavigationInfo(Object tableID, JSONObject jPropObject, int totalRows)
    {
        Properties navigationProperties = new Properties();

        try
        {
            if(jPropObject != null)
            {
                Iterator it = jPropObject.keys();
                while(it.hasNext())
                {
                    String key = (String)it.next();
                    navigationProperties.put(key,jPropObject.get(key));
                }
                // This extra key guarantees the properties are non-empty whenever client
                // navigation was supplied, so the defaults block below is skipped even for an
                // empty jPropObject.
                navigationProperties.put("refreshNative",false);
            }
            Criteria crit = new Criteria( Column.getColumn( "FAPEmberTableDetails","EMBER_TABLE_ID" ), tableID, QueryConstants.EQUAL );
            DataObject dObj = CommonUtil.getPersistence().get( "FAPEmberTableDetails", crit );
            if( ! dObj.isEmpty() )
            {
                Row r = dObj.getFirstRow( "FAPEmberTableDetails" );
                String tableName = r.get( "TABLE_NAME" ).toString();
                // All whitespace is removed from the stored table name, so a name such as "Share
                // Audit Report" becomes "ShareAuditReport".
                tableName = tableName.replaceAll( "\\s+", "" );
                if(navigationProperties.size()==0)
                {
                    Integer pagelength = (Integer)r.get( "PAGELENGTH" );
                    navigationProperties.put( "start_range_value", (Integer) r.get( "PAGELENGTH" ) );
                    // totalRows of 0 starts at 0, so an empty table shows no "first row" index.
                    navigationProperties.put( "start_value", (totalRows == 0) ? 0 : 1);
                    navigationProperties.put( "sort_column", r.get( "SORTCOLUMN" ) );
                    navigationProperties.put( "sort_order", r.get( "SORTORDER" ) );
                    ArrayList<Properties> rangeList = new ArrayList<>(4);
                    // The loop runs for i = 0 to 5, giving six choices, each double the last and
                    // stored as a double. Example: PAGELENGTH 25 gives 25.0, 50.0, 100.0, 200.0,
                    // 400.0, 800.0. A null PAGELENGTH throws on unboxing, and the caught exception
                    // leaves the properties without range_list or table details.
                    for(int i=0; i<=5; i++)
                    {
                        Properties rangevalue = new Properties();
                        rangevalue.put( "range_value", pagelength * Math.pow(2, i) );
                        rangeList.add(rangevalue);
                    }
                    navigationProperties.put("range_list",rangeList);
                }
                navigationProperties.put("table_name",tableName);
                navigationProperties.put("table_id",tableID);
                // total_pages holds the row count passed in, not a page count.
                navigationProperties.put("total_pages",totalRows);
                // A client start_value of 0 is bumped to 1 so paging is 1-based. The next check
                // then forces 0 back when there are no rows at all. Example: start_value 0 with 40
                // rows becomes 1; with 0 rows it ends as 0.
                if(navigationProperties!=null && navigationProperties.containsKey("start_value") && navigationProperties.get("start_value")!=null && navigationProperties.get("start_value").equals(0)) {
                    navigationProperties.put("start_value",1);
                }
                if(totalRows==0){
                    navigationProperties.put("start_value",0);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return navigationProperties;
    }

    /**
     * Returns the column-chooser entries for a table and user, using the same join, filter and
     * ordering rules as getTableColumn. Each entry holds column_conf_id, an object_ID, a
     * bundle-resolved object_Name, and the visibility and index. The custom row's values are used
     * when the custom mode applies. Errors are logged, and a partly filled list is returned.
     */
    public static ArrayList<HashMap<String,Object>> getConfiguredColumnList(Object tableID, Object userID) throws Exception{
        ArrayList<HashMap<String,Object>> configuredColumnList = null;
        RelationalAPI relapi = RelationalAPI.getInstance();
        Connection conn = null;
        DataSet tableColumnInfo = null;
        try
        {
            // A database connection is taken up front and closed in the finally block, whether or
            // not the query succeeds.
            conn = relapi.getConnection();
            configuredColumnList = new ArrayList<HashMap<String,Object>>();

            Table baseTable = Table.getTable("FAPTableColumnConfiguration");
            Table joinTable = Table.getTable("FAPCustomTableConfigurations");
            SelectQuery tableColumnQuery = new SelectQueryImpl(baseTable);

            Criteria userIDCriteria = new Criteria( Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), userID, QueryConstants.EQUAL );
            userIDCriteria = userIDCriteria.or(new Criteria( Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), null, QueryConstants.EQUAL ));

            Join columnConfigJoin = new Join(baseTable, joinTable, new String[] { "FAP_COLUMN_CONF_ID" }, new String[] { "COLUMN_CONF_ID" }, Join.LEFT_JOIN);
            Criteria tableIDCriteria = new Criteria( Column.getColumn("FAPTableColumnConfiguration", "TABLE_ID"), tableID, QueryConstants.EQUAL );
            columnConfigJoin.setCriteria((userIDCriteria.and(new Criteria( Column.getColumn("FAPCustomTableConfigurations", "TABLE_ID"), tableID, QueryConstants.EQUAL ))));
            tableColumnQuery.addJoin(columnConfigJoin);
            SortColumn tableCustomConfigSort = new SortColumn("FAPCustomTableConfigurations", "COLUMN_INDEX", true);
            SortColumn tableConfigSort = new SortColumn("FAPTableColumnConfiguration", "COLUMN_INDEX", true);
            tableColumnQuery.addSortColumn(tableCustomConfigSort);
            tableColumnQuery.addSortColumn(tableConfigSort);
            tableColumnQuery.setCriteria(tableIDCriteria);
            ArrayList columnList = new ArrayList();
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "TABLE_ID"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "FAP_COLUMN_CONF_ID"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "COLUMN_VALUE"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "COLUMN_DISPLAY_NAME"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "IS_VISIBLE"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "COLUMN_INDEX"));
            columnList.add(Column.getColumn("FAPCustomTableConfigurations", "*"));
            tableColumnQuery.addSelectColumns(columnList);

            DataObject dObj = CommonUtil.getPersistence().get(tableColumnQuery);
            if( !dObj.isEmpty() )
            {
                // As in getTableColumn, the mere presence of custom rows switches to iterating
                // them, so columns without a custom row are omitted in that case.
                Iterator<Row> iter = dObj.getRows("FAPCustomTableConfigurations");
                if(!iter.hasNext())
                {
                    iter = dObj.getRows("FAPTableColumnConfiguration");
                }
                while( iter.hasNext() )
                {
                    Row row = iter.next();
                    Row baseTableRow = null, customTableRow = null;
                    if( row.getTableName().equals("FAPTableColumnConfiguration"))
                    {
                        baseTableRow = row;
                    }
                    else
                    {
                        customTableRow = row;
                        Criteria defaultTableCriteria = new Criteria( Column.getColumn("FAPTableColumnConfiguration", "FAP_COLUMN_CONF_ID"), customTableRow.get("COLUMN_CONF_ID"), QueryConstants.EQUAL );
                        baseTableRow = dObj.getRow("FAPTableColumnConfiguration",defaultTableCriteria);
                    }
                    HashMap<String,Object> configColumnHashMap = new HashMap<String,Object>();
                    configColumnHashMap.put("column_conf_id", baseTableRow.get("FAP_COLUMN_CONF_ID").toString());
                    // object_ID is the table id and the column config id concatenated as strings.
                    // Example: table 5 and column 12 give "512".
                    configColumnHashMap.put("object_ID", baseTableRow.get("TABLE_ID").toString()+baseTableRow.get("FAP_COLUMN_CONF_ID").toString());
                    configColumnHashMap.put("object_Name",rb.getString(baseTableRow.get("COLUMN_DISPLAY_NAME").toString()));
                    // In custom mode the user's saved visibility and index are reported, even when
                    // they are null; otherwise the default row's are.
                    if(customTableRow != null)
                    {
                        configColumnHashMap.put("column_Visible", customTableRow.get("IS_VISIBLE"));
                        configColumnHashMap.put("column_Index", customTableRow.get("COLUMN_INDEX"));
                    }
                    else
                    {
                        configColumnHashMap.put("column_Visible", baseTableRow.get("IS_VISIBLE"));
                        configColumnHashMap.put("column_Index", baseTableRow.get("COLUMN_INDEX"));
                    }
                    configuredColumnList.add(configColumnHashMap);
                }
            }
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Get ConfiguredList Exception", ex);
        }
        finally
         {
             if(tableColumnInfo!=null)
             {
                 tableColumnInfo.close();
             }
             if(conn!=null)
             {
                 conn.close();
             }
         }
        return configuredColumnList;
    }

    /**
     * Removes every custom column row for this table and user id. It returns true whenever delete
     * does not throw, including when no rows matched, and false after logging a failure.
     */
    public static boolean deleteConfiguredColumnList(Object tableID, Object userID) throws Exception
    {
        Boolean deleteConfiguredColumnflag = Boolean.FALSE;
        try {
            Criteria tableID_criteria = new Criteria( Column.getColumn("FAPCustomTableConfigurations", "TABLE_ID"), tableID, QueryConstants.EQUAL );
            Criteria userID_criteria = new Criteria( Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), userID, QueryConstants.EQUAL );
            tableID_criteria = tableID_criteria .and ( userID_criteria );
            Persistence per = CommonUtil.getPersistence();
            // Persistence.delete with only a Criteria removes the matching rows from the table
            // named in that criteria.
            per.delete(tableID_criteria);
            deleteConfiguredColumnflag = Boolean.TRUE;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "set configuration failed");
            deleteConfiguredColumnflag = Boolean.FALSE;
        }
        return deleteConfiguredColumnflag;
    }

    /**
     * Replaces a user's custom column layout for a table. Existing rows are deleted first, then
     * one new row per JSON entry is added in a single call. Each entry must carry column_conf_id,
     * column_Index and column_Visible. A missing key or a failed add is logged and returns false.
     * At that point the old rows have already been deleted.
     */
    public static boolean setConfiguredColumnList(Object tableID, Object userID ,JSONArray configuredColumnList) throws Exception
    {
        Boolean addConfiguredColumnflag = Boolean.FALSE;
        try {
            // Deleting before adding prevents a second row for the same table, user and column.
            if(deleteConfiguredColumnList(tableID, userID))
            {
                Persistence per = CommonUtil.getPersistence();
                DataObject dobj = new WritableDataObject();
                for(int i=0; i<configuredColumnList.length() ; i++)
                {
                    Row configuredColumnRow = new Row("FAPCustomTableConfigurations");
                    JSONObject configuredColumn = configuredColumnList.getJSONObject(i);
                    configuredColumnRow.set("TABLE_ID",tableID);
                    configuredColumnRow.set("USER_ID",userID);
                    // column_conf_id links the custom row to its FAPTableColumnConfiguration
                    // default, which the join in getTableColumn relies on.
                    configuredColumnRow.set("COLUMN_CONF_ID",configuredColumn.getLong("column_conf_id"));
                    configuredColumnRow.set("COLUMN_INDEX",configuredColumn.getLong("column_Index"));
                    configuredColumnRow.set("IS_VISIBLE",configuredColumn.getBoolean("column_Visible"));
                    dobj.addRow(configuredColumnRow);
                }
                // All rows go in one add call. An empty array still clears the old layout and
                // returns true.
                per.add(dobj);
                addConfiguredColumnflag = Boolean.TRUE;
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "set configuration failed");
            addConfiguredColumnflag = Boolean.FALSE;
        }
        return addConfiguredColumnflag;
    }
    
    /**
     * Maps each action's METHOD_NAME to the method the UI should call, for every action type
     * linked to the table. The value is the action's DEFAULT_METHOD_VALUE unless the mapping row
     * for this table gives a non-empty TABLE_ACTION_METHOD_NAME, which then replaces it. Errors
     * are logged, and the partial map is returned.
     */
    public static HashMap<String,Object> getActionsMethodList( Object tableID )
    {
        HashMap<String,Object> tableActionsMethodList = new HashMap<>();
        try
        {
            Criteria navigationActionCriteria = new Criteria( Column.getColumn("FAPTableMethodActionMapping", "TABLE_ID"), tableID, QueryConstants.EQUAL );
            Table baseTable = Table.getTable("FAPTableMethodActionMapping");
            Table joinTable = Table.getTable("FAPTableActions");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            Join navigationactiontableJoin = new Join(baseTable,joinTable,new String[]{"TABLE_ACTION_ID"},new String[]{"TABLE_ACTION_ID"},Join.LEFT_JOIN);
            sq.addSelectColumn(Column.getColumn(null, "*"));
            sq.addJoin(navigationactiontableJoin);
            sq.setCriteria(navigationActionCriteria);
            sq.addSortColumn(new SortColumn("FAPTableActions", "TABLE_ACTION_ID", true));
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            if( !dataObj.isEmpty() )
            {
                Iterator<Row> actionIterator = dataObj.getRows("FAPTableActions");
                while(actionIterator.hasNext())
                {
                    Row navigationActionsRow = actionIterator.next();
                    tableActionsMethodList.put((String)navigationActionsRow.get("METHOD_NAME"),navigationActionsRow.get("DEFAULT_METHOD_VALUE"));
                    // The mapping row is found again by TABLE_ACTION_ID within the fetched
                    // DataObject, which holds only this table's mappings, so the override is per
                    // table.
                    Criteria action_crit = new Criteria( Column.getColumn("FAPTableMethodActionMapping", "TABLE_ACTION_ID"), navigationActionsRow.get("TABLE_ACTION_ID"), QueryConstants.EQUAL );
                    Row actionmethodmappingrow = dataObj.getRow("FAPTableMethodActionMapping",action_crit);
                    if(actionmethodmappingrow.get("TABLE_ACTION_METHOD_NAME") != null && !actionmethodmappingrow.get("TABLE_ACTION_METHOD_NAME").equals(""))
                    {
                        tableActionsMethodList.put((String)navigationActionsRow.get("METHOD_NAME"),actionmethodmappingrow.get("TABLE_ACTION_METHOD_NAME"));
                    }
                }
             }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Get Table Action Method error", e);
        }
        return tableActionsMethodList;
    }
    
    /**
     * Collects data-row actions (ACTION_TYPE "data") for a table as true flags keyed for the UI;
     * unrecognised action names are ignored. Errors are logged, and the map holds whatever flags
     * were set before the failure.
     */
    public static HashMap<String,Object> getDataActionsList( Object tableID )
    {
        HashMap<String,Object> tableDataActionList = null;
        try
        {
            tableDataActionList = new HashMap<String,Object>();
            Criteria navigationActionCriteria = new Criteria( Column.getColumn("FAPTableMethodActionMapping", "TABLE_ID"), tableID, QueryConstants.EQUAL );
            // The "data" type separates these per-row actions from the "navigation" toolbar
            // actions read by getNavigationActionInfo.
            Criteria navigationcri =  new Criteria( Column.getColumn("FAPTableActions", "ACTION_TYPE"), "data", QueryConstants.EQUAL );
            navigationActionCriteria = navigationActionCriteria.and(navigationcri);
            Table baseTable = Table.getTable("FAPTableMethodActionMapping");
            Table joinTable = Table.getTable("FAPTableActions");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            Join navigationactiontableJoin = new Join(baseTable,joinTable,new String[]{"TABLE_ACTION_ID"},new String[]{"TABLE_ACTION_ID"},Join.LEFT_JOIN);
            sq.addSelectColumn(Column.getColumn(null, "*"));
            sq.addJoin(navigationactiontableJoin);
            sq.setCriteria(navigationActionCriteria);
            sq.addSortColumn(new SortColumn("FAPTableActions", "TABLE_ACTION_ID", true));
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            if( !dataObj.isEmpty() )
            {
                Iterator<Row> actionIterator = dataObj.getRows("FAPTableActions");
                while(actionIterator.hasNext())
                {
                    Row navigationActionsRow = actionIterator.next();
                    // Each stored action name maps to one UI key, for example TOGGLE to enable and
                    // BROADSYNCAGENT to syncAgent. EDITDATA and EDITSELECTEDCOLUMN both set
                    // editData, so either one enables row editing.
                    if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("TOGGLE"))
                    {
                        tableDataActionList.put("enable",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("ADDSHARES"))
                    {
                        tableDataActionList.put("addShares",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("REMOVESHARES"))
                    {
                        tableDataActionList.put("removeShares",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("AGENTLOG"))
                    {
                        tableDataActionList.put("agentLog",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("TOGGLEAGENTSTATUS"))
                    {
                        tableDataActionList.put("toggleAgentStatus",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("TOGGLEAGENTINSTALLSTATUS"))
                    {
                        tableDataActionList.put("toggleInstallUninstall",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("MODIFYREPORT"))
                    {
                        tableDataActionList.put("modifyReport",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("EDITDATA"))
                    {
                        tableDataActionList.put("editData",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SETDEFAULT"))
                    {
                        tableDataActionList.put("setDefault",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("REFRESHDATA"))
                    {
                        tableDataActionList.put("refreshData",Boolean.TRUE);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("CHANGEPASSWORD"))
                    {
                        tableDataActionList.put("changePassword",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SELECTEDCHANGEROLE"))
                    {
                        tableDataActionList.put("changeRole",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("EDITSELECTEDCOLUMN"))
                    {
                        tableDataActionList.put("editData",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("DELETEDATA"))
                    {
                        tableDataActionList.put("deleteRowMethod",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("LOADUNLOADDATA"))
                    {
                        tableDataActionList.put("loadUnloadTable",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SYNCTOAGENT"))
                    {
                        tableDataActionList.put("syncProfile",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("BROADSYNCAGENT"))
                    {
                        tableDataActionList.put("syncAgent",true);
                    }
                    else if(navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("TOGGLECURRENTSTATE"))
                    {
                        tableDataActionList.put("toggleCurrentState",Boolean.TRUE);
                    }
                }
             }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Get Navigation Action Error", e);
        }
        return tableDataActionList;
    }
    
    /**
     * Flattens alert profile maps into the lowercase-and-flag shape the alert table renders. For
     * each profile it copies id and name, turns SEVERITY into one flag, and when email
     * notification is on it copies mail fields. Each profile must carry an AlertConfigurations map
     * with a mailConfiguration map and a non-null SEVERITY and IS_EMAIL_NOTIFY. Otherwise a
     * NullPointerException reaches the caller.
     */
    public static ArrayList<HashMap<String,Object>> getConfiguredAlertProfile(ArrayList<HashMap<String,Object>> alertConfigurations) throws Exception, JSONException
    {
        ArrayList<HashMap<String,Object>>  alertConfiguredProfArrayList = new ArrayList<HashMap<String,Object>>();
        for( int i=0; i<alertConfigurations.size(); i++)
        {
            HashMap<String,Object> alertProfile = alertConfigurations.get(i);
            HashMap<String,Object> alertConfiguredProfile = new HashMap<String,Object>();
            alertConfiguredProfile.put("REPORTPROFILE_ID".toLowerCase(),alertProfile.get("REPORTPROFILE_ID"));
            alertConfiguredProfile.put("REPORTPROFILE_NAME".toLowerCase(),alertProfile.get("REPORTPROFILE_NAME"));
            HashMap<String,Object> alertProfileConnfigurations = (HashMap)alertProfile.get("AlertConfigurations");
            // SEVERITY is compared with Integer values: 3 is critical, 2 is trouble, 1 is
            // attention. Any other value sets no flag.
            if( alertProfileConnfigurations.get("SEVERITY").equals(3))
            {
                alertConfiguredProfile.put("isCritical",true);
            }
            else if( alertProfileConnfigurations.get("SEVERITY").equals(2))
            {
                alertConfiguredProfile.put("isTrouble",true);
            }
            else if( alertProfileConnfigurations.get("SEVERITY").equals(1))
            {
                alertConfiguredProfile.put("isAttention",true);
            }
            HashMap mailConfig = (HashMap)alertProfileConnfigurations.get("mailConfiguration");
            // Mail details are copied only when notification is on, so disabled profiles show no
            // recipient or schedule.
            if( (Boolean)mailConfig.get("IS_EMAIL_NOTIFY") )
            {
                alertConfiguredProfile.put("isEmailNotify",mailConfig.get("IS_EMAIL_NOTIFY"));
                alertConfiguredProfile.put("displayToAddress",mailConfig.get("toAddress"));
                alertConfiguredProfile.put("subject",mailConfig.get("subject"));
                alertConfiguredProfile.put("content",mailConfig.get("content"));
                alertConfiguredProfile.put("priority",mailConfig.get("priority"));
                if(mailConfig.get("NUMBER_OF_MAILS")!=null)
                {
                    alertConfiguredProfile.put("numberOfMails",mailConfig.get("NUMBER_OF_MAILS"));
                    // TIME_PERIOD is stored as the text of one JSON object; wrapping it in
                    // brackets lets it be parsed as a one-element array whose first element is
                    // taken. Invalid text throws JSONException to the caller.
                    String jsonString = "["+(String)mailConfig.get("TIME_PERIOD")+"]";
                    JSONArray valueJSON = new JSONArray(jsonString);
                    alertConfiguredProfile.put("timePeriod",valueJSON.getJSONObject(0));
                }
            }
            alertConfiguredProfArrayList.add(alertConfiguredProfile);
        }
        return alertConfiguredProfArrayList;
    }
    
    /**
     * Sums fapcount per severity into attention (1), trouble (2) and critical (3); other
     * severities are ignored. Each severity must be an Integer and each fapcount a BigDecimal.
     * Example: rows (1, 3) and (1, 4) and (3, 2) give attention=7 and critical=2. A severity with
     * no rows has no key at all, rather than zero.
     */
    public static HashMap<String,Object> getConfiguredAlertCount(ArrayList<HashMap> alertsCount)
    {
        HashMap<String,Object> configuredAlertsCount = new HashMap<String,Object>();
        
        for (HashMap hashMap : alertsCount)
        {
            if( (int)hashMap.get("severity") == 1 )
            {
                BigDecimal val = (BigDecimal) configuredAlertsCount.get( "attention" );
                // On the first hit for a severity the count is stored as is; later hits are added
                // with BigDecimal.add.
                configuredAlertsCount.put("attention",(val != null) ? val.add( (BigDecimal) hashMap.get("fapcount") ) : hashMap.get("fapcount"));
            }
            else if( (int)hashMap.get("severity") == 2 )
            {
                configuredAlertsCount.put("trouble",(configuredAlertsCount.containsKey("trouble")) ? ((BigDecimal)configuredAlertsCount.get("trouble")).add((BigDecimal)hashMap.get("fapcount")) : hashMap.get("fapcount"));
            }
            else if( (int)hashMap.get("severity") == 3 )
            {
                configuredAlertsCount.put("critical",(configuredAlertsCount.containsKey("critical")) ? ((BigDecimal)configuredAlertsCount.get("critical")).add((BigDecimal)hashMap.get("fapcount")) : hashMap.get("fapcount"));
            }
        }
        return configuredAlertsCount;
    }
    
    /**
     * Builds the rendered table body: one list per data row, and in each list one cell map per
     * header column in header order. Each cell gets the visibility, raw value and display name,
     * then type-specific flags chosen by the header's marker or return_type. selectcolumn names
     * the data key used as the row's identifying value in actions cells. Any uncaught exception
     * stops the whole build, and only the rows completed before it are returned.
     */
    public static <T> ArrayList<ArrayList<HashMap<String,Object>>> getConfiguredDataList(ArrayList<T> tableHeadList,ArrayList<HashMap<String,Object>> tableDataList , String selectcolumn)
    {
        ArrayList<ArrayList<HashMap<String,Object>>> tableFrameworkConfigList = new ArrayList<ArrayList<HashMap<String,Object>>>();
        try
        {
            for(int j=0; j<tableDataList.size(); j++)
            {
                ArrayList<HashMap<String,Object>> tableFrameworkConfigRow = new ArrayList<HashMap<String,Object>>();
                HashMap<String,Object> tableDataRow = tableDataList.get(j);
                for(int i=0; i< tableHeadList.size(); i++)
                {
                    HashMap<String,Object> tableHeadRow = (HashMap)tableHeadList.get(i);
                    HashMap<String,Object> tableFrameworkConfigColumn = new HashMap<String,Object>();
                    // IS_REGENERATE_DATA, when present, is copied to every cell of the row as
                    // "loaded".
                    if(tableDataRow.containsKey("IS_REGENERATE_DATA"))
                        tableFrameworkConfigColumn.put("loaded", tableDataRow.get("IS_REGENERATE_DATA"));

                    tableFrameworkConfigColumn.put("IS_VISIBLE".toLowerCase(), tableHeadRow.get("IS_VISIBLE".toLowerCase()));
                    // The header's column_value is the key into the data row, so a header without
                    // a matching data key gives a null value.
                    tableFrameworkConfigColumn.put("column_value", tableDataRow.get(tableHeadRow.get("COLUMN_VALUE".toLowerCase())));
                    tableFrameworkConfigColumn.put("column_name", tableHeadRow.get("COLUMN_DISPLAY_NAME".toLowerCase()).toString());
                    
                    // Grouped-report columns marked needI18N show the cached name for the id
                    // instead of the id, keeping the raw id under column_original_value.
                    if(tableHeadRow.containsKey("needI18N"))
                    {
                        Object value = tableDataRow.get(tableHeadRow.get( "COLUMN_VALUE".toLowerCase() ));
                        Object columnName = tableHeadRow.get( "COLUMN_VALUE".toLowerCase() );
                        String displayName = FAPObjectCacheAPI.getInstance().getNameFromId(columnName.toString(),value!=null?value.toString():null);
                        tableFrameworkConfigColumn.put("column_value", displayName);
                        tableFrameworkConfigColumn.put("column_original_value", value);
                    }
                    
                    if(tableHeadRow.containsKey("COLUMN_VALUE".toLowerCase()))
                    {
                        tableFrameworkConfigColumn.put("table_column_name",tableHeadRow.get("COLUMN_VALUE".toLowerCase()));
                    }
                    
                    // Selection and action markers take precedence over return_type; cells matched
                    // here get no column_type.
                    if((tableHeadRow.get("checkbox") != null) && (Boolean)tableHeadRow.get("checkbox"))
                    {
                        tableFrameworkConfigColumn.put("is_checkbox", Boolean.TRUE);
                        tableFrameworkConfigColumn.put("is_checked", Boolean.FALSE);
                    }
                    else if((tableHeadRow.get("radiobutton") != null) && (Boolean)tableHeadRow.get("radiobutton"))
                    {
                        tableFrameworkConfigColumn.put("is_radiobutton", Boolean.TRUE);
                    }
                    else if(tableHeadRow.get("COLUMN_DISPLAY_NAME".toLowerCase()).toString().equals("ACTIONS") || tableHeadRow.get("COLUMN_VALUE".toLowerCase()).toString().equals("ACTIONS"))
                    {
                        // Actions cells start disabled and then take their state from whichever
                        // status keys the data row has. Their value becomes the row's selectcolumn
                        // value, so the UI knows which record the buttons act on.
                        tableFrameworkConfigColumn.put("is_actions", Boolean.TRUE);
                        tableFrameworkConfigColumn.put("is_enabled", false);
                        if(tableDataRow.containsKey("ENABLED_STATUS"))
                        {
                            tableFrameworkConfigColumn.put("is_enabled", tableDataRow.get("ENABLED_STATUS"));
                        }
                        if(tableDataRow.containsKey("FILE_SERVER_ID"))
                        {
                            tableFrameworkConfigColumn.put("file_server_id", tableDataRow.get("FILE_SERVER_ID"));
                            tableFrameworkConfigColumn.put("file_server_name", tableDataRow.get("SERVER_NAME"));
                        }
                        if(tableDataRow.containsKey("INSTALL_STATUS"))
                        {
                            tableFrameworkConfigColumn.put("is_installed", tableDataRow.get("INSTALL_STATUS"));
                        }
                        if(tableDataRow.containsKey("AGENT_STATUS"))
                        {
                            // The agent counts as running when its status text contains "running"
                            // or "start"; a null or any other text gives false.
                            if(tableDataRow.get("AGENT_STATUS") != null && ((tableDataRow.get("AGENT_STATUS").toString().contains("running")) || tableDataRow.get("AGENT_STATUS").toString().contains("start")))
                            {
                                tableFrameworkConfigColumn.put("is_running",Boolean.TRUE);
                            }
                            else
                            {
                                tableFrameworkConfigColumn.put("is_running",Boolean.FALSE);
                            }
                        }
                        if(tableDataRow.containsKey( "IS_ENABLED" ))
                        {
                            tableFrameworkConfigColumn.put("is_enabled", Boolean.valueOf( tableDataRow.get( "IS_ENABLED" ).toString()));
                        }
                        if(tableDataRow.containsKey("IS_DEFAULT_DOMAIN"))
                        {
                            tableFrameworkConfigColumn.put("is_default", Boolean.valueOf( tableDataRow.get( "IS_DEFAULT_DOMAIN" ).toString() ));
                        }
                        tableFrameworkConfigColumn.put("column_value", tableDataRow.get(selectcolumn));
                    }
                    else
                    {
                        // return_type picks the rendering. Names are compared with
                        // equalsIgnoreCase except ArrayList, Domain and Severity, which must match
                        // exactly. Any unmatched type falls through to a plain data cell.
                        tableFrameworkConfigColumn.put("column_type", tableHeadRow.get("RETURN_TYPE".toLowerCase()).toString());
                        if(tableFrameworkConfigColumn.get("column_type").equals("ArrayList"))
                        {
                            tableFrameworkConfigColumn.put("is_array_list_type", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("is_data", Boolean.TRUE);
                        }
                        else if (tableFrameworkConfigColumn.get("column_type").equals("Domain"))
                        {
                            tableFrameworkConfigColumn.put("is_data", Boolean.TRUE);
                            // The stored value is passed to DomainDetailsAPI, and the cell shows
                            // the domain name returned.
                            tableFrameworkConfigColumn.put("column_value", DomainDetailsAPI.getDomainName(tableFrameworkConfigColumn.get("column_value")));
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").equals("Severity"))
                        {
                            tableFrameworkConfigColumn.put("is_data", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("severity",Boolean.TRUE);
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("Time"))
                        {
                            tableFrameworkConfigColumn.put("is_data", Boolean.TRUE);
                            // The value must be a Long; null or 0 shows the header's default text
                            // instead of a date.
                            if( tableFrameworkConfigColumn.get("column_value") != null && !((Long)tableFrameworkConfigColumn.get("column_value")).equals(0L))
                            {
                                Long timeInMillis  = (Long)tableFrameworkConfigColumn.get("column_value");
                                // values with fewer than 13 digits are taken as seconds
                                if(tableFrameworkConfigColumn.get("column_value").toString().length()<13)
                                {
                                    timeInMillis = ((Long)tableFrameworkConfigColumn.get("column_value")*1000L);
                                }
                                // Example: 1234567890 has 10 digits and becomes 1234567890000
                                // before formatting; a 13-digit value is formatted as is.
                                tableFrameworkConfigColumn.put("column_value", TimeUtil.formatDate(timeInMillis));
                            }
                            else
                            {
                                tableFrameworkConfigColumn.put("column_value", tableHeadRow.get("DEFAULT_TEXT".toLowerCase()));
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("FileSize"))
                        {
                            tableFrameworkConfigColumn.put("is_data", Boolean.TRUE);
                            if( tableFrameworkConfigColumn.get("column_value") != null )
                            {
                                Long fileSize = (Long)tableFrameworkConfigColumn.get("column_value");
                                // The value must be a Long and is shown as a scaled size string;
                                // see getFileSizeConvertedValue.
                                tableFrameworkConfigColumn.put("column_value", getFileSizeConvertedValue(fileSize) );
                            }
                            else
                            {
                                tableFrameworkConfigColumn.put("column_value", tableHeadRow.get("DEFAULT_TEXT".toLowerCase()));
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("html")
                                || tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("HyperLink"))
                        {
                            tableFrameworkConfigColumn.put("is_html", Boolean.TRUE);
                            // The link label is chosen by substrings of the resolved display name,
                            // tested in this order: configure_email, AGENT, Execution, then log.
                            // The tests are case-sensitive, and any other name gets the
                            // view-reports label.
                            if(tableFrameworkConfigColumn.get("column_name").toString().contains("configure_email"))
                            {
                                tableFrameworkConfigColumn.put("column_display_name", rb.getString("fap.common.configure_email"));
                                tableFrameworkConfigColumn.put("email_div", Boolean.TRUE);
                            }
                            else if(tableFrameworkConfigColumn.get("column_name").toString().contains("AGENT"))
                            {
                                tableFrameworkConfigColumn.put("column_display_name", rb.getString("fap.config.manage_agent"));
                            }
                            else if(tableFrameworkConfigColumn.get("column_name").toString().contains("Execution"))
                            {
                                tableFrameworkConfigColumn.put("column_display_name", rb.getString("fap.config.view_history"));
                            }
                            else if(tableFrameworkConfigColumn.get("column_name").toString().contains("log"))
                            {
                                tableFrameworkConfigColumn.put("column_display_name", rb.getString("fap.auditng.view_log"));
                            }
                            else
                            {
                                tableFrameworkConfigColumn.put("column_display_name", rb.getString("fap.common.view_reports"));
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("StringAndLink"))
                        {
                            tableFrameworkConfigColumn.put("is_string_and_link", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("is_link_available", Boolean.FALSE);
                            String executionStatus = (String)tableDataRow.get("LAST_SCHEDULE_STATUS");
                            tableFrameworkConfigColumn.put("string_text", executionStatus);
                            // Only the exact status "Under Process" exposes a "[More info]" link
                            // with the row's EXECUTION_SCHEDULE_ID; any other status shows as
                            // plain text.
                            if("Under Process".equals(executionStatus))
                            {
                                tableFrameworkConfigColumn.put("is_link_available", Boolean.TRUE);
                                tableFrameworkConfigColumn.put("link_text", "[More info]");
                                tableFrameworkConfigColumn.put("execution_schedule_id", tableDataRow.get("EXECUTION_SCHEDULE_ID"));
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("StringAndHoverImage"))
                        {
                            tableFrameworkConfigColumn.put("is_data_hoverimg", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("column_display_name", "Action2");
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("status"))
                        {
                            // Status cells are marked successful when the value text contains
                            // "success"; a null value throws and ends the build.
                            tableFrameworkConfigColumn.put("is_status", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("is_progress", Boolean.FALSE);
                            tableFrameworkConfigColumn.put("is_success", Boolean.FALSE);
                            if(tableFrameworkConfigColumn.get("column_value").toString().contains("success"))
                            {
                                tableFrameworkConfigColumn.put("is_success", Boolean.TRUE);
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("DEFAULTTEXTHTML"))
                        {
                            tableFrameworkConfigColumn.put("is_html", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("column_display_name", rb.getString(tableHeadRow.get("DEFAULT_TEXT".toLowerCase()).toString()));
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("StringDEFAULTTEXTHTML"))
                        {
                            // The row's selectcolumn value is passed as a link parameter, while
                            // the label comes from the bundle key stored as the header's default
                            // text.
                            tableFrameworkConfigColumn.put("is_data_html", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("column_value_param", tableDataRow.get(selectcolumn));
                            tableFrameworkConfigColumn.put("column_display_name", rb.getString(tableHeadRow.get("DEFAULT_TEXT".toLowerCase()).toString()));
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("Text"))
                        {
                            tableFrameworkConfigColumn.put("is_data", Boolean.TRUE);
                            if( tableFrameworkConfigColumn.get("column_value") != null)
                            {
                                tableFrameworkConfigColumn.put("column_value", tableFrameworkConfigColumn.get("column_value").toString());
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("status"))
                        {
                            tableFrameworkConfigColumn.put("is_data", Boolean.FALSE);
                            tableFrameworkConfigColumn.put("is_status", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("is_progress", Boolean.FALSE);
                            tableFrameworkConfigColumn.put("is_success", Boolean.FALSE);
                            if(tableFrameworkConfigColumn.get("column_value").toString().contains("success"))
                            {
                                tableFrameworkConfigColumn.put("is_success", Boolean.TRUE);
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("boolean"))
                        {
                            tableFrameworkConfigColumn.put("is_data", Boolean.FALSE);
                            tableFrameworkConfigColumn.put("is_boolean", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("is_success", Boolean.FALSE);
                            // The value must be a non-null Boolean; true sets is_success.
                            if((Boolean)tableFrameworkConfigColumn.get("column_value"))
                            {
                                tableFrameworkConfigColumn.put("is_success", Boolean.TRUE);
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("SeverityWithStatus"))
                        {
                            tableFrameworkConfigColumn.put("is_data", Boolean.FALSE);
                            tableFrameworkConfigColumn.put("is_severity_with_status", Boolean.TRUE);
                            // Here SEVERITY 0 is critical, 1 is attention and 2 is normal, which
                            // is a different scale from the alert methods above. The value must be
                            // a non-null Integer.
                            if( (int)tableDataRow.get("SEVERITY") == 0 )
                            {
                                tableFrameworkConfigColumn.put("is_critical", Boolean.TRUE);
                            }
                            else if( (int)tableDataRow.get("SEVERITY") == 1 )
                            {
                                tableFrameworkConfigColumn.put("is_attention", Boolean.TRUE);
                            }
                            else if( (int)tableDataRow.get("SEVERITY") == 2 )
                            {
                                tableFrameworkConfigColumn.put("is_normal", Boolean.TRUE);
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("PermissionsJson"))
                        {
                            try
                            {
                                // The raw value is expected to be a JSONObject. A failed cast is
                                // caught locally and shows "-" instead of stopping the build.
                                tableFrameworkConfigColumn.put("is_json", Boolean.TRUE);
                                JSONObject jobj = (JSONObject) tableDataRow.get(tableHeadRow.get("COLUMN_VALUE".toLowerCase()));
                                tableFrameworkConfigColumn.put("column_value", jobj);
                            }
                            catch(Exception e)
                            {
                                tableFrameworkConfigColumn.put("column_value", "-");
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("OdUserPermission"))
                        {
                            try
                            {
                                tableFrameworkConfigColumn.put("is_odjson", Boolean.TRUE);
                                JSONObject jobj = (JSONObject) tableDataRow.get(tableHeadRow.get("COLUMN_VALUE".toLowerCase()));
                                tableFrameworkConfigColumn.put("column_value", jobj);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                tableFrameworkConfigColumn.put("column_value", "-");
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("StringValueLink"))
                        {
                            tableFrameworkConfigColumn.put("is_data_link", Boolean.TRUE);
                            tableFrameworkConfigColumn.put("yColumn", tableHeadRow.get("yColumn"));
                            tableFrameworkConfigColumn.put("yColumnValue", tableHeadRow.get("yColumnValue"));
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("ServerName"))
                        {
                            try
                            {
                                String tableName = (String)tableDataRow.get(tableHeadRow.get("COLUMN_VALUE".toLowerCase()));
                                // The value is split on underscores, and the second token is taken
                                // as the server id. Example: "EVENTS_42" gives 42, while a value
                                // without an underscore leaves the cell value null.
                                String[] tokenizedName = tableName.split("_");
                                String serverName = null;
                                if(tokenizedName.length>1){
                                    String serverID   = tokenizedName[1];
                                    Table base = new Table("FAPServers");
                                    SelectQuery sQuery = new SelectQueryImpl(base);
                                    // Server details are LEFT JOINed on OBJECT_GUID so that a
                                    // missing computer record still returns the server row.
                                    Join serverNameJoin = new Join("FAPServers","ADSMComputerGeneralDetails", new String[] {"OBJECT_GUID"}, new String[] {"OBJECT_GUID"}, Join.LEFT_JOIN);
                                    Criteria serverIDCriteria = new Criteria(Column.getColumn("FAPServers", "SERVER_ID"), serverID, QueryConstants.EQUAL);
                                    sQuery.addJoin(serverNameJoin);
                                    sQuery.addSelectColumn(Column.getColumn(null, "*"));
                                    sQuery.setCriteria(serverIDCriteria);
                                    RelationalAPI relapi = RelationalAPI.getInstance();
                                    try (Connection conn = relapi.getConnection()) {
                                        DataSet dataSet = relapi.executeQuery(sQuery, conn);
                                        // COMMON_NAME is preferred, and OBJECT_GUID is used when
                                        // it is null. If several rows match, the last one read
                                        // wins.
                                        while (dataSet.next()){
                                            if(dataSet.getValue("COMMON_NAME") != null)
                                                serverName = dataSet.getValue("COMMON_NAME").toString();
                                            else
                                                serverName = dataSet.getValue("OBJECT_GUID").toString();
                                        }
                                        dataSet.close();
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Query failures are only printed, so the cell still becomes a
                                // data cell, with a null value.
                                tableFrameworkConfigColumn.put("is_data", Boolean.TRUE);
                                tableFrameworkConfigColumn.put("column_value", serverName);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                tableFrameworkConfigColumn.put("column_value", "-");
                            }
                        }
                        else if(tableFrameworkConfigColumn.get("column_type").toString().equalsIgnoreCase("RunningStatus")) //I18N
                        {
                            try
                            {
                                // STATUS is either a bundle key or exception text.
                                // IS_REGENERATE_DATA must be non-null when the status holds
                                // "Exception"; otherwise the local catch shows "-".
                                String status       = (String)tableDataRow.get("STATUS");
                                Boolean isRegeneratedData = (Boolean)tableDataRow.get("IS_REGENERATE_DATA");
                                if(!status.contains("Exception"))
                                {
                                    // A row still marked Loading while the restore thread is no
                                    // longer alive is reported as Unloaded, and the stored log
                                    // message for that FILE_NAME is updated to match.
                                    if(status.equals("fap.RestoreArchivedEventTable.Loading")) {
                                        if( !RestoreArchivedEventTable.isAlive ) {
                                            status = "fap.RestoreArchivedEventTable.Unloaded";
                                            RestoreArchivedEventTable.updateDumpEventTableLogMessage( status, (String)tableDataRow.get("FILE_NAME") );
                                        }
                                    }
                                    tableFrameworkConfigColumn.put("is_normal",Boolean.TRUE);
                                }
                                else if(isRegeneratedData)
                                {
                                    // An exception whose text matches "relation … already … exist"
                                    // (in that order) is treated as the table already being
                                    // loaded, not as an error.
                                    if (status.matches(".*relation.*already.*exist.*")){
                                        tableFrameworkConfigColumn.put("is_normal",Boolean.TRUE);
                                        tableFrameworkConfigColumn.put("is_critical",Boolean.FALSE);
                                        status = rb.getString("fap.RestoreArchivedEventTable.Loaded");
                                    }
                                    else {
                                        tableFrameworkConfigColumn.put("is_critical",Boolean.TRUE);
                                        // The split is on every "at" substring, including inside
                                        // words. Only the text before the first one is kept, cut
                                        // further to what follows STACKTRACE when present.
                                        // Example: "STACKTRACE Foo failed at x" becomes " Foo
                                        // failed ".
                                        String[] ExceptionData = status.split("at");
                                        if (ExceptionData[0].contains("STACKTRACE"))
                                        {
                                            String[] Exception1 = ExceptionData[0].split("STACKTRACE");
                                            status = Exception1[1];
                                        }
                                        else
                                        {
                                            status = ExceptionData[0];
                                        }
                                        status = rb.getString("fap.RestoreArchivedEventTable.Loaded")+" :: "+status;
                                    }
                                }
                                else
                                {
                                    status = rb.getString("fap.RestoreArchivedEventTable.Unloaded")+" :: "+status;
                                }
                                tableFrameworkConfigColumn.put("is_severity_with_status",Boolean.TRUE);
                                // The final status string, composed or not, is passed through the
                                // bundle before display.
                                tableFrameworkConfigColumn.put("column_value",rb.getString(status));
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                tableFrameworkConfigColumn.put("column_value", "-");
                            }
                        }
                        else
                        {
                            // Types with no special handling render as plain data cells with the
                            // raw value.
                            tableFrameworkConfigColumn.put("is_data", Boolean.TRUE);
                        }
                    }
                    tableFrameworkConfigRow.add(tableFrameworkConfigColumn);
                }
                // A row is added only after all its cells are built, so the result never holds a
                // half-built row.
                tableFrameworkConfigList.add(tableFrameworkConfigRow);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return tableFrameworkConfigList;

    }

    /**
     * Copies every key of the JSON object into a Properties instance, keeping values as they are.
     * A null input gives an empty Properties, and any error is logged with null returned.
     */
    public static Properties toNavigationProperties(JSONObject navigationObject)
    {
        Properties navigationProperties = new Properties();
        try
        {
            if(navigationObject != null)
            {
                Iterator it = navigationObject.keys();
                while(it.hasNext())
                {
                    String key = (String)it.next();
                    navigationProperties.put(key,navigationObject.get(key));
                }
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Cannot conver JSONOBject to Properties", e);
            return null;
        }
        return navigationProperties;
    }
    
   /**
    * Copies a table definition: its FAPEmberTableDetails row, every default column row with any
    * matching custom row, and every action mapping, all re-keyed to a newly generated table id.
    * The rows read from the database are re-pointed and added as new rows in one add call. It
    * returns the new table id, or 0L if the source table is missing or a DataAccessException
    * occurs.
    */
   public static Long cloneTable(Long tableId, Long userID)
    {
        Table baseTable = Table.getTable("FAPEmberTableDetails");
        SelectQuery sq = new SelectQueryImpl(baseTable);
        // All three child tables are LEFT JOINed to the table row, so one query fetches everything
        // to copy even when some children are absent.
        Join columnconfigJoin = new Join("FAPEmberTableDetails","FAPTableColumnConfiguration",new String[]{"EMBER_TABLE_ID"},new String[]{"TABLE_ID"},Join.LEFT_JOIN);
        Join customcolumnconfigJoin = new Join("FAPEmberTableDetails","FAPCustomTableConfigurations",new String[]{"EMBER_TABLE_ID"},new String[]{"TABLE_ID"},Join.LEFT_JOIN);
        Join actionconfigJoin = new Join("FAPEmberTableDetails","FAPTableMethodActionMapping",new String[]{"EMBER_TABLE_ID"},new String[]{"TABLE_ID"},Join.LEFT_JOIN);
        Criteria cloneTableIdCriteria = new Criteria(Column.getColumn("FAPEmberTableDetails","EMBER_TABLE_ID"),tableId,QueryConstants.EQUAL);
        sq.addJoin(columnconfigJoin);
        sq.addJoin(customcolumnconfigJoin);
        sq.addJoin(actionconfigJoin);
        sq.addSelectColumn(Column.getColumn(null,"*"));
        sq.setCriteria(cloneTableIdCriteria);
        try
        {
            DataObject dObj = CommonUtil.getPersistence().get(sq);
            if( ! dObj.isEmpty() )
            {
                DataObject insertDobj  = new WritableDataObject();
                Row tableDetailRow = dObj.getFirstRow("FAPEmberTableDetails");
                Row newRow = new Row("FAPEmberTableDetails");
                // A fresh Row's primary key column holds a generated-value placeholder; using it
                // for the copy and its children lets persistence assign one new id shared by every
                // copied row.
                UniqueValueHolder unique_table_id = (UniqueValueHolder)newRow.get("EMBER_TABLE_ID");
                tableDetailRow.set("EMBER_TABLE_ID",unique_table_id);
                insertDobj.addRow(tableDetailRow);
                Iterator<Row> tableColumnIterator = dObj.getRows("FAPTableColumnConfiguration");
                while(tableColumnIterator.hasNext())
                {
                    Row tableColumnConfig = tableColumnIterator.next();
                    Row newTempRow = new Row("FAPTableColumnConfiguration");
                    UniqueValueHolder unique_columnconf_id = (UniqueValueHolder)newTempRow.get("FAP_COLUMN_CONF_ID");
                    // Each column's custom row is found by the old column id before that id is
                    // replaced below; the order matters because the lookup would fail after the
                    // reassignment. Only the first custom row per column is copied.
                    Row customColumnConfig = dObj.getRow("FAPCustomTableConfigurations",new Criteria(Column.getColumn("FAPCustomTableConfigurations","COLUMN_CONF_ID"),tableColumnConfig.get("FAP_COLUMN_CONF_ID"),QueryConstants.EQUAL));
                    if(customColumnConfig != null)
                    {
                        customColumnConfig.set("COLUMN_CONF_ID",unique_columnconf_id);
                        customColumnConfig.set("TABLE_ID",unique_table_id);
                        insertDobj.addRow(customColumnConfig);
                    }
                    // Each default column gets its own new id, and its custom row was already
                    // pointed at the same placeholder.
                    tableColumnConfig.set("FAP_COLUMN_CONF_ID",unique_columnconf_id);
                    tableColumnConfig.set("TABLE_ID",unique_table_id);
                    insertDobj.addRow(tableColumnConfig);
                }
                Iterator<Row> methodActionMapIterator = dObj.getRows("FAPTableMethodActionMapping");
                while(methodActionMapIterator.hasNext())
                {
                    Row methodActionMapConfig = methodActionMapIterator.next();
                    methodActionMapConfig.set("TABLE_ID", unique_table_id);
                    insertDobj.addRow(methodActionMapConfig);
                }
                CommonUtil.getPersistence().add(insertDobj);
                // The placeholder holds the real generated id only after the add above, so this
                // read must follow it.
                return (Long)unique_table_id.getValue();
            }
        }
        catch (DataAccessException e)
        {
            logger.log(Level.SEVERE, "error while getting multiple joins" + sq, e);
        }
        return 0L;
    }

    /**
     * Reads SORT_COLUMN and the boolean SORT_ORDER into a sortColumn/sortOrder map; true means
     * ASC. A missing key throws JSONException to the caller.
     */
    public static HashMap<String,String> getOrderbyCriteriaMap(JSONObject sortData) throws  JSONException
    {
        HashMap<String,String> sortMap = new HashMap<>();
        String sortColumn = sortData.getString("SORT_COLUMN");
        String sortOrder = (sortData.getBoolean("SORT_ORDER")?"ASC":"DESC");
        sortMap.put("sortColumn",sortColumn);
        sortMap.put("sortOrder",sortOrder);

        return sortMap;
    }
    public static Criteria getSortCriteria(JSONObject sortData) throws  JSONException
    {
        HashMap<String,String> sortMap = new HashMap<>();
        String sortColumn = sortData.getString("SORT_COLUMN");
        String sortOrder = (sortData.getBoolean("SORT_DATA")?"ASC":"DESC");
        return null;
    }

    /**
     * Writes the client's rangeValue and startValue into the same Properties object and returns
     * it. A missing key is printed, and if rangeValue was already read it stays set while
     * start_value is left unchanged.
     */
    public static Properties setNavigationProp(Properties navigationProp, JSONObject pageData)
    {
        try {
            navigationProp.put("start_range_value",pageData.getInt("rangeValue"));
            navigationProp.put("start_value",pageData.getInt("startValue"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return navigationProp;
    }

    /**
     * Assembles the full response for one table page from client-side context and report results.
     * clientData must hold tableRow (a Row), tableId, tableConfigList and columnConfigList as Java
     * objects. reportHashMap must hold TOTAL_COUNT (an Integer) and REPORT_DATA. A missing key
     * throws JSONException to the caller.
     */
    public static HashMap<Object,Object> getUITableMap(JSONObject clientData,HashMap reportHashMap) throws JSONException
    {
        HashMap<Object,Object> returnListMap = new HashMap<>();
        Row tableRow = (Row)clientData.get("tableRow");
        JSONObject navigationObject = null;
        if(clientData.has("navigationObject"))
            navigationObject = clientData.getJSONObject("navigationObject");
        // Paging is computed from the client's navigationObject when sent; otherwise
        // getNavigationInfo falls back to the table's stored defaults.
        Properties navigationProp = getNavigationInfo(clientData.get("tableId"),navigationObject,(Integer)reportHashMap.get("TOTAL_COUNT"));
        // The table row's SELECTCOLUMN names the data key that identifies each record in actions
        // cells.
        returnListMap.put("DATA_LIST",getConfiguredDataList((ArrayList<HashMap<String,Object>>)clientData.get("tableConfigList"),(ArrayList<HashMap<String,Object>>)reportHashMap.get("REPORT_DATA"),tableRow.get("SELECTCOLUMN").toString()));
        returnListMap.put("TABLE_CONFIG_LIST",(ArrayList<HashMap<String,Object>>)clientData.get("tableConfigList"));
        returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList( clientData.get("tableId") ));
        returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList( clientData.get("tableId") ) );
        returnListMap.put("Column_Config_List",(ArrayList<HashMap<String,Object>>)clientData.get("columnConfigList"));
        returnListMap.put("NavigationObject",navigationProp);
        return returnListMap;
    }

    /**
     * Formats a byte count with the largest unit that fits at least once, using 1024-based units
     * and two decimals. Example: 1536 gives "1.50 KB", 5368709120 gives "5.00 GB", and 500 gives
     * "500 Bytes". Zero and negative sizes fall to the Bytes branch, for example "-5 Bytes". A
     * null size throws on unboxing.
     */
    public static String getFileSizeConvertedValue(Long fileSize) throws Exception
    {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0";
        long oneMb = 1024 * 1024;
        long oneKb = 1024;
        long oneGb = oneMb * 1024;
        String append = null;
        // Integer division tests whether the size reaches one full unit; the double division then
        // gives the fractional amount.
        if (fileSize / oneGb > 0) {
            double value = (double) fileSize / (double) oneGb;
            fileSizeString = df.format(value);
            append = " GB";
        } else if (fileSize / oneMb > 0) {
            double value = (double) fileSize / (double) oneMb;
            fileSizeString = df.format(value);
            append = " MB";
        } else if (fileSize / oneKb > 0) {
            double value = (double) fileSize / (double) oneKb;
            fileSizeString = df.format(value);
            append = " KB";
        } else {
            fileSizeString = fileSize + "";
            append = " Bytes";
        }
        return fileSizeString+append;
    }

    /**
     * Maps each default column_value of a table to its stored RETURN_TYPE. The result comes only
     * from the default configuration rows. Errors are logged, and the map built so far is
     * returned.
     */
    public static Map<String,Object> getTableColumnReturnTypeMap(Object tableID, Object userID, String selectionType) throws Exception
    {
        Map<String,Object> columnReturnMap=new HashMap<>();
        ArrayList<HashMap<String,Object>> configuredColumnList = null;
        DataObject tableColumnObject = null;
        try
        {
            ArrayList<HashMap<String,Object>> tableConfigList = null;
            configuredColumnList = new ArrayList<HashMap<String,Object>>();
            Table baseTable = Table.getTable("FAPTableColumnConfiguration");
            Table joinTable = Table.getTable("FAPCustomTableConfigurations");
            SelectQuery tableColumnQuery = new SelectQueryImpl(baseTable);
            // The join here carries no user condition, so custom rows for every user are fetched
            // alongside the defaults.
            Join columnConfigJoin = new Join(baseTable, joinTable, new String[] { "FAP_COLUMN_CONF_ID" }, new String[] { "COLUMN_CONF_ID" }, Join.LEFT_JOIN);
            tableColumnQuery.addJoin(columnConfigJoin);
            Criteria tableIDCriteria = new Criteria( Column.getColumn("FAPTableColumnConfiguration", "TABLE_ID"), tableID, QueryConstants.EQUAL );
            SortColumn customtableConfigSort = new SortColumn("FAPCustomTableConfigurations", "COLUMN_INDEX", true);
            SortColumn tableConfigSort = new SortColumn("FAPTableColumnConfiguration", "COLUMN_INDEX", true);
            tableColumnQuery.addSortColumn(customtableConfigSort);
            tableColumnQuery.addSortColumn(tableConfigSort);
            tableColumnQuery.setCriteria(tableIDCriteria);
            ArrayList columnList = new ArrayList();
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "TABLE_ID"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "FAP_COLUMN_CONF_ID"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "COLUMN_VALUE"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "RETURN_TYPE"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "RETURN_TYPE_COLUMN_VALUE"));
            columnList.add(Column.getColumn("FAPCustomTableConfigurations", "*"));
            tableColumnQuery.addSelectColumns(columnList);
            tableColumnObject = CommonUtil.getPersistence().get(tableColumnQuery);
            tableConfigList = new ArrayList<HashMap<String,Object>>();
            if( !tableColumnObject.isEmpty() )
            {
                Iterator<Row> defaultTableColumnConfig = tableColumnObject.getRows("FAPTableColumnConfiguration");
                Criteria userIDCriteria = new Criteria( Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), userID, QueryConstants.EQUAL );
                userIDCriteria = userIDCriteria.or(new Criteria( Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), null, QueryConstants.EQUAL ));
                Iterator<Row> customTableColumnConfig = tableColumnObject.getRows("FAPCustomTableConfigurations",userIDCriteria);
                while (defaultTableColumnConfig.hasNext())
                {
                    Row defaultColumnConfigRow = defaultTableColumnConfig.next();
                    Row customColumnConfigRow = null ;
                    if(customTableColumnConfig.hasNext())
                    {
                        customColumnConfigRow = customTableColumnConfig.next() ;
                    }
                    // Later rows with the same COLUMN_VALUE overwrite earlier ones.
                    columnReturnMap.put((String)defaultColumnConfigRow.get("COLUMN_VALUE"), (String)defaultColumnConfigRow.get("RETURN_TYPE"));
                }
            }
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, "Get ConfiguredList Exception", ex);
        }
        return columnReturnMap;

    }
}

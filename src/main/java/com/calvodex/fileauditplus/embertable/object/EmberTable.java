/*
 * Builds the response map for a configurable data table picked by ID. The constructor loads the
 * table's stored settings row and its optional data-method row with one left-joined query; paging,
 * sorting and search values then come from the client's JSON input, falling back to those stored
 * defaults. getEmberTableDataFormat loads the class named in the method row by reflection and asks
 * its singleton for a count and rows, passing this object so it can read range, sort and search.
 * constructTableFormat then assembles headings, rows, actions, navigation and methods, with column
 * config, actions and methods fetched once and cached in fields.
 */
package com.calvodex.fileauditplus.embertable.object;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.embertable.DefaultEmberTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EmberTable {

    private static Logger logger = Logger.getLogger(EmberTable.class.getName());
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    
    private static final String GET_INSTANCE_METHOD = "getInstance";

    private Row tableInfoRow = null;

    private Row tableMethodRow = null;

    private JSONObject clientInput = null;

    private Range range = null;

    private ArrayList<HashMap<String, Object>> tableConfigList = null;
    
    private HashMap<String,Object> dataActionList;
    
    private HashMap<String,Object> tableMethodList;
    

    /**
     * Loads nothing, so tableInfoRow and clientInput stay null; the getters that read them need
     * the two-argument constructor.
     */
    public EmberTable(Long tableID) {

    }

    public EmberTable(Long tableID, JSONObject clientInput) {

        this.clientInput = clientInput;
        try {
            // getTableInfo logs its own failures, so the object can still be built with an empty
            // tableInfoRow and a null tableMethodRow.
            getTableInfo(tableID);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "error while initialising ember table", e);
        }

    }

    public JSONObject getClientInput() {
        return clientInput;
    }

    public Criteria getSearchCriteria(String tableName) {
        Criteria searchCriteria = null;
        try {
            // Without SEARCH_DATA the result is null, meaning no filter is applied.
            if (clientInput.has("SEARCH_DATA")) {

                searchCriteria = FrameworkTableUtil.getSearchCriteria(clientInput.getJSONObject("SEARCH_DATA"), tableName);

                FrameworkTableUtil.getSearchMap(clientInput.getJSONObject("SEARCH_DATA"), getTableConfigList(null));
            }
        } catch (Exception e) {

            logger.log(Level.SEVERE, "error while getting search criteria", e);
        }
        return searchCriteria;
    }

    public SortColumn getSortColumn(String tableName) {
        SortColumn sortColumn = null;
        try {
            String sortColumnName = (String) tableInfoRow.get("SORTCOLUMN");
            String sortOrder = (String) tableInfoRow.get("SORTORDER");

            // Client SORT_DATA overrides the stored defaults; for example
            // {"column_value":"NAME","isAscSorted":false} gives NAME descending.
            if (clientInput.has("SORT_DATA")) {
                JSONObject sortObject = clientInput.getJSONObject("SORT_DATA");
                sortColumnName = sortObject.getString("column_value");
                sortOrder = sortObject.getBoolean("isAscSorted") ? "ASC" : "DESC";
            }

            // Any order other than exactly "ASC", including null, sorts descending.
            sortColumn = new SortColumn(tableName, sortColumnName, "ASC".equals(sortOrder));

        } catch (Exception e) {
            logger.log(Level.SEVERE, "error while getting sort criteria", e);
        }
        return sortColumn;
    }

    public Range getRange() {
        int startValue = 1;

        // Defaults are a start of 1 and the stored PAGELENGTH.
        int rangeValue = (Integer) tableInfoRow.get("PAGELENGTH");
        // Both keys are read in turn, so a missing rangeValue still keeps an already-read
        // startValue: {"startValue":21} logs an error and gives Range(21, PAGELENGTH).
        if (clientInput.has("PAGE_CRITERIA")) {
            try {
                JSONObject pageData = clientInput.getJSONObject("PAGE_CRITERIA");
                startValue = pageData.getInt("startValue");
                rangeValue = pageData.getInt("rangeValue");
            } catch (JSONException e) {
                logger.log(Level.SEVERE, "error while setting range criteria", e);
            }
        }

        // Kept in the field as well as returned.
        range = new Range(startValue, rangeValue);

        return range;
    }

    private Row getTableInfo(Long tableID) {
        // Starts from an empty row so a failed query still leaves a non-null tableInfoRow.
        tableInfoRow = new Row();
        try {

            Criteria tableIDCriteria = new Criteria(Column.getColumn("FAPEmberTableDetails", "EMBER_TABLE_ID"), tableID, QueryConstants.EQUAL);

            SelectQuery sq = new SelectQueryImpl(Table.getTable("FAPEmberTableDetails"));

            // A left join keeps the details row even when the table has no data-method entry.
            Join interfaceJoinTable = new Join("FAPEmberTableDetails", "FAPEmberTableDataMethods",
                    new String[]{"EMBER_TABLE_ID"}, new String[]{"TABLE_ID"}, Join.LEFT_JOIN);

            sq.addJoin(interfaceJoinTable);
            sq.setCriteria(tableIDCriteria);
            sq.addSelectColumn(Column.getColumn(null, "*"));

            DataObject dObj = CommonUtil.getPersistence().get(sq);
            tableInfoRow = dObj.getFirstRow("FAPEmberTableDetails");
            tableMethodRow = dObj.getFirstRow("FAPEmberTableDataMethods");
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get TABLE Info Error", e);
        }
        return tableInfoRow;
    }

	public HashMap<Object, Object> constructTableFormat(ArrayList<HashMap<String, Object>> configuredServerList, int count, String message) {
		// Loads the column config cache before the three uses below.
		getTableConfigList(null);
		HashMap<Object,Object> emberTableDetailsHashMap = new HashMap<Object, Object>();
		// A zero count tells the client the table is empty.
		if(count == 0){
			emberTableDetailsHashMap.put("tableNoData",true);
		}
		else{
			emberTableDetailsHashMap.put("tableNoData",false);
		}
		if (message != null) {
			// Here message is the text of an exception raised while fetching count or data.
			emberTableDetailsHashMap.put(com.calvodex.fap.common.server.constant.EmberTableConstants.MESSAGE, message);
		}
		// SELECTCOLUMN must be set in the details row, or toString throws.
		emberTableDetailsHashMap.put("tableDataList",FrameworkTableUtil.getConfiguredDataList(getTableConfigList(null), configuredServerList, tableInfoRow.get("SELECTCOLUMN").toString()));
		emberTableDetailsHashMap.put("table_id", getTableID());
		emberTableDetailsHashMap.put("tableHeadingList", getTableConfigList(null));
		emberTableDetailsHashMap.put("navigationObject", EmberTableUtil.fillNavigationActionInfo(getTableID(), getNavigationObject(count)));
		emberTableDetailsHashMap.put("tableActionList", getDataActionsList());
		emberTableDetailsHashMap.put("tableMethod",getTableMethodList());
		return emberTableDetailsHashMap;
	}

	private HashMap<String, Object> getNavigationObject(int count) {
		return EmberTableUtil.getNavigationProperties(getTableID(),clientInput,count);
	}
	
	private Object getTableMethodList() {
		// Fetched once per instance; a null result is fetched again on the next call.
		if(tableMethodList == null){
			tableMethodList = EmberTableUtil.getTableMethodList((Long)getTableID());
		}
		return tableMethodList;
	}
	
	private Object getDataActionsList() {
		if(dataActionList == null){
			dataActionList = EmberTableUtil.getDataActionsList(getTableID());
		}
		return dataActionList;
	}
	
	private Object getTableID() {
		return tableInfoRow.get("EMBER_TABLE_ID");
	}
	
	/**
	 * Because the list is cached, selectionType only matters on the first call, and a failure
	 * leaves null so the next call retries.
	 */
	protected ArrayList<HashMap<String, Object>> getTableConfigList(String selectionType) {
		if(tableConfigList == null){
			try {
				tableConfigList = EmberTableUtil.getTableColumn( getTableID(), null, selectionType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tableConfigList;
	}    

    public HashMap<Object, Object> getEmberTableDataFormat() {
        // Returns null when there is no method row, the class cannot be instantiated, or
        // TABLE_TYPE is not 1.
        if(tableMethodRow != null ) {
            String className = (String) tableMethodRow.get("CLASS_NAME");
            DefaultEmberTable emberTableImpl = null;
            try {
                Class caller = Class.forName(className);
                Class<?>[] argTypes = new Class[]{};
                Method getInstanceMethod = caller.getMethod(GET_INSTANCE_METHOD, argTypes);
                // getInstance must be a public static no-argument method returning a
                // DefaultEmberTable; being static, the receiver passed to invoke is ignored.
                emberTableImpl = (DefaultEmberTable) getInstanceMethod.invoke(caller);
            } catch (ClassNotFoundException | IllegalAccessException | SecurityException | IllegalArgumentException |InvocationTargetException e) {
                e.printStackTrace();
            } catch(NoSuchMethodException e) {
                logger.log(Level.INFO, "No such method Exception make your class "+className+" singleton ", e);
            }
            if (emberTableImpl != null) {
                // Compares against a Long, so a TABLE_TYPE stored as Integer 1 would not match.
                if (tableMethodRow.get("TABLE_TYPE").equals(1L))
                {
                    int count = 0;
                    String message = null;
                    ArrayList<HashMap<String, Object>> configuredDataList = new ArrayList<HashMap<String, Object>>();
                    try
                    {
                        // Count runs before data; both receive this object so the implementation
                        // can call getRange, getSortColumn and getSearchCriteria.
                        count = emberTableImpl.getCount(this);
                        configuredDataList = emberTableImpl.getData(this);
                    }
                    catch (Exception e)
                    {
                        // A failure still yields a response carrying the message, with an empty or
                        // partial list and whatever count was reached.
                        message = e.getMessage();
                    }
                    return constructTableFormat(configuredDataList, count, message);
                }
                
            }
        }
        return null;
    }

}

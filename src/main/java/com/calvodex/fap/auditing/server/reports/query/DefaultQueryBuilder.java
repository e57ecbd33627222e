/*
 * Holds shared helpers for report query builders that fill placeholders in SQL template strings.
 * setTimePeriod fills the time range and replaceColumns fills the column list.
 * setAdditionalSQLOptions adds sorting and paging, using replaceRangeValues for the LIMIT values,
 * so a subclass that overrides replaceRangeValues changes how paging is written. getDataTableList
 * and getSearchString build inputs from server rows and key maps.
 */
package com.calvodex.fap.auditing.server.reports.query;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.FAPSQLQueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class  DefaultQueryBuilder {

	protected static Logger logger = Logger.getLogger("ReportLogger");
	private static AdventNetResourceBundle rb=ResourceBundleMgr.getInstance().getBundle();
	protected static Properties patternMap = null;

	/**
	 * Joins elements with commas and no spaces: ["a","b"] gives "a,b" and an empty array gives "".
	 * Each element is cast to String, so a non-string element throws ClassCastException.
	 */
	public final String jsonArraytoString(JSONArray jsonArray) throws JSONException
	{
		String string = "";
		for(int i = 0, length = jsonArray.length(); i < length; i++)
		{
			string += (String)jsonArray.get(i);

			if(i+1 != length)
			{
				string += ',';
			}
		}

		return string;
	}

	/**
	 * Returns the DATA_TABLE value of each FAPServers row whose SERVER_ID is in the list, in the
	 * order the rows come back. On any exception the entries collected so far are returned, which
	 * is an empty list if the read itself fails.
	 */
	public ArrayList<String> getDataTableList(List serverIdList){
		ArrayList<String> tableList = new ArrayList<String>();
		try{
			// 8 = IN comparison
			Criteria criteria = new Criteria(Column.getColumn("FAPServers", "SERVER_ID"),serverIdList.toArray(),QueryConstants.IN);
			DataObject dataObject = CommonUtil.getPersistence().get("FAPServers", criteria);
			Iterator iter = dataObject.getRows("FAPServers");
			Row row = null;
			while(iter.hasNext()){
				row = (Row)iter.next();
				tableList.add((String)row.get("DATA_TABLE"));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return tableList;
	}
	/**
	 * Builds key=value pairs joined by " AND " in HashMap iteration order, which is not fixed.
	 * Values are inserted as given, without quoting: {A=1, B=2} gives "A=1 AND B=2", possibly in
	 * the other order, and an empty map gives "".
	 */
	public String getSearchString(HashMap<String, String> searchKeyMap){
		String searchString = "";
		Iterator iter = searchKeyMap.keySet().iterator();
		while(iter.hasNext()){
			String key = (String)iter.next();
			searchString = searchString + key + "=" + searchKeyMap.get(key);
			if(iter.hasNext()){
				searchString = searchString + " AND ";
			}
		}
		return searchString;
	}


	/**
	 * Replaces every ${FROM} and ${TO} with the string form of the period's FROM and TO entries.
	 * If either entry is absent, the toString call throws NullPointerException.
	 */
	public final String setTimePeriod(Long timePeriodId, String constructedSql)
	{
		HashMap timePeriodMap = TimeUtil.getTimePeriod(timePeriodId);
		constructedSql = constructedSql.replace("${FROM}", timePeriodMap.get("FROM").toString());
		constructedSql = constructedSql.replace("${TO}", timePeriodMap.get("TO").toString());

		return constructedSql;
	}


	/* Replace Order by in SQL Query string based on the given SQL options
	 * @String constructedSQL
	 * @HashMap addionalSQLPropsMap
	 * @int count
	 */


	public final String setAdditionalSQLOptions(HashMap addionalSQLPropsMap,String constructedSQL,int count) throws Exception
	{
		// With an empty options map, no placeholder is touched and the SQL is only logged.
		if(!addionalSQLPropsMap.isEmpty())
		{

			// Appends the placeholders when the template has no ${ORDER_BY}, so the replacements
			// below always have targets.
			if(constructedSQL.indexOf("${ORDER_BY}") == -1){
				constructedSQL = constructedSQL.concat(" ${ORDER_BY} ${LIMIT}");	
			}

			String sortColumn = (String)addionalSQLPropsMap.get("sortColumn");
			String sortOrder = (String)addionalSQLPropsMap.get("sortOrder");
			if(sortOrder == null)
				sortOrder = "ASC";
			Integer startIndex = (Integer)addionalSQLPropsMap.get("startIndex");
			Integer noOfObjects = (Integer)addionalSQLPropsMap.get("noOfObjects");

			// The paging path needs both sortColumn and noOfObjects. ${CHANGE_ORDER_BY} gets the
			// opposite direction, so a sortOrder other than ASC or DESC leaves that placeholder
			// unreplaced.
			if(sortColumn != null && noOfObjects != null)
			{
				constructedSQL = constructedSQL.replace("${ORDER_BY}","ORDER BY"+" "+sortColumn+" "+sortOrder);

				if(sortOrder.equalsIgnoreCase("DESC"))
					constructedSQL = constructedSQL.replace("${CHANGE_ORDER_BY}","ORDER BY"+" "+sortColumn+" "+"ASC");                                                                                 

				if(sortOrder.equalsIgnoreCase("ASC"))
					constructedSQL = constructedSQL.replace("${CHANGE_ORDER_BY}","ORDER BY"+" "+sortColumn+" "+"DESC");

				// Gives the last row position the page reaches, counting from 1: startIndex 21 and
				// noOfObjects 10 give 30. startIndex must be set here, or unboxing it throws.
				Integer innerTopVal = (startIndex - 1) + noOfObjects;

				// Shrinks the final page when the total falls short of it: count 25 with
				// innerTopVal 30 and noOfObjects 10 gives a page size of 25 % 10 = 5.
				if(count > 0 && count < innerTopVal)
					noOfObjects = count % noOfObjects;


				constructedSQL = replaceRangeValues(constructedSQL, noOfObjects.toString(), innerTopVal.toString());
			}
			else
			{
				// Without paging, every ORDER BY, TOP and LIMIT placeholder is stripped, and a
				// plain ORDER BY is appended only if a sort column was given.
				constructedSQL = FAPSQLQueryUtil.removeCharSequence(constructedSQL, new String[]{"${ORDER_BY}","${CHANGE_ORDER_BY}", "${TOPVAL}", "${INNERTOPVAL}","${LIMIT}","${INNERLIMIT}"});
				if(sortColumn != null)
					constructedSQL =  constructedSQL + " ORDER BY" +" "+ sortColumn+" "+sortOrder;
			}
		}
		else
		{
			logger.log(Level.INFO,"Empty Addtional SQL Props for mysql & psql, Constucted sql is "+constructedSQL);
		}
		return constructedSQL;
	}

	/* Replace Columns in unionQueryString
	 * @String unionQueryString
	 * @String columns
	 */
	public String replaceColumns(String unionQueryString,String columns)
	{
		try{

			// An empty column string selects all columns with "*".
			unionQueryString = unionQueryString.replace("${COLUMNS}", columns.length()>0?columns:"*");

		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return unionQueryString;
	}


	/**
	 * Writes the page size into ${LIMIT} and the inner row bound into ${INNERLIMIT}, then strips
	 * the TOP-style placeholders that this form of query does not use.
	 */
	public String replaceRangeValues(String constructedSQL,String rangeString,String innerRangeString)
	{
		constructedSQL = constructedSQL.replace("${LIMIT}", "LIMIT "+rangeString);
		constructedSQL = constructedSQL.replace("${INNERLIMIT}", "LIMIT "+innerRangeString);
		constructedSQL = FAPSQLQueryUtil.removeCharSequence(constructedSQL, new String[]{"${TOPVAL}", "${INNERTOPVAL}"});
		return constructedSQL;
	}

}

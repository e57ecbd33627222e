/*
 * Loads, once per class load, the visible column settings for alert mails from FAPAlertMailColConf
 * and keeps them in one shared list sorted by ascending priority. Each entry holds a column name,
 * display name, data type and priority. parseValue turns a raw column value into display form
 * according to the entry's data type: times become formatted dates, domain and action IDs become
 * names.
 */
package com.calvodex.fap.common.server.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ActionManager;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class AlertMailColumnConfiguration implements Comparable{
	
	private String columnName;
	private String displayName;
	private String dataType;
	private int priority;
	/**
	 * Shared by all callers through getColumnList, which returns this list itself rather than a
	 * copy.
	 */
	private static ArrayList<AlertMailColumnConfiguration> columnList=new ArrayList<AlertMailColumnConfiguration>();
		
	static
	{
		try
		{
			// Only rows with IS_VISIBLE true are read.
			Criteria crit = new Criteria(Column.getColumn("FAPAlertMailColConf", "IS_VISIBLE"), Boolean.valueOf(true), QueryConstants.EQUAL);
			DataObject dataObj = CommonUtil.getPersistence().get("FAPAlertMailColConf", crit);
			Iterator<Row> iterator = dataObj.getRows("FAPAlertMailColConf");
			while(iterator.hasNext())
			{
				Row columnConfRow = iterator.next();
				// A row that fails to load is skipped and the rest are still added.
				try
				{
					AlertMailColumnConfiguration columnObj = new AlertMailColumnConfiguration();
					columnObj.initColumnConf(columnConfRow);
					columnList.add(columnObj);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// The sort uses compareTo, so entries end up ordered by ascending priority; for
			// example, priority 1 comes before priority 3.
			Collections.sort(columnList);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public String getColumnName() {
		return columnName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDataType() {
		return dataType;
	}

	public int getPriority() {
		return priority;
	}
	
	private void initColumnConf(Row columnConfRow)
	{
		this.columnName = (String)columnConfRow.get("COLUMN_NAME");
		this.displayName = (String)columnConfRow.get("DISPLAY_NAME");
		this.dataType = (String)columnConfRow.get("DATA_TYPE");
		// Unboxes PRIORITY, so a row with no priority throws here and is dropped by the loader's
		// per-row catch.
		this.priority = (Integer)columnConfRow.get("PRIORITY");
	}
	
	@Override
	public int compareTo(Object obj) {
		AlertMailColumnConfiguration comparer = (AlertMailColumnConfiguration)obj;
		return this.priority - comparer.priority;
	}

	public Object parseValue(Object value)
	{
	try{
		// A TIME value is read as seconds; for example, "0" becomes "-" and any other number
		// becomes a formatted date. A non-numeric value throws, is caught, and comes back
		// unchanged.
		if(dataType.equals("TIME"))
		{
		 	if((Long.valueOf(value.toString())!=null)&&(!Long.valueOf(value.toString()).equals(0L)))
		 	{
		 		value = TimeUtil.formatedDateFromTimeinSeconds(Long.valueOf(value.toString()));
		 	}
			 	
		 	else
		 		value = "-";
	 	}
		else if(dataType.equals("DOMAIN_ID"))
		{
			value = DomainDetailsAPI.getDomainName(value);
		}
		else if(dataType.equals("ACTION_ID"))
		{
			value = ActionManager.getActionName(value);
		}
	}catch(Exception ex)
	{ 
		ex.printStackTrace();
	}
	// Data types other than TIME, DOMAIN_ID and ACTION_ID return the value unchanged.
	return value;
	}

	public static ArrayList<AlertMailColumnConfiguration> getColumnList() {
		return columnList;
	}
	}

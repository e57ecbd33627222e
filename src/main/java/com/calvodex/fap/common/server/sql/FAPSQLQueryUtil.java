/*
 * Static helpers that build pieces of report SQL: placeholder patterns for template text,
 * select-column and count fragments, paging clauses, and WHERE criteria from an x-axis expression
 * plus an input value. Two methods query persistence: one for distinct values from a query id's
 * union rows, and one for a name-to-pattern table. The methods share no state.
 */
package com.calvodex.fap.common.server.sql;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.TimeUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

public class FAPSQLQueryUtil
{
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	/**
	 * Group 1 captures the text between ${TABLE: and the first closing brace, so a captured name
	 * can never contain a brace.
	 */
	public static final Pattern TABLE_NAME_PATTERN = Pattern.compile("\\$\\{TABLE:([^\\}]*)\\}");
	/**
	 * The dots in the fixed prefix are unescaped, so each one matches any single character.
	 */
	public static final Pattern QUERY_PATTERN = Pattern.compile("\\$\\{adap.AUDSQLQuery.sql_string.([^\\}]*)\\}");
	public static final String FUNCTION_PATTERN_STRING = "\\$\\{PATTERNREPLACE:([^\\}]*)\\}";
	public static final Pattern FUNCTION_PATTERN = Pattern.compile(FAPSQLQueryUtil.FUNCTION_PATTERN_STRING);
	
	public static final String COLUMNALIAS                   = "COLUMNALIAS";
	public static final String TABLEALIAS                    = "TABLEALIAS";
	public static final String AUDUNIONQUERY                 = "AUDUnionQuery";
	public static final String AUDSQLQUERY                   = "AUDSQLQuery";
	public static final String QUERY_ID                      = "QUERY_ID";
	public static final String SQL_STRING                    = "SQL_STRING";
	public static final String COUNT_SQL_STRING              = "COUNT_SQL_STRING";
	public static final String GROUPBYUSED                   = "GROUPBYUSED";
	public static final String GROUP_BY                      = "GROUP_BY";
	public static final String UNION_USED                    = "UNION_USED";
	public static final String UNION_COUNT_QUERY             = "UNION_COUNT_QUERY";
	
	/**
	 * Collects the distinct values of queryColumn over AUDUnionQuery rows whose QUERY_ID equals
	 * queryId, in row order. No match gives an empty list, and any failure is rethrown wrapped in
	 * a RuntimeException.
	 */
	public static ArrayList getUnionQueries(Long queryId, String queryColumn)
	{
		ArrayList unionQueryList = new ArrayList();
		
		try

		{
			Criteria criteria = new Criteria(Column.getColumn(AUDUNIONQUERY, QUERY_ID), queryId, QueryConstants.EQUAL);

			DataObject dataObject = CommonUtil.getPersistence().get(AUDUNIONQUERY, criteria);

			Iterator iterator = dataObject.getRows(AUDUNIONQUERY);

			Row row;
			while (iterator.hasNext())
			{
				row = (Row)iterator.next();
				
				if(!unionQueryList.contains(row.get(queryColumn)))
				    unionQueryList.add(row.get(queryColumn));
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return unionQueryList;
	}
	
	/**
	 * This method used to remove unused character sequence in a given query
	 * @param constructedSQL : Fully formed SQL query
	 * @param tobeRemovedCharSeq : String[] which has to be removed from SQL query string
	 * */
	public static String removeCharSequence(String constructedSQL, String[] tobeRemovedCharSeq)
	{
		// Sequences are removed literally, not as regexes, and in array order; removing "(" then
		// ")" from "f(x)" gives "fx".
		for(String sequence : tobeRemovedCharSeq)
		{
			constructedSQL = constructedSQL.replace(sequence, "");
		}
		
		return constructedSQL;
	}
	
	public static String getLimitValue(Integer startIndex, Integer noOfObjects)
	{
		StringBuilder limitString = new StringBuilder();
		try
		{
		   // startIndex is one-based: startIndex 26 with noOfObjects 25 gives " LIMIT 25 OFFSET
		   // 25".
		   limitString.append(" LIMIT ").append(noOfObjects).append(" OFFSET ").append(startIndex-1);	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return limitString.toString();
	}
	
	public static String getColumnQueryString(HashMap columnDetailsMap)
	{
		String colStr = "";
		try

		{
			String tableAlias = (String)columnDetailsMap.get(TABLEALIAS);
			String columnAlias = (String)columnDetailsMap.get(COLUMNALIAS);

			// TABLEALIAS "t" with COLUMNALIAS "NAME" gives "t.NAME as NAME"; without a table alias
			// the result is "NAME as NAME".
			if(tableAlias != null)
			{
				colStr = tableAlias + ".";
			}
			
			colStr += columnAlias;
			
			//for remaining alias we use column name itself as alias			
			colStr += " as "+columnAlias;			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return colStr;
	}
	
	public static String getGroupByString(String groupByValue) throws Exception
	{
		StringBuilder builder = new StringBuilder();
		builder.append("COUNT(DISTINCT ");
		
		// Columns are joined with + inside one COUNT(DISTINCT ...), so "A,B" becomes
		// "COUNT(DISTINCT A+B)"; tokens are not trimmed, so spaces after commas stay.
		String[] token = groupByValue.split(",");
		
		for(int i=0; i<token.length; i++)
		{
			if(i>0)
			  builder.append("+");
			builder.append(token[i]);
		}
		builder.append(")");
		return builder.toString();
	}
	
	public static HashMap getInputParamsMap(Long noOfDays, String domainName) throws Exception
	{
		HashMap inputParamsMap = new HashMap();
		
		// Both bounds are epoch seconds, with fromTime derived by TimeUtil from noOfDays and
		// toTime; all four map values are stored as strings.
		Long toTime = System.currentTimeMillis()/1000;

		Long fromTime = TimeUtil.getFromTime(noOfDays, toTime);

		String domainDNSName = DomainDetailsAPI.getDomainDNSName(domainName);
		String domainFlatName = DomainDetailsAPI.getDomainFlatName(domainName);

		inputParamsMap.put("FROM", fromTime.toString());
		inputParamsMap.put("TO", toTime.toString());
		inputParamsMap.put("domainFlatName", domainFlatName);
		inputParamsMap.put("domainDNSName", domainDNSName);
		
		return inputParamsMap;
	}

	/**
	 * Chooses a branch by substrings of the x-axis expression and returns a WHERE fragment. An
	 * unparseable number or date, or a missing ;; part, is printed and yields null.
	 */
	public static String getXColumnValue(String xColumnValue, String inputElement, String graphType) 
	{
		 String criteria = null;
		 String[] parts = null;
		 
		 try
		 {
			 // Hour-of-day expressions. A verticalbar3d graph compares the input as quoted text
			 // with single quotes doubled, so O'K becomes 'O''K'. Otherwise the input is epoch
			 // milliseconds reduced to its hour in the default time zone.
			 if( xColumnValue.equals("HOUR(FROM_UNIXTIME(TIME_GENERATED))") || 
					((xColumnValue.contains("DATEPART") && xColumnValue.contains("DATEADD") && xColumnValue.contains("HH") ))
					|| xColumnValue.contains("DATE_PART")
					|| xColumnValue.contains("TO_CHAR") )
			 {	
				 if(graphType != null && graphType.equalsIgnoreCase("verticalbar3d"))
				 {
					 criteria = xColumnValue+" ='"+String.valueOf(inputElement).replace("'", "''")+"'"; 
				 }
				 else
				 {
				     BigDecimal bigDecimal = new BigDecimal(inputElement);
				     Date date = new Date(bigDecimal.longValue());	    		
				     Integer hour = date.getHours();
				
					 if(xColumnValue.contains("TO_CHAR"))
					 {
						 // TO_CHAR produces text, so the hour is quoted; the other hour
						 // expressions compare a bare number.
						 criteria = xColumnValue+" ='"+hour+"'";
					 }
					 else
					 {
					     criteria = xColumnValue+" ="+hour;
					 }
				 }
			 }
			 else if(xColumnValue.contains("DATE_FORMAT") || (xColumnValue.contains("convert") && xColumnValue.contains("DATEADD") &&  xColumnValue.contains("106") ))
			 {
				 // The input is a US English day label in dd MMM yy form. The range runs from that
				 // day's midnight to 23:59:59, both in epoch seconds.
				 SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy", new Locale("en", "US"));
				 Date date = sdf.parse(inputElement);
		    	 Long from = date.getTime()/1000;
		         date.setHours(23);
		         date.setMinutes(59);
		         date.setSeconds(59);		         		         
		    	 Long to = date.getTime()/1000;
		    	 criteria = " TIME_GENERATED BETWEEN "+from+" AND "+to;
			 }
			 else if( (xColumnValue.equals("FROM_UNIXTIME(TIME_GENERATED)")) || 
					(xColumnValue.contains("convert") && xColumnValue.contains("DATEADD") && xColumnValue.contains("120") ))
			 {
				 // Here the input is epoch milliseconds, and the lower bound keeps the input's own
				 // time of day; only the upper bound is moved to 23:59:59.
				 BigDecimal bigDecimal = new BigDecimal(inputElement);
		    	 Date date = new Date(bigDecimal.longValue());
		    	 Long from = date.getTime()/1000;
		         date.setHours(23);
		         date.setMinutes(59);
		         date.setSeconds(59);
		    	 Long to = date.getTime()/1000;
		    	 criteria = " TIME_GENERATED BETWEEN "+from+" AND "+to;		    	 
			}			 
			 else if(xColumnValue.equalsIgnoreCase("TIME_GENERATED,REMARKS"))
			 {
				 // The input is a day label and a remark separated by ;;, with the remark quoted
				 // and escaped as elsewhere.
				 parts = inputElement.split(";;");
				 SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy", new Locale("en", "US"));
		    	 Date date = sdf.parse(parts[0]);
		    	 Long from = date.getTime()/1000;
		         date.setHours(23);
		         date.setMinutes(59);
		         date.setSeconds(59);		         		         
		    	 Long to = date.getTime()/1000;
				 criteria = " TIME_GENERATED BETWEEN "+from+" AND "+to+" AND REMARKS ='"+parts[1].replace("'", "''")+"'" ;
			 }
			 else if(xColumnValue.equalsIgnoreCase("USERNAME,EVENT_TYPE_TEXT"))
			 {
				 parts = inputElement.split(";;");
				 // The username must match exactly, while the event type only needs to contain the
				 // second part.
				 criteria =" USERNAME = '"+parts[0].replace("'", "''")+"' AND EVENT_TYPE_TEXT LIKE '%"+parts[1].replace("'", "''")+"%'";
			 }
			 else
			 {	
		         criteria = xColumnValue+" = '"+String.valueOf(inputElement).replace("'", "''")+"'";
			 }
		}		     		    	
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return criteria;
	}
	
	 /**
	  * Maps each FAPSQLQueryColumnPattern row's PATTERN_NAME to its value in columnName, with
	  * later rows overwriting earlier ones of the same name. A DataAccessException is printed and
	  * the entries read so far are returned; a null in either column throws from toString.
	  */
	 public static Properties  getFunctionPattern(String columnName)
	 {
		 Properties properties = new Properties();
		 try

		 {
			 DataObject dataObject = CommonUtil.getPersistence().get("FAPSQLQueryColumnPattern", (Row)null);
			 Iterator<Row> rowIterator = dataObject.getRows("FAPSQLQueryColumnPattern");
			 while (rowIterator.hasNext())
			 {
				 Row row = rowIterator.next();
				 properties.setProperty(row.get("PATTERN_NAME").toString(), row.get(columnName).toString());
			 }
		 }
		 catch (DataAccessException e)
		 {
			e.printStackTrace();
		 }
		 return properties;
	 }
	 
	 public static String formString(String[] parts) throws Exception
	 {
		StringBuilder strBuilder = new StringBuilder();
		
		for (String part : parts)
		{
			strBuilder.append(part);
		}
		
		return strBuilder.toString();
	}
}

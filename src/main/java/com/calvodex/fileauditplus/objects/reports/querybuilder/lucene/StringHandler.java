/*
 * Splits a long string into pieces of at most 8000 characters keyed as column, column2, column3
 * and so on, and joins such pieces back from a Lucene Document. getLengthyStringValue reads those
 * same numbered names in order until one is missing, so it depends on the naming used by
 * SplitValuesinRows.
 */
package com.calvodex.fileauditplus.objects.reports.querybuilder.lucene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;

public class StringHandler {

	public static Map<String,Object> SplitValuesinRows(String value,String column) throws Exception
	{
		Map<String,Object> dataMap=new HashMap<String, Object>();
		List<String> stringList=splitString(value);
		int index=1;
		for(String data:stringList)
		{
			if(index==1)
			{
				dataMap.put(column, data);
				index++;
			}
			else
			{
				dataMap.put(column+index++, data);
			}
		}
		return dataMap;
	}

	/**
	 * Example: a 20000-character value gives pieces of 8000, 8000 and 4000. A value of 8000
	 * characters or fewer, including an empty one, gives a single piece.
	 */
	public static List<String> splitString(String value) throws Exception
	{
		String spliitedValue=value;
		List<String> stringList= new ArrayList<String>();
		while (Boolean.TRUE) 
		{
			if(spliitedValue.length()<=8000)
			{
				stringList.add(spliitedValue);
				break;
			}
			else
			{
				String temp=spliitedValue.substring(0,8000);
				stringList.add(temp);
				spliitedValue=spliitedValue.substring(8000, spliitedValue.length());
			}
		}
		return stringList;
	}
	
	public static String getLengthyStringValue(String column,Document doc) throws Exception
	{
		int index=1;
		String data="";
		while (Boolean.TRUE) 
		{
			if(index==1)
			{
				data=data+doc.get(column);
				index++;
			}
			else
			{
				if(doc.get(column+index) != null)
				{
					data=data+doc.get(column+index++);
				}
				else
				{
					break;
				}
			}
		}
		return data;
	}
}

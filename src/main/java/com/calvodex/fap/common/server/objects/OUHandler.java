/*
 * Reads directory data already stored in persistence tables: it maps organizational units to the
 * SIDs of user rows found by the OU's distinguished name, and lists the rows of a child object
 * class as small maps. Both static methods query through CommonUtil.getPersistence() and share no
 * state. Each catches any exception and returns whatever list it had built up to that point.
 */
package com.calvodex.fap.common.server.objects;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.model.ObjectClass;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OUHandler {

	public static ArrayList<Object> getMemberUserID(ArrayList<Object> ouArrayList){
		Iterator ouDetailsiterator =null;
		Iterator userDetails_iterator =null;
		ArrayList<Object> objectsList= new ArrayList<Object>();
		try{
			// One IN query fetches the OU rows for every id in the list; an id with no row simply
			// adds nothing.
			Criteria ou_ID_criteria= new Criteria(Column.getColumn("ADSMOUDetails","OU_ID"),ouArrayList.toArray(),QueryConstants.IN);
			DataObject ouDetailsdataObject= CommonUtil.getPersistence().get("ADSMOUDetails",ou_ID_criteria);
			if(!ouDetailsdataObject.isEmpty()){
				ouDetailsiterator=ouDetailsdataObject.getRows("ADSMOUDetails");
				while(ouDetailsiterator.hasNext()){
					Row ouDetailsrow = (Row)ouDetailsiterator.next();
					String distinguishedNameString =ouDetailsrow.get("DISTINGUISHED_NAME").toString();
					String tableName="ADSMUserGeneralDetails";
					// Each OU's distinguished name drives a separate query on the user table with
					// comparator code 11, so the method makes one extra database call per OU row.
					Criteria criteria =new Criteria(Column.getColumn(tableName,"DISTINGUISHED_NAME"),distinguishedNameString,11);
					DataObject userDetailsdataObj= CommonUtil.getPersistence().get(tableName,criteria);
					if(!userDetailsdataObj.isEmpty()){
						userDetails_iterator=userDetailsdataObj.getRows(tableName);
						while(userDetails_iterator.hasNext()){
							Row userDetails_row = (Row)userDetails_iterator.next();
							// SIDs are appended in query order without de-duplication, so a user
							// matched under two OUs appears twice.
							objectsList.add(userDetails_row.get("SID_STRING"));
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return objectsList;
	}
	
	/**
	 * Builds one HashMap per base-table row matched on distinguishedName; the keys depend on
	 * childObjectClass, compared case-insensitively.
	 */
	public static ArrayList getChildObjects(String childObjectClass, String distinguishedName)
	{
		ArrayList objectsList= new ArrayList();
		try
		{
			// The table comes from the class's base table, so the same criteria works for any
			// class whose base table has a DISTINGUISHED_NAME column.
			ObjectClass objectClass = DirectoryObjectAPI.getInstance().getObjectClass(childObjectClass);
			String tableName = objectClass.getBaseTable();
			Criteria criteria =new Criteria(Column.getColumn(tableName,"DISTINGUISHED_NAME"),distinguishedName,11);
			DataObject dataObject = CommonUtil.getPersistence().get(tableName, criteria);		
			Iterator iterator = dataObject.getRows(tableName);
			while(iterator.hasNext())
			{
				Row row = (Row)iterator.next();
				HashMap objectMap  = new HashMap();
				objectMap.put("OBJECT_GUID",row.get("OBJECT_GUID"));
				// Example: "organizationalUnit" gives {OBJECT_GUID, NAME}; "User" gives
				// {OBJECT_GUID, SID_STRING, SAM_ACCOUNT_NAME}; any other class gives {OBJECT_GUID,
				// SID_STRING}.
				if(childObjectClass.equalsIgnoreCase("organizationalUnit"))
				{
					objectMap.put("NAME",row.get("NAME"));
				}
				else
				{
					objectMap.put("SID_STRING",row.get("SID_STRING"));
					if(childObjectClass.equalsIgnoreCase("user"))
					{
						objectMap.put("SAM_ACCOUNT_NAME",row.get("SAM_ACCOUNT_NAME"));
					}
				}
				objectsList.add(objectMap);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return objectsList;
	}
}

/*
 * Reads group membership from the ADSMGroupMembers table and refreshes group data from the
 * directory. getMemberUserGUID and getChildObjects join membership rows to group or member detail
 * tables and return plain values or maps; a failed query gives an empty list. updateGroups
 * refreshes a set of groups by SID in two passes, and each pass blocks the calling thread until
 * its listener reports completion.
 */
package com.calvodex.fap.common.server.objects;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.model.ObjectClass;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class GroupHandler {

    public static ArrayList<Object> getMemberUserGUID(ArrayList<Object> groupIdList) {
        ArrayList<Object> objectsList = new ArrayList<Object>();
        try{
            String baseTableName = "ADSMGroupMembers";
            String childTableName = "ADSMGroupGeneralDetails";
            // Membership rows are joined to group details on the group's OBJECT_GUID. The GROUP_ID
            // filter on the joined table then keeps only members of the listed groups.
            Join join = new Join(baseTableName, childTableName, new String[]{"OBJECT_GUID"}, new String[]{"OBJECT_GUID"}, Join.LEFT_JOIN);
            // A null groupIdList fails inside the try and, like any query failure, leads to an
            // empty list being returned.
            Criteria criteria = new Criteria(Column.getColumn(childTableName, "GROUP_ID"), groupIdList.toArray(), QueryConstants.IN);
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(baseTableName));
            selectQuery.addJoin(join);
            selectQuery.addSelectColumn(Column.getColumn("ADSMGroupMembers", "MEMBER_ID"));
            selectQuery.addSelectColumn(Column.getColumn("ADSMGroupMembers", "OBJECT_GUID"));
            selectQuery.addSelectColumn(Column.getColumn("ADSMGroupMembers", "GROUP_MEMBER_OBJECTGUID"));
            selectQuery.addSelectColumn(Column.getColumn("ADSMGroupGeneralDetails", "GROUP_ID"));
            selectQuery.addSelectColumn(Column.getColumn("ADSMGroupGeneralDetails", "OBJECT_GUID"));
            selectQuery.setCriteria(criteria);
            
            DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
            Row row = null;
            Iterator<Row> iterator = dataObject.getRows(baseTableName);
            while(iterator.hasNext()){
                row = iterator.next();
                // Each row adds its member GUID, so a member of several listed groups appears once
                // per group.
                objectsList.add(row.get("GROUP_MEMBER_OBJECTGUID"));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return objectsList;
    }

    /**
     * @param domainId
     * @param childObjectClass
     * @param guid
     * @return ArrayList of HashMap
     */
    public static ArrayList getChildObjects(Long domainId, String childObjectClass, String guid) {
        ArrayList objectsList = new ArrayList();
        try {
            String baseTableName = "ADSMGroupMembers";
            // The child class name selects the detail table, so the join and the selected columns
            // follow that class's base table.
            ObjectClass objectClass = DirectoryObjectAPI.getInstance().getObjectClass(childObjectClass);
            String childTableName = objectClass.getBaseTable();
            
            // Members are joined on GROUP_MEMBER_OBJECTGUID to the child table's OBJECT_GUID, and
            // the criteria selects the group by its own OBJECT_GUID.
            Join join = new Join(baseTableName, childTableName, new String[]{"GROUP_MEMBER_OBJECTGUID"}, new String[]{"OBJECT_GUID"}, Join.LEFT_JOIN);
            Criteria criteria = new Criteria(Column.getColumn(baseTableName, "OBJECT_GUID"), (Object)guid, QueryConstants.EQUAL);
            Table baseTable = Table.getTable(baseTableName);
            SelectQuery selectQuery = new SelectQueryImpl(baseTable);
            selectQuery.addJoin(join);
            selectQuery.addSelectColumn(Column.getColumn(baseTableName, "MEMBER_ID"));
            selectQuery.addSelectColumn(Column.getColumn(baseTableName, "OBJECT_GUID"));
            selectQuery.addSelectColumn(Column.getColumn(childTableName, "OBJECT_GUID"));
            selectQuery.addSelectColumn(Column.getColumn(childTableName, "SID_STRING"));
            // SAM_ACCOUNT_NAME is selected, and later copied into each map, only for user members.
            if (childObjectClass.equalsIgnoreCase("user")) {
				selectQuery.addSelectColumn(Column.getColumn(childTableName,"SAM_ACCOUNT_NAME"));
            }
            selectQuery.addSelectColumn(Column.getColumn(childTableName, "SID_STRING"));
            selectQuery.setCriteria(criteria);
            
            DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
            Row row = null;
            // Rows are read from the child table, so each map holds the member's OBJECT_GUID and
            // SID_STRING, not the group's.
            Iterator iterator = dataObject.getRows(childTableName);
            HashMap objectMap = null;
            while (iterator.hasNext()) {
                row = (Row) iterator.next();
                objectMap = new HashMap();
                objectMap.put("OBJECT_GUID", row.get("OBJECT_GUID"));
                objectMap.put("SID_STRING", row.get("SID_STRING"));
				if (childObjectClass.equalsIgnoreCase("user")) {
					objectMap.put("SAM_ACCOUNT_NAME",row.get("SAM_ACCOUNT_NAME"));
				}
                objectsList.add(objectMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return objectsList;
    }
    
    public static void updateGroups(Long domainId, String[] groupSIDs){   	
    	try
    	{
    		// Order matters here: updateGroupUsers looks up each group's stored row by SID to get
    		// its distinguished name, and it skips any group that has no row.
    		updateGroupDetails(domainId, groupSIDs);
    		updateGroupUsers(domainId, groupSIDs);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    public static void updateGroupDetails(Long domainId, String[] groupSIDs){
    	for(String string : groupSIDs){
			GroupFromSIDListener listener = new GroupFromSIDListener(string);
			// SIDs are handled one at a time. Each report is started, then the thread sleeps in
			// 200 ms steps until the listener reports completion, so this returns only after every
			// SID finishes.
			ObjectUpdateHandler.runReport(domainId,listener,110);
			while(!listener.isListenerCompleted()){
				try{
					Thread.sleep(200);
				}catch(Exception exp){
					exp.printStackTrace();
				}
			}
		}
    }
    
    public static void updateGroupUsers(Long domainId, String[] groupSIDs){
    	for(String string : groupSIDs){
			try{
				Row row = DirectoryObjectAPI.getInstance().getObjectRow(domainId, string, "SID_STRING", "group");
				if(row!=null){		
					// The stored DISTINGUISHED_NAME is the value GroupBasedUsersListener uses to
					// find the group whose users it fetches.
					String dn = (String) row.get("DISTINGUISHED_NAME");
					GroupBasedUsersListener listener = new GroupBasedUsersListener(dn);
					ObjectUpdateHandler.runReport(domainId, listener,17);
					while(!listener.isListenerCompleted()){
						try{
							Thread.sleep(200);
						}catch(Exception exp){
							exp.printStackTrace();
						}
					}
				}
			}catch(Exception ex){
				// A failure for one SID is printed, and the loop moves on to the next SID.
				ex.printStackTrace();
			}
		}
    }
}

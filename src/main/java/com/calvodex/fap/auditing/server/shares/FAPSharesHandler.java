/*
 * Keeps the records of shares and folders on audited file servers. FAPShareGeneralDetails holds
 * one row per share or folder object on a host computer. FAPServerFoldersMapping links a server ID
 * to the share IDs configured for it. updateSharesForServer turns discovered share properties into
 * rows through three parallel static arrays, and getDiffShareDataObject merges those rows with the
 * stored rows, matching on local path plus share name. Other methods add, replace or remove
 * mapping rows, or query both tables and return HashMaps or a JSON array; getMonitorObjectID finds
 * or creates a single object row through resolveLocalPath and checkLocalPathAndObjectType. Most
 * failures are caught and turned into 0, false, null or an empty list.
 */
package com.calvodex.fap.auditing.server.shares;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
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
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.modules.rule.RuleManager;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FAPSharesHandler {
  /**
   * These three arrays are parallel. Index i pairs a property name read from a discovered share's
   * Properties with the column that stores it and with whether the value is parsed as a Long. For
   * example, index 4 maps "Current User Count" to CURRENT_USER_COUNT as a Long. A new property
   * needs an entry at the same index in all three arrays.
   */
  private static String nativeShareProps[]  = { "Name",   "Location",   "Host Computer",   "Local Path",   "Current User Count",   "Description",   "Max User Count"};
  private static String sharePropColumns[]  = { "SHARE_NAME",   "LOCATION",   "HOST_COMPUTER",  "LOCAL_PATH",   "CURRENT_USER_COUNT",   "DESCRIPTION",   "MAX_USER_COUNT"};
  private static String sharePropDataType[] = { "String",       "String",     "String",         "String",       "Long",                 "String",        "Long"          };    
  /**
   * Names the share/folder table for queries, and is also the key used to read its rows out of
   * each DataObject in this class.
   */
  public static final String SHARE_TABLE_NAME = "FAPShareGeneralDetails";
  private static Logger logger = Logger.getLogger(FAPSharesHandler.class.getName());
	  private static AdventNetResourceBundle rb=  ResourceBundleMgr.getInstance().getBundle();
	  
	/**
	 * Deletes every AUDFileMonitorServers row whose MONITOR_ID equals monitorId through the lite
	 * persistence. It returns true on success, or false after printing the stack trace on any
	 * exception.
	 */
	public static boolean deleteFileServerShares(Long monitorId){
		try{
			Criteria serverCriteria = new Criteria(Column.getColumn("AUDFileMonitorServers", "MONITOR_ID"),monitorId, QueryConstants.EQUAL);
			CommonUtil.getPersistenceLite().delete(serverCriteria);
			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
	}
  /**
   * Adds mapping rows for the IDs in share_array that this server does not map yet, so IDs already
   * mapped are skipped. The existence check runs against rows read before the loop, not against
   * rows added in it, so an ID repeated inside share_array gets a new row for each occurrence.
   * Returns 1 on success and 0 on any exception.
   */
  public static int addServerShares(Object serverId,JSONArray share_array)
  {
    try 
    {
      Criteria criteria = new Criteria(Column.getColumn("FAPServerFoldersMapping", "SERVER_ID"),serverId, QueryConstants.EQUAL);
      DataObject servershare_DO = CommonUtil.getPersistence().get("FAPServerFoldersMapping",criteria);      
      DataObject serverShareAddDo = new WritableDataObject();
      for(int i=0;i<share_array.length();i++)
      {
        // The lookup uses the entry as a string, but the stored value is read with getLong. An
        // entry that does not parse as a long throws, which returns 0 before anything is written.
        Criteria shareId = new Criteria(Column.getColumn("FAPServerFoldersMapping", "SHARE_ID"),share_array.getString(i), QueryConstants.EQUAL);
        Row  shareRow = servershare_DO.getRow("FAPServerFoldersMapping", shareId);        
        if(shareRow==null)
        {
          shareRow  = new Row ("FAPServerFoldersMapping");
          shareRow.set("SERVER_ID", serverId);
          shareRow.set("SHARE_ID", share_array.getLong(i));
          serverShareAddDo.addRow(shareRow);
        }         
      }      
      // All new rows are written in a single add after the loop, so an exception earlier in the
      // loop leaves the table unchanged.
      CommonUtil.getPersistence().add(serverShareAddDo);
    } 
    catch(Exception e)
    {
      e.printStackTrace();
      return 0;
    }
    return 1;
  }  
  
  /**
   * Fetches the server's configured objects through getObjects and reshapes them into OBJECT_ID /
   * OBJECT_NAME / OBJECT_CLASS maps. It returns null, not an empty list, when the query fails, so
   * callers must tell the two apart.
   */
  public static ArrayList<HashMap<String,Object>> getShareObjectInfo(Long serverID)
  {
    try {
      ArrayList<HashMap<String, Object>> shareList = getObjects(serverID);
      return convertShareDetailsToObjectDetails(shareList);
    } catch (DataAccessException e) {
      logger.log(Level.SEVERE, "error while getting share info", e);
    }
    return null;
  }
  
  /**
   * Every output map gets the fixed class "shareid", and its OBJECT_NAME comes only from
   * SHARE_NAME, so a row without a share name yields a null name.
   */
  private static ArrayList<HashMap<String,Object>> convertShareDetailsToObjectDetails(ArrayList<HashMap<String,Object>> shareDetails)
  {
    ArrayList<HashMap<String,Object>> objectDetails=new ArrayList<>();
    try
    {
      for (HashMap<String, Object> shareMap : shareDetails)
      {
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("OBJECT_ID", shareMap.get("SHARE_ID"));
        objectMap.put("OBJECT_NAME", shareMap.get("SHARE_NAME"));
        objectMap.put("OBJECT_CLASS", "shareid");
        objectDetails.add(objectMap);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return objectDetails;
  }
  
  /**
   * Makes the server's mapping rows match shareListFinal. It works on a clone so the caller's list
   * is left alone. Each stored ID missing from the list goes to toBeDeleted, and each stored ID
   * found in the list is removed from the clone, which leaves only the IDs still to insert.
   * Example: stored {1,2,3} with final [2,4] deletes 1 and 3 and inserts 4. Rules are then cleaned
   * of the deleted shares. Returns 1 or 0.
   */
  public static int updateServerShares(Object serverId,ArrayList<Long> shareListFinal)
  {    
    ArrayList<Long> toBeDeleted = new ArrayList<Long>();
    try
    {      
      ArrayList<Long> share_array = (ArrayList)shareListFinal.clone();
      DataObject dataObject       = CommonUtil.getPersistence().get("FAPServerFoldersMapping", new Criteria(Column.getColumn("FAPServerFoldersMapping", "SERVER_ID"),serverId, QueryConstants.EQUAL));
      if(!dataObject.isEmpty())
      {
        Iterator<Row> folderMappingIterator = dataObject.getRows("FAPServerFoldersMapping");
        while(folderMappingIterator.hasNext())
        {          
          Row folderMapRow  = folderMappingIterator.next();
          Long shareID      = (Long)folderMapRow.get("SHARE_ID");          
          if(!share_array.contains(shareID))
          {                       
            toBeDeleted.add(shareID);
          }
          else
          {
           // shareID is a Long, so this calls remove(Object) rather than remove(int index). It
           // drops the first element equal to the ID, not the element at that position.
           share_array.remove(shareID);
          }
        }
      }      
      // The delete filters on SHARE_ID alone, so it removes mapping rows for those IDs whatever
      // their SERVER_ID.
      Criteria toDelete = new Criteria(Column.getColumn("FAPServerFoldersMapping", "SHARE_ID"),toBeDeleted.toArray(),QueryConstants.IN);      
      CommonUtil.getPersistence().delete(toDelete);

      int sharesTobeAddedsize = share_array.size();
      DataObject updateDobj = new WritableDataObject();
      for(int i = 0; i<sharesTobeAddedsize; i++)
      {
        Row shareRow = new Row ("FAPServerFoldersMapping");
        shareRow.set("SERVER_ID", serverId);
        shareRow.set("SHARE_ID", share_array.get(i));
        updateDobj.addRow(shareRow);        
      }
      CommonUtil.getPersistence().update(updateDobj);
      // Rule cleanup runs after the table changes. If it throws, the mapping changes are already
      // written but the method still returns 0.
      RuleManager.deleteDeletedSharesFromRules(toBeDeleted);
      return 1;
    } 
    catch(Exception e)
    {
      logger.log(Level.SEVERE,"Error While Updating shares for " + serverId + " Share List " + shareListFinal.toString(),e);    
    }  
    return 0;
  }
  
  /**
   * Only adds mappings and never removes any. The server's stored rows are loaded into the same
   * DataObject, a row is appended for each listed ID with no match there, and the whole object is
   * passed to update. Returns 1, or 0 after logging the error.
   */
  public static int updateServerSharesFromAlerts(Object serverId,ArrayList<Long> shareListFinal)  
  {
    try
    {
      DataObject dataObject       = CommonUtil.getPersistence().get("FAPServerFoldersMapping", new Criteria(Column.getColumn("FAPServerFoldersMapping", "SERVER_ID"),serverId, QueryConstants.EQUAL));
      for(Long shareId:shareListFinal)
      {        
        Criteria criteria = new Criteria(Column.getColumn("FAPServerFoldersMapping", "SHARE_ID"),shareId, QueryConstants.EQUAL);
        Row row = dataObject.getRow("FAPServerFoldersMapping", criteria);
        if(row==null)
        {
          Row shareRow = new Row ("FAPServerFoldersMapping");
          shareRow.set("SERVER_ID", serverId);
          shareRow.set("SHARE_ID", shareId);
          dataObject .addRow(shareRow);
        }
      }     
      System.out.println(dataObject);
      CommonUtil.getPersistence().update(dataObject);
      return 1;
    } 
    catch (Exception e)
    {
      logger.log(Level.SEVERE,"Error While Updating shares for " + serverId + " Share List " + shareListFinal.toString(),e); 
    }  
    return 0;
  }
  /**
   * Turns share-table rows into maps. Both SHARE_NAME and OBJECT_NAME get the row's SHARE_NAME
   * when it is set and its OBJECT_NAME otherwise, so the two keys always hold the same value.
   * OBJECT_TYPE defaults to "SHARE", and HOST_COMPUTER is exposed under the key SERVER_NAME.
   */
  private static ArrayList<HashMap<String, Object>> mapShareDetailsFromDObj(DataObject dObj) throws DataAccessException {
	    ArrayList<HashMap<String, Object>> shareList = new ArrayList<HashMap<String, Object>>();
	    Iterator iterator = dObj.getRows(SHARE_TABLE_NAME);
	    while (iterator.hasNext())
	    {
	      Row row = (Row) iterator.next();
	      HashMap<String, Object> rowMap = new HashMap<String, Object>();
	      rowMap.put("SHARE_ID", row.get("SHARE_ID"));
	      rowMap.put("OBJECT_NAME", (row.get("SHARE_NAME")!= null) ? row.get("SHARE_NAME") : row.get("OBJECT_NAME"));
	      rowMap.put("SHARE_NAME", (row.get("SHARE_NAME")!= null) ? row.get("SHARE_NAME") : row.get("OBJECT_NAME"));
	      rowMap.put("OBJECT_TYPE", (row.get("OBJECT_TYPE")!= null) ? row.get("OBJECT_TYPE") :"SHARE");	
	      rowMap.put("LOCAL_PATH", row.get("LOCAL_PATH"));
	      rowMap.put("LOCATION", row.get("LOCATION"));
	      rowMap.put("SERVER_NAME", row.get("HOST_COMPUTER"));
	      Boolean isShare = (Boolean) row.get("IS_SHARE");
	      rowMap.put("IS_SHARE", isShare);
	      shareList.add(rowMap);
	    }
	    return shareList;
	  }
  
  /**
   * Runs one query per element of the JSON array, replacing the criteria each time, and
   * concatenates SHARE_ID, SHARE_NAME and LOCAL_PATH maps in input order. An ID with no row adds
   * nothing. Exceptions propagate to the caller.
   */
  public static ArrayList<HashMap<String, Object>> getShareName(JSONArray object) throws Exception
  {
    Table baseTable = Table.getTable("FAPShareGeneralDetails");
    SelectQuery shareSelectQuery = new SelectQueryImpl(baseTable);
    ArrayList<HashMap<String, Object>> shareList = new ArrayList<HashMap<String, Object>>();
    for(int i=0;i<object.length();i++)
    {
    	shareSelectQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"));
    	shareSelectQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "SHARE_NAME"));
    	shareSelectQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "LOCAL_PATH"));
        Criteria shareNameCriteria = new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"), object.get(i),QueryConstants.EQUAL);
        shareSelectQuery.setCriteria(shareNameCriteria);
        DataObject name = CommonUtil.getPersistence().get(shareSelectQuery);
        Iterator iterator = name.getRows(SHARE_TABLE_NAME);
        	  while(iterator.hasNext()){
        		Row row = (Row) iterator.next();
   			    HashMap<String, Object> rowMap = new HashMap<String, Object>();
   			    rowMap.put("SHARE_ID", row.get("SHARE_ID"));
   			    rowMap.put("SHARE_NAME", row.get("SHARE_NAME"));
   			    rowMap.put("LOCAL_PATH", row.get("LOCAL_PATH"));
   			    shareList.add(rowMap);
        	  }
        }
    	return shareList;
   }
  
  /**
   * Returns the objects mapped to serverID. The join is a LEFT join, but the criteria tests the
   * mapping table's SERVER_ID, so rows without a mapping are filtered out and the result matches
   * an inner join.
   */
  public static ArrayList<HashMap<String, Object>> getObjects(Long serverID) throws DataAccessException
  {
    Table baseTable = Table.getTable("FAPShareGeneralDetails");
    SelectQuery serverShareSelectQuery = new SelectQueryImpl(baseTable);  
    serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "SHARE_NAME"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "IS_SHARE"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "OBJECT_TYPE"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "LOCAL_PATH"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "OBJECT_NAME"));
    ArrayList<HashMap<String, Object>> shareList = new ArrayList<HashMap<String, Object>>();    
    Criteria serverIDCriteria = new Criteria(Column.getColumn("FAPServerFoldersMapping", "SERVER_ID"),serverID, QueryConstants.EQUAL);         
    Join configuredSharesJoin = new Join("FAPShareGeneralDetails", "FAPServerFoldersMapping",new String[] { "SHARE_ID" }, new String[] { "SHARE_ID" }, Join.LEFT_JOIN);    
    serverShareSelectQuery.addJoin(configuredSharesJoin);   
    serverShareSelectQuery.setCriteria(serverIDCriteria);
    serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPServerFoldersMapping", "SERVER_ID"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPServerFoldersMapping", "SHARE_ID"));    
    DataObject dobj = CommonUtil.getPersistence().get(serverShareSelectQuery);        
    Iterator iterator = dobj.getRows(SHARE_TABLE_NAME);
    	  while(iterator.hasNext()){
    		Row row = (Row) iterator.next();
		    HashMap<String, Object> rowMap = new HashMap<String, Object>();
		    rowMap.put("SHARE_ID", row.get("SHARE_ID"));
		    rowMap.put("SHARE_NAME", row.get("SHARE_NAME"));
		    rowMap.put("OBJECT_NAME", row.get("OBJECT_NAME"));
		    rowMap.put("OBJECT_TYPE", row.get("OBJECT_TYPE"));
		    rowMap.put("LOCAL_PATH", row.get("LOCAL_PATH"));
		    rowMap.put("IS_SHARE", row.get("IS_SHARE"));
		    shareList.add(rowMap);
    	  }
    return shareList;
  }
  
  /**
   * Deletes mapping rows that belong to serverid and whose SHARE_ID is in the array. Every entry
   * is parsed as a long first, so one bad entry returns 0 before the delete runs.
   */
  public static int removeServerShares(Long serverid,JSONArray shareJsonArray)
  {   
    List <Long> list = new ArrayList<Long>();
    try
    {
      for(int i=0; i<shareJsonArray.length(); i++)
      {
        list.add(shareJsonArray.getLong(i));
      }
      Criteria serverCriteria =  new Criteria(Column.getColumn("FAPServerFoldersMapping", "SERVER_ID"),serverid, QueryConstants.EQUAL);  
      Criteria shareCriteria = new Criteria(Column.getColumn("FAPServerFoldersMapping", "SHARE_ID"),list.toArray(), QueryConstants.IN);
      Persistence pers = CommonUtil.getPersistence();
      pers.delete(shareCriteria.and(serverCriteria));
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return 0;
    }    
    return 1;
  }
  
  /**
   * Lists share-table objects for a server. configurationType 1 gives objects mapped to this
   * server (inner join on SHARE_ID, filtered by SERVER_ID). Type 2 gives non-deleted objects on
   * the server's host that no mapping row references. Type 3 gives every non-deleted object on the
   * host. The IS_SHARE filter, search criteria and sort are added afterwards. Any exception is
   * printed and yields an empty list.
   */
  public static ArrayList<HashMap<String, Object>> getMonitorObjects(Object serverID,int configurationType,Criteria searchCriteria,SortColumn sortColumn,boolean sharesOnly)
  {    
    Table baseTable = Table.getTable(SHARE_TABLE_NAME);
    Criteria sharesCriteria = null;
    SelectQuery serverShareSelectQuery = new SelectQueryImpl(baseTable);
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "SHARE_ID"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "SHARE_NAME"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "OBJECT_NAME"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "OBJECT_TYPE"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "LOCAL_PATH"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "LOCATION"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "IS_SHARE"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "HOST_COMPUTER"));   
    ArrayList<HashMap<String, Object>> shareList = new ArrayList<HashMap<String, Object>>();
    try
    {
      Criteria serverIDCriteria = new Criteria(Column.getColumn("FAPServerFoldersMapping", "SERVER_ID"),serverID, QueryConstants.EQUAL);
      if (configurationType == 1)
      {
        Join configuredSharesJoin = new Join(SHARE_TABLE_NAME, "FAPServerFoldersMapping",new String[] { "SHARE_ID" }, new String[] { "SHARE_ID" }, Join.INNER_JOIN);
        serverShareSelectQuery.addJoin(configuredSharesJoin);
        serverShareSelectQuery.setCriteria(serverIDCriteria);
        serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPServerFoldersMapping", "SERVER_ID"));
        serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPServerFoldersMapping", "SHARE_ID"));
      }
      else if(configurationType==2)
      {
        Join notconfiguredSharesJoin = new Join(SHARE_TABLE_NAME, "FAPServerFoldersMapping",new String[] { "SHARE_ID" }, new String[] { "SHARE_ID" }, Join.LEFT_JOIN);
        // The join condition does not involve SERVER_ID, so testing the joined SHARE_ID against
        // null keeps share rows that no server maps at all.
        Criteria notConfiguredNullCriteria = new Criteria(Column.getColumn("FAPServerFoldersMapping","SHARE_ID"), null, QueryConstants.EQUAL);
        notConfiguredNullCriteria = notConfiguredNullCriteria.and(new Criteria(Column.getColumn(SHARE_TABLE_NAME, "IS_DELETED"), false, QueryConstants.EQUAL));
        serverShareSelectQuery.addJoin(notconfiguredSharesJoin);
        // serverID goes through toString and Long.valueOf, so it must hold a numeric value.
        // Objects are then matched when HOST_COMPUTER equals either the server's SERVER_NAME or
        // its DNS_NAME.
        HashMap<String,Object> serverDetails = FileServerHandler.getServerInfo(Long.valueOf(serverID.toString()));
        Criteria serverNameCriteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME, "HOST_COMPUTER"),serverDetails.get("SERVER_NAME"), QueryConstants.EQUAL).
                                      or(new Criteria(Column.getColumn(SHARE_TABLE_NAME, "HOST_COMPUTER"),serverDetails.get("DNS_NAME"), QueryConstants.EQUAL));
        serverShareSelectQuery.setCriteria(notConfiguredNullCriteria.and(serverNameCriteria));
        serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPServerFoldersMapping","SERVER_ID"));
        serverShareSelectQuery.addSelectColumn(Column.getColumn("FAPServerFoldersMapping","SHARE_ID"));
      }
      else if(configurationType==3)
      {
        HashMap<String,Object> serverDetails = FileServerHandler.getServerInfo(Long.valueOf(serverID.toString()));
        Criteria serverNameCriteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME, "HOST_COMPUTER"),serverDetails.get("SERVER_NAME"), QueryConstants.EQUAL).
                                      or(new Criteria(Column.getColumn(SHARE_TABLE_NAME, "HOST_COMPUTER"),serverDetails.get("DNS_NAME"), QueryConstants.EQUAL));
        Criteria isDeletedCriteria =new Criteria(Column.getColumn(SHARE_TABLE_NAME, "IS_DELETED"), false, QueryConstants.EQUAL);        
        serverShareSelectQuery.setCriteria(serverNameCriteria.and(isDeletedCriteria));        
      }
      if(sharesOnly)
      {
        sharesCriteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME, "IS_SHARE"), true, QueryConstants.EQUAL);
      }
      if(searchCriteria != null)
      {
        // searchCriteria is ANDed onto the base criteria set by one of the three branches above,
        // so this step depends on one of them having run.
        serverShareSelectQuery.setCriteria(serverShareSelectQuery.getCriteria().and(searchCriteria));
      }            
      if(sortColumn!=null)
      {
        // A sort on OBJECT_NAME first adds SHARE_NAME in the same direction and keeps OBJECT_NAME
        // as the secondary key. This matches mapShareDetailsFromDObj, which shows SHARE_NAME
        // whenever it is set.
        if(sortColumn.getColumn().equals(Column.getColumn(SHARE_TABLE_NAME, "OBJECT_NAME")))
        {
          serverShareSelectQuery.addSortColumn(new SortColumn(Column.getColumn(SHARE_TABLE_NAME, "SHARE_NAME"), sortColumn.isAscending()));
        }
        serverShareSelectQuery.addSortColumn(sortColumn);
      }
      // The IS_SHARE filter is ANDed last, after the search criteria. When sharesOnly is false,
      // sharesCriteria is still null at this point.
      serverShareSelectQuery.setCriteria(serverShareSelectQuery.getCriteria().and(sharesCriteria));
      DataObject dobj = CommonUtil.getPersistence().get(serverShareSelectQuery);
      shareList =  mapShareDetailsFromDObj(dobj);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }    
    return shareList;
  }
  
  /**
   * Fetches share-table rows whose SHARE_ID is in the given array and returns them as a JSON array
   * built from mapShareDetailsFromDObj maps. A null or empty array skips the query and returns an
   * empty JSON array, as does any exception.
   */
  public static JSONArray getMonitorObjectsForIds(JSONArray shareIds)
  {    
    Table baseTable = Table.getTable(SHARE_TABLE_NAME);
    Criteria sharesCriteria = null;
    SelectQuery serverShareSelectQuery = new SelectQueryImpl(baseTable);
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "SHARE_ID"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "SHARE_NAME"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "OBJECT_NAME"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "OBJECT_TYPE"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "LOCAL_PATH"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "LOCATION"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "IS_SHARE"));
    serverShareSelectQuery.addSelectColumn(Column.getColumn(SHARE_TABLE_NAME, "HOST_COMPUTER"));   
    ArrayList<HashMap<String, Object>> shareList = new ArrayList<HashMap<String, Object>>();
    try
    {
      if(shareIds!=null && shareIds.length()>0)
      {
        // The JSON IDs are converted to Longs so the IN criteria compares values of the column's
        // type.
        ArrayList<Long> shareIdsList = ServerUtil.getInstance().jsonArrayToLongArrayList(shareIds);        
        sharesCriteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME, "SHARE_ID"), shareIdsList.toArray(), QueryConstants.IN);        
        serverShareSelectQuery.setCriteria(sharesCriteria);
        DataObject dobj = CommonUtil.getPersistence().get(serverShareSelectQuery);
        shareList =  mapShareDetailsFromDObj(dobj);
      }
      
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }    
    return ServerUtil.getInstance().listToJSONArray(shareList);
  }  
  
  /**
   * Fetches full share-table rows whose SHARE_ID is among the given strings and maps them through
   * mapShareDetailsFromDObj. Any exception is printed and yields an empty list.
   */
  public static ArrayList<HashMap<String, Object>> getSharesInfo(String shareIds[])
  {
    ArrayList<HashMap<String, Object>> shareList = new ArrayList<HashMap<String, Object>>();
    try
    {
      Criteria criteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME, "SHARE_ID"), shareIds, QueryConstants.IN);
      DataObject dobj = CommonUtil.getPersistence().get(SHARE_TABLE_NAME,criteria);  
      shareList =mapShareDetailsFromDObj(dobj);      
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return shareList;
  }  
  
  /**
   * Appends segments 4 onward of an already split path to localpath, each after a backslash. For
   * example, splitting "\\\\srv\\docs\\a\\b" on backslashes gives ["", "", "srv", "docs", "a",
   * "b"], so a localpath of "E:\\docs" becomes "E:\\docs\\a\\b". resolveLocalPath uses the same
   * rule.
   */
  public static String getName(Object resolvePath[],String localpath)
  {
		String name = localpath;
		for (int i = 4; i < resolvePath.length; i++) {
			name += "\\" + resolvePath[i];

		}
		return name;
	}
  
	/**
	 * Refreshes the share rows of host computerName from discovered properties. It loads every
	 * stored row for the host and indexes it by LOCAL_PATH and then SHARE_NAME to SHARE_ID. It
	 * then builds a new row for each discovered share and lets getDiffShareDataObject merge the
	 * two before one update. When shareProperties is null or empty nothing is written and null is
	 * returned. Otherwise it returns the merged object passed to update, even if that update
	 * throws.
	 */
	public static DataObject updateSharesForServer(Object domainId, Properties shareProperties, String computerName)
	{
		DataObject diffDO = null;
		try
		{
			DataObject shareDO = CommonUtil.getPersistence().constructDataObject();
			Criteria criteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME, "HOST_COMPUTER"), computerName, QueryConstants.EQUAL);
			DataObject dataObject = CommonUtil.getPersistence().getForPersonality(SHARE_TABLE_NAME, criteria);
			HashMap<String, HashMap<String, Long>> shareIdMap = new HashMap<String, HashMap<String, Long>>();
			Iterator<Row> iter = dataObject.getRows(SHARE_TABLE_NAME);
			while (iter.hasNext())
			{
				Row row = iter.next();
				HashMap<String, Long> shareNameMap = new HashMap<String, Long>();
				// The inner map keeps apart different share names that sit on the same local path.
				// If two stored rows have the same path and name, the SHARE_ID read later replaces
				// the earlier one.
				if (shareIdMap.get(((String) row.get("LOCAL_PATH"))) != null)
				{
					shareNameMap = shareIdMap.get((String) row.get("LOCAL_PATH"));
				}
				shareNameMap.put((String) row.get("SHARE_NAME"), (Long) row.get("SHARE_ID"));
				shareIdMap.put((String) row.get("LOCAL_PATH"), shareNameMap);
			}
			if (shareProperties != null && !shareProperties.isEmpty())
			{
				// "shares" must hold an ArrayList of Properties. Each property value is itself a
				// list, and only its first element is used.
				ArrayList shareList = (ArrayList) shareProperties.get("shares");
				for (Object object : shareList)
				{
					Row shareRow = new Row(SHARE_TABLE_NAME);
					Properties properties = (Properties) object;
					for (int i = 0; i < nativeShareProps.length; i++)
					{
						ArrayList arrayList = (ArrayList) properties.get(nativeShareProps[i]);
						if ((arrayList != null) && (!arrayList.isEmpty()))
						{
							String shareProperty = (String) arrayList.get(0);
							// Long-typed columns are parsed through CommonUtil.getLong, and the
							// other columns keep the raw string.
							if (sharePropDataType[i].equalsIgnoreCase("Long"))
							{
								shareRow.set(sharePropColumns[i], CommonUtil.getLong(shareProperty));
							}
							else
							{
								shareRow.set(sharePropColumns[i], shareProperty);
							}
						}
					}
					// A JSONObject passed as domainId is stored as a null DOMAIN_ID; any other
					// value is stored as given.
					if (domainId instanceof JSONObject)
						shareRow.set("DOMAIN_ID", null);
					else
						shareRow.set("DOMAIN_ID", domainId);
					shareDO.addRow(shareRow);
				}
				diffDO = getDiffShareDataObject(shareDO, dataObject, shareIdMap);
				CommonUtil.getPersistence().update(diffDO);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return diffDO;
	}
  
  /**
   * Merges discovered rows into the stored ones. A discovered row whose path and name are in
   * shareIdMap reuses the stored SHARE_ID, is marked not deleted and replaces the stored row; any
   * other row is added as new. The entries still left in shareIdMap are stored rows absent from
   * this discovery, and they are fetched and marked deleted unless their OBJECT_TYPE is Folder or
   * File. Example: stored (D:\a, A)=5 and (D:\b, B)=6, with only A discovered: row 5 is updated,
   * and row 6 becomes IS_DELETED=true unless it is a Folder or File.
   */
  private static DataObject getDiffShareDataObject(DataObject newDataObject, DataObject oldDataObject, HashMap<String, HashMap<String, Long>> shareIdMap) throws Exception
  {
    Iterator<Row> iter = newDataObject.getRows(SHARE_TABLE_NAME);
    while(iter.hasNext())
    {
      Row row = iter.next();
      HashMap<String, Long> shareNameMap = shareIdMap.get((String) row.get("LOCAL_PATH"));
      boolean condition = (shareNameMap != null) && (shareNameMap.get((String) row.get("SHARE_NAME")) != null);
      if(condition)
      {
        row.set("SHARE_ID",shareNameMap.get((String) row.get("SHARE_NAME")));
        row.set("IS_DELETED",false);
        // Removing the matched entry is what leaves only the vanished objects in the map, so it
        // must happen before the sweep below.
        shareNameMap.remove((String) row.get("SHARE_NAME"));
        oldDataObject.updateRow(row);
      }
      else
      {
        oldDataObject.addRow(row);
      }
    }
    List<Long> shareIdList = new ArrayList<Long>();
    for (Object key : shareIdMap.keySet())
    {
      HashMap<String, Long> shareNameMap = shareIdMap.get((String) key);
      if(shareNameMap != null)
      {
        for (Object shareName : shareNameMap.keySet()) 
        {
          shareIdList.add(shareNameMap.get((String) shareName));         
        }
      }    
    }
    Long[] shareIdArray = new Long[shareIdList.size()];
    Criteria criteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME, "SHARE_ID"), shareIdList.toArray(shareIdArray), QueryConstants.IN);
    DataObject dataObject =  CommonUtil.getPersistence().get(SHARE_TABLE_NAME,criteria);
    Iterator<Row> iter1 = dataObject.getRows(SHARE_TABLE_NAME);
    while(iter1.hasNext())
    {
      Row row = iter1.next();
      // Folder and File objects are kept as not deleted even though share discovery did not report
      // them.
      if(row.get("OBJECT_TYPE")!=null && (row.get("OBJECT_TYPE").toString().equals("Folder")|| row.get("OBJECT_TYPE").toString().equals("File")))
      {
        row.set("IS_DELETED",false);
      }
      else
      {
        row.set("IS_DELETED",true);
      }
      oldDataObject.updateRow(row);
    }
    return oldDataObject;
  }
  
  /**
   * Finds or creates the share-table row for a monitored object described by the JSON keys
   * Object_Type, Local_Path and Name. For a "Sub-Folder", Local_Path holds a UNC path that is
   * first turned into a local path; if no share matches, the method returns null and creates
   * nothing. A new row is stored as a non-share and non-deleted object, with LOCATION set to the
   * UNC path for sub-folders and to the local path otherwise. Any exception is logged and yields
   * null.
   */
  public static Long getMonitorObjectID(Long domainID,String serverName, JSONObject monitorJSONObject)
  {    
    Long shareID=null;
    try
    {
      String type = (String) monitorJSONObject.get("Object_Type");
      String localPath = monitorJSONObject.getString("Local_Path");
      String sharePath = null;
      if(type.equals("Sub-Folder"))
      {
        sharePath = localPath;
        localPath = resolveLocalPath(sharePath);
      } 
      if(localPath != null)      
      {        
        shareID=checkLocalPathAndObjectType(serverName,localPath,type);
        if(shareID==null)
        {
            
            Row shareGeneralRow = new Row(SHARE_TABLE_NAME);
            String name = (String) monitorJSONObject.get("Name");          
            shareGeneralRow.set("SHARE_NAME", name);
            shareGeneralRow.set("OBJECT_NAME",name);
           
            shareGeneralRow.set("OBJECT_TYPE", type);  
            shareGeneralRow.set("HOST_COMPUTER",serverName);	
            shareGeneralRow.set("DOMAIN_ID", domainID);
            if(sharePath != null)
            {
              shareGeneralRow.set("LOCATION",sharePath);
            }
            else
            {
              shareGeneralRow.set("LOCATION",localPath);
            }            
            shareGeneralRow.set("LOCAL_PATH",localPath);
            shareGeneralRow.set("IS_SHARE", false);  
            shareGeneralRow.set("IS_DELETED", false);	          
            DataObject dataObject = new WritableDataObject();
            dataObject.addRow(shareGeneralRow);
            CommonUtil.getPersistence().update(dataObject); 
            // Nothing above sets SHARE_ID, so this reads the value the row holds after the update
            // call.
            shareID = (Long)shareGeneralRow.get("SHARE_ID");
        }
      }
    }
    catch(Exception e)
    {
      logger.log(Level.SEVERE,"Monitor object cannot be retrieved or created " + monitorJSONObject.toString(),e);
    }
    return shareID;
  }  
  
  /**
   * Turns a UNC path into a local path. The path is split on single backslashes: index 2 is the
   * host, lowercased and matched with LIKE, index 3 is the share name, and only rows with IS_SHARE
   * true qualify. The LOCAL_PATH of the first match is extended with segments 4 onward. Example:
   * "\\\\srv\\docs\\x", with share docs at "E:\\docs", gives "E:\\docs\\x". No match returns null,
   * and a path with fewer than four segments throws.
   */
  private static String resolveLocalPath(String sharePath) throws Exception 
  {
    Table base = Table.getTable(SHARE_TABLE_NAME);
    SelectQuery sq = new SelectQueryImpl(base);
    sq.addSelectColumn(Column.getColumn(null, "*"));
    Row match = null;
    // The regex source "\\\\" matches one literal backslash, so the two leading backslashes
    // produce two empty elements and the host lands at index 2.
    Object[] sharePathSplit = sharePath.split("\\\\");
    Criteria server_criteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME,"HOST_COMPUTER"), sharePathSplit[2].toString().toLowerCase(), QueryConstants.LIKE);
    Criteria share_name_criteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME,"SHARE_NAME"), sharePathSplit[3], QueryConstants.LIKE);
    Criteria share_criteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME,"IS_SHARE"), true, QueryConstants.EQUAL);
    sq.setCriteria(server_criteria.and(share_name_criteria).and(share_criteria));
    DataObject dobj = CommonUtil.getPersistence().get(sq);
    // If several rows match, only the first row returned is used.
    match = dobj.getRow(SHARE_TABLE_NAME);
    String name = null ;
    if (match != null)
    {
      name = (String) match.get("LOCAL_PATH");   
      for (int i = 4; i < sharePathSplit.length; i++) 
      {
        name += "\\" + sharePathSplit[i];  
      }
    }
    return name;
  }
  
  /**
   * Looks up a row on the host with exactly this LOCAL_PATH. A deleted share returns null, which
   * makes the caller insert a new non-share row. A live share returns its ID unchanged. Any
   * non-share row has its OBJECT_TYPE overwritten with type and saved before its ID is returned.
   * No match returns null. IS_SHARE and IS_DELETED are unboxed, so a null in either column throws.
   */
  private static Long checkLocalPathAndObjectType(String serverName,String localPath,String type)throws DataAccessException
  {
    Long shareID =null;
    Table base = Table.getTable(SHARE_TABLE_NAME);
    SelectQuery sq = new SelectQueryImpl(base);
    sq.addSelectColumn(Column.getColumn(null, "*"));
    Row match = null;
    Criteria server_criteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME,"HOST_COMPUTER"), serverName.toLowerCase(), QueryConstants.LIKE);
    Criteria criteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME,"LOCAL_PATH"), localPath, QueryConstants.EQUAL);
    sq.setCriteria(criteria.and(server_criteria));  
    DataObject dobj = CommonUtil.getPersistence().get(sq);
    match = dobj.getRow(SHARE_TABLE_NAME);
    if (match != null)
    {
     if((Boolean)match.get("IS_SHARE") && (Boolean)match.get("IS_DELETED"))                                   
     {
       shareID = null;
     }
     else if((Boolean)match.get("IS_SHARE") && !(Boolean)match.get("IS_DELETED"))
     {
       shareID = (Long)match.get("SHARE_ID");
     }  
     else
     {
       match.set("OBJECT_TYPE", type);
       shareID = (Long)match.get("SHARE_ID");                         
       dobj.updateRow(match);  
       CommonUtil.getPersistence().update(dobj);
     }     
    }
    return shareID;
  }
  /**
   * Returns every column of the FAPCustomFoldersDetail rows for the server, with searchCriteria
   * ANDed on and the sort applied when they are given. Each row is copied column by column into
   * its own map. Any exception is printed and yields the list gathered so far.
   */
  public static ArrayList<HashMap<String, Object>> getCustomFolderObjects(Long serverID,Criteria searchCriteria,SortColumn tableConfigSort)
  {
    ArrayList<HashMap<String, Object>> customFolderObjects = new ArrayList<HashMap<String, Object>>();
    Criteria serverIdCriteria = new Criteria(Column.getColumn("FAPCustomFoldersDetail", "SERVER_ID"), serverID, QueryConstants.EQUAL);
    if(searchCriteria!=null)
    {
      serverIdCriteria = serverIdCriteria.and(searchCriteria);
    }
    Table base = Table.getTable("FAPCustomFoldersDetail");
    SelectQuery selectQuery = new SelectQueryImpl(base);
    selectQuery.addSelectColumn(Column.getColumn(null, "*"));
    selectQuery.setCriteria(serverIdCriteria);
    if(tableConfigSort!=null)
    {
      selectQuery.addSortColumn(tableConfigSort);
    }
    try
    {
      DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
      Iterator<Row> iter = dObj.getRows("FAPCustomFoldersDetail");
      while(iter.hasNext())
      {
        Row row = iter.next();
        HashMap<String, Object>folderObjectMap = new HashMap<String, Object>();
        List<String> columns = row.getColumns();
        for(String column: columns)
        {
          folderObjectMap.put(column, row.get(column));
        }
        customFolderObjects.add(folderObjectMap);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return customFolderObjects;
  }
  
  /**
   * Inserts one custom-folder row that takes SERVER_ID and HOST_COMPUTER from the computer object
   * and LOCAL_PATH and FOLDER_NAME from the JSON. A missing JSON key or a failed insert returns
   * false.
   */
  public static boolean addCustomFolders(ComputerObject cObj,JSONObject addFolderObj)
  {
    boolean status = false;
    try
    {
      DataObject dObj = new WritableDataObject();      
      Row row = new Row("FAPCustomFoldersDetail");
      row.set("SERVER_ID", cObj.getComputerID());
      row.set("HOST_COMPUTER", cObj.getComputerName());
      row.set("LOCAL_PATH", addFolderObj.get("LOCAL_PATH"));
      row.set("FOLDER_NAME", addFolderObj.get("FOLDER_NAME"));
      dObj.addRow(row);
      CommonUtil.getPersistence().add(dObj);
      status = true;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }  
    return status;
  }  
  /**
   * Collects the first character of each share's LOCAL_PATH for this host; for example, "D:\\data"
   * gives "D". Rows with a missing or empty LOCAL_PATH are skipped.
   */
  public static HashSet<String> getShareDrives(Long serverID)
  {
    HashSet<String> shareDrives = new HashSet<String>();
    // The computer lookup and the criteria sit outside the try, and the catch only handles
    // DataAccessException, so any other failure reaches the caller.
    ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
    Criteria hostComputerCriteria = new Criteria(Column.getColumn(SHARE_TABLE_NAME, "HOST_COMPUTER"),cObj.getComputerName(), QueryConstants.EQUAL);
    try
    {
      DataObject dObj = CommonUtil.getPersistence().get(SHARE_TABLE_NAME,hostComputerCriteria);      
      if(!dObj.isEmpty())
      {
        Iterator<Row> shareDetailsIterator = dObj.getRows(SHARE_TABLE_NAME);
        while(shareDetailsIterator.hasNext())
        {
          Row shareRow = shareDetailsIterator.next();
          String shareLocalPath = (String) shareRow.get("LOCAL_PATH");
          if(shareLocalPath == null || shareLocalPath.isEmpty())
          {
            continue;
          }
          // The character is kept exactly as stored, so "d:\\x" and "D:\\y" add two separate
          // entries.
          String driveLetter = shareLocalPath.substring(0,1);     
          shareDrives.add(driveLetter);
        }
      }
    }
    catch(DataAccessException e)
    {
      logger.log(Level.SEVERE,"error while getting server shares for serverID "+serverID ,e); 
    }
    return shareDrives;
  }  
}

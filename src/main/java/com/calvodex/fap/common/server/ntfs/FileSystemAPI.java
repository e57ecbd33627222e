/*
 * Reads and refreshes the stored share list of file servers, kept in the FAPShareGeneralDetails
 * table. Callers get shares either as a list of maps or as a paged map. When the table has nothing
 * for a host, or a refresh is asked for, the shares are fetched through
 * ADHandler.getSharesForServer and written back with FAPSharesHandler.updateSharesForServer before
 * the table is read again. One shared instance comes from getInstance, while the count, row and
 * lookup helpers are static. Most methods catch exceptions and return empty, null or
 * message-carrying results instead of throwing.
 */
package com.calvodex.fap.common.server.ntfs;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.auditing.server.shares.FAPSharesHandler;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.EscapeUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileSystemAPI {

    /**
     * Holds the single instance; volatile so the double-checked locking in getInstance hands other
     * threads a fully built object.
     */
    private static volatile FileSystemAPI api = null;
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger("ReportLogger");
    private static int serversCount = 0;

    public static FileSystemAPI getInstance() {
        if (api == null) {
            synchronized (FileSystemAPI.class) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each creating an instance.
                if (api == null) {
                    api = new FileSystemAPI();
                }
            }
        }
        return api;
    }

    /**
     * Creates instance of this class.
     */
    private FileSystemAPI() { }

    /**
     * Refreshes shares of server.
     * @param serverId
     * @return JSONObject
     * @throws JSONException 
     */
    public JSONObject updateNativeSharesForServer(Long serverId) throws JSONException {
        // The result carries a message and a success flag. On success the message is the resource
        // key of the success text; if the fetch or the store throws, it is the exception's own
        // message.
        JSONObject result = new JSONObject();
        Row fileServerRow = FileServerHandler.getFileserverRow(serverId);
        // DOMAIN_ID is parsed from its string form, so it must be present and numeric. A missing
        // server row or column fails here, outside the try, and the exception reaches the caller.
        Long domainId = Long.parseLong(fileServerRow.get("DOMAIN_ID").toString());
        String serverName = fileServerRow.get("SERVER_NAME").toString();
        Properties shareProperties = null;
        try{
            shareProperties = ADHandler.getSharesForServer(domainId, serverName);
            FAPSharesHandler.updateSharesForServer(domainId, shareProperties, serverName);
            result.put("message", "fap.server.share.successfully_refreshed");
            result.put("success", true);
        }catch(Exception e){
            // shareProperties is still null in this log line when the fetch itself failed.
            logger.log(Level.SEVERE,"Exception in get Shares for server"+shareProperties,e);
            result.put("message", e.getMessage());
            result.put("success", false);
        }
        return result;
    }

    /**
     * 
     * @param domainId
     * @param hostName
     * @param refresh
     * @param criteria
     * @param sortOrder
     * @param onlyFolders
     * @return ArrayList<HashMap<String, Object>>
     */
    public ArrayList<HashMap<String, Object>> getSharesForServer(Object domainId,
            String hostName, boolean refresh, Criteria criteria, SortColumn sortOrder, boolean onlyFolders) {
        // Same as the seven-argument form, with no restriction on share ids.
        return getSharesForServer(domainId, hostName, refresh, criteria, sortOrder, onlyFolders, null);
    }

    /**
     * 
     * @param domainId
     * @param hostName
     * @param refresh
     * @param criteria
     * @param sortOrder
     * @param onlyFolders
     * @param selectedList
     * @return ArrayList<HashMap<String, Object>>
     */
    public ArrayList<HashMap<String, Object>> getSharesForServer(Object domainId,
            String hostName, boolean refresh, Criteria criteria, SortColumn sortOrder, boolean onlyFolders, List selectedList) {
        // Unless an exception is thrown before the status map is added, element 0 of the returned
        // list is that map, which may be empty. Share maps follow it, each with its own zero-based
        // index; for example, three stored shares give four entries whose share maps carry index
        // 0, 1 and 2.
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        Table table = Table.getTable("FAPShareGeneralDetails");
        SelectQuery shareQuery = new SelectQueryImpl(table);
        shareQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"));
        shareQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "SHARE_NAME"));
        shareQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "OBJECT_NAME"));
        shareQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "OBJECT_TYPE"));
        shareQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "LOCAL_PATH"));
        shareQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "LOCATION"));
        shareQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "IS_SHARE"));
        shareQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "HOST_COMPUTER"));
        try {
            // Deleted shares are always excluded. The host filter takes priority over the domain
            // filter, so domainId plays no part in matching whenever hostName is given.
            Criteria critt = new Criteria(Column.getColumn("FAPShareGeneralDetails", "IS_DELETED"), false, QueryConstants.EQUAL);
            if(hostName != null){
                critt = critt.and(new Criteria(Column.getColumn("FAPShareGeneralDetails", "HOST_COMPUTER"), hostName, QueryConstants.EQUAL));
            }else{
                critt = critt.and(new Criteria(Column.getColumn("FAPShareGeneralDetails", "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
            }
            if(onlyFolders){
                critt = critt.and(new Criteria(Column.getColumn("FAPShareGeneralDetails", "IS_SHARE"), true, QueryConstants.EQUAL));
            }
            if(selectedList != null){
                // A non-null selectedList narrows the result to those SHARE_ID values.
                critt = critt.and(new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"), selectedList.toArray(), QueryConstants.IN));
            }
            if(criteria != null){
                critt = critt.and(criteria);
            }
            shareQuery.setCriteria(critt);
            if(sortOrder != null){
                shareQuery.addSortColumn(sortOrder);
            }
            DataObject dataObj = CommonUtil.getPersistence().get(shareQuery);
            Properties allSharesProperties = null;
            Properties curShareProperties = null;
            LinkedHashMap<String, Object> error = new LinkedHashMap<String, Object>();
            // Shares are fetched live only when no caller criteria are given, a host is named, and
            // either nothing is stored yet or refresh is requested. With caller criteria, an empty
            // result never triggers a fetch.
            if(criteria == null && (dataObj.isEmpty() || refresh) && hostName != null){
                try{
                allSharesProperties = ADHandler.getSharesForServer(domainId, hostName);
                }catch(Exception ee){
                    // When domainId is not a JSONObject, a failed fetch is retried with the host's
                    // DNS name from getServerFQDN. If no DNS name is found, the first error is
                    // kept; if the retry fails, its error is recorded instead.
                    if (!(domainId instanceof JSONObject)){
                        // Retry with the server's DNS name
                        String DNSName = getServerFQDN(hostName);
                        if(DNSName != null){
                            try {
                                allSharesProperties = ADHandler.getSharesForServer(domainId, DNSName);
                            } catch (Exception e) {
                                error.put("ERROR_MESSAGE", e.getMessage());
                            }      
                            }else{
                            error.put("ERROR_MESSAGE", ee.getMessage());
                            }
                    }else{
                        error.put("ERROR_MESSAGE", ee.getMessage());
                    }
                } 
                // Status text is set only when a fetch returned properties and no error was
                // recorded: an empty set gives the localized no-shares text, a non-empty one the
                // refreshed text.
                if(allSharesProperties != null && allSharesProperties.isEmpty() && !error.containsKey("ERROR_MESSAGE")){
                    error.put("ERROR_MESSAGE", rb.getString("fap.server.no_shares"));
               }else if(allSharesProperties != null && !allSharesProperties.isEmpty() && !error.containsKey("ERROR_MESSAGE")){
                   error.put("ERROR_MESSAGE", "Share(s) refreshed successfully");
               }
               // The store step runs even when both fetch attempts failed, in which case it
               // receives null properties.
               dataObj = FAPSharesHandler.updateSharesForServer(domainId, allSharesProperties, hostName);
            }
            list.add(error);
            // The query runs again after a refresh so the returned rows reflect what was just
            // stored, and also when the store step returned no DataObject.
            if (dataObj == null || refresh) {
                dataObj = CommonUtil.getPersistence().get(shareQuery);
            }
            int index = 0;
            Iterator it = dataObj.getRows("FAPShareGeneralDetails");
            while (it.hasNext()) {
                Row r = (Row) it.next();
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("SHARE_ID", (Long) r.get("SHARE_ID"));
                map.put("SHARE_NAME", (String) r.get("SHARE_NAME"));
                map.put("LOCATION", (String) r.get("LOCATION"));
                map.put("LOCAL_PATH", (String) r.get("LOCAL_PATH"));
                map.put("HOST_COMPUTER", (String) r.get("HOST_COMPUTER"));
                map.put("index", index++);
                list.add(map);
            }

        } catch (Exception e) {
            // Any failure ends the method with whatever the list held so far.
            e.printStackTrace();
        }
        return list;
    }


    public HashMap getSharesForServer(HashMap uvh, String searchPattern, JSONArray navDetails){
        HashMap sharesMap=new HashMap();
        ArrayList sharesList=new ArrayList();
        ArrayList navDetailsList=new ArrayList();
        String message=null;
        String action="";
        try{
        // indexSearch marks that a search pattern is in use; such calls read only stored rows and
        // skip the live fetch further down.
        boolean indexSearch=false;
        SelectQuery shareQuery=new SelectQueryImpl(Table.getTable("FAPShareGeneralDetails"));
       Column col=Column.getColumn("FAPShareGeneralDetails","*");
        shareQuery.addSelectColumn(col);
        // Rows are matched on both host name and domain id taken from uvh, so uvh must be non-null
        // here.
        Criteria serverCriteria =  new Criteria(Column.getColumn("FAPShareGeneralDetails", "HOST_COMPUTER"), (String)uvh.get("HOST_NAME"),QueryConstants.EQUAL);
        Criteria cr3 = new Criteria(Column.getColumn("FAPShareGeneralDetails","DOMAIN_ID"),uvh.get("DOMAIN_ID"),QueryConstants.EQUAL);
        serverCriteria=serverCriteria.and(cr3);
        if(searchPattern!=null && !"".equalsIgnoreCase(searchPattern))
        {
            Criteria searchCr=new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_NAME"),searchPattern,12,false);
                  
              serverCriteria=serverCriteria.and(searchCr); 
            indexSearch=true;
        }
        shareQuery.setCriteria(serverCriteria);
        // The total handed to the pager comes from getSharesCount, which may itself fetch and
        // store the host's shares first, and which matches on host name only.
        int dobjSize=FileSystemAPI.getSharesCount(uvh,searchPattern);
        Object apId=DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:9");
        Object tableId=FrameworkTableUtil.getTableID(apId);
        JSONObject newpageCursor=navDetails.getJSONObject(0);    
        // The first element of navDetails is the page cursor. The navigation info built from it
        // and the total is returned under navigationData, and its START_VALUE and endPageRange
        // bound the query below.
        Properties curNavDetails = FrameworkTableUtil.getNavigationInfo(tableId, newpageCursor, dobjSize);
        FrameworkTableUtil.getNavigationActionInfo(tableId, curNavDetails);
        navDetailsList.add(curNavDetails);
        sharesMap.put("navigationData",navDetailsList);
        if(uvh!=null && !uvh.isEmpty()){                
         Integer start=(Integer)curNavDetails.get("START_VALUE");
         Integer offset=(Integer)curNavDetails.get("endPageRange");
         Integer lastPageRange= start-1+offset;
         // Range takes the start row and the page length; for example, start 11 with 10 rows
         // covers rows 11 to 20 in SHARE_NAME order.
         Range range=new Range(start,offset);
         shareQuery.setRange(range);
       
        }
        SortColumn coloumn=new SortColumn(Column.getColumn("FAPShareGeneralDetails","SHARE_NAME"),true);
        shareQuery.addSortColumn(coloumn);
        DataObject shareDO=CommonUtil.getPersistence().get(shareQuery);
         try {
                if (!indexSearch) {
                   // Because action stays empty, this condition holds for every non-search call.
                   // Each such call therefore fetches and stores the host's shares and reruns the
                   // paged query.
                   if(!(action.equals("ADD"))||((String)uvh.get("REFRESH")).equals("true")){
                    Long Domain_id = (Long) uvh.get("DOMAIN_ID");
                    Properties allSharesProps = ADHandler.getSharesForServer(Domain_id, (String) uvh.get("HOST_NAME"));
                    shareDO = FAPSharesHandler.updateSharesForServer(Domain_id, allSharesProps, (String) uvh.get("HOST_NAME"));
                    shareDO = CommonUtil.getPersistence().get(shareQuery);
                }
                }
            }catch(Exception e)
            {
              // A failed refresh keeps the earlier query result and records the message, which is
              // returned under message beside the shares.
              e.printStackTrace();  
              message=e.getMessage();
            }
            int indexValue=0;
            Iterator it=shareDO.getRows("FAPShareGeneralDetails");
            
            while(it.hasNext()){
                Row r=(Row)it.next();
                LinkedHashMap req=new LinkedHashMap();
                req.put("SHARE_ID", (Long) r.get("SHARE_ID"));     
                // INDEX counts from 0 within the returned page, not across all pages.
                req.put("INDEX", indexValue++);
                req.put("SHARE_NAME", (String) r.get("SHARE_NAME"));
                req.put("LOCATION", (String) r.get("LOCATION"));
                req.put("LOCAL_PATH", (String) r.get("LOCAL_PATH"));
                sharesList.add(req);
            }
     }catch(Exception e)
     {
     e.printStackTrace();
     message=e.getMessage();
     }if(message!=null){
     sharesMap.put("message",message);
     }
        sharesMap.put("Shares",sharesList);
        
        return sharesMap;
    }
    /**
     * 
     * @param domainId
     * @param selectedSharesList
     * @param objClassName
     * @param machineName
     * @return Iterator
     * @throws Exception 
     */
    public Iterator getShareRows(Long domainId, ArrayList selectedSharesList, String objClassName, String machineName) throws Exception {
        // Returns null when no stored share matches or when any exception occurs, so callers must
        // check before iterating.
        Iterator it = null;
        try {
            logger.log(Level.INFO, "***************Inside getShareRows of FileSystemAPI*****************");
            String[] selSharesArr = new String[selectedSharesList.size()];
            String dbType = CommonUtil.getDBServerName();
            for (int k = 0; k < selectedSharesList.size(); k++) {
                String selShareName = (String) selectedSharesList.get(k);
                logger.log(Level.INFO, "selectedShareName in FileSystemAPI " + selShareName);
                // On MSSQL, each share name goes through EscapeUtil.escSplCharsAsMSSQL before it
                // is placed in the IN list.
                if (dbType.equalsIgnoreCase("mssql")) {
                    selShareName = EscapeUtil.escSplCharsAsMSSQL(selShareName);
                }
                selSharesArr[k] = selShareName;
            }
            String tableName = "FAPShareGeneralDetails";
            // A row must match share name, host and domain together.
            Criteria cr = new Criteria(Column.getColumn(tableName, "SHARE_NAME"), selSharesArr, QueryConstants.IN);
            Criteria crit1 = new Criteria(Column.getColumn(tableName, "HOST_COMPUTER"),machineName,QueryConstants.EQUAL);
            Criteria crit2 = new Criteria(Column.getColumn(tableName, "DOMAIN_ID"),domainId,QueryConstants.EQUAL);
            cr = cr.and(crit1);
            cr = cr.and(crit2);
            DataObject dataObj = CommonUtil.getPersistence().get(tableName, cr);
            if (!dataObj.isEmpty()) {
                it = dataObj.getRows(tableName);
            }
            logger.log(Level.INFO, "***************Leaving getShareRows of FileSystemAPI*****************");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return it;
    }

    // Counts the FAPShareGeneralDetails rows matching the given criteria.
    private static int countShares(Criteria criteria) {
        // Counts by loading every matching SHARE_ID row and stepping through them; a failed query
        // is logged and yields 0.
        int recordCount = 0;
        try {
            SelectQuery countQuery = new SelectQueryImpl(Table.getTable("FAPShareGeneralDetails"));
            countQuery.addSelectColumn(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"));
            countQuery.setCriteria(criteria);
            DataObject dataObj = CommonUtil.getPersistence().get(countQuery);
            Iterator it = dataObj.getRows("FAPShareGeneralDetails");
            while (it.hasNext()) {
                it.next();
                recordCount++;
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception in counting shares", e);
        }
        return recordCount;
    }

    /**
     * 
     * @return int
     */
    public static int getSharesCount(String hostName) {
        // Filters on host only, with no domain or deleted-flag condition.
        Criteria hostCriteria = new Criteria(Column.getColumn("FAPShareGeneralDetails", "HOST_COMPUTER"), hostName, QueryConstants.EQUAL);
        return countShares(hostCriteria);
    }

        
    /**
     * 
     * @return int
     */
    public static int getSharesCount(HashMap uvh,String searchPattern) throws Exception{
    logger.log(Level.INFO,"***************Inside getSharesCount*****************");    
   
   
       // A live fetch and store run first when the host has no stored rows or REFRESH is true.
       // REFRESH is read only when rows exist, and must then be non-null. Fetch failures here
       // reach the caller because this step sits outside the try.
       if((FileSystemAPI.getSharesCount((String)uvh.get("HOST_NAME")) == 0)||((String)uvh.get("REFRESH")).equalsIgnoreCase("true")){
          Long Domain_id = (Long) uvh.get("DOMAIN_ID");
        Properties allSharesProps = ADHandler.getSharesForServer(Domain_id, (String) uvh.get("HOST_NAME"));
        FAPSharesHandler.updateSharesForServer(Domain_id, allSharesProps, (String) uvh.get("HOST_NAME"));  
     }
        
       int recordCount = 0;
       try{ 
      Criteria countCriteria = new Criteria(Column.getColumn("FAPShareGeneralDetails", "HOST_COMPUTER"), (String)uvh.get("HOST_NAME"), QueryConstants.EQUAL);
      // A non-null pattern adds the same SHARE_NAME match the paged query uses, so the total
      // counts only searched rows.
      if(searchPattern!=null)
       countCriteria = countCriteria.and(new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_NAME"), searchPattern, 12, false));

      logger.log(Level.INFO,"Criteria is"+countCriteria);
       recordCount=countShares(countCriteria);
       }catch(Exception e){
       e.printStackTrace();
       }
      logger.log(Level.INFO,"***************Leaving getSharesCount*****************");
        return recordCount;
    }
    
    
    /**
     * 
     * @param shares
     * @param columnName
     * @return DataObject 
     */
    public static DataObject getShareDO(Object[] shares, String columnName) {
        DataObject dataObject = null;
        try {
            // Matches the given values against whichever column is named; returns null if the
            // lookup throws.
            Criteria criteria = new Criteria(Column.getColumn("FAPShareGeneralDetails", columnName), shares, QueryConstants.IN);
            dataObject = CommonUtil.getPersistence().get("FAPShareGeneralDetails", criteria);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataObject;
    }
    
    /**
     * 
     * @param serverName(COMMON NAME) 
     * @return DNSName(serverFQDN)
     */
  public String getServerFQDN(String serverName){
  try{
    // COMMON_NAME is matched with LIKE, and only the first matching row's DNS_NAME is used. Any
    // exception in the lookup returns null, which the retry in getSharesForServer treats as no DNS
    // name.
    Criteria criteria = new Criteria(Column.getColumn("ADSMComputerGeneralDetails", "COMMON_NAME"), serverName, QueryConstants.LIKE);
    DataObject serverfqdnDO = CommonUtil.getPersistence().get("ADSMComputerGeneralDetails", criteria);
      Row serverfqdn = serverfqdnDO.getFirstRow("ADSMComputerGeneralDetails");
      return (String) serverfqdn.get("DNS_NAME");
  }catch(Exception ex){
      ex.printStackTrace();
      return null;
  }
 }
  
}

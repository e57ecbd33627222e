/*
 * Keeps a queue of requests to load or unload the archived event tables listed in
 * FAPBackUpMetaTable, and records each table's progress in that table's STATUS column. Callers get
 * the single shared instance from getInstance and pass comma-separated file names to addToQueue.
 * Each name becomes a [fileName, action] pair on a concurrent queue, and an Action worker thread
 * drains the queue through process, which recreates lookup tables through
 * RestoreUtil.recreateTable or drops them. Static helpers read, count and page the metadata, fill
 * blank statuses and drop regenerated tables chosen by their dump time. Errors are printed and
 * swallowed, so callers get empty lists, zero or default values instead of exceptions.
 */
package com.calvodex.fap.auditing.server.archive;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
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
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RestoreArchivedEventTable {

    /**
     * Holds the action of the most recent addToQueue call; process reads the action stored in each
     * queued pair instead.
     */
    public  String doAction = "";
    /**
     * Set to true by updateBackupTableAction; nothing in this class sets it back to false.
     */
    public  static boolean isAlive = false;
    public static boolean spaceException = false;
    private  static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    private Logger logger = Logger.getLogger(RestoreArchivedEventTable.class.getName());
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private  static volatile RestoreArchivedEventTable restoreArchivedEventTable = null;

    /**
     * Each element is a two-item list: index 0 is the file name and index 1 is the action string.
     * addToQueue adds elements and Action.run removes them.
     */
    public ConcurrentLinkedQueue<ArrayList<String>> loadDataTable = null;
    /**
     * The constructor creates this thread without starting it. addToQueue replaces it with a new
     * started thread whenever the current one is not alive or has finished.
     */
    public Action action = null;

    private RestoreArchivedEventTable(){
        try {
            loadDataTable = new ConcurrentLinkedQueue <ArrayList<String>>();
            action = new Action();
        } catch(Exception ex) {
        	logger.log(Level.SEVERE,"Error while load event table");
            ex.printStackTrace();
        }
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both passed the first check from each building an
     * instance.
     */
    public static RestoreArchivedEventTable getInstance(){
        if(restoreArchivedEventTable == null){
            synchronized (RestoreArchivedEventTable.class){
                if(restoreArchivedEventTable == null){
                    restoreArchivedEventTable = new RestoreArchivedEventTable();
                }
            }
        }
        return restoreArchivedEventTable;
    }

    /**
     * Walks every metadata row over a raw connection and sets STATUS to the Unloaded key on each
     * row whose status is null. Rows that already have a status are left alone. The dataset and
     * connection are closed in finally even after a failure.
     */
    public static void setStatusUnload(){
        DataSet dataSet = null;
        Connection connection = null;
        try{
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FAPBackUpMetaTable"));
            selectQuery.addSelectColumn(Column.getColumn("FAPBackUpMetaTable", "*"));
            RelationalAPI relationalAPI=RelationalAPI.getInstance();
            connection = relationalAPI.getConnection();
            dataSet = relationalAPI.executeQuery(selectQuery,connection);
            while(dataSet.next()){
	            // Re-reads the row by FILE_NAME and LOOKUP_TABLENAME so it can be updated through
	            // persistence. Only the first row returned for that pair is changed.
	            Criteria crit = new Criteria(Column.getColumn("FAPBackUpMetaTable","FILE_NAME"),(String)dataSet.getValue("FILE_NAME"),QueryConstants.EQUAL);
	            crit = crit.and(new Criteria(Column.getColumn("FAPBackUpMetaTable","LOOKUP_TABLENAME"),dataSet.getValue("LOOKUP_TABLENAME"),QueryConstants.EQUAL));
	            DataObject dObj = CommonUtil.getPersistence().get("FAPBackUpMetaTable",crit);
	            Row row = dObj.getRow("FAPBackUpMetaTable");
	            // The null test reads STATUS from the scanned dataset row, not from the row just
	            // re-read through persistence.
	            if(dataSet.getValue("STATUS") == null){
	                row.set("STATUS", "fap.RestoreArchivedEventTable.Unloaded");
	                dObj.updateRow(row);
	                CommonUtil.getPersistence().update(dObj);
	            }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
        	try
        	{
        		if(dataSet!=null){
        			dataSet.close();
        		}
        		if(connection!=null){
        			connection.close();
        		}
        	}
        	catch(SQLException se){
        		se.printStackTrace();
        	}
        }
    }

    /**
     * Copies each metadata row into a map keyed by column name, in the given sort order and
     * limited to the given range. No rows gives an empty list; a failure part way through returns
     * the maps built so far.
     */
    public static ArrayList<HashMap<String, Object>> getBackupMetaTableList(SortColumn sortColumn , Range range){
        ArrayList<HashMap<String,Object>> dumpTableList = new ArrayList<HashMap<String,Object>>();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FAPBackUpMetaTable"));
            selectQuery.addSelectColumn(Column.getColumn("FAPBackUpMetaTable", "*"));
            selectQuery.addSortColumn(sortColumn);
            selectQuery.setRange(range);

            DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
            if (!dObj.isEmpty()) {
                Iterator<Row> backupRowIterator = dObj.getRows("FAPBackUpMetaTable");
                while(backupRowIterator.hasNext()) {
                    HashMap<String,Object> backupMetatableMap = new HashMap<String,Object>();
                    Row backUpRow = backupRowIterator.next();
                    List columnList = backUpRow.getColumns();
                    for (int ctr = 0; ctr < columnList.size(); ctr++) {
                        backupMetatableMap.put((String) columnList.get(ctr), backUpRow.get((String) columnList.get(ctr)));
                    }
                    dumpTableList.add(backupMetatableMap);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dumpTableList;
    }
	
	/**
	 * The inner join on TABLE_NAME counts only metadata rows that have a matching
	 * FAPBackupDataConfig entry. getBackupMetatableCount below counts all metadata rows. Both
	 * return 0 on error.
	 */
	public static int getDataBaseSize() {
		int size = 0;
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FAPBackUpMetaTable"));
			Join AudBackUpMetaEventCategoriesJoin = new Join("FAPBackUpMetaTable","FAPBackupDataConfig",new String[]{"TABLE_NAME"},new String[]{"TABLE_NAME"},Join.INNER_JOIN);
			selectQuery.addJoin(AudBackUpMetaEventCategoriesJoin);
			selectQuery.addSelectColumn(Column.getColumn("FAPBackUpMetaTable", "*"));
			DataObject dataAvailable = CommonUtil.getPersistence().get(selectQuery);
			size = dataAvailable.size("FAPBackUpMetaTable");
		}catch (Exception e){
			e.printStackTrace();
		}
		return size;
	}
    public static int getBackupMetatableCount() {
        int count = 0;
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FAPBackUpMetaTable"));
            selectQuery.addSelectColumn(Column.getColumn("FAPBackUpMetaTable", "*"));
            DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
            if(!dataObject.isEmpty()){
                count= dataObject.size("FAPBackUpMetaTable");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Synchronized on this instance, the same monitor Action.run takes before it decides to
     * finish. So either the worker sees the new entry, or this method sees finished set and starts
     * a new thread. The returned list holds the names that were skipped because they were already
     * waiting.
     */
    public synchronized ArrayList<String> addToQueue(String eventZipFileName, String doAction){
        ArrayList<String> cannotBeAddedAgain = new ArrayList<String>();
        try {
            this.doAction = doAction;
            // For example, "a.zip,b.zip" is handled as two separate files, each checked and queued
            // on its own.
            String[] loadFileName = eventZipFileName.split(",");
            // Any action other than unLoad, ignoring case, gets the Loading status here.
            String message = doAction.equalsIgnoreCase("unLoad") ? "fap.RestoreArchivedEventTable.Unloading" : "fap.RestoreArchivedEventTable.Loading";
            for (int i = 0; i < loadFileName.length; i++) {
                Boolean alreadyContains = false;
                // Checks a snapshot array rather than the live queue. Only pending entries count,
                // so a file the worker has already removed can be queued again.
                Object[] eventFileArray = loadDataTable.toArray();
                for (Object object : eventFileArray) {
                    ArrayList<String> existingActions = (ArrayList<String>) object;
                    if (existingActions.get(0).equals(loadFileName[i]) ) {
                        alreadyContains = true;
                        break;
                    }
                }
                // Before queueing, every lookup table that belongs to the file is marked Loading
                // or Unloading, so the status changes even before the worker reaches it.
                if (!alreadyContains) {
                    ArrayList<String> archiveAction = new ArrayList<String>();
                    ArrayList loadTableDetails = getDumpEventTableSettings(loadFileName[i]);
                    for (Object object : loadTableDetails) {
                        HashMap hashMap = (HashMap) object;
                        String lookupTableName = (String) hashMap.get("LOOKUP_TABLENAME");
                        updateDumpEventTableLogMessage(message, lookupTableName);
                    }
                    archiveAction.add(loadFileName[i]);
                    archiveAction.add(doAction);
                    loadDataTable.add(archiveAction);
                }
                else {
                    cannotBeAddedAgain.add(loadFileName[i]);
                }
            }

            logger.log(Level.INFO,"loadDataTable size: "+loadDataTable.size());
            logger.log(Level.INFO,"action Thread Status: "+action.isAlive());
            // A thread that has finished may still be alive for a moment after setting finished.
            // Checking both conditions makes sure queued work always gets a running worker.
            if(!action.isAlive() || action.finished){
                logger.log(Level.INFO,"Thread is Alive");
                action = new Action();
                action.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return cannotBeAddedAgain;
    }

    /**
     * A "load" action turns off the unload branch and an "unload" action turns off the load
     * branch, ignoring case. With any other string both flags stay true, and the unload branch is
     * tested first, so it runs.
     */
    public void process(ArrayList<String> archiveAction){
        String fileName = null;
        String message =null;
        String lookupTableName =null;
        boolean canLoad = true;
        boolean canUnLoad = true;
        String zipFileName = archiveAction.get(0);
        String actionToDO = archiveAction.get(1);
        try {
            if(actionToDO.equalsIgnoreCase("load")){
                canUnLoad = false;
            }else if(actionToDO.equalsIgnoreCase("unload")){
                canLoad = false;
            }

            if (zipFileName != null){
                fileName = zipFileName;
                message = "fap.RestoreArchivedEventTable.Loading";
                ArrayList loadTableDetails = getDumpEventTableSettings(fileName);
                for(Object object:loadTableDetails) {
                    HashMap hashMap= (HashMap) object;
                    boolean isRegenerate = (Boolean) hashMap.get("IS_REGENERATE_DATA");
                    lookupTableName = (String) hashMap.get("LOOKUP_TABLENAME");
                    if(canUnLoad) {
                        // Only tables currently flagged as regenerated are dropped, but every
                        // lookup table of the file is given the Unloaded status.
                        if (isRegenerate) {
                            deleteFromDB(hashMap);
                        }
                        message = "fap.RestoreArchivedEventTable.Unloaded";
                    } else if(canLoad){
                        // When recreation succeeds, the row is flagged as regenerated with the
                        // current time in epoch seconds, which getDeleteTableList later compares.
                        // If it fails, the status is still set to Loaded.
                        boolean reCreate = RestoreUtil.recreateTable(hashMap);
                        if(reCreate){
                            boolean action =true;
                            long dumpTime = System.currentTimeMillis()/1000;
                            updateBackupTableAction(action,lookupTableName,dumpTime);
                        }
                        message = "fap.RestoreArchivedEventTable.Loaded";
                    }
                    updateDumpEventTableLogMessage(message,lookupTableName);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // The exception text becomes the status written in finally. If the message is null,
            // updateDumpEventTableLogMessage writes the Loaded key instead.
            message = ex.getMessage();
        }finally {
            // The last lookup table seen gets this final status again, or the error text. If the
            // file has no rows, the name is null.
            updateDumpEventTableLogMessage(message,lookupTableName);
        }
    }

    /**
     * Drops the lookup table by adding its name to a DROP TABLE statement, then clears the
     * regenerate flag and sets the dump time to 0. An empty map does nothing. If the drop throws,
     * the flags are left unchanged.
     */
    public void deleteFromDB( HashMap hashMap){
        String deleteTableName =null;
        try {
            if(!hashMap.isEmpty()){
                deleteTableName = (String) hashMap.get("LOOKUP_TABLENAME");
                logger.log(Level.INFO,"deleteTableName : "+deleteTableName);
                String dropTableQR = "DROP TABLE  "+deleteTableName;
                QueryUtil.executeSingleQuery("DROP BACKUP TABLE" , dropTableQR);
                boolean action = false;
                long dumpTime = 0L ;
                updateBackupTableAction(action,deleteTableName,dumpTime);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The second argument is compared with LOOKUP_TABLENAME, not FILE_NAME. Only the first
     * matching row changes, a null message becomes the Loaded key, and with no match the unchanged
     * object is still passed to update.
     */
    public static void updateDumpEventTableLogMessage(String message , String fileName ){
        try{
            if(message == null){
                message = "fap.RestoreArchivedEventTable.Loaded";
            }
            String backupMetaTableName = "FAPBackUpMetaTable";
            Criteria crit = new Criteria(Column.getColumn(backupMetaTableName,"LOOKUP_TABLENAME"), fileName, QueryConstants.EQUAL);
            DataObject bmDO = CommonUtil.getPersistence().get(backupMetaTableName,crit);
            Iterator ie = bmDO.getRows(backupMetaTableName);
            if(ie.hasNext()){
                Row row = (Row)ie.next();
                row.set("STATUS", message);
                bmDO.updateRow(row);
            }
            CommonUtil.getPersistence().update(bmDO);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Like the status update above, this changes only the first row whose LOOKUP_TABLENAME
     * matches. It also sets the static isAlive flag.
     */
    public static void updateBackupTableAction(boolean action,String fileName , long dumpTime){
        try{
            isAlive = true;
            String backupMetaTableName = "FAPBackUpMetaTable";
            Criteria crit = new Criteria(Column.getColumn(backupMetaTableName,"LOOKUP_TABLENAME"), fileName, QueryConstants.EQUAL);
            DataObject bmDO = CommonUtil.getPersistence().get(backupMetaTableName,crit);
            Iterator ie = bmDO.getRows(backupMetaTableName);
            if(ie.hasNext()){
                Row row = (Row)ie.next();
                row.set("IS_REGENERATE_DATA", action);
                row.set("DUMP_TIME", dumpTime);
                bmDO.updateRow(row);
            }
            CommonUtil.getPersistence().update(bmDO);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds one map per metadata row for the file, holding its lookup and original table names,
     * backup directory, regenerate flag, column-addition status and password. A null name gives an
     * empty list; a failure part way through returns the maps built so far.
     */
    public ArrayList getDumpEventTableSettings(String loadTableName) {
        ArrayList loadTableDtails = new ArrayList();
        try{
            String tableName = "FAPBackUpMetaTable";
            if(loadTableName != null){
                SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(tableName));
                Criteria crit = new Criteria(Column.getColumn(tableName,"FILE_NAME"),loadTableName,QueryConstants.EQUAL);
                selectQuery.setCriteria(crit);
                selectQuery.addSelectColumn(Column.getColumn(tableName, "*"));
                DataObject obj = CommonUtil.getPersistence().get(selectQuery);
                Iterator iterator =obj.getRows(tableName);
                while(iterator.hasNext()){
                    HashMap map = new HashMap();
                    Row row= (Row)iterator.next();
                    String  lookupTableName = (String) row.get("LOOKUP_TABLENAME");
                    String orgTableName = (String) row.get("TABLE_NAME");
                    String fileName = (String) row.get("FILE_NAME");
                    String baseDBBackupDirectory= (String) row.get("BASE_DB_BACKUP_DIRECTORY");
                    boolean isRegenerateData = (boolean) row.get("IS_REGENERATE_DATA");
                    // Goes through toString so the value becomes a Long whatever numeric type the
                    // row holds. A null value throws and ends the loop.
                    Long columnStatus = Long.parseLong(row.get("NEW_COL_ADDN_STATUS").toString());
                    map.put("LOOKUP_TABLENAME",lookupTableName);
                	map.put("FILE_NAME",fileName);
                    map.put("TABLE_NAME",orgTableName);
                    map.put("BASE_DB_BACKUP_DIRECTORY",baseDBBackupDirectory);
                    map.put("IS_REGENERATE_DATA",isRegenerateData);
                    map.put("NEW_COL_ADDN_STATUS",columnStatus);
                    map.put("PASSWORD",(String) row.get("PASSWORD"));
                    loadTableDtails.add(map);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return loadTableDtails;
    }

    /**
     * Unlike the instance overload, this takes no map. It drops each table chosen by
     * getDeleteTableList through deleteTable.
     */
    public static void deleteFromDB(){
        try{
            ArrayList tableList = getDeleteTableList();
            if(!tableList.isEmpty()){
                for(Object object:tableList){
                    String tableName = (String) object;
                    deleteTable(tableName);
                }
            }
        }  catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only when an exception is thrown; a null name returns true and does nothing.
     * The status is set to Unloaded before the regenerate flag is cleared and the dump time is set
     * to 0.
     */
    public static boolean deleteTable(String tableName){
        boolean b = true ;
        try {
            if(tableName !=null) {
                String dropTableQR = "DROP TABLE  "+tableName;
                QueryUtil.executeSingleQuery("DROP BACKUP TABLE", dropTableQR);

                boolean action = false;
                long dumpTime = 0L;
                String message = "fap.RestoreArchivedEventTable.Unloaded";
                updateDumpEventTableLogMessage(message,tableName);
                updateBackupTableAction(action, tableName, dumpTime);
                b = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * Chooses lookup tables flagged as regenerated whose DUMP_TIME passes two comparisons, one
     * against 0 and one against a cutoff, using the comparator codes 5 and 7 as given.
     */
    public static ArrayList getDeleteTableList(){
        ArrayList tableList = new ArrayList();
        try{
            long  day =2L;
            // The period is 2 * 24 * 60 * 60 = 172800 seconds. With the current time at 1,000,000
            // epoch seconds, FROM is 827,200.
            Long TIME_PERIOD = day*24*60*60L;
            Long FROM = (System.currentTimeMillis()/1000-TIME_PERIOD);

            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FAPBackUpMetaTable"));
            Criteria crit = new Criteria(Column.getColumn("FAPBackUpMetaTable","IS_REGENERATE_DATA"),true,QueryConstants.EQUAL);
            crit = crit.and(new Criteria(Column.getColumn("FAPBackUpMetaTable", "DUMP_TIME"), 0,5));
            crit = crit.and(new Criteria(Column.getColumn("FAPBackUpMetaTable", "DUMP_TIME"), FROM,7));
            selectQuery.setCriteria(crit);
            selectQuery.addSelectColumn(Column.getColumn("FAPBackUpMetaTable", "*"));

            DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
            Iterator<Row> iterator =  dataObject.getRows("FAPBackUpMetaTable");
            while(iterator.hasNext()){
                Row row = iterator.next();
                String tableName = (String) row.get("LOOKUP_TABLENAME");
                tableList.add(tableName);
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return tableList;
    }

    /**
     * Inner thread class, so it reads the outer instance's queue and calls its process method for
     * each entry.
     */
    class Action extends Thread{

        private boolean shutDown = false;
        private boolean finished = false;

        /**
         * Drains the queue, then checks for emptiness again while holding the outer lock before
         * marking itself finished. An entry added between the drain and that check makes the loop
         * run again instead of being left behind.
         */
        public void run(){
            try {
                while (true) {
            	// Continuous while loop till load data table size > 0
                while (loadDataTable.size() > 0) {
                    for (int i = 0; i < loadDataTable.size(); i++) {
                        ArrayList<String> archiveAction = loadDataTable.remove();
                        logger.log(Level.INFO,"Removing zip file : " + archiveAction);
                        process(archiveAction);
                    }
                }
                    synchronized (RestoreArchivedEventTable.this) {
                        if (loadDataTable.isEmpty()) {
                            finished = true;
                            break;
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        public void shutDown(){
            shutDown = true;
        }

        public void checkAndProcess(){
        }

        /**
         * wait needs the caller to hold this thread object's monitor, which the synchronized
         * modifier provides. A value of 0 waits until notified; otherwise the wait ends after at
         * most t milliseconds.
         */
        public synchronized void waitForUpdate(long t){
            try{
                super.wait(t);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}

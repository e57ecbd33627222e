/*
 * Runs one scheduled DLP scan as a task-engine task. It resolves the schedule row for this run,
 * loads the interim share rows not yet started, and hands each domain's shares and the schedule's
 * policies to DataSearchHandler.doSearch together with this task. During the scan, the callbacks
 * below record each file and folder's status in DLPInterimShareList under a static lock, queue
 * subfolders as new rows, keep counters, and move the run to a new execution schedule when an
 * exclusion window is hit. A static registry keyed by schedule id lets other code stop or query a
 * running task. executeTask must set mainExecutionId and currentDomainId before the callbacks run,
 * since every row they write or update uses those values.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.common.server.datasearch.DataSearchHandler;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DLPExecutionTask implements Task {
    private static  Logger logger = Logger.getLogger("DLPScanLogger");
    /**
     * Schedule id of this run, taken from the TaskContext, and the key under which the task is
     * registered.
     */
    private Long scheduleId= null;
    private DataObject shareListDO = null;
    /**
     * EXECUTION_SCHEDULE_ID of the schedule row whose LAST_EXECUTION_SCHEDULE_ID equals
     * scheduleId. When a run was rescheduled by isExecutionAllowed, scheduleId is the new id while
     * this value stays that of the row, so interim share rows keep one key across runs. It remains
     * null when no row matches.
     */
    private Long mainExecutionId= null;
    private Long scanScheduleId = null;
    /**
     * Set at the start of each domain pass. Rows queued by addSubFolderForProcessing take this
     * domain.
     */
    private Long currentDomainId = null;
    private int  violationsCount = 0;
    private int  noOfFilesCount = 0;
    private int totalFilesSize = 0;
    /**
     * Stays 0 unless the schedule is incremental. scheduleLastReadTime returns it.
     */
    private Long timeForIncrementalScan = 0L;
    /**
     * Keys are the files currently being scanned and the values are empty strings. The map doubles
     * as its own lock for put, remove and iteration.
     */
    private Hashtable<String,Object> currentFiles = new Hashtable<String, Object>();
    /**
     * Reloaded from the database on each domain pass. It is null until executeTask reaches that
     * point.
     */
    private ArrayList<HashMap> exclusionTimingList = null;
    /**
     * Once set through setTimeInteruppted, it ends the domain loop and skips the incremental time
     * update and the closing of the main execution.
     */
    private Boolean isTimeInteruppted = false;
    public Object interimShareListObj = new Object();
    public Object violationCountUpdateLockObj =  new Object();
    private Hashtable<String,Object> tempNotStartedFiles = new Hashtable<String, Object>();
    
    /**
     * Values written to EXECUTION_STATUS. executeTask loads only rows with 0, so a later run picks
     * up only shares and folders not yet begun.
     */
    public static final Integer EXECUTION_NOT_STARTED = 0;
    public static final Integer EXECUTION_STARTED = 1;
    public static final Integer EXECUTION_FINISHED = 2;
    /**
     * Static, so all task instances serialize their reads and writes of DLPInterimShareList
     * through this one lock.
     */
    private static Object interimShareObject = new Object();
    /**
     * Static registry of running tasks by schedule id. A later run with the same id replaces the
     * earlier entry.
     */
    private static Hashtable<Long,DLPExecutionTask>  allObjectsList = new Hashtable<Long, DLPExecutionTask>();
    
    /**
     * Set only through the static stopExecution. Code that holds the task polls isStopExecution to
     * learn of the request.
     */
    private Boolean isStopExecution = Boolean.FALSE;
    
    public Boolean isStopExecution(){
        return isStopExecution;
    }
    private void stopExecution() {
        isStopExecution = Boolean.TRUE;
    }
    
    /**
     * Marks the registered task for scheduleId as stopped. If no task is registered, it does
     * nothing. Exceptions are printed.
     */
    public static boolean stopExecution(Long scheduleId){

        try {
           DLPExecutionTask taskObj = allObjectsList.get(scheduleId);
           if(taskObj != null){
               taskObj.stopExecution();
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
        
    }
    @Override
    public void executeTask(TaskContext tc) throws TaskExecutionException {
        scheduleId = tc.getScheduleID();
        // The map is already initialised statically. This only guards against it having been
        // cleared to null.
        if(allObjectsList == null){
            allObjectsList = new Hashtable<Long, DLPExecutionTask>();
        }
        // Registration comes first, so stop and status requests can find the task while the
        // schedule is still being resolved.
        allObjectsList.put(scheduleId, this);
        logger.log(Level.INFO,"From logger Execute task .....scheduleId "+scheduleId);
        
        try {
            //get mainExecutionId
            Criteria scanScheduleCriteria = new Criteria(Column.getColumn("DLPScanScheduleDetails", "LAST_EXECUTION_SCHEDULE_ID"),scheduleId,QueryConstants.EQUAL);
            // Stamping START_DATE here supplies the SCANNING_SINCE value reported by
            // getScheduleRunningStatus.
            DataObject scheduleDO = CommonUtil.getPersistence().get("DLPScanScheduleDetails",scanScheduleCriteria);
            if(!scheduleDO.isEmpty()){
            Row row = scheduleDO.getFirstRow("DLPScanScheduleDetails");
                mainExecutionId = (Long) row.get("EXECUTION_SCHEDULE_ID");
                scanScheduleId =(Long) row.get("SCAN_SCHEDULE_ID");
                row.set("START_DATE", new Timestamp(new Date().getTime()));
            scheduleDO.updateRow(row);
            CommonUtil.getPersistence().update(scheduleDO);
            
            }            
            
            // With no matching schedule row, scanScheduleId is null here and is passed on as is.
            if(DLPScheduleUtil.getEnableStatus(scanScheduleId)){
                
                // Restricts the load to this execution's rows that have not started, including
                // subfolders queued by earlier runs of the same execution.
                Criteria criteria = new Criteria(Column.getColumn("DLPInterimShareList", "EXECUTION_SCHEDULE_ID"), mainExecutionId, QueryConstants.EQUAL);
                    criteria = criteria.and(new Criteria(Column.getColumn("DLPInterimShareList", "EXECUTION_STATUS"), EXECUTION_NOT_STARTED, QueryConstants.EQUAL)); //get all not executed shares..
                
                //to get domainlist
                DataObject domainListDO = CommonUtil.getPersistence().get("ADSDomainConfiguration", (Criteria)null);
                Iterator domainListIter = domainListDO.getRows("ADSDomainConfiguration");
                ArrayList<Long> domainList = new ArrayList<Long>();
                while(domainListIter.hasNext()){    // get the domain ids..
                    Row row =  (Row) domainListIter.next();
                    Long domainId = (Long) row.get("DOMAIN_ID");
                    
                    domainList.add(domainId);
                }
                
                logger.log(Level.INFO, "distinct domainList - "+domainList);
                //Get all interim share details using applied criteria...
                synchronized (interimShareObject) {
                    // A single snapshot taken before the loop. Rows added later by
                    // addSubFolderForProcessing are not in it.
                    shareListDO = CommonUtil.getPersistence().get("DLPInterimShareList", criteria);
                }
                // Taken before any share is scanned. It is stored as the incremental scan time
                // only when the loop is not interrupted.
                Long incrementalScanTime =  new Date().getTime();
                for (Iterator iterator1 = domainList.iterator(); iterator1.hasNext();) {
                    Long eachDomainId = (Long) iterator1.next();
                    currentDomainId = eachDomainId;
                    ArrayList sharesList =  new ArrayList();
                    if(!shareListDO.isEmpty()){
                        // Filters the in-memory snapshot by the current domain. Shares of domains
                        // not listed in ADSDomainConfiguration are never scanned.
                        Iterator iterator = shareListDO.getRows("DLPInterimShareList", new Criteria(Column.getColumn("DLPInterimShareList", "DOMAIN_ID"),eachDomainId,QueryConstants.EQUAL));
                        while(iterator.hasNext()){
                            Row row = (Row) iterator.next();
                            sharesList.add(row.get("SHARE_NAME"));
                        }
                    }
                    
                    //get the exclusionList from DataBase
                    exclusionTimingList = ScheduleExclusionTimingHandler.getExclusionTimingFromDB(scanScheduleId);
                    ArrayList<Policy> policies = new ArrayList<Policy>();
                    ArrayList<Long> policyIdList = DLPScheduleUtil.getPolicyList(scanScheduleId);
                    for (Long eachPolicyId : policyIdList) {
                        policies.add(new Policy(eachPolicyId));
                    }
                    
                    logger.log(Level.INFO,"sharesList size -- "+sharesList.size()+" ,, policyIdList -- "+policyIdList);
                    if (DLPScheduleUtil.isIncrementalScan(scanScheduleId)) {
                        timeForIncrementalScan = DLPScheduleUtil.getTimeForIncrementalScan(scanScheduleId);
                    }
                    // This task is passed in, giving doSearch access to the status callbacks,
                    // counters, exclusion check and interrupt flag defined here.
                    DataSearchHandler.doSearch(sharesList,eachDomainId, policies,this);
                
                    if (isTimeInteruppted) {
                        break;
                    }
                }
                // The time taken before the loop is stored only after every domain has been
                // processed. An interrupted run leaves the previous incremental time in place.
                if (!isTimeInteruppted) {
                    DLPScheduleUtil.updateIncrementalScanTime(scanScheduleId, incrementalScanTime);
                }
                logger.log(Level.INFO,"scheduleId -- "+scheduleId+" ,, mainExecutionId -- "+mainExecutionId);
                // A rescheduled run always removes its own schedule entry. The main entry is
                // removed and its end time recorded only when the whole scan completed.
                if(!scheduleId.equals(mainExecutionId)){
                    DLPScheduleUtil.deleteInScheduleTable(scheduleId);
                }              
                if (!isTimeInteruppted) {
                    DLPScheduleUtil.deleteInScheduleTable(mainExecutionId);
                    DLPScheduleUtil.updateEndTime(mainExecutionId);
                }
            }else{
                //schedule is disabled..
                boolean isScheduleDisabled=true;
                // A disabled schedule removes this run's entry and records an end time without
                // scanning anything.
                DLPScheduleUtil.deleteInScheduleTable(scheduleId);
                DLPScheduleUtil.updateEndTime(mainExecutionId);
                logger.log(Level.INFO,"schedule "+scheduleId+" is Disabled");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Queues one not-started row per child, named parent plus a backslash plus child. For example,
     * D:\data with reports gives D:\data\reports. All rows are inserted in a single add under the
     * shared lock, and an empty array adds no rows. Failures are discarded.
     */
    public void addSubFolderForProcessing(String parentFolderName,String folderList[]){
        try{
            DataObject tempDataObj = CommonUtil.getPersistence().constructDataObject();
            for (int i = 0; i < folderList.length; i++) {
                Row row = new Row("DLPInterimShareList");
                row.set("EXECUTION_SCHEDULE_ID", mainExecutionId);
                row.set("SHARE_NAME",parentFolderName+"\\"+folderList[i]);
                row.set("DOMAIN_ID",currentDomainId);
                row.set("HOST_COMPUTER","-");
                row.set("EXECUTION_STATUS",EXECUTION_NOT_STARTED);
                tempDataObj.addRow(row);
            }
            synchronized (interimShareObject) {
                CommonUtil.getPersistence().add(tempDataObj);
            }
            
        }catch(Exception ex){
            int i = 0;
        }
    }
    
    /**
     * Queues one not-started row with the folder name exactly as given, under this run's execution
     * id and current domain.
     */
    public void addSubFolderForProcessing(String folderName){
        try{
            Row row = new Row("DLPInterimShareList");
            row.set("EXECUTION_SCHEDULE_ID", mainExecutionId);
            row.set("SHARE_NAME",folderName);
            row.set("DOMAIN_ID",currentDomainId);
            row.set("HOST_COMPUTER","-");
            row.set("EXECUTION_STATUS",EXECUTION_NOT_STARTED);
            DataObject tempDataObj = CommonUtil.getPersistence().constructDataObject();
            tempDataObj.addRow(row);
            synchronized (interimShareObject) {
                CommonUtil.getPersistence().add(tempDataObj);
            }
        }catch(Exception ex){
            int i = 0;
        }
        
    }
    
    /**
     * Tracks the file for CURRENT_FILES before marking its row started. The status update matches
     * only a row whose SHARE_NAME equals fileName; otherwise it changes nothing.
     */
    public void fileExecutionStarted(String fileName){
        synchronized(currentFiles) {
            currentFiles.put(fileName, "");
        }
        updateExecutionStatus(fileName,EXECUTION_STARTED);
    }
    
    /**
     * The counter rises only when the caller asks, so callers can finish a file without counting
     * it as scanned.
     */
    public void fileExecutionFinished(String fileName,boolean isIncrementFileCount){
        if (isIncrementFileCount) {
            noOfFilesCount++;
        }
        synchronized(currentFiles) {
            currentFiles.remove(fileName);
        }
        updateExecutionStatus(fileName,EXECUTION_FINISHED);
    }
    
    /**
     * Folders are not added to currentFiles, so they never appear in CURRENT_FILES.
     */
    public void folderExecutionStarted(String folderName){
        updateExecutionStatus(folderName,EXECUTION_STARTED);
    }
    
    public void folderExecutionFinished(String folderName){
        updateExecutionStatus(folderName,EXECUTION_FINISHED);
    }
    
    /**
     * Matches on SHARE_NAME within this run's mainExecutionId. It is used for both files and
     * folders.
     */
    private void updateExecutionStatus(String folderName,Integer status){
        // Every row with this name under mainExecutionId is updated, so duplicate names all change
        // together.
        try {
            UpdateQuery updateQuery = new UpdateQueryImpl("DLPInterimShareList");
            updateQuery.setCriteria(new Criteria(Column.getColumn("DLPInterimShareList","SHARE_NAME"),folderName,QueryConstants.EQUAL).and(new Criteria(Column.getColumn("DLPInterimShareList","EXECUTION_SCHEDULE_ID"),mainExecutionId,QueryConstants.EQUAL)));
            updateQuery.setUpdateColumn("EXECUTION_STATUS",status);
            synchronized (interimShareObject) {
                CommonUtil.getPersistence().update(updateQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Requires a task registered for scheduleId. Otherwise the lookup is null
     * and this throws NullPointerException.
     */
    public static HashMap<Object,Object> getScheduleRunningStatus(Long scheduleId){
        DLPExecutionTask scheduleTask =  allObjectsList.get(scheduleId);
        return scheduleTask.getScheduleRunningStatus();
    }
	
    /*When the Schedule task is executing this method can be called to get the details about the task execution..
    * */
    public HashMap<Object,Object> getScheduleRunningStatus()
    {
        HashMap<Object,Object> returnListMap= new HashMap<Object,Object>();
        returnListMap.put("SCHEDULE_ID", scheduleId);
        returnListMap.put("NO_OF_FILES_SCANNED", noOfFilesCount);
        returnListMap.put("NO_OF_VIOLATIONS", violationsCount);
        try
        {
            Criteria scanScheduleCriteria = new Criteria(Column.getColumn("DLPScanScheduleDetails", "LAST_EXECUTION_SCHEDULE_ID"),scheduleId,QueryConstants.EQUAL);
            DataObject scheduleDO = CommonUtil.getPersistence().get("DLPScanScheduleDetails",scanScheduleCriteria);
            if(!scheduleDO.isEmpty())
            {
                Row row = scheduleDO.getFirstRow("DLPScanScheduleDetails");
                returnListMap.put("SCANNING_SINCE",(Timestamp) row.get("START_DATE"));
            }
        }catch(Exception e)
        {
        e.printStackTrace();
        }
       
        List currentFilesList = new ArrayList();
        // Iterating under the same lock used by fileExecutionStarted and fileExecutionFinished
        // keeps concurrent put and remove from disturbing the key set during the copy.
        synchronized(currentFiles) {
        	Set<String> fileNames = currentFiles.keySet();
        	for(String fileName:fileNames)
        	{
            	HashMap<Object,Object> fileObj = new HashMap<Object,Object>();
            	fileObj.put("value", fileName);
            	currentFilesList.add(fileObj);
        	}
        	returnListMap.put("CURRENT_FILES", currentFilesList);
        }
        
        
        return returnListMap;
    }
    
    public void setTimeInteruppted(){
        this.isTimeInteruppted = true;
    }
    
    /**
     * Returns true when the current time is outside every exclusion window. Otherwise it creates
     * an execution schedule at the next allowed time and points the schedule row's
     * LAST_EXECUTION_SCHEDULE_ID at it, so that run finds the same row and mainExecutionId. It
     * then returns false. It does not set the interrupt flag itself, and each false result creates
     * another schedule.
     */
    public boolean isExecutionAllowed() {
        Long currentTime = System.currentTimeMillis();
        if (ScheduleExclusionTimingHandler.isExecutionAllowed(currentTime, exclusionTimingList)) {
            return true;
        }
        Date nextScheduleTime = ScheduleExclusionTimingHandler.getNextAvailableExecutionTime(currentTime, exclusionTimingList);
        logger.log(Level.INFO,"nextScheduleTime -- "+nextScheduleTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(nextScheduleTime);
        Long executionScheduleID = DLPScheduleCreationHandler.addExecutionSchedule(cal);
        
        try {
            Criteria criteria = new Criteria(Column.getColumn("DLPScanScheduleDetails", "LAST_EXECUTION_SCHEDULE_ID"), scheduleId,
                    QueryConstants.EQUAL);
            DataObject scheduleDO = CommonUtil.getPersistence().get("DLPScanScheduleDetails", criteria);
            if(!scheduleDO.isEmpty()){
            Row row = scheduleDO.getFirstRow("DLPScanScheduleDetails");
                row.set("LAST_EXECUTION_SCHEDULE_ID", executionScheduleID);
                scheduleDO.updateRow(row);
            }
            // The update is issued even when no row matched, in which case the empty DataObject is
            // passed as is.
            CommonUtil.getPersistence().update(scheduleDO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
        
    /**
     * Does nothing. Stopping goes through the static stopExecution and the isStopExecution flag.
     */
    @Override
    public void stopTask() throws TaskExecutionException {
        
    }
    
    /**
     * Adds the given count to the running total without bounds, so a negative count lowers it.
     */
    public void updateViolationCount(int count) {
        violationsCount += count;
    }
    
    /**
     * Returns 0 for a non-incremental schedule, because the field is only set for incremental
     * ones.
     */
    public Long scheduleLastReadTime() {
        return timeForIncrementalScan;
    }
    
    @Override
    public String toString(){
        return "DLPExecutionTask";
    }
}

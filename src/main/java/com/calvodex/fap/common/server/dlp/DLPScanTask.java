/*
 * Runs each time a DLP scan schedule fires. It returns early if overlap is not allowed and another
 * run of the schedule is active, or if the schedule is disabled. Otherwise it creates an execution
 * schedule one minute ahead and records it against the scan schedule in DLPScanScheduleDetails. It
 * then copies every share mapped to the scan schedule into DLPInterimShareList, tagged with the
 * new execution schedule id. Errors during these writes are printed and the task still returns
 * normally.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DLPScanTask implements Task{
    private static Logger logger = Logger.getLogger("DLPScanLogger");

    @Override
    public void executeTask(TaskContext taskContext) throws TaskExecutionException {
        logger.log(Level.INFO,"Scheduling the Reports.....scheduleId "+taskContext.getScheduleID());
        //If overlap is not allow for this schedule and if any other instance is currently running then not reinitiate the task for the schedule
        if(!DLPScheduleUtil.isOverlapAllowed(taskContext.getScheduleID()) && DLPScheduleUtil.isBeingProcessed(taskContext.getScheduleID())) {
            logger.log(Level.INFO,"scheduleId "+taskContext.getScheduleID()+" another instance is currently running. Hence, not processing this schedule");
            return;
        }
        if(!DLPScheduleUtil.getEnableStatus(taskContext.getScheduleID())) {
            logger.log(Level.INFO,"schedule "+taskContext.getScheduleID()+" is Disabled. Hence, omitted.");
            return;
        }
        Calendar cal = Calendar.getInstance();
          cal.setTime(new Date());
          // The execution schedule time is the current time plus one minute; a task firing at
          // 10:00:30 schedules its run for 10:01:30.
          cal.add(Calendar.MINUTE, 1);

          // This call is outside the try block, so a runtime failure here leaves executeTask
          // without writing any rows.
          Long executionScheduleID = DLPScheduleCreationHandler.addExecutionSchedule(cal);
          //Add an entry to the DLPScanScheduleDetails table for the new execution schedule
          Timestamp timeStamp = new Timestamp(new Date().getTime());
          Persistence persistence = CommonUtil.getPersistence();
          try {
             DataObject dataObject = persistence.constructDataObject();
             Row row = new Row("DLPScanScheduleDetails");
             row.set("EXECUTION_SCHEDULE_ID", executionScheduleID);
             row.set("SCAN_SCHEDULE_ID", taskContext.getScheduleID());
             // A new execution starts with its last execution id equal to itself and an interrupt
             // count of zero.
             row.set("LAST_EXECUTION_SCHEDULE_ID", executionScheduleID);
             row.set("EXECUTION_INTERRUPT_COUNT", 0);
             dataObject.addRow(row);
             CommonUtil.getPersistence().add(dataObject);
             
             //getting the share details which is mapped to this schedule
             SelectQuery sq = new SelectQueryImpl(Table.getTable("DLPScheduleToShareMapping"));
             // The inner join drops mappings whose SHARE_ID has no FAPShareGeneralDetails row, so
             // those shares are not copied.
             Join join = new Join("DLPScheduleToShareMapping","FAPShareGeneralDetails",new String[]{"SHARE_ID"},new String[]{"SHARE_ID"},Join.INNER_JOIN);
             sq.addJoin(join);
             Criteria crit = new Criteria(Column.getColumn("DLPScheduleToShareMapping", "SCHEDULE_ID"), taskContext.getScheduleID(),QueryConstants.EQUAL);  
             sq.setCriteria(crit);
             sq.addSelectColumn(Column.getColumn(null, "*"));
             DataObject shareListDO = CommonUtil.getPersistence().get(sq);
             DataObject resultantDO = persistence.constructDataObject();
             if (!shareListDO.isEmpty()) {
                 Iterator iterator = shareListDO.getRows("FAPShareGeneralDetails");
                 while (iterator.hasNext()) {
                     Row shareRow = (Row)iterator.next();
                     row = new Row("DLPInterimShareList");
                     row.set("EXECUTION_SCHEDULE_ID",executionScheduleID);
                     // The share's LOCATION value is stored as SHARE_NAME.
                     row.set("SHARE_NAME",(String)shareRow.get("LOCATION"));
                     row.set("HOST_COMPUTER",(String)shareRow.get("HOST_COMPUTER"));
                     row.set("DOMAIN_ID",(Long)shareRow.get("DOMAIN_ID"));  
                     resultantDO.addRow(row);
                 }
             }
             // The add runs even when no shares are mapped, with an empty data object.
             CommonUtil.getPersistence().add(resultantDO);
           } catch (Exception e) {
             // The details row added above may already be committed when a later step fails,
             // leaving an execution with no interim share rows.
             e.printStackTrace();
           } 
         
        // This is logged even when the try block above failed.
        logger.log(Level.INFO, "Sub task initiated for "+taskContext.getScheduleID());
    }

    @Override
    public void stopTask() throws TaskExecutionException {
        
    }
    
    @Override
    public String toString()
    {
        return "DLPScanTask";
    }
 }

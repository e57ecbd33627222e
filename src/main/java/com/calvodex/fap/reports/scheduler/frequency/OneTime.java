/*
 * Handles a schedule that runs once, using only a start time and no calendar row.
 */
package com.calvodex.fap.reports.scheduler.frequency;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.reports.scheduler.ScheduleConstants;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class OneTime extends Frequency{
    
    private static String  name          = "oneTime";

    public OneTime(){
        super(name);
    }
    
    @Override
    public void loadDetails(){
    }

    @Override
    public Map<String, Object> getDefaultValues() {
        // No picker options exist for a single run, so this returns null.
        return null;
    }

    @Override
    public void setDetails(JSONObject frequencyData, DataObject dataObj) throws Exception{
        Calendar cal = getDate(frequencyData.getLong(ScheduleConstants.StartTime.name()));
        Row taskInputRow = dataObj.getFirstRow("Task_Input");
        // There is no testNow check here: the Task_Input schedule time is set to StartTime on
        // every call.
        taskInputRow.set("SCHEDULE_TIME", new Timestamp(cal.getTimeInMillis()));
    }
    
    @Override
     public Map<String, Object> getDetails(Object scheduleId,Map<String,Object> defaultValueMap)throws Exception{
        // defaultValueMap must be non-null; it gets the lowercase name "onetime" and the start
        // time recovered from scheduleId, and is itself returned.
        defaultValueMap.put(ScheduleConstants.defaultFrequency.name(), name.toLowerCase());
        Date date = getDate(scheduleId);
        defaultValueMap.put(ScheduleConstants.StartTime.name(), getTimeinMillis(date));
        return defaultValueMap;
     }
        
}

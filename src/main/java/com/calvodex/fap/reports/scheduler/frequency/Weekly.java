/*
 * Builds a monthly task-engine calendar schedule that runs in chosen weeks of the month on the
 * start time's weekday, and reads such a schedule back into week checkboxes. A static map of week
 * options (1 to 4, 5 for the last week, 6 for all weeks) to localized names is filled at class
 * load and shared by all methods. getDefaultValues builds the week list. setDetails turns the
 * space-separated selection into a CalendarRowConfig for createCalendarScheduler. getDetails
 * decodes the stored WEEK mask to tick that same list.
 */
package com.calvodex.fap.reports.scheduler.frequency;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.CalendarRowConfig;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.reports.scheduler.ScheduleConstants;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Weekly extends Frequency{

    private static String  name          = "Weekly";
    private static Map<Integer,String> monthWeekMickeyMap = new HashMap<>();
    /**
     * Static fields and blocks run in textual order, so this is still null when the static block
     * calls loadMickeyI18nValues; that method fetches the bundle itself, and the block then
     * fetches it again.
     */
    private static AdventNetResourceBundle rb;
    
    static{
        loadMickeyI18nValues();
        rb = ResourceBundleMgr.getInstance().getBundle();
    }
    
    public Weekly(){
        super(name);
    }
    
    
    private static void loadMickeyI18nValues(){
        if(monthWeekMickeyMap.size() == 0){
            if(rb == null){
                rb = ResourceBundleMgr.getInstance().getBundle();
            }
            monthWeekMickeyMap.put(1, rb.getString("fap.audit.schedule.1stweek"));
            monthWeekMickeyMap.put(2, rb.getString("fap.audit.schedule.2ndweek"));
            monthWeekMickeyMap.put(3, rb.getString("fap.audit.schedule.3rdweek"));
            monthWeekMickeyMap.put(4, rb.getString("fap.audit.schedule.4thweek"));
            // Key 5 labels the last week of the month; key 6 is the all-weeks option that
            // setDetails expands.
            monthWeekMickeyMap.put(5, rb.getString("fap.audit.schedule.lastweek"));
            monthWeekMickeyMap.put(6, rb.getString("fap.audit.schedule.allweeks"));
            
        }
    }
    @Override
    public void loadDetails(){
        
    }

    
    
    /**
     * Each decoded week's map entry is looked up again through rb and followed by a comma, so the
     * string ends with a comma or is empty when nothing decodes.
     */
    public static String getMonthWeeksString(int mickeyCalendarValue)throws Exception{
        String weeks = "";
        for(int weeksValue : getMonthWeeksIntArrValue(mickeyCalendarValue)){
            weeks+=rb.getString(monthWeekMickeyMap.get(weeksValue))+",";
        }
        return weeks;
    }
    
    public static int[] getMonthWeeksIntArrValue(int mickeyCalendarValue) throws Exception{
        return CalendarRowConfig.decodeWeeksOfMonthMask(mickeyCalendarValue);
    }
    
    @Override
    public  Map<String,Object> getDefaultValues(){
        Map<String,Object> defaultValueMap = new HashMap<>();
        List<Map<String,Object>> weekdaysNumbersList = new ArrayList<>();
        for(Integer dayNumber : monthWeekMickeyMap.keySet()){
            Map<String , Object> weekdaysObject = new HashMap<>();
            weekdaysObject.put(ScheduleConstants.OBJECT_ID.name(), dayNumber);
            // Names come straight from the map here, without the extra rb lookup used when
            // decoding.
            weekdaysObject.put(ScheduleConstants.OBJECT_NAME.name(), monthWeekMickeyMap.get(dayNumber));
            weekdaysNumbersList.add(weekdaysObject);
        }
        // Only the first listed option starts ticked.
        Map<String , Object> weekdaysObject = weekdaysNumbersList.get(0);
        weekdaysObject.put(ScheduleConstants.CHECKBOX_VALUE.name(), true);
        defaultValueMap.put(ScheduleConstants.weekNumbersList.name(), weekdaysNumbersList);
        return defaultValueMap;
    }

    @Override
     public Map<String, Object> getDetails(Object calendarRowObj,Map<String,Object> defaultValueMap)throws Exception{
        Row calendarRow = (Row) calendarRowObj;
        Map<String, Object> detailsMap = new HashMap<>();
        Date date = getDate(calendarRow.get("SCHEDULE_ID"));
        // The start time goes into defaultValueMap and the week list there is ticked in place; the
        // returned detailsMap stays empty, so callers must read defaultValueMap.
        defaultValueMap.put(ScheduleConstants.StartTime.name(), getTimeinMillis(date));
        List<Map<String, Object>> weekNumbersList = (ArrayList<Map<String, Object>>) defaultValueMap.get(ScheduleConstants.weekNumbersList.name());
        // The WEEK column is read as a Long and narrowed to int before decoding.
        String weekdaysString = getMonthWeeksString(((Long)calendarRow.get("WEEK")).intValue());
        // Five or more decoded names count as every week, so all six options, all-weeks included,
        // are ticked.
        boolean allSelected = (weekdaysString.split(",").length >= 5);
        for(Map<String ,Object> weekdaysObject : weekNumbersList){
            if(!weekdaysString.contains((String)weekdaysObject.get(ScheduleConstants.OBJECT_NAME.name())) && !allSelected){
                weekdaysObject.put(ScheduleConstants.CHECKBOX_VALUE.name(), false);
            }
            else{
                weekdaysObject.put(ScheduleConstants.CHECKBOX_VALUE.name(), true);
            }
        }
        return detailsMap;
     }
     
    @Override
    public void setDetails(JSONObject frequencyData, DataObject dataObj) throws Exception {
        Calendar cal = getDate(frequencyData.getLong(ScheduleConstants.StartTime.name()));
        CalendarRowConfig calRowConf = getCalendarConfigRow(cal);
        // In test-now mode the Task_Input schedule time is left untouched; otherwise it is set to
        // the requested start.
        if(!frequencyData.getBoolean("testNow")){
            Row taskInputRow = dataObj.getFirstRow("Task_Input");
            taskInputRow.set("SCHEDULE_TIME", new Timestamp(cal.getTimeInMillis()));
        }        
        calRowConf.setScheduleType(CalendarRowConfig.ScheduleType.MONTHLY);
        // Space-separated week numbers such as "1 5"; an empty string raises a localized
        // IOException before any weeks are set.
        String selectedMonthWeeks = frequencyData.getString("selectedMonthWeeks");
        if(selectedMonthWeeks.length() == 0){
            throw new IOException(rb.getString("fap.audit.schedule.weekly_recurr_Input_mandatory"));
        }
        // 6 stands for "all weeks"
        if(selectedMonthWeeks.contains("6")){
            // The all-weeks choice expands to weeks 1 through 5, the fifth being the last week.
            calRowConf.setWeeksOfMonth(new int[]{1,2,3,4,5});
        }
        else{
            String[] selectedMonthWeeksArray = selectedMonthWeeks.split(" ");
            int[] selectedMonthWeeksintArray = new int[selectedMonthWeeksArray.length];
            for(int i = 0 ; i < selectedMonthWeeksArray.length ; i++){
                // A non-numeric token makes Integer.parseInt throw NumberFormatException.
                selectedMonthWeeksintArray[i] = Integer.parseInt(selectedMonthWeeksArray[i]); 
            }
            calRowConf.setWeeksOfMonth(selectedMonthWeeksintArray);
        }
        // The schedule starts from the start time's month and year and fires only on that date's
        // day of week.
        calRowConf.setStartDateForMonthlySchedule(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        calRowConf.setDaysOfWeek(new int[]{cal.get(Calendar.DAY_OF_WEEK)});
        createCalendarScheduler(dataObj, calRowConf, cal);
    }

    
}

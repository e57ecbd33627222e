/*
 * Turns a start time and a set of chosen months into a yearly task-engine calendar schedule, and
 * rebuilds the month and day pickers from a stored calendar row. A static map from month index (0
 * to 11, plus 12 for all months) to localized names is filled once at class load and shared by
 * every method. getDefaultValues builds the pickers. setDetails writes the chosen months and one
 * day of the month into a CalendarRowConfig and hands it to createCalendarScheduler. getDetails
 * decodes MONTH_OF_YEAR back into ticks on the list that getDefaultValues produced.
 */
package com.calvodex.fap.reports.scheduler.frequency;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.CalendarRowConfig;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.reports.scheduler.ScheduleConstants;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Monthly extends Frequency {

    private static String  name          = "Monthly";
    /**
     * Keys 0 to 11 follow java.util.Calendar month numbering, which is also what setDetails passes
     * to setMonths; key 12 is the all-months option. Only loadMickeyI18nValues writes to it.
     */
    private static Map<Integer,String> yearMonthMickeyMap = new HashMap<>();
    
    static{
        // Runs once when the class loads, so the map is filled before any instance method iterates
        // it.
        loadMickeyI18nValues();
    }
    
    public Monthly(){
        super(name);
    }
    
    @Override
    public void loadDetails(){
        
    }
    
    
    
    private static void loadMickeyI18nValues(){
        // The size guard stops a second call from adding entries again; rb is fetched here when
        // still null because every map value comes from it.
        if(yearMonthMickeyMap.size() == 0){
            if(rb == null){
                rb = ResourceBundleMgr.getInstance().getBundle();
            }
            yearMonthMickeyMap.put(0, rb.getString("fap.audit.schedule.january"));
            yearMonthMickeyMap.put(1, rb.getString("fap.audit.schedule.febrauary"));
            yearMonthMickeyMap.put(2, rb.getString("fap.audit.schedule.march"));
            yearMonthMickeyMap.put(3, rb.getString("fap.audit.schedule.april"));
            yearMonthMickeyMap.put(4, rb.getString("fap.audit.schedule.may"));
            yearMonthMickeyMap.put(5, rb.getString("fap.audit.schedule.june"));
            yearMonthMickeyMap.put(6, rb.getString("fap.audit.schedule.july"));
            yearMonthMickeyMap.put(7, rb.getString("fap.audit.schedule.august"));
            yearMonthMickeyMap.put(8, rb.getString("fap.audit.schedule.september"));
            yearMonthMickeyMap.put(9, rb.getString("fap.audit.schedule.october"));
            yearMonthMickeyMap.put(10, rb.getString("fap.audit.schedule.november"));
            yearMonthMickeyMap.put(11, rb.getString("fap.audit.schedule.december"));
            yearMonthMickeyMap.put(12,rb.getString("fap.audit.schedule.allmonths"));
        }
    }
    
    /**
     * Decodes the mask and appends each month's map entry, looked up once more through rb,
     * followed by a comma. The result therefore ends with a comma, or is empty when no months
     * decode, and getDetails relies on this shape when it splits and searches it.
     */
    public static String getYearMonthsString(int mickeyCalendarValue)throws Exception{
        String weeks = "";
        for(int weeksValue : getYearMonthIntArrValue(mickeyCalendarValue)){
            weeks+=rb.getString(yearMonthMickeyMap.get(weeksValue))+",";
        }
        return weeks;
    }
    
    public static int[] getYearMonthIntArrValue(int mickeyCalendarValue) throws Exception{
        return CalendarRowConfig.decodeMonthsMask(mickeyCalendarValue);
    }

    @Override
    public Map<String, Object> getDefaultValues() {
        Map<String, Object> defaultValueMap = new HashMap<>();
        List<Map<String, Object>> yearMonthList = new ArrayList<>();
        List<Map<String,Object>> daylist = new ArrayList<>();
        // One option per map key, 13 in all, with the localized name as OBJECT_NAME; the list
        // order follows the HashMap's key iteration.
        for(Integer weekNumber : yearMonthMickeyMap.keySet()){
            Map<String , Object> weekObject = new HashMap<>();
            weekObject.put(ScheduleConstants.OBJECT_ID.name(), weekNumber);
            weekObject.put(ScheduleConstants.OBJECT_NAME.name(), rb.getString(yearMonthMickeyMap.get(weekNumber)));
            yearMonthList.add(weekObject);
        }
        // Days 1 to 31 are offered for every month; setDetails later lowers a day that some chosen
        // month lacks.
        for(int i = 1; i < 32; i++){
            Map<String , Object> monthObject = new HashMap<>();
            monthObject.put(ScheduleConstants.OBJECT_ID.name(), i);
            monthObject.put(ScheduleConstants.OBJECT_NAME.name(), i);
            daylist.add(monthObject);
        }
        // Only the first listed month option starts ticked, and day 1 is the default selected day.
        Map<String , Object> weekObject = yearMonthList.get(0);
        weekObject.put(ScheduleConstants.CHECKBOX_VALUE.name(), true);
        defaultValueMap.put(ScheduleConstants.yearMonthList.name(), yearMonthList);
        defaultValueMap.put(ScheduleConstants.daysList.name(), daylist);
        defaultValueMap.put(ScheduleConstants.selectedDay.name(), daylist.get(0));
        return defaultValueMap;
    }

    @Override
    public void setDetails(JSONObject frequencyData, DataObject dataObj) throws Exception {
        // The start time's year anchors the yearly schedule and its day of week is stored as the
        // only day of week.
        Calendar cal = getDate(frequencyData.getLong(ScheduleConstants.StartTime.name()));
        CalendarRowConfig calRowConf = getCalendarConfigRow(cal);
        calRowConf.setScheduleType(CalendarRowConfig.ScheduleType.YEARLY);
        // In test-now mode the Task_Input schedule time is left untouched; otherwise it is set to
        // the requested start.
        if(!frequencyData.getBoolean("testNow")){
            Row taskInputRow = dataObj.getFirstRow("Task_Input");
            taskInputRow.set("SCHEDULE_TIME", new Timestamp(cal.getTimeInMillis()));
        }        
        calRowConf.setStartDateForYearlySchedule(cal.get(Calendar.YEAR));
        calRowConf.setDaysOfWeek(new int[]{cal.get(Calendar.DAY_OF_WEEK)});
        // Expects month indexes separated by single spaces, for example "1 3"; an empty string is
        // rejected with a localized IOException before any months are set.
        String selectedYearMonths = frequencyData.getString("selectedYearMonths");
        if(selectedYearMonths.length() == 0){
            throw new IOException(rb.getString("fap.audit.schedule.monthly_recurr_Input_mandatory"));
        }   
        // Starting at Integer.MAX_VALUE makes the first parsed month's length the first minimum.
        int minStartDate = Integer.MAX_VALUE;
        // 12 stands for "all months"
        if(selectedYearMonths.contains("12")){
            calRowConf.setMonths(new int[]{0,1,2,3,4,5,6,7,8,9,10,11});
            // With every month chosen the date is capped at 28, a day that exists in every month
            // of any year.
            minStartDate = 28;
        }
        else{
            String[] selectedYearMonthsArray = selectedYearMonths.split(" ");
            int[] selectedYearMonthsintArray = new int[selectedYearMonthsArray.length];
            for (int i = 0 ; i < selectedYearMonthsArray.length ; i++) {
                // Built in the start year, so February gives 29 in a leap year and 28 otherwise;
                // for "1 3" in a non-leap year the maxima are 28 and 30, leaving 28. A non-numeric
                // token makes Integer.parseInt throw.
                Calendar monthStart = new GregorianCalendar(cal.get(Calendar.YEAR),Integer.parseInt(selectedYearMonthsArray[i]),1);
                selectedYearMonthsintArray[i] = Integer.parseInt(selectedYearMonthsArray[i]);
                // keep the day within the shortest selected month
                if(monthStart.getActualMaximum(Calendar.DAY_OF_MONTH) < minStartDate)
                {
                    minStartDate = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
            }
            calRowConf.setMonths(selectedYearMonthsintArray);
        }
        JSONObject selectedDayJsonObject  = frequencyData.getJSONObject(ScheduleConstants.selectedDay.name());
        // The selected day wins when smaller: day 15 with "1 3" stores 15, while day 31 with "1 3"
        // stores 28.
        if(minStartDate > selectedDayJsonObject.getInt(ScheduleConstants.OBJECT_ID.name())){
            minStartDate =  selectedDayJsonObject.getInt(ScheduleConstants.OBJECT_ID.name());
        }
        calRowConf.setDates(new int[]{minStartDate});
        createCalendarScheduler(dataObj, calRowConf, cal);
    }
    
    @Override
    public Map<String, Object> getDetails(Object calendarRowObj,Map<String,Object> defaultValueMap)throws Exception{
        // The start time is recovered from the row's SCHEDULE_ID through getDate.
        Row calendarRow = (Row) calendarRowObj;
        Map<String, Object> detailsMap = new HashMap<>();
        Date date = getDate(calendarRow.get("SCHEDULE_ID"));
        detailsMap.put(ScheduleConstants.StartTime.name(), getTimeinMillis(date));
        // This is the list built by getDefaultValues; its CHECKBOX_VALUE entries are changed in
        // place, so callers see the ticks through defaultValueMap, not the returned map.
        List<Map<String, Object>> yearMonthList = (ArrayList<Map<String, Object>>) defaultValueMap.get(ScheduleConstants.yearMonthList.name());
        String weeksDaysString = getYearMonthsString((Integer)calendarRow.get("MONTH_OF_YEAR"));
        // String.split drops the trailing empty piece, so this counts decoded names. Every box is
        // ticked only when all 12 months are decoded.
        boolean allSelected = (weeksDaysString.split(",").length == 12);
        for(Map<String , Object> yearMonthObject : yearMonthList){
            // A month is ticked when its name appears in the decoded string; when all 12 decoded,
            // every option, the all-months one included, is ticked.
            if(!weeksDaysString.contains((String)yearMonthObject.get(ScheduleConstants.OBJECT_NAME.name())) && !allSelected){
                yearMonthObject.put(ScheduleConstants.CHECKBOX_VALUE.name(), false);
            }
            else{
                yearMonthObject.put(ScheduleConstants.CHECKBOX_VALUE.name(), true);
            }
        }
        Map<String , Object> selectedDaysObject = new HashMap<>();
        // DATE_OF_MONTH holds the single day setDetails stored, returned in the same id and name
        // shape as the day list entries.
        selectedDaysObject.put(ScheduleConstants.OBJECT_ID.name(), calendarRow.get("DATE_OF_MONTH"));
        selectedDaysObject.put(ScheduleConstants.OBJECT_NAME.name(),Integer.toString((int)calendarRow.get("DATE_OF_MONTH")));
        detailsMap.put(ScheduleConstants.selectedDay.name(), selectedDaysObject);
        return detailsMap;
    }

}

package com.calvodex.fap.common.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class TimeUtil
{
	 
private static final AdventNetResourceBundle RB
    = ResourceBundleMgr.getInstance().getBundle();
private static  SimpleDateFormat sdf = null;
private static String dateFormat="MMM dd,yyyy hh:mm:ss a"; //default Date Format
private static String date="MMM dd,yyyy"; //default date only format
private static String time="hh:mm:ss a"; //default time only format

private static final Long DAY_IN_HUNDRED_NANO_SECONDS = 864000000000L;
private static final Long HOUR_IN_HUNDRED_NANO_SECONDS = 36000000000L;
private static final Long MINUTE_IN_HUNDRED_NANO_SECONDS = 600000000L;
private static final Long HUNDRED_NANO_SECONDS = 1000000*10L;
private static final Long DAY_IN_SECONDS = 86400L;
private static final Long HOUR_IN_SECONDS = 3600L;
private static final Long MINUTE_IN_SECONDS = 60L;
private static HashMap<Long,String> timePeriodMap=new HashMap<Long,String>();
static{
	// Order matters here. setDate and setTime each rebuild dateFormat from both parts, so they
	// override any earlier setDateFormat value.
	loadTimePeriodMap();
	setDate(FAPPersUtil.getSyMParameter("DATE_FORMAT"));
	setTime(FAPPersUtil.getSyMParameter("TIME_FORMAT"));
}
	/**
	 * loads the TimePeriodMap on start up
	 */
	public static void loadTimePeriodMap(){
		try{
			Criteria criteria = new Criteria(Column.getColumn("FAPReportsTimePeriod", "TIMEPERIOD_ID"), null, QueryConstants.NOT_EQUAL);
			DataObject dataObject=CommonUtil.getPersistence().get("FAPReportsTimePeriod",criteria);
	        Iterator iter=dataObject.getRows("FAPReportsTimePeriod");
			Row row=null;
			while(iter.hasNext()){
				row=(Row)iter.next();
				timePeriodMap.put((Long)row.get("TIMEPERIOD_ID"), (String)row.get("TIMEPERIOD_ALIAS"));
			}
		}catch(Exception ex){
			// The failure is only printed. The map stays empty or partial, and unknown ids then
			// get the default window.
			ex.printStackTrace();
		}
	}
    //method to set the Date format got from syMs
    public static void setDateFormat(String newFormat)
	 {
		dateFormat=newFormat;
    }
	
	//method to getDate Format 
	public static String getDateFormat()
	 {
		return dateFormat;
	 }
  
	 public static void setDate(String newFormat)
	 {
          date=newFormat;
		  // Keeps dateFormat as "<date> <time>".
		  dateFormat=date+" "+time;
	 }
	 
     public static String getDate()
     {
        return date;
    }

	public static void setTime(String newFormat)
	 {
          time=newFormat;
		  dateFormat=date+" "+time;
	 }
	 public static String getTime()
     {
	   return time;
	 }
	/**
     * Returns Event time for EVT query in the proper format
     * @param timeGenerated Time Generated value
     * @return String return the formated date
     */
    public static String getEVTQueryEventTime(Long timeGenerated) {
        String formatedDate;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Input here is milliseconds, unlike getWMIEventTime, which takes seconds.
        calendar.setTimeInMillis(timeGenerated);
        // SSS prints the milliseconds and three literal zeros follow, so 123 ms prints as ".123000". The
        // calendar is GMT, which is why a trailing Z is added.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'");
        sdf.setCalendar(calendar);
        formatedDate = sdf.format(calendar.getTime());
        formatedDate = formatedDate+"Z";
        return formatedDate;
    }
    /**
     * Returns the start and end time when the timePeriod id is passed
     * @param timePeriodId the time period id
     * @return HashMap Returns FROM ,TO time period keys
     */
	public static HashMap getTimePeriod(Long timePeriodId){
		// An id missing from the map yields null, which falls through to the default window of 0
		// to now.
		return getTimePeriod(timePeriodMap.get(timePeriodId));
	}
	/**
     * Returns the start and end time when a option is given
     * @param inputParams Selected option
     * @return HashMap Returns FROM ,TO time period keys
     */
	public static HashMap getTimePeriod(String inputParams)
    {
        // FROM and TO are both epoch seconds. A null or unrecognised option leaves FROM at 0 and
        // TO at the current time. dt1 and dt2 both start at the current time and are changed in
        // place.
        Date dt1 = new Date();
        Date dt2 = new Date();
        HashMap periodMap =new HashMap();
        Long startTime =0L;
        Long endTime =(System.currentTimeMillis()/1000);
        int day = 0;
        Long temp = 0L;
		long currTime=System.currentTimeMillis();
        if(inputParams!=null)
        {
            if (inputParams.equalsIgnoreCase("onehour"))
            {
                startTime = (currTime-3600000)/1000;
                endTime = currTime/1000;
            }
            else if (inputParams.equalsIgnoreCase("twohours"))
            {
                startTime = (currTime-7200000)/1000;
                endTime = currTime/1000;
            }
            else if (inputParams.equalsIgnoreCase("sixhours"))
            {
                startTime = (currTime-(6*60*60*1000))/1000;
                endTime = currTime/1000;
            }
            else if (inputParams.equalsIgnoreCase("eighthours"))
            {
                startTime = (currTime-(8*60*60*1000))/1000;
                endTime = currTime/1000;
            }
            else if (inputParams.equalsIgnoreCase("twelvehours"))
            {
                startTime = (currTime-(12*60*60*1000))/1000;
                endTime = currTime/1000;
            }
            else if (inputParams.equalsIgnoreCase("24HOURS"))
            {
                startTime = (currTime-(24*60*60*1000))/1000;
                endTime = currTime/1000;
            }
            else if (inputParams.equalsIgnoreCase("48HOURS"))
            {
                startTime = (currTime-(48*60*60*1000))/1000;
                endTime = currTime/1000;
            }
            else if (inputParams.equalsIgnoreCase("Yesterday"))
            {
                day = dt1.getDate();
                // On the 1st of a month, day-1 is 0, which Date rolls back to the last day of the
                // previous month.
                dt1.setDate(day-1);
                dt1= setZero(dt1);
                startTime = dt1.getTime()/1000;

                dt2.setDate(day-1);
                dt2 = setDate(dt2,23,59,59);
                endTime = dt2.getTime()/1000;

            }
            else if (inputParams.equalsIgnoreCase("Today"))
            {
                dt1 = setZero(dt1);
                startTime = dt1.getTime()/1000;
                endTime = dt2.getTime()/1000;
            }
            else if (inputParams.equalsIgnoreCase("thisWeek"))
            {
                // getDay is 0 for Sunday, so stepping back that many 24-hour days and zeroing the
                // time lands on Sunday 00:00:00.
                Long temp1 = (long)dt1.getDay();
                Long stop = dt2.getTime();
                temp = temp1*(24*60*60)*(1000);
                dt1=new Date(stop-temp);

                dt1 = setZero(dt1);
                startTime = dt1.getTime()/1000;
                endTime = stop/1000;
            }
            else if (inputParams.equalsIgnoreCase("thisMonth"))
            {
                dt1.setDate(1);
                dt1 = setZero(dt1);
                startTime = dt1.getTime()/1000;
                endTime = dt2.getTime()/1000;
            }

            else if (inputParams.equalsIgnoreCase("Last_Month"))
            {
                int mon = dt1.getMonth();
                // Indexed by the 0-based month; February is handled separately below.
                int[] month = {31,28,31,30,31,30,31,31,30,31,30,31};

                // move to the first day before changing the month so that it does not overflow
                dt1.setDate(1);
                // In January, mon-1 is -1, which Date rolls to December of the previous year.
                dt1.setMonth(mon-1);
                dt1 = setZero(dt1);

                dt2.setDate(1);
                dt2.setMonth(mon-1);
                // getYear returns the year minus 1900, and 1900 is divisible by 4, so the
                // remainder matches the year's own. Only the every-fourth-year rule is applied.
                if((dt2.getYear()%4)==0 && dt2.getMonth()==1)
                    dt2.setDate(29);
                else{
					if(dt2.getMonth()==1)
						dt2.setDate(28);
					else
						dt2.setDate(month[dt2.getMonth()]);
				};
                dt2 = setDate(dt2,23,59,59);

                startTime = dt1.getTime()/1000;
                endTime = dt2.getTime()/1000;
            }
			else if (inputParams.equalsIgnoreCase("7DAYS"))
            {
				temp = dt2.getTime();
                // 604800000 ms is 7 x 86400000. The 15, 30, 60 and 90 day windows use 1296000000,
                // 2592000000, 5184000000 and 7776000000 ms the same way.
                dt1 = new Date(temp-604800000);
                startTime = dt1.getTime()/1000;
                endTime = temp/1000;
            }
            else if (inputParams.equalsIgnoreCase("15DAYS"))
            {
                Long stop = dt2.getTime();
                dt1 = new Date(stop-1296000000);
                startTime = dt1.getTime()/1000;
                endTime = dt2.getTime()/1000;
            }
			else if (inputParams.equalsIgnoreCase("30DAYS"))
            {
                Long stop = dt2.getTime();
                dt1 = new Date(stop-2592000000L);
                startTime = dt1.getTime()/1000;
                endTime = dt2.getTime()/1000;
            }
			else if (inputParams.equalsIgnoreCase("60DAYS"))
            {
                Long stop = dt2.getTime();
                dt1 = new Date(stop-5184000000L);
                startTime = dt1.getTime()/1000;
                endTime = dt2.getTime()/1000;
            }
			else if (inputParams.equalsIgnoreCase("Before_7_Days"))
            {
				temp = dt2.getTime();
                dt1 = new Date(temp-604800000);
                // The Before_* options cover everything from the epoch up to the cutoff.
                startTime = 0L;
                endTime = dt1.getTime()/1000;
            }
            else if (inputParams.equalsIgnoreCase("Before_30_Days"))
            {
                Long stop = dt2.getTime();
                dt1 = new Date(stop-2592000000L);
                startTime = 0L;
                endTime = dt1.getTime()/1000;
            }
            else if (inputParams.equalsIgnoreCase("Before_60_Days"))
            {
                Long stop = dt2.getTime();
                dt1 = new Date(stop-5184000000L);
                startTime = 0L;
                endTime = dt1.getTime()/1000;
            }
			else if (inputParams.equalsIgnoreCase("Before_90_Days"))
            {
                Long stop = dt2.getTime();
                dt1 = new Date(stop-7776000000L);
                startTime = 0L;
                endTime = dt1.getTime()/1000;
            }
            // last Week-- Sunday of last Week to the last Saturday
            else if (inputParams.equalsIgnoreCase("lastWeek"))
            {
                day = dt1.getDate();
                // Subtracting the weekday lands on this week's Sunday; 7 more days gives the
                // previous Sunday. Day numbers below 1 roll into the previous month.
                dt1.setDate(day-7-dt1.getDay());
                dt1 = setZero(dt1);

                day = dt2.getDate();
                // The day before this week's Sunday is the Saturday that ends last week.
                dt2.setDate(day-dt2.getDay()-1);
                dt2= setDate(dt2,23,59,59);
                startTime = dt1.getTime()/1000;
                endTime = dt2.getTime()/1000;
            }
            // to last Hour
            else if (inputParams.equalsIgnoreCase("lastHour"))
            {
                // At hour 0, hour-1 is -1, which rolls to 23:00 on the previous day.
                int hour = dt1.getHours();
                dt1 = setDate(dt1,(hour-1),0,0);
                dt2 = setDate(dt2,hour,0,0);
                startTime = dt1.getTime()/1000;
                endTime = dt2.getTime()/1000;
            }
        }
        periodMap.put("FROM",startTime);
        periodMap.put("TO",endTime);

        return periodMap;
    }

    // Setting the Hour, min an sec values of a date to 0
    private static  Date setZero(Date dt){
            return setDate(dt,0,0,0);
    }
	
    //setting the date
    private static  Date setDate(Date dt,int hr,int min,int sec)
    {
        dt.setHours(hr);
        dt.setMinutes(min);
        dt.setSeconds(sec);
        return dt;
    }
	/**
     * Returns the time for the given Date and hour
     * @param time Selected Date
     * @param hour Selected Hour
     * @return Long Returns time period in seconds.
     */
	public static Long getTimePeriod( String time,String hour)
	{
		String[] timeArray=time.split("-");
		int year = Integer.parseInt(timeArray[0]);
		// time is "yyyy-MM-dd" with a 1-based month, and GregorianCalendar needs it 0-based. The
		// result is in the default time zone, in seconds, with minutes set to 0.
		int month = Integer.parseInt(timeArray[1])-1;
		int day = Integer.parseInt(timeArray[2]);
		int hr=Integer.parseInt(hour);
		int min=0;
		Calendar dt=new GregorianCalendar(year,month,day,hr,min);
		return dt.getTimeInMillis()/1000;
    }

	/**
     * Returns the days when seconds is given
     * @param seconds Integer seconds.
     * @return Long Returns no. of days.
     */
    public static Long getDaysFromSeconds(String seconds)
    {
        Long days = 0L;
        try
        {

            // Null or non-numeric input yields 0.
            if (seconds != null)
            {
                Long secondsLong = Long.parseLong(seconds);
                days = getDaysFromSeconds(secondsLong);
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Returns the days when seconds is given
     * @param seconds Integer seconds.
     * @return Long Returns no. of days.
     */
    public static Long getDaysFromSeconds(Long seconds)
    {
        // Integer division truncates, so 86399 seconds gives 0 days.
        return seconds / (24 * 60 * 60);
    }

    /**
     * Returns the minutes when seconds is given
     * @param seconds Integer seconds.
     * @return Long Returns no. of minutes.
     */
    public static Long getMinutesFromSeconds(String seconds)
    {
        Long minutes = 0L;
        try
        {
            if (seconds != null)
            {
				Long secondsLong = Long.parseLong(seconds);
                minutes = getMinutesFromSeconds(secondsLong);
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Returns the minutes when seconds is given
     * @param seconds Integer seconds.
     * @return Long Returns no. of minutes.
     */
    public static Long getMinutesFromSeconds(Long seconds)
    {
        return seconds / 60;
    }
	/**
     * Returns the string representation of Date object
     * @param Date object.
     * @return String
     */
    public static String getSimpleDateFormat(Date date) throws Exception
	{
        SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
        return sdf.format(date);
	}

    /**
     * Returns the Date formatted with the configured date format
     * @param Date Date object
     * @return String Returns String Date .
     */


    public static String getDateFormat(Date date)throws Exception{
        SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}

	public static String getTimeFormat(Date date)throws Exception{
		SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}

   public static String getHour(Long minutes) throws Exception{
			SimpleDateFormat sdf=new SimpleDateFormat(time);
		Date date = new Date();
		// minutes counts from midnight, so 90 gives 01:30 on today's date. Seconds keep their
		// current value.
		date.setHours(minutes.intValue()/60);
		date.setMinutes(minutes.intValue()%60);
	 	return sdf.format(date);
	}
  
    public static  String formatDate(Long value,String argDateFormat)
	{
		return formatDate(value.longValue(),argDateFormat);
	}
    	/**
     * Formats the time in milliseconds with the configured date format
     * @param Long value Time in milliseconds.
     * @return String Date .
     */
    public static  String formatDate(long value,String argDateFormat) {
		
        String timeZoneId =" ";
        
           timeZoneId=TimeZone.getDefault().getID();
        
     
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		calendar.setTimeInMillis(value);;
		Date date = calendar.getTime();
		// The configured dateFormat replaces whatever pattern is passed in.
		argDateFormat=dateFormat;
		
		SimpleDateFormat sdf=new SimpleDateFormat(argDateFormat);
		sdf.setCalendar(calendar);
		return sdf.format(date);
	}

    /**
     * Formats the time in milliseconds with the configured date format
     * @param Long value Time in milliseconds.
     * @return String Date .
     */

	public static  String formatDate(Long value) {
		String timeZoneId =" ";
		
		timeZoneId=TimeZone.getDefault().getID();
      
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		calendar.setTimeInMillis(value);
		Date date = calendar.getTime();
		SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
		sdf.setCalendar(calendar);
		return sdf.format(date);
	}

	
	 /**
     * Formats the time in milliseconds to standard dateformat
     * @param Long value Time in milliseconds.
     * @return String Date .
     */

	public static String formatStandardDate(Long value)
	{
		String timeZoneId =" ";
		
		timeZoneId=TimeZone.getDefault().getID();
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		calendar.setTimeInMillis(value);
		Date date = calendar.getTime();
		// Fixed pattern, independent of the configured format.
		SimpleDateFormat sdf=new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a");
		sdf.setCalendar(calendar);
		return sdf.format(date);
	}
	
    /**
     * Formats the time in seconds with the configured dateformat
     * @param Long value Time in seconds.
     * @return String Date .
     */
	public static  String formatedDateFromTimeinSeconds(Long value) {
		String timeZoneId =" ";
		
		timeZoneId=TimeZone.getDefault().getID();
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		// Input is in seconds; the calendar needs milliseconds.
		calendar.setTimeInMillis(value*1000);
		Date date = calendar.getTime();
		SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
		sdf.setCalendar(calendar);
		return sdf.format(date);
	}

	/**
     * Returns the current Date in the configured Dateformat
     * @return String Returns String Date in the configured format .
     */

	public static   String formatDate() {
		String timeZoneId =" ";
		
		timeZoneId=TimeZone.getDefault().getID();
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		Date date = calendar.getTime();
		SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
		sdf.setCalendar(calendar);
		return sdf.format(date);
	}
	
 /**
     * Returns String AccountExpires in Date Format
     * @param long expirationdate
     * @return String Date
     */
	public static  String formatAccountExpiresDate(Long value)
	{
        long time  = value;
        Date date = new Date(time);
		String xdateFormat="MMM dd,yyyy";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(xdateFormat);
		// value is in milliseconds and is formatted in the default zone.
		String formattedDate = simpleDateFormat.format(date);

		time =System.currentTimeMillis();
		date = new Date(time);
		xdateFormat="MMM dd,yyyy";
		simpleDateFormat = new SimpleDateFormat(xdateFormat);
		String formattedCurrentDate = simpleDateFormat.format(date);

		if(formattedDate.startsWith(formattedCurrentDate))
		{
			formattedDate = formattedDate.replaceFirst(formattedCurrentDate,"Today");
		}
		else
		{
			// "Yesterday" is taken as exactly 24 hours before now.
			time = time - (24 * 3600 * 1000);

			date = new Date(time);
			formattedCurrentDate = simpleDateFormat.format(date);

			if(formattedDate.startsWith(formattedCurrentDate))
			{
				formattedDate = formattedDate.replaceFirst(formattedCurrentDate,"Yesterday");
			}
		}
		return "End of "+formattedDate;
	}
   /**
     * Returns the WMI Event time in format
     * @param timeGenerated Time in seconds
     * @return String
     */
    public static String getWMIEventTime(Long timeGenerated)
	{
        String formatedDate;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT")); 
        // Input is in seconds and the output is rendered in GMT.
        calendar.setTimeInMillis((timeGenerated*1000));
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setCalendar(calendar);
        formatedDate = sdf.format(date);
        // A six-digit zero fraction, then "-000", a zero-minute UTC offset in the same CIM form
        // that getEventTime reads back.
        formatedDate = formatedDate+".000000-000";
        return formatedDate;
    }
	 	/**
     * Returns CIM EPOCHtime in Seconds
     * @param timeGenerated String CIM EPOCHTime
     * @return int Seconds
     */
    public static int getEventTime(String timeGenerated) throws Exception
	{
			DateFormat cimDateTime = new SimpleDateFormat("yyyyMMddHHmmssZ");
			String[] timeInfo = timeGenerated.split("\\.");

			// CIM datetime text is "yyyyMMddHHmmss.ffffff" followed by a sign and the UTC offset
			// in minutes. After the dot, index 6 is the sign and the rest is the minute count.
			// Input with no dot, or fewer than seven characters after it, throws.
			String zoneOffset = timeInfo[1].substring(6,7);
			String zone = timeInfo[1].substring(7);
			// The minute offset is rebuilt as the sign plus two-digit hours and minutes so the Z
			// pattern can parse it. For example, ".000000+330" becomes "+0530".
			int zoneInt = Integer.parseInt(zone);
			int hours = zoneInt/60;
			if(hours < 10)
			{
				zoneOffset += "0";
			}
			zoneOffset += hours;
			int minutes = zoneInt%60;
			if(minutes < 10)
			{
				zoneOffset += "0";
			}
			zoneOffset += minutes;
			timeGenerated = timeInfo[0]+zoneOffset;
            Date date = cimDateTime.parse(timeGenerated);
			// Seconds since the epoch, narrowed to int.
			return (Long.valueOf(date.getTime()/1000)).intValue();
	}
	/**
     * Returns the , fromTime when noOfDays is given
     * @param Long timestamp in seconds.
     * @return Long seconds.
     */

	public static Long getFromTime(Long noOfDays,Long toTime)
	{
		// Both toTime and the result are in seconds. For example, 7 days moves back 604800.
		return toTime - (noOfDays*24*3600);
	}
   /**
     * Returns the , unixTime from dwTimeStamp value of NonAD user
     * @param Long dwTimeStamp.
     * @return Long milliseconds.
     */

	public static Long getTimeFromdwTimeStamp(Long timeStamp)
	{
        // timeStamp counts hours since the 1601 epoch in GMT. The result is Unix milliseconds, not
        // seconds as in getUnixTimeFromFileTime.
        Long systemTime = timeStamp * 3600 * 1000;
		Calendar calendar = Calendar.getInstance();
		calendar.set(1601,0,1,0,0,0);
		calendar.set(Calendar.MILLISECOND,0);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        Long millis = calendar.getTimeInMillis();
        systemTime = systemTime + millis;
        return (systemTime);
    }
 
/**
     * Returns the , unixTime from filetime of Computer
     * @param Long filetime.
     * @return Long unixTime.
     */
	public static Long getUnixTimeFromFileTime(Long fileTime)
	{
		// FILETIME counts 100-nanosecond intervals since the 1601 epoch; dividing by 10000 gives
		// milliseconds.
		Long systemTime = fileTime / 10000;
		Calendar calendar = Calendar.getInstance();
		calendar.set(1601,0,1,0,0,0);
		calendar.set(Calendar.MILLISECOND,0);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The fields set above are resolved in GMT once the zone is changed, so this is the 1601
        // epoch in Unix milliseconds, a negative value. For example, a fileTime of
        // 116444736000000000 returns 0 seconds.
        Long millis = calendar.getTimeInMillis();
        systemTime = systemTime + millis;
        return (systemTime/1000);
    }

    public static String getGPOModifiedTime( String dateString,String outputFormatString,String suffix,Long offset,boolean isNegativeOffset)
    {
        String formatedDate = null;
        try
        {
            // Fractional seconds after the first '.' are dropped before parsing in the default
            // zone.
            String[] dateStringArray = dateString.split("\\.");
            dateString = dateStringArray[0];
            DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputDateFormat.parse(dateString);
            SimpleDateFormat outputSDF =  new SimpleDateFormat(outputFormatString);
            // offset is in milliseconds and is added, or subtracted when isNegativeOffset is true.
            // A parse failure returns null.
            if(!isNegativeOffset)
            {
                Long time = date.getTime();
                time=time+offset;
                date.setTime(time);
            }
            else
            {
                Long time = date.getTime();
                time=time - offset;
                date.setTime(time);
            }
            formatedDate = outputSDF.format(date);
            formatedDate = formatedDate+suffix;
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }
        return formatedDate;
    }
    /**
     * Returns the unixTime, modifiedTime of GPO from RSOP XML
     * @param String dateString
     * @return Long time in seconds
     */
    public static Long getTimeFromGPOXMLTime(String dateString)
    {
		Long modifiedTime=0L;
		try
        {
			DateFormat  dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			// Parsed as GMT, unlike getGPOModifiedTime, which uses the default zone. Any failure
			// returns 0.
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = dateFormat.parse(dateString);
			modifiedTime = date.getTime()/1000;
		}
		catch(Exception ex)
        {
        	ex.printStackTrace();
		}
		return modifiedTime;
	}
    /**
     * Returns a String duration in days, hours, minutes and seconds for the given time
     * @param Long time in seconds
     * @return String time in days, hours, minutes and seconds.
     */
    public static String getDuration(Long time)
    {
        StringBuilder duration = new StringBuilder();
        // Parts that come out as zero are omitted. For example, 90061 gives 1 day, 1 hour, 1
        // minute and 1 second joined by ", ". Zero or a negative value gives an empty string.
        int days = new Long(time / DAY_IN_SECONDS).intValue();
        if(days>0)
        {
            duration.append(days);
            duration.append(RB.getString("adap.admin.administration.clear_alerts.text.days"));
        }
        time = time%DAY_IN_SECONDS;
        int hours = new Long(time/HOUR_IN_SECONDS).intValue();
        if(hours>0)
        {
            if(!duration.toString().equals(""))
                duration.append(", ");
            duration.append(hours);
            duration.append(RB.getString("adap.common.text.hours"));
        }
        time = time%HOUR_IN_SECONDS;
        int minutes = new Long(time/MINUTE_IN_SECONDS).intValue();
        if(minutes>0)
        {
            if(!duration.toString().equals(""))
                duration.append(", ");
            duration.append(minutes);
            duration.append(RB.getString("adap.common.text.minutes"));
        }
        time = time%MINUTE_IN_SECONDS;
        int seconds = new Long(time).intValue();
        if(seconds>0)
        {
            if(!duration.toString().equals(""))
                duration.append(", ");
            duration.append(seconds);
            duration.append(RB.getString("adap.common.text.seconds"));
        }
        return duration.toString();
    }
	
	public static String getPSODuration(String timeinLong)
    {
        StringBuilder psoDuration = new StringBuilder();
		// Only the digits after the first '-' are used; with no '-', indexOf gives -1 and the
		// whole string is parsed. Non-numeric text throws NumberFormatException.
		int index = timeinLong.indexOf("-");
		timeinLong = timeinLong.substring(index+1);
		Long time = Long.parseLong(timeinLong);
        // DAY_IN_HUNDRED_NANO_SECONDS is 86400 x 10^7, so "-864000000000" yields 1 followed by the
        // days text.
        int days = new Long(time / DAY_IN_HUNDRED_NANO_SECONDS).intValue();
        if(days>0)
        {
            psoDuration.append(days);
            psoDuration.append(RB.getString("adap.admin.administration.clear_alerts.text.days"));
        }
        time = time%DAY_IN_HUNDRED_NANO_SECONDS;
        int hours = new Long(time/HOUR_IN_HUNDRED_NANO_SECONDS).intValue();
        if(hours>0)
        {
            if(!psoDuration.toString().equals(""))
                psoDuration.append(", ");
            psoDuration.append(hours);
            psoDuration.append(RB.getString("adap.common.text.hours"));
        }
        time = time%HOUR_IN_HUNDRED_NANO_SECONDS;
        int minutes = new Long(time/MINUTE_IN_HUNDRED_NANO_SECONDS).intValue();
        if(minutes>0)
        {
            if(!psoDuration.toString().equals(""))
                psoDuration.append(", ");
            psoDuration.append(minutes);
            psoDuration.append(RB.getString("adap.common.text.minutes"));
        }
        time = time%MINUTE_IN_HUNDRED_NANO_SECONDS;
        // HUNDRED_NANO_SECONDS holds 10^7, the number of 100-ns units in one second.
        int seconds = new Long(time/HUNDRED_NANO_SECONDS).intValue();
        if(seconds>0)
        {
            if(!psoDuration.toString().equals(""))
                psoDuration.append(", ");
            psoDuration.append(seconds);
            psoDuration.append(RB.getString("adap.common.text.seconds"));
        }
        return psoDuration.toString();
    }	

}

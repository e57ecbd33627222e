package com.adventnet.fap;

/**
 * TABLE is spelled "FapAlertNotification", not with the "FAP" prefix most sibling tables use, so
 * take the name from here rather than retyping it.
 */
public final class FAPALERTNOTIFICATION
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FapAlertNotification";

    /**
     * Not instantiable; only the static constants are read.
     */
    private FAPALERTNOTIFICATION()
    {
    }

    /**<p>
 Unique ID </br>
     */
    public static final String UNIQUE_ID = "UNIQUE_ID";   
   
    /** <p>
 Notification ID used to store the Unique from the Notification table. It Holds the number that is used to the Alert in respective table.</p>
 <br>
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";   
    
    /** <p>
 Time of occurance of alert..</p>
     */
    public static final String   CREATED_TIME = "CREATED_TIME"; 
    
    /** <p>
 READ_TIME is used to find the alerts that are occured after last logged in time</p>
 <br>
     */
    public static final String READ_TIME = "READ_TIME"; 
           
    /** <p>IS_SEEN</p>
 <br>
     */
    public static final String IS_SEEN = "IS_SEEN"; 
    
    /** <p>
 Holds full details of the alert.</p>
<br>
     */
    public static final String ALERT_FULL_DETAILS = "ALERT_FULL_DETAILS"; 
    
    /** <p>
 Used to Hold the count of alerts. This field is used when Other alerts entities are joined.. in that point other alert will store the count.. and the total count of the alerts will be added..</p>
 <br>
     */
    public static final String COUNT = "COUNT";

    /**
     * Table field index
     */
    
    public static final int UNIQUE_ID_IDX = 1;
    
    /**
     * Positions 1 to 7 follow the declaration order of the names above.
     */
    public static final int NOTIFICATION_ID_IDX = 2;
    
    public static final int CREATED_TIME_IDX = 3;
    
    public static final int READ_TIME_IDX = 4;
    
    public static final int IS_SEEN_IDX = 5;
    
    public static final int ALERT_FULL_DETAILS_IDX = 6;
    
    /**
     * COUNT is last at 7, so a column added after it would take 8.
     */
    public static final int COUNT_IDX = 7;
}

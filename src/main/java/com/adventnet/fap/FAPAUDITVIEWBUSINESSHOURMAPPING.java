package com.adventnet.fap;

/**
 * Business-hour filter for an audit view: the view id is at 1, the hour ids at 2 and the
 * include/exclude flag at 3.
 */
public final class FAPAUDITVIEWBUSINESSHOURMAPPING
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPAuditViewBusinessHourMapping";

    /**
     * Private; there are no instances.
     */
    private FAPAUDITVIEWBUSINESSHOURMAPPING()
    {
    }

    /** <p>
 It is the auto-generated key for this table.</p>
<br>
     */
    public static final String AUDIT_REPORT_VIEW_ID = "AUDIT_REPORT_VIEW_ID"; 
   
    /** <p>
 holds the BusinessHour Id's with Comma seperated or All.</p>
<br>
     */
    
    public static final String BUSINESS_HOUR_ID = "BUSINESS_HOUR_ID"; 
    
    /** <p>
 Used incase of audit type reports. This will be 1 to know whether
AuditRepots has to access business hours or non business hours..</p>
<br>
     */
    
    public static final String INCLUDE_OR_EXCLUDE = "INCLUDE_OR_EXCLUDE";
    /**
     * Table field index
     */
    
    public static final int AUDIT_REPORT_VIEW_ID_IDX = 1;
    
    /**
     * BUSINESS_HOUR_ID may hold a comma separated list or All, so it is not a single id.
     */
    public static final int BUSINESS_HOUR_ID_IDX = 2;
    
    public static final int INCLUDE_OR_EXCLUDE_IDX = 3;
}

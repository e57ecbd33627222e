package com.adventnet.fap;

/**
 * Two columns: the view id at 1 and the user ids at 2.
 */
public final class FAPAUDITVIEWUSERMAPPING
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPAuditViewUserMapping";

    /**
     * Private; the class holds constants only.
     */
    private FAPAUDITVIEWUSERMAPPING()
    {
    }

    /** <p>
 It is the auto-generated key for this table.</p>
<br>
     */
    public static final String AUDIT_REPORT_VIEW_ID = "AUDIT_REPORT_VIEW_ID"; 
   
    /** <p>
     * holds the UserIds with Comma seperated or All. </p>
<br>
     */
    
    public static final String USER_ID = "USER_ID";   
    /**
     * Table field index
     */
    
    public static final int AUDIT_REPORT_VIEW_ID_IDX = 1;
    
    /**
     * USER_ID holds either a list of ids or All, not a single id.
     */
    public static final int USER_ID_IDX = 2;
}

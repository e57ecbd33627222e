package com.adventnet.fap;

/**
 * Two columns: the view id at 1 and the share ids at 2.
 */
public final class FAPAUDITVIEWSHAREMAPPING
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPAuditViewShareMapping";

    /**
     * Private; there are no instances.
     */
    private FAPAUDITVIEWSHAREMAPPING()
    {
    }

    /** <p>
 It is the auto-generated key for this table.</p>
<br>
     */
    public static final String AUDIT_REPORT_VIEW_ID = "AUDIT_REPORT_VIEW_ID"; 
   
    /** <p>
     * holds the ShareIds with Comma seperated or All. </p>
<br>
     */
    
    public static final String SHARE_ID = "SHARE_ID";
    /**
     * Table field index
     */
    
    public static final int AUDIT_REPORT_VIEW_ID_IDX = 1;
    
    /**
     * SHARE_ID holds either a list of ids or All, not a single id.
     */
    public static final int SHARE_ID_IDX = 2;
}

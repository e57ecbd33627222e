package com.adventnet.fap;

/**
 * Records whether an audit view reports on files or on folders.
 */
public final class FAPAUDITVIEWMONITORTYPEMAPPING
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPAuditViewMonitorTypeMapping";

    /**
     * Private; the class holds constants only.
     */
    private FAPAUDITVIEWMONITORTYPEMAPPING()
    {
    }

    /** <p>
 It is the auto-generated key for this table.</p>
<br>
     */
    public static final String AUDIT_REPORT_VIEW_ID = "AUDIT_REPORT_VIEW_ID"; 
   
    /** <p>
 Whether the audit report is for File / Folder.. Used in the Auditreport Page.  </p>
<br>
     */
    
    public static final String FILE_OR_FOLDER = "FILE_OR_FOLDER";
    /**
     * Table field index
     */
    
    public static final int AUDIT_REPORT_VIEW_ID_IDX = 1;
    
    /**
     * This is the second and last position; the view id is at 1.
     */
    public static final int FILE_OR_FOLDER_IDX = 2;
}

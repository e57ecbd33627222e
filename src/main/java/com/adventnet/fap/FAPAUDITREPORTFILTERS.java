package com.adventnet.fap;

/**
 * Per-view filter switches: each row is an AUDIT_REPORT_VIEW_ID and FILTER_ID pair with its
 * enabled flag and query type.
 */
public final class FAPAUDITREPORTFILTERS
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPAuditReportFilters";

    /**
     * Private; the class holds constants only.
     */
    private FAPAUDITREPORTFILTERS()
    {
    }

    /** <p>
 This is filed is same as the primary key in the table FAPAuditReportViews. It is used to filter different users report view's enabled filter</p>
<br>
     */
    public static final String AUDIT_REPORT_VIEW_ID = "AUDIT_REPORT_VIEW_ID"; 
   
    /** <p>
 This is filed is same as the primary key in the table FAPAuditReportTableQueries. It is used to know what all filters are enabled for this view </p>
<br>
     */
    
    public static final String FILTER_ID = "FILTER_ID"; 
    
    /** <p>
 By default set to 1. </p>
<br>
     */
    
    public static final String IS_ENABLED = "IS_ENABLED"; 
    
    /** <p>
 This will be same as QueryTypeField in the table FAPAuditReportTableQueries</p>
<br>
     */
    
    public static final String QUERY_TYPE = "QUERY_TYPE";
    /**
     * Table field index
     */
    
    public static final int AUDIT_REPORT_VIEW_ID_IDX = 1;
    
    /**
     * Positions 1 to 4 follow declaration order.
     */
    public static final int FILTER_ID_IDX = 2;
    
    public static final int IS_ENABLED_IDX = 3;
    
    /**
     * QUERY_TYPE mirrors a value in FAPAuditReportTableQueries, so the two must stay equal.
     */
    public static final int QUERY_TYPE_IDX = 4;
}

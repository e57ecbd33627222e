package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPFileInfoReportsDetail</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>REPORT_ID</b> <br>
 * <b>SCHEDULE_ID</b> <br>
 * <b>REPORT_TYPE</b> <br>
 * <b>THRESHOLD_VALUE</b> <br>
 * </pre>
 **/

public final class FAPFILEINFOREPORTSDETAIL
{
    /**
     * Constant holder for FAPFileInfoReportsDetail, never instantiated. It has four columns at
     * indexes 1 to 4 in the listed order. SCHEDULE_ID is index 2 here but index 1 in
     * FAPFileInfoReportsMediaFilesList, so a caller joining the two must read each index from its
     * own class.
     */
    private FAPFILEINFOREPORTSDETAIL()
    {
    }

    /**
     * Name of the table FAPFileInfoReportsDetail
     **/
    public static final java.lang.String TABLE = "FAPFileInfoReportsDetail";

    /**
     * <p> column REPORT_ID<br>
     * </p>
     **/

    public static final java.lang.String REPORT_ID  = "REPORT_ID" ;

    /**
     * Field Index of column REPORT_ID
     **/
    public static final int REPORT_ID_IDX = 1;

    /**
     * <p> column SCHEDULE_ID<br>
     * </p>
     **/

    public static final java.lang.String SCHEDULE_ID  = "SCHEDULE_ID" ;

    /**
     * Field Index of column SCHEDULE_ID
     **/
    public static final int SCHEDULE_ID_IDX = 2;

    /**
     * <p> column REPORT_TYPE<br>
     * </p>
     **/

    public static final java.lang.String REPORT_TYPE  = "REPORT_TYPE" ;

    /**
     * Field Index of column REPORT_TYPE
     **/
    public static final int REPORT_TYPE_IDX = 3;

    /**
     * <p> column THRESHOLD_VALUE<br>
     * </p>
     **/

    public static final java.lang.String THRESHOLD_VALUE  = "THRESHOLD_VALUE" ;

    /**
     * Field Index of column THRESHOLD_VALUE
     **/
    public static final int THRESHOLD_VALUE_IDX = 4;

}

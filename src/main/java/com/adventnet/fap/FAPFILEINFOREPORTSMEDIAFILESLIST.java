package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPFileInfoReportsMediaFilesList</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>SCHEDULE_ID</b> <br>
 * <b>FILETYPE_ID</b> <br>
 * </pre>
 **/

public final class FAPFILEINFOREPORTSMEDIAFILESLIST
{
    /**
     * Constant holder for FAPFileInfoReportsMediaFilesList, never instantiated. It has two columns
     * only: SCHEDULE_ID at 1 and FILETYPE_ID at 2. FILETYPE_ID is index 1 in FAPFileTypeDetails.
     */
    private FAPFILEINFOREPORTSMEDIAFILESLIST()
    {
    }

    /**
     * Name of the table FAPFileInfoReportsMediaFilesList
     **/
    public static final java.lang.String TABLE = "FAPFileInfoReportsMediaFilesList";

    /**
     * <p> column SCHEDULE_ID<br>
     * </p>
     **/

    public static final java.lang.String SCHEDULE_ID  = "SCHEDULE_ID" ;

    /**
     * Field Index of column SCHEDULE_ID
     **/
    public static final int SCHEDULE_ID_IDX = 1;

    /**
     * <p> column FILETYPE_ID<br>
     * </p>
     **/

    public static final java.lang.String FILETYPE_ID  = "FILETYPE_ID" ;

    /**
     * Field Index of column FILETYPE_ID
     **/
    public static final int FILETYPE_ID_IDX = 2;

}

package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPExcludeSyncTimeDetails</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>SERVER_ID</b> <br>
 * <b>FAP_SERVER_SYNC</b> <br>
 * </pre>
 **/

public final class FAPEXCLUDESYNCTIMEDETAILS
{
    /**
     * Constant holder for FAPExcludeSyncTimeDetails, never instantiated. FAP_SERVER_SYNC is index
     * 2 here but 4 in FAPExcludeConfiguration, so take each index from the class of the table
     * being read.
     */
    private FAPEXCLUDESYNCTIMEDETAILS()
    {
    }

    /**
     * Name of the table FAPExcludeSyncTimeDetails
     **/
    public static final java.lang.String TABLE = "FAPExcludeSyncTimeDetails";

    /**
     * <p> column SERVER_ID<br>
     * </p>
     **/

    public static final java.lang.String SERVER_ID  = "SERVER_ID" ;

    /**
     * Field Index of column SERVER_ID
     **/
    public static final int SERVER_ID_IDX = 1;

    /**
     * <p> column FAP_SERVER_SYNC<br>
     * </p>
     **/

    public static final java.lang.String FAP_SERVER_SYNC  = "FAP_SERVER_SYNC" ;

    /**
     * Field Index of column FAP_SERVER_SYNC
     **/
    public static final int FAP_SERVER_SYNC_IDX = 2;

}

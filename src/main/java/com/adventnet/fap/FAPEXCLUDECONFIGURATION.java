package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPExcludeConfiguration</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>EXCLUDE_CONF_ID</b> <br>
 * <b>DOMAIN_ID</b> <br>
 * <b>FILE_SERVER_ID</b> <br>
 * <b>FAP_SERVER_SYNC</b> <br>
 * </pre>
 **/

public final class FAPEXCLUDECONFIGURATION
{
    /**
     * Never instantiated: the constructor is private and the class final, so it only holds the
     * names and 1-based field indexes of FAPExcludeConfiguration. Each index follows the column
     * order listed above. DOMAIN_ID is 2 here but 5 in FAPExcludedUsers, so an index never carries
     * across tables.
     */
    private FAPEXCLUDECONFIGURATION()
    {
    }

    /**
     * Name of the table FAPExcludeConfiguration
     **/
    public static final java.lang.String TABLE = "FAPExcludeConfiguration";

    /**
     * <p> column EXCLUDE_CONF_ID<br>
     * </p>
     **/

    public static final java.lang.String EXCLUDE_CONF_ID  = "EXCLUDE_CONF_ID" ;

    /**
     * Field Index of column EXCLUDE_CONF_ID
     **/
    public static final int EXCLUDE_CONF_ID_IDX = 1;

    /**
     * <p> column DOMAIN_ID<br>
     * </p>
     **/

    public static final java.lang.String DOMAIN_ID  = "DOMAIN_ID" ;

    /**
     * Field Index of column DOMAIN_ID
     **/
    public static final int DOMAIN_ID_IDX = 2;

    /**
     * <p> column FILE_SERVER_ID<br>
     * </p>
     **/

    public static final java.lang.String FILE_SERVER_ID  = "FILE_SERVER_ID" ;

    /**
     * Field Index of column FILE_SERVER_ID
     **/
    public static final int FILE_SERVER_ID_IDX = 3;

    /**
     * <p> column FAP_SERVER_SYNC<br>
     * </p>
     **/

    public static final java.lang.String FAP_SERVER_SYNC  = "FAP_SERVER_SYNC" ;

    /**
     * Field Index of column FAP_SERVER_SYNC
     **/
    public static final int FAP_SERVER_SYNC_IDX = 4;

}

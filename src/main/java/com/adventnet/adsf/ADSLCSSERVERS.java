package com.adventnet.adsf;

/**
 * Column names and 1-based positions for the ADSLCSServers table. Each string is the exact column
 * name used in lookups.
 */
public final class ADSLCSSERVERS
{
    /**
     * This class holds only constants, so it is never instantiated.
     */
    private ADSLCSSERVERS(){}

    public static final String TABLE = "ADSLCSServers";

    public static final String DOMAIN_LCS_SERVER_ID = "DOMAIN_LCS_SERVER_ID";

    public static final int DOMAIN_LCS_SERVER_ID_IDX = 1;

    public static final String FOREST_ID = "FOREST_ID";

    public static final int FOREST_ID_IDX = 2;

    /**
    * <p> Name of the LCS Server.</p>
    */
    public static final String SERVER_NAME = "SERVER_NAME";

    public static final int SERVER_NAME_IDX = 3;

    /**
    * <p> Distinguished Name of the LCS Server</p>
    */
    public static final String SERVER_DISTINGUISHED_NAME = "SERVER_DISTINGUISHED_NAME";

    public static final int SERVER_DISTINGUISHED_NAME_IDX = 4;

    /**
    * <p> Version of the LCS Server.</p>
    */
    public static final String POOL_VERSION = "POOL_VERSION";

    public static final int POOL_VERSION_IDX = 5;

    /**
    * <p> DNS Host Name of the LCS Server.</p>
    */
    public static final String DNS_HOST_NAME = "DNS_HOST_NAME";

    public static final int DNS_HOST_NAME_IDX = 6;
}

/*
 * Constants naming the ADSLyncServers table and its five columns, each with an _IDX position
 * counted from 1.
 */
package com.adventnet.adsf;

public final class ADSLYNCSERVERS
{
    private ADSLYNCSERVERS(){}

    public static final String TABLE = "ADSLyncServers";

    public static final String DOMAIN_LYNC_SERVER_ID = "DOMAIN_LYNC_SERVER_ID";

    public static final int DOMAIN_LYNC_SERVER_ID_IDX = 1;

    public static final String SERVER_NAME = "SERVER_NAME";

    public static final int SERVER_NAME_IDX = 2;

    /**
     * FQDN and SITE hold mixed-case strings, Fqdn and Site, not their upper-case Java names.
     */
    public static final String FQDN = "Fqdn";

    public static final int FQDN_IDX = 3;

    public static final String SITE = "Site";

    public static final int SITE_IDX = 4;

    public static final String FOREST_ID = "FOREST_ID";

    public static final int FOREST_ID_IDX = 5;
}

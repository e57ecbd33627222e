/*
 * Constants for the ADSOrgConfiguration table and its six columns, each paired with an _IDX int
 * for the column's position, counted from 1 in declaration order.
 */
package com.adventnet.adsf;

public final class ADSORGCONFIGURATION
{
    private ADSORGCONFIGURATION(){}

    public static final String TABLE = "ADSOrgConfiguration";

    public static final String ORG_ID = "ORG_ID";

    public static final int ORG_ID_IDX = 1;

    /**
    * <p> objectGUID</p>
    */
    public static final String ORG_GUID = "ORG_GUID";

    public static final int ORG_GUID_IDX = 2;

    public static final String ORG_NAME = "ORG_NAME";

    public static final int ORG_NAME_IDX = 3;

    /**
    * <p> whether this is default </p>
    */
    public static final String IS_DEFAULT = "IS_DEFAULT";

    public static final int IS_DEFAULT_IDX = 4;

    /**
     * CREDENTIAL_ID and FOREST_ID close the list at positions 5 and 6; ORG_ID at 1 matches the
     * first column name of ADSOrgSettings.
     */
    public static final String CREDENTIAL_ID = "CREDENTIAL_ID";

    public static final int CREDENTIAL_ID_IDX = 5;

    public static final String FOREST_ID = "FOREST_ID";

    public static final int FOREST_ID_IDX = 6;
}

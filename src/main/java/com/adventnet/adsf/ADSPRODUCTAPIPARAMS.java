/*
 * Constants for the ADSProductAPIParams table and its four columns with _IDX positions from 1;
 * API_ID at 2 shares its name with the column ADSProductAPIs declares at position 2.
 */
package com.adventnet.adsf;

public final class ADSPRODUCTAPIPARAMS
{
    private ADSPRODUCTAPIPARAMS(){}

    public static final String TABLE = "ADSProductAPIParams";

    public static final String API_PARAM_ID = "API_PARAM_ID";

    public static final int API_PARAM_ID_IDX = 1;

    public static final String API_ID = "API_ID";

    public static final int API_ID_IDX = 2;

    public static final String PARAM_NAME = "PARAM_NAME";

    public static final int PARAM_NAME_IDX = 3;

    public static final String IS_MANDATORY = "IS_MANDATORY";

    public static final int IS_MANDATORY_IDX = 4;
}

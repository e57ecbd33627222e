/*
 * Constants for the ADSLogForwardConfigParams table, whose three columns are a CONFIG_ID plus a
 * PARAM_NAME and PARAM_VALUE pair, at positions 1 to 3.
 */
package com.adventnet.adsf;

public final class ADSLOGFORWARDCONFIGPARAMS
{
    private ADSLOGFORWARDCONFIGPARAMS(){}

    public static final String TABLE = "ADSLogForwardConfigParams";

    public static final String CONFIG_ID = "CONFIG_ID";

    public static final int CONFIG_ID_IDX = 1;

    public static final String PARAM_NAME = "PARAM_NAME";

    public static final int PARAM_NAME_IDX = 2;

    public static final String PARAM_VALUE = "PARAM_VALUE";

    public static final int PARAM_VALUE_IDX = 3;
}

/*
 * Constants for the ADSMyFavReportParams table's four columns with _IDX positions from 1;
 * FAV_REP_ID at 1 shares its name with the first column of ADSMyFavReports.
 */
package com.adventnet.adsf;

public final class ADSMYFAVREPORTPARAMS
{
    private ADSMYFAVREPORTPARAMS(){}

    public static final String TABLE = "ADSMyFavReportParams";

    public static final String FAV_REP_ID = "FAV_REP_ID";

    public static final int FAV_REP_ID_IDX = 1;

    public static final String PARAM_NAME = "PARAM_NAME";

    public static final int PARAM_NAME_IDX = 2;

    public static final String PARAM_VALUE = "PARAM_VALUE";

    public static final int PARAM_VALUE_IDX = 3;

    /**
     * IS_EXCLUDED is the fourth and last column.
     */
    public static final String IS_EXCLUDED = "IS_EXCLUDED";

    public static final int IS_EXCLUDED_IDX = 4;
}

/*
 * Constants for the ADSMyFavReports table and its six columns, each with an _IDX int giving the
 * column's position, counted from 1 in declaration order.
 */
package com.adventnet.adsf;

public final class ADSMYFAVREPORTS
{
    private ADSMYFAVREPORTS(){}

    public static final String TABLE = "ADSMyFavReports";

    public static final String FAV_REP_ID = "FAV_REP_ID";

    public static final int FAV_REP_ID_IDX = 1;

    public static final String PRODUCT_ID = "PRODUCT_ID";

    public static final int PRODUCT_ID_IDX = 2;

    /**
     * CATEGORY_ID uses the same name as the first column of ADSMyFavCategory.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";

    public static final int CATEGORY_ID_IDX = 3;

    public static final String DISPLAY_NAME = "DISPLAY_NAME";

    public static final int DISPLAY_NAME_IDX = 4;

    public static final String PRIORITY = "PRIORITY";

    public static final int PRIORITY_IDX = 5;

    public static final String REPORT_URL = "REPORT_URL";

    public static final int REPORT_URL_IDX = 6;
}

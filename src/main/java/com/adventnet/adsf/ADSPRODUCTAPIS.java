/*
 * Holds the ADSProductAPIs table name and its eleven column names as constants, each paired with
 * an _IDX int giving the column's position, counted from 1 in declaration order. PRODUCT_ID comes
 * first at 1 and API_ID second at 2.
 */
package com.adventnet.adsf;

public final class ADSPRODUCTAPIS
{
    private ADSPRODUCTAPIS(){}

    public static final String TABLE = "ADSProductAPIs";

    public static final String PRODUCT_ID = "PRODUCT_ID";

    public static final int PRODUCT_ID_IDX = 1;

    public static final String API_ID = "API_ID";

    public static final int API_ID_IDX = 2;

    public static final String API_NAME = "API_NAME";

    public static final int API_NAME_IDX = 3;

    public static final String API_URL = "API_URL";

    public static final int API_URL_IDX = 4;

    /**
     * MTCALL_NAME and MTCALL_VALUE are adjacent, at 5 and 6.
     */
    public static final String MTCALL_NAME = "MTCALL_NAME";

    public static final int MTCALL_NAME_IDX = 5;

    public static final String MTCALL_VALUE = "MTCALL_VALUE";

    public static final int MTCALL_VALUE_IDX = 6;

    /**
     * The three IS_ columns run from 7 to 9, ahead of API_AUTHORIZATION at 10 and
     * API_ERROR_HANDLER at 11.
     */
    public static final String IS_HS_REQUIRED = "IS_HS_REQUIRED";

    public static final int IS_HS_REQUIRED_IDX = 7;

    public static final String IS_ALLOWED_ON_DEMO = "IS_ALLOWED_ON_DEMO";

    public static final int IS_ALLOWED_ON_DEMO_IDX = 8;

    public static final String IS_DB_SYNC_ENABLED = "IS_DB_SYNC_ENABLED";

    public static final int IS_DB_SYNC_ENABLED_IDX = 9;

    public static final String API_AUTHORIZATION = "API_AUTHORIZATION";

    public static final int API_AUTHORIZATION_IDX = 10;

    public static final String API_ERROR_HANDLER = "API_ERROR_HANDLER";

    public static final int API_ERROR_HANDLER_IDX = 11;
}

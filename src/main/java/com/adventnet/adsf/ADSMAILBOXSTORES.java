/*
 * Holds the ADSMailBoxStores table name and its eleven column names as constants, each paired with
 * an _IDX int giving the column's position, numbered from 1 in declaration order.
 * DOMAIN_EXCHANGE_SERVER_ID comes first at 1, and DOMAIN_STORE_ID is second, at 2.
 */
package com.adventnet.adsf;

public final class ADSMAILBOXSTORES
{
    /**
     * Private constructor; the class is a constant holder only.
     */
    private ADSMAILBOXSTORES(){}

    public static final String TABLE = "ADSMailBoxStores";

    public static final String DOMAIN_EXCHANGE_SERVER_ID = "DOMAIN_EXCHANGE_SERVER_ID";

    public static final int DOMAIN_EXCHANGE_SERVER_ID_IDX = 1;

    public static final String DOMAIN_STORE_ID = "DOMAIN_STORE_ID";

    public static final int DOMAIN_STORE_ID_IDX = 2;

    public static final String STORE_NAME = "STORE_NAME";

    public static final int STORE_NAME_IDX = 3;

    public static final String STORE_DISTINGUISHED_NAME = "STORE_DISTINGUISHED_NAME";

    public static final int STORE_DISTINGUISHED_NAME_IDX = 4;

    public static final String STORE_GUID = "STORE_GUID";

    public static final int STORE_GUID_IDX = 5;

    public static final String CANONICAL_NAME = "CANONICAL_NAME";

    public static final int CANONICAL_NAME_IDX = 6;

    public static final String STORE_EMAIL = "STORE_EMAIL";

    public static final int STORE_EMAIL_IDX = 7;

    public static final String EDB_PATH = "EDB_PATH";

    public static final int EDB_PATH_IDX = 8;

    public static final String STM_PATH = "STM_PATH";

    public static final int STM_PATH_IDX = 9;

    /**
     * The two quota columns close the list at positions 10 and 11.
     */
    public static final String STORAGE_QUOTA_LIMIT = "STORAGE_QUOTA_LIMIT";

    public static final int STORAGE_QUOTA_LIMIT_IDX = 10;

    public static final String HARD_QUOTA_LIMIT = "HARD_QUOTA_LIMIT";

    public static final int HARD_QUOTA_LIMIT_IDX = 11;
}

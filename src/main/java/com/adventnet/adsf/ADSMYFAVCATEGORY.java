/*
 * Constants for the ADSMyFavCategory table and its five columns, each with an _IDX position
 * counted from 1. CATEGORY_ID here is the same column name that ADSMyFavReports declares at its
 * position 3.
 */
package com.adventnet.adsf;

public final class ADSMYFAVCATEGORY
{
    private ADSMYFAVCATEGORY(){}

    public static final String TABLE = "ADSMyFavCategory";

    public static final String CATEGORY_ID = "CATEGORY_ID";

    public static final int CATEGORY_ID_IDX = 1;

    public static final String CATEGORY_NAME = "CATEGORY_NAME";

    public static final int CATEGORY_NAME_IDX = 2;

    public static final String LOGIN_ID = "LOGIN_ID";

    public static final int LOGIN_ID_IDX = 3;

    public static final String PRIORITY = "PRIORITY";

    public static final int PRIORITY_IDX = 4;

    public static final String IS_DEFAULT = "IS_DEFAULT";

    public static final int IS_DEFAULT_IDX = 5;
}

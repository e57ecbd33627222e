/*
 * Constants for the ADSNotificationCenter table and its four columns, each with an _IDX position
 * counted from 1, from NOTIFICATION_ID at 1 to IS_ENABLED at 4.
 */
package com.adventnet.adsf;

public final class ADSNOTIFICATIONCENTER
{
    /**
     * Private, so other classes cannot create an instance.
     */
    private ADSNOTIFICATIONCENTER(){}

    public static final String TABLE = "ADSNotificationCenter";

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    public static final int NOTIFICATION_ID_IDX = 1;

    public static final String NOTIFICATION_NAME = "NOTIFICATION_NAME";

    public static final int NOTIFICATION_NAME_IDX = 2;

    public static final String IMPL_CLASS = "IMPL_CLASS";

    public static final int IMPL_CLASS_IDX = 3;

    public static final String IS_ENABLED = "IS_ENABLED";

    public static final int IS_ENABLED_IDX = 4;
}

/*
 * Constants naming the ADSLogForwardConfig table and its eight columns, each paired with an _IDX
 * int for the column's position, counted from 1 in declaration order. CONFIG_ID at 1 is the same
 * column name that ADSLogForwardConfigParams declares at its position 1.
 */
package com.adventnet.adsf;

public final class ADSLOGFORWARDCONFIG
{
    /**
     * Private constructor, so the class is never instantiated.
     */
    private ADSLOGFORWARDCONFIG(){}

    public static final String TABLE = "ADSLogForwardConfig";

    public static final String CONFIG_ID = "CONFIG_ID";

    public static final int CONFIG_ID_IDX = 1;

    public static final String FORWARDER_NAME = "FORWARDER_NAME";

    public static final int FORWARDER_NAME_IDX = 2;

    public static final String FORWARDER_CLASS = "FORWARDER_CLASS";

    public static final int FORWARDER_CLASS_IDX = 3;

    public static final String TYPE = "TYPE";

    public static final int TYPE_IDX = 4;

    public static final String HOST = "HOST";

    public static final int HOST_IDX = 5;

    public static final String PORT = "PORT";

    public static final int PORT_IDX = 6;

    public static final String IS_DEFAULT = "IS_DEFAULT";

    public static final int IS_DEFAULT_IDX = 7;

    public static final String IS_ENABLED = "IS_ENABLED";

    public static final int IS_ENABLED_IDX = 8;
}

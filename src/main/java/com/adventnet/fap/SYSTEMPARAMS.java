/*
 * Names the SystemParams table and its three columns, SYSTEM_PARAM_ID, PARAM_NAME and PARAM_VALUE,
 * at indexes 1, 2 and 3 in declaration order.
 */
package com.adventnet.fap;

public final class SYSTEMPARAMS
{
    private SYSTEMPARAMS()
    {
        // Avoid instantiation
    }

    public static final String TABLE = "SystemParams";
    public static final String SYSTEM_PARAM_ID = "SYSTEM_PARAM_ID";
    public static final int SYSTEM_PARAM_ID_IDX = 1;
    public static final String PARAM_NAME = "PARAM_NAME";
    public static final int PARAM_NAME_IDX = 2;
    public static final String PARAM_VALUE = "PARAM_VALUE";
    public static final int PARAM_VALUE_IDX = 3;
}

/*
 * Constants for the ADSLyncPolicyTypes table and its four columns, each with an _IDX position
 * counted from 1 in declaration order.
 */
package com.adventnet.adsf;

public final class ADSLYNCPOLICYTYPES
{
    private ADSLYNCPOLICYTYPES(){}

    public static final String TABLE = "ADSLyncPolicyTypes";

    public static final String POLICY_TYPE_ID = "POLICY_TYPE_ID";

    public static final int POLICY_TYPE_ID_IDX = 1;

    public static final String POLICY_TYPE = "POLICY_TYPE";

    public static final int POLICY_TYPE_IDX = 2;

    /**
     * GET_CMDLET and SET_CMDLET sit at positions 3 and 4.
     */
    public static final String GET_CMDLET = "GET_CMDLET";

    public static final int GET_CMDLET_IDX = 3;

    public static final String SET_CMDLET = "SET_CMDLET";

    public static final int SET_CMDLET_IDX = 4;
}

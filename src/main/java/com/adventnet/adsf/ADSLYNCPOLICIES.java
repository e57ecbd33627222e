/*
 * Constants naming the ADSLyncPolicies table and its four columns, each with an _IDX int giving
 * its position from 1. The POLICY_TYPE string here matches the column name that ADSLyncPolicyTypes
 * declares at its position 2.
 */
package com.adventnet.adsf;

public final class ADSLYNCPOLICIES
{
    private ADSLYNCPOLICIES(){}

    public static final String TABLE = "ADSLyncPolicies";

    public static final String UNIQUE_ID = "UNIQUE_ID";

    public static final int UNIQUE_ID_IDX = 1;

    public static final String POLICY_TYPE = "POLICY_TYPE";

    public static final int POLICY_TYPE_IDX = 2;

    public static final String POLICY_NAME = "POLICY_NAME";

    public static final int POLICY_NAME_IDX = 3;

    public static final String FOREST_ID = "FOREST_ID";

    public static final int FOREST_ID_IDX = 4;
}

/*
 * Names the FapAgentProperties table and four columns with 1-based positions; PROPERTY_ID uses the
 * same column name as position 1 of FapAgentPropertyName.
 */
package com.adventnet.fap;

public final class FAPAGENTPROPERTIES
{
    private FAPAGENTPROPERTIES(){}

	public static final String TABLE="FapAgentProperties";

	public static final String UNIQUE_ID="UNIQUE_ID";

	public static final int UNIQUE_ID_IDX=1;

	public static final String SERVER_ID="SERVER_ID";

	public static final int SERVER_ID_IDX=2;

	public static final String PROPERTY_ID="PROPERTY_ID";

	public static final int PROPERTY_ID_IDX=3;

	public static final String PROPERTY_VALUE="PROPERTY_VALUE";

	public static final int PROPERTY_VALUE_IDX=4;

}

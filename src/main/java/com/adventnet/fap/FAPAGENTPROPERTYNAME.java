/*
 * Names the FapAgentPropertyName table and four columns with 1-based positions. PROPERTY_ID is
 * position 1 here but position 3 in FapAgentProperties, so a position from one table cannot be
 * reused for the other.
 */
package com.adventnet.fap;

public final class FAPAGENTPROPERTYNAME
{
    private FAPAGENTPROPERTYNAME(){}

	public static final String TABLE="FapAgentPropertyName";

	public static final String PROPERTY_ID="PROPERTY_ID";

	public static final int PROPERTY_ID_IDX=1;

	public static final String PROPERTY_NAME="PROPERTY_NAME";

	public static final int PROPERTY_NAME_IDX=2;

	public static final String PROPERTY_DISPLAY_NAME="PROPERTY_DISPLAY_NAME";

	public static final int PROPERTY_DISPLAY_NAME_IDX=3;

	public static final String AGENT_NAME="AGENT_NAME";

	public static final int AGENT_NAME_IDX=4;

}

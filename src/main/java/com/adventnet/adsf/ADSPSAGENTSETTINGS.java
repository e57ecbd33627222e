/*
 * Names the table ADSPSAgentSettings and its five columns, each paired with an int position from 1
 * to 5 in declaration order.
 */
package com.adventnet.adsf;

//ADSPSAGENTSETTINGS ADS Table

public final class ADSPSAGENTSETTINGS
{
	private ADSPSAGENTSETTINGS()
	{
	}

	public static final String TABLE                 = "ADSPSAgentSettings";
	public static final String PS_AGENT_ID           = "PS_AGENT_ID";
	public static final int    PS_AGENT_ID_IDX       = 1;
	public static final String PWD_MGR_IMPL_CLASS    = "PWD_MGR_IMPL_CLASS";
	public static final int    PWD_MGR_IMPL_CLASS_IDX =2;
	public static final String IS_NEW_USER_ALLOWED   = "IS_NEW_USER_ALLOWED";
	public static final int    IS_NEW_USER_ALLOWED_IDX = 3;
	/**
	 * SECRET_KEY is also a column of ADSSecretKeys, at position 2 there but 4 here. A position
	 * index must therefore come from the constant class of the table actually being read.
	 */
	public static final String SECRET_KEY            = "SECRET_KEY";
	public static final int    SECRET_KEY_IDX        = 4;
	public static final String ALGORITHM             = "ALGORITHM";
	public static final int    ALGORITHM_IDX         = 5;	
}

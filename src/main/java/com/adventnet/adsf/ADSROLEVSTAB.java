/*
 * Names the table ADSRoleVsTab and its two columns, with ROLE_ID at position 1 and TAB_ID at
 * position 2.
 */
package com.adventnet.adsf;

//ADSROLEVSTAB ADS Table

public final class ADSROLEVSTAB
{
	private ADSROLEVSTAB()
	{
	}

	public static final String TABLE    = "ADSRoleVsTab";
	public static final String ROLE_ID  = "ROLE_ID";
	public static final int    ROLE_ID_IDX   = 1;
	public static final String TAB_ID   = "TAB_ID";
	public static final int    TAB_ID_IDX= 2;
}

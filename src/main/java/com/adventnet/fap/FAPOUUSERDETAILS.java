/*
 * Names the FAPOUUserDetails table with OU_GUID at position 1 and USER_GUID at 2, whose value is
 * the mixed-case "User_GUID" rather than its upper-case constant name.
 */
package com.adventnet.fap;

public final   class FAPOUUSERDETAILS
{
    private FAPOUUSERDETAILS(){}

	public static final String TABLE = "FAPOUUserDetails";
	public static final String OU_GUID = "OU_GUID";
	public static final int OU_GUID_IDX = 1;
	public static final String USER_GUID = "User_GUID";
	public static final int USER_GUID_IDX = 2;
}

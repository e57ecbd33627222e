/*
 * Names the ADSMWellKnownSIDDetails table and its eight columns with 1-based indices in
 * declaration order. Its first seven columns match ADSMUserGeneralDetails by both name and index,
 * but SID_STRING is at 8 here rather than 11, so positions from the two tables must be kept apart.
 */
package com.adventnet.fap;

public final class ADSMWELLKNOWNSIDDETAILS
{
	private ADSMWELLKNOWNSIDDETAILS() {}      
	public static final String TABLE = "ADSMWellKnownSIDDetails";
	public static final String USER_ID = "USER_ID";
	public static final int USER_ID_IDX = 1;
	public static final String OBJECT_GUID = "OBJECT_GUID";
	public static final int OBJECT_GUID_IDX = 2;
	public static final String NAME = "NAME";
	public static final int NAME_IDX = 3;
	public static final String CANONICAL_NAME = "CANONICAL_NAME";
	public static final int CANONICAL_NAME_IDX = 4;
	public static final String COMMON_NAME = "COMMON_NAME";
	public static final int COMMON_NAME_IDX = 5;
	public static final String DISTINGUISHED_NAME = "DISTINGUISHED_NAME";
	public static final int DISTINGUISHED_NAME_IDX = 6;
	public static final String DOMAIN_ID = "DOMAIN_ID";
	public static final int DOMAIN_ID_IDX = 7;
	public static final String SID_STRING = "SID_STRING";
	public static final int SID_STRING_IDX = 8;
}

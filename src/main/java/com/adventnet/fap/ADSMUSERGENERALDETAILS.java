/*
 * Names the ADSMUserGeneralDetails table and its twenty columns, each a string constant whose
 * value matches its own name, paired with an int index. The indices run from 1 to 20 with no gaps
 * and follow declaration order, so a column's index also gives its place in this list.
 */
package com.adventnet.fap;

public final class ADSMUSERGENERALDETAILS
{
	private ADSMUSERGENERALDETAILS() {}      
	public static final String TABLE = "ADSMUserGeneralDetails";
	/**
	 * USER_ID and OBJECT_GUID open the list at indices 1 and 2; the same first seven names and
	 * indices appear in ADSMWellKnownSIDDetails.
	 */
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
	public static final String OU_NAME = "OU_NAME";
	public static final int OU_NAME_IDX = 8;
	public static final String LOGON_NAME = "LOGON_NAME";
	public static final int LOGON_NAME_IDX = 9;
	public static final String PARENT = "PARENT";
	public static final int PARENT_IDX = 10;
	/**
	 * SID_STRING sits at index 11 here but at 8 in ADSMWellKnownSIDDetails, so an index taken from
	 * one table cannot be used for the other.
	 */
	public static final String SID_STRING = "SID_STRING";
	public static final int SID_STRING_IDX = 11;
	public static final String SAM_ACCOUNT_NAME = "SAM_ACCOUNT_NAME";
	public static final int SAM_ACCOUNT_NAME_IDX = 12;
	public static final String FIRST_NAME = "FIRST_NAME";
	public static final int FIRST_NAME_IDX = 13;
	public static final String LAST_NAME = "LAST_NAME";
	public static final int LAST_NAME_IDX = 14;
	public static final String INITIAL = "INITIAL";
	public static final int INITIAL_IDX = 15;
	public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
	public static final int EMAIL_ADDRESS_IDX = 16;
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final int DESCRIPTION_IDX = 17;
	public static final String DISPLAY_NAME = "DISPLAY_NAME";
	public static final int DISPLAY_NAME_IDX = 18;
	public static final String ACCOUNT_STATUS = "ACCOUNT_STATUS";
	public static final int ACCOUNT_STATUS_IDX = 19;
	public static final String COMPANY = "COMPANY";
	/**
	 * COMPANY_IDX is the highest index, 20, which equals the number of columns; a column added
	 * after it needs both a name constant and an _IDX of 21 to keep the sequence unbroken.
	 */
	public static final int COMPANY_IDX = 20;
}

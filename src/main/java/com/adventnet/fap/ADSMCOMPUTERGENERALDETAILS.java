/*
 * Constants for the ADSMComputerGeneralDetails table: thirteen column-name strings with matching
 * 1-based indexes, and the TABLE name, all static and final.
 */
package com.adventnet.fap;

public final class ADSMCOMPUTERGENERALDETAILS
{
                    /**
                     * Private constructor of a final class, so the constants are all it offers.
                     */
                    private ADSMCOMPUTERGENERALDETAILS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMComputerGeneralDetails";
                    public static final String COMPUTER_ID = "COMPUTER_ID";
                    public static final int COMPUTER_ID_IDX = 1;
                    /**
                     * OBJECT_GUID sits at index 2 here, but the same column name also appears in
                     * the group, OU, domain, GPO and report-result holders, each with its own
                     * index, so an index from one class must not be used with another table.
                     */
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 2;
                    public static final String CANONICAL_NAME = "CANONICAL_NAME";
                    public static final int CANONICAL_NAME_IDX = 3;
                    public static final String NAME = "NAME";
                    public static final int NAME_IDX = 4;
                    public static final String COMMON_NAME = "COMMON_NAME";
                    public static final int COMMON_NAME_IDX = 5;
                    public static final String DNS_NAME = "DNS_NAME";
                    public static final int DNS_NAME_IDX = 6;
                    public static final String DISTINGUISHED_NAME = "DISTINGUISHED_NAME";
                    public static final int DISTINGUISHED_NAME_IDX = 7;
                    public static final String SID_STRING = "SID_STRING";
                    public static final int SID_STRING_IDX = 8;
                    /**
                     * DOMAIN_ID at 9 and OU_NAME at 10 use the same name strings as
                     * ADSMGroupGeneralDetails, where they are at 10 and 11.
                     */
                    public static final String DOMAIN_ID = "DOMAIN_ID";
                    public static final int DOMAIN_ID_IDX = 9;
                    public static final String OU_NAME = "OU_NAME";
                    public static final int OU_NAME_IDX = 10;
                    public static final String ROLE = "ROLE";
                    public static final int ROLE_IDX = 11;
                    public static final String OPERATING_SYSTEM = "OPERATING_SYSTEM";
                    public static final int OPERATING_SYSTEM_IDX = 12;
                    public static final String VERSION = "VERSION";
                    public static final int VERSION_IDX = 13;
														}

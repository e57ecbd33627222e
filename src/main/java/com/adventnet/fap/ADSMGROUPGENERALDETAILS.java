/*
 * Constants for the ADSMGroupGeneralDetails table: eleven column names with indexes 1 to 11 in
 * declaration order, and the TABLE name.
 */
package com.adventnet.fap;

public final class ADSMGROUPGENERALDETAILS
{
                    /**
                     * Private constructor; this final class has no instances.
                     */
                    private ADSMGROUPGENERALDETAILS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMGroupGeneralDetails";
                    /**
                     * The first five positions follow the computer holder's order, with GROUP_ID
                     * standing where COMPUTER_ID does; after that the lists differ, so
                     * DISTINGUISHED_NAME is 6 here against 7 there.
                     */
                    public static final String GROUP_ID = "GROUP_ID";
                    public static final int GROUP_ID_IDX = 1;
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 2;
                    public static final String CANONICAL_NAME = "CANONICAL_NAME";
                    public static final int CANONICAL_NAME_IDX = 3;
                    public static final String NAME = "NAME";
                    public static final int NAME_IDX = 4;
                    public static final String COMMON_NAME = "COMMON_NAME";
                    public static final int COMMON_NAME_IDX = 5;
                    public static final String DISTINGUISHED_NAME = "DISTINGUISHED_NAME";
                    public static final int DISTINGUISHED_NAME_IDX = 6;
                    /**
                     * GROUP_TYPE and GROUP_SCOPE at 7 and 8 push SID_STRING, DOMAIN_ID and OU_NAME
                     * to 9, 10 and 11, one place later than in the computer holder.
                     */
                    public static final String GROUP_TYPE = "GROUP_TYPE";
                    public static final int GROUP_TYPE_IDX = 7;
                    public static final String GROUP_SCOPE = "GROUP_SCOPE";
                    public static final int GROUP_SCOPE_IDX = 8;
                    public static final String SID_STRING = "SID_STRING";
                    public static final int SID_STRING_IDX = 9;
                    public static final String DOMAIN_ID = "DOMAIN_ID";
                    public static final int DOMAIN_ID_IDX = 10;
                    public static final String OU_NAME = "OU_NAME";
                    public static final int OU_NAME_IDX = 11;
														}

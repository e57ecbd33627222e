/*
 * Constants for the ADSMGroupMembers table: five column names indexed 1 to 5, laid out like
 * ADSMGroupMemberOf but with OBJECT_GUID at 3 instead of 2.
 */
package com.adventnet.fap;

public final class ADSMGROUPMEMBERS
{
                    private ADSMGROUPMEMBERS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMGroupMembers";
                    public static final String MEMBER_ID = "MEMBER_ID";
                    public static final int MEMBER_ID_IDX = 1;
                    public static final String MEMBERS = "MEMBERS";
                    public static final int MEMBERS_IDX = 2;
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 3;
                    /**
                     * MEMBERS at 2 and DISPLAY_MEMBERS at 4 are separate columns, as are
                     * OBJECT_GUID and GROUP_MEMBER_OBJECTGUID.
                     */
                    public static final String DISPLAY_MEMBERS = "DISPLAY_MEMBERS";
                    public static final int DISPLAY_MEMBERS_IDX = 4;
                    public static final String GROUP_MEMBER_OBJECTGUID = "GROUP_MEMBER_OBJECTGUID";
                    public static final int GROUP_MEMBER_OBJECTGUID_IDX = 5;
														}

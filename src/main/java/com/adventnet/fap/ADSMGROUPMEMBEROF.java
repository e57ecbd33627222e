/*
 * Constants for the ADSMGroupMemberOf table: five column names indexed 1 to 5, under the TABLE
 * name.
 */
package com.adventnet.fap;

public final class ADSMGROUPMEMBEROF
{
                    private ADSMGROUPMEMBEROF()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMGroupMemberOf";
                    /**
                     * GROUP_MEMBEROF_OBJECTID at 1 and GROUP_MEMBEROF_OBJECTGUID at 5 differ only
                     * in their ending, and OBJECT_GUID at 2 is a third, separate column, so take
                     * care to pick the right constant.
                     */
                    public static final String GROUP_MEMBEROF_OBJECTID = "GROUP_MEMBEROF_OBJECTID";
                    public static final int GROUP_MEMBEROF_OBJECTID_IDX = 1;
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 2;
                    public static final String MEMBER_OF = "MEMBER_OF";
                    public static final int MEMBER_OF_IDX = 3;
                    public static final String MEMBEROF_LOCATION = "MEMBEROF_LOCATION";
                    public static final int MEMBEROF_LOCATION_IDX = 4;
                    public static final String GROUP_MEMBEROF_OBJECTGUID = "GROUP_MEMBEROF_OBJECTGUID";
                    public static final int GROUP_MEMBEROF_OBJECTGUID_IDX = 5;
														}

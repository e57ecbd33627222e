package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPGroupUserDetails</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>Group_GUID</b> <br>
 * <b>User_GUID</b> <br>
 * </pre>
 **/

public final class FAPGROUPUSERDETAILS
{
    /**
     * Constant holder for FAPGroupUserDetails, never instantiated. The field names are upper case,
     * but the column names keep mixed case, Group_GUID and User_GUID; use the string values, not
     * the field names.
     */
    private FAPGROUPUSERDETAILS()
    {
    }

    /**
     * Name of the table FAPGroupUserDetails
     **/
    public static final java.lang.String TABLE = "FAPGroupUserDetails";

    /**
     * <p> column Group_GUID<br>
     * </p>
     **/

    public static final java.lang.String GROUP_GUID  = "Group_GUID" ;

    /**
     * Field Index of column Group_GUID
     **/
    public static final int GROUP_GUID_IDX = 1;

    /**
     * <p> column User_GUID<br>
     * </p>
     **/

    public static final java.lang.String USER_GUID  = "User_GUID" ;

    /**
     * Field Index of column User_GUID
     **/
    public static final int USER_GUID_IDX = 2;

}

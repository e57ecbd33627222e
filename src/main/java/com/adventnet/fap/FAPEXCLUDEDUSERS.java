package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPExcludedUsers</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>RULE_ID</b> <br>
 * <b>RULE_VARIABLE_ID</b> <br>
 * <b>CONDITION_ID</b> <br>
 * <b>USER_ID</b> <br>
 * <b>DOMAIN_ID</b> <br>
 * <b>SERVER_ID</b> <br>
 * </pre>
 **/

public final class FAPEXCLUDEDUSERS
{
    /**
     * Constant holder for FAPExcludedUsers, never instantiated. Field indexes are 1-based and
     * follow the column order in the class comment: RULE_ID is first, so 1, and SERVER_ID is
     * sixth, so 6. The values are compile-time constants copied into callers when those compile,
     * so a changed index reaches a caller only after it is rebuilt.
     */
    private FAPEXCLUDEDUSERS()
    {
    }

    /**
     * Name of the table FAPExcludedUsers
     **/
    public static final java.lang.String TABLE = "FAPExcludedUsers";

    /**
     * <p> column RULE_ID<br>
     * </p>
     **/

    public static final java.lang.String RULE_ID  = "RULE_ID" ;

    /**
     * Field Index of column RULE_ID
     **/
    public static final int RULE_ID_IDX = 1;

    /**
     * <p> column RULE_VARIABLE_ID<br>
     * </p>
     **/

    public static final java.lang.String RULE_VARIABLE_ID  = "RULE_VARIABLE_ID" ;

    /**
     * Field Index of column RULE_VARIABLE_ID
     **/
    public static final int RULE_VARIABLE_ID_IDX = 2;

    /**
     * <p> column CONDITION_ID<br>
     * </p>
     **/

    public static final java.lang.String CONDITION_ID  = "CONDITION_ID" ;

    /**
     * Field Index of column CONDITION_ID
     **/
    public static final int CONDITION_ID_IDX = 3;

    /**
     * <p> column USER_ID<br>
     * </p>
     **/

    public static final java.lang.String USER_ID  = "USER_ID" ;

    /**
     * Field Index of column USER_ID
     **/
    public static final int USER_ID_IDX = 4;

    /**
     * <p> column DOMAIN_ID<br>
     * </p>
     **/

    public static final java.lang.String DOMAIN_ID  = "DOMAIN_ID" ;

    /**
     * Field Index of column DOMAIN_ID
     **/
    public static final int DOMAIN_ID_IDX = 5;

    /**
     * <p> column SERVER_ID<br>
     * </p>
     **/

    public static final java.lang.String SERVER_ID  = "SERVER_ID" ;

    /**
     * Field Index of column SERVER_ID
     **/
    public static final int SERVER_ID_IDX = 6;

}

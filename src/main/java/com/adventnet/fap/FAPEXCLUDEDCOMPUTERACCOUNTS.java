package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPExcludedComputerAccounts</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>RULE_ID</b> <br>
 * <b>RULE_VARIABLE_ID</b> <br>
 * <b>CONDITION_ID</b> <br>
 * <b>ACCOUNT_ID</b> <br>
 * <b>DOMAIN_ID</b> <br>
 * <b>SERVER_ID</b> <br>
 * </pre>
 **/

public final class FAPEXCLUDEDCOMPUTERACCOUNTS
{
    /**
     * Constant holder for FAPExcludedComputerAccounts; the private constructor keeps it from being
     * created. Indexes run 1 to 6 with no gaps, in the order of the column list above. Inserting a
     * column after CONDITION_ID would move ACCOUNT_ID from 4 to 5 and SERVER_ID from 6 to 7, so
     * every later index must be renumbered together.
     */
    private FAPEXCLUDEDCOMPUTERACCOUNTS()
    {
    }

    /**
     * Name of the table FAPExcludedComputerAccounts
     **/
    public static final java.lang.String TABLE = "FAPExcludedComputerAccounts";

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
     * <p> column ACCOUNT_ID<br>
     * </p>
     **/

    public static final java.lang.String ACCOUNT_ID  = "ACCOUNT_ID" ;

    /**
     * Field Index of column ACCOUNT_ID
     **/
    public static final int ACCOUNT_ID_IDX = 4;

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

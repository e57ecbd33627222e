package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPExcludeRules</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>RULE_ID</b> <br>
 * <b>RULE_VARIABLE_ID</b> <br>
 * <b>CONDITION_ID</b> <br>
 * <b>VALUE</b> <br>
 * <b>DOMAIN_ID</b> <br>
 * <b>SERVER_ID</b> <br>
 * </pre>
 **/

public final class FAPEXCLUDERULES
{
    /**
     * Constant holder for FAPExcludeRules, never instantiated. RULE_ID is index 1 here.
     * FAPGenericRules and FAPFileTypeBasedRules put UNIQUE_ID first and RULE_ID at 2, which moves
     * VALUE from 4 here to 5 there. Code that reads several rule tables by index must take each
     * index from that table's own class.
     */
    private FAPEXCLUDERULES()
    {
    }

    /**
     * Name of the table FAPExcludeRules
     **/
    public static final java.lang.String TABLE = "FAPExcludeRules";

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
     * <p> column VALUE<br>
     * </p>
     **/

    public static final java.lang.String VALUE  = "VALUE" ;

    /**
     * Field Index of column VALUE
     **/
    public static final int VALUE_IDX = 4;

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

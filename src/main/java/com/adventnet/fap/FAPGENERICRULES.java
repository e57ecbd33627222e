package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPGenericRules</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>UNIQUE_ID</b> <br>
 * <b>RULE_ID</b> <br>
 * <b>RULE_VARIABLE_ID</b> <br>
 * <b>CONDITION_ID</b> <br>
 * <b>VALUE</b> <br>
 * </pre>
 **/

public final class FAPGENERICRULES
{
    /**
     * Constant holder for FAPGenericRules, never instantiated. UNIQUE_ID comes first, so RULE_ID
     * is 2 and VALUE is 5. Each is one higher than in FAPExcludeRules, where RULE_ID is 1 and
     * VALUE is 4. The layout is the same as in FAPFileTypeBasedRules.
     */
    private FAPGENERICRULES()
    {
    }

    /**
     * Name of the table FAPGenericRules
     **/
    public static final java.lang.String TABLE = "FAPGenericRules";

    /**
     * <p> column UNIQUE_ID<br>
     * </p>
     **/

    public static final java.lang.String UNIQUE_ID  = "UNIQUE_ID" ;

    /**
     * Field Index of column UNIQUE_ID
     **/
    public static final int UNIQUE_ID_IDX = 1;

    /**
     * <p> column RULE_ID<br>
     * </p>
     **/

    public static final java.lang.String RULE_ID  = "RULE_ID" ;

    /**
     * Field Index of column RULE_ID
     **/
    public static final int RULE_ID_IDX = 2;

    /**
     * <p> column RULE_VARIABLE_ID<br>
     * </p>
     **/

    public static final java.lang.String RULE_VARIABLE_ID  = "RULE_VARIABLE_ID" ;

    /**
     * Field Index of column RULE_VARIABLE_ID
     **/
    public static final int RULE_VARIABLE_ID_IDX = 3;

    /**
     * <p> column CONDITION_ID<br>
     * </p>
     **/

    public static final java.lang.String CONDITION_ID  = "CONDITION_ID" ;

    /**
     * Field Index of column CONDITION_ID
     **/
    public static final int CONDITION_ID_IDX = 4;

    /**
     * <p> column VALUE<br>
     * </p>
     **/

    public static final java.lang.String VALUE  = "VALUE" ;

    /**
     * Field Index of column VALUE
     **/
    public static final int VALUE_IDX = 5;

}

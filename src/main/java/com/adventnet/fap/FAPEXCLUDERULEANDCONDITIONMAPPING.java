package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPExcludeRuleAndConditionMapping</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>RV_CV_MAPPING_ID</b> <br>
 * <b>RULE_VARIABLE_ID</b> <br>
 * <b>CONDITION_ID</b> <br>
 * </pre>
 **/

public final class FAPEXCLUDERULEANDCONDITIONMAPPING
{
    /**
     * Constant holder for FAPExcludeRuleAndConditionMapping, never instantiated. It has three
     * columns at indexes 1 to 3. RULE_VARIABLE_ID and CONDITION_ID are 2 and 3 here, the same as
     * in FAPExcludeRules, but that match holds per class and is not a shared rule.
     */
    private FAPEXCLUDERULEANDCONDITIONMAPPING()
    {
    }

    /**
     * Name of the table FAPExcludeRuleAndConditionMapping
     **/
    public static final java.lang.String TABLE = "FAPExcludeRuleAndConditionMapping";

    /**
     * <p> column RV_CV_MAPPING_ID<br>
     * </p>
     **/

    public static final java.lang.String RV_CV_MAPPING_ID  = "RV_CV_MAPPING_ID" ;

    /**
     * Field Index of column RV_CV_MAPPING_ID
     **/
    public static final int RV_CV_MAPPING_ID_IDX = 1;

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

}

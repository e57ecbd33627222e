package com.adventnet.fap;

public final class FAPCOMPUTERBASEDRULES
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPComputerBasedRules";

    /**
     * Private; the class holds constants only.
     */
    private FAPCOMPUTERBASEDRULES()
    {
    }

    /** <p>
 Auto generated Id </p>
<br>
     */
    public static final String UNIQUE_ID = "UNIQUE_ID";   
   
    /** <p>
 Unique ID in the FAPComputerBasedRuleTemplates. This is used to known what ruled it is</p>
<br>
     */
    
    public static final String RULE_ID = "RULE_ID"; 
    
    /** <p>
 Filter ID from FAPConditionVariables</p>
<br>
     */
    
    public static final String RULE_VARIABLE_ID = "RULE_VARIABLE_ID"; 
    
    /** <p>
 Condition ID</p>
<br>
     */
    
    public static final String CONDITION_ID = "CONDITION_ID"; 
    
    /** <p>
 Variable value</p>
<br>
     */
    
    public static final String VALUE = "VALUE";
    /**
     * Table field index
     */
    
    public static final int UNIQUE_ID_IDX = 1;
    
    public static final int RULE_ID_IDX = 2;
    
    /**
     * CONDITION_ID is 4 here but 2 in FAPCONDITIONVARIABLES, so each table's own index must be
     * used.
     */
    public static final int RULE_VARIABLE_ID_IDX = 3;
    
    public static final int CONDITION_ID_IDX = 4;
    
    /**
     * VALUE is last, at 5.
     */
    public static final int VALUE_IDX = 5;
}

package com.adventnet.fap;

public final class FAPCONDITIONVARIABLES
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPConditionVariables";

    /**
     * Private; there are no instances.
     */
    private FAPCONDITIONVARIABLES()
    {
    }

    /** <p>
 Auto generated ID </p>
<br>
     */
    public static final String UNIQUE_ID = "UNIQUE_ID";   
   
    /** <p>
     * Unique Id used to differentiate various condition. For example, for the RULE "ds-nmap", the conditions are 1 for critical and 2 for normal. </p>
<br>
     */
    
    public static final String CONDITION_ID = "CONDITION_ID"; 
    
    /** <p>
 The value against which a particular element's character data is evaluated.</p>
<br>
     */
    
    public static final String CONDITION_VALUE = "CONDITION_VALUE"; 
    
    /** <p>
 Condition value listed in the Resource Config values. This is to show the values in the jsp.</p>
<br>
     */
    
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    /**
     * Table field index
     */
    
    public static final int UNIQUE_ID_IDX = 1;
    
    /**
     * UNIQUE_ID at 1 is the row key. CONDITION_ID at 2 tells apart the conditions of a rule, for
     * example 1 and 2 for "ds-nmap".
     */
    public static final int CONDITION_ID_IDX = 2;
    
    public static final int CONDITION_VALUE_IDX = 3;
    
    /**
     * DISPLAY_NAME at 4 is what the jsp shows. CONDITION_VALUE at 3 is the value that character
     * data is evaluated against.
     */
    public static final int DISPLAY_NAME_IDX = 4;
}

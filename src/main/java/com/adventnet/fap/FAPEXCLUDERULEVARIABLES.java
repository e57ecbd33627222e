package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPExcludeRuleVariables</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>UNIQUE_ID</b> <br>
 * <b>RULE_VARIABLE_ID</b> <br>
 * <b>RULE_VARIABLE_NAME</b> <br>
 * <b>DISPLAY_NAME</b> <br>
 * <b>TABLE_NAME</b> <br>
 * <b>IS_PROFILE_DEFAULT</b> <br>
 * <b>IS_EXCLUDE_DEFAULT</b> <br>
 * <b>FLAG</b> <br>
 * <b>IS_UNIQUE_ENTRY</b> <br>
 * <b>IS_MULTI_VALUED</b> <br>
 * </pre>
 **/

public final class FAPEXCLUDERULEVARIABLES
{
    /**
     * Constant holder for FAPExcludeRuleVariables, never instantiated. TABLE holds this table's
     * own name, while TABLE_NAME is only the name of a column at index 5; the two are not
     * interchangeable. Indexes run 1 to 10 in the column order of the class comment, with
     * UNIQUE_ID first and RULE_VARIABLE_ID second, so RULE_VARIABLE_ID is 2 here, as in
     * FAPExcludeRules. The last index, 10, equals the column count. Adding a column at the end
     * makes it 11, and adding one in the middle moves every later index up by one. The constants
     * are copied into callers at compile time, so rebuild those callers after any change.
     */
    private FAPEXCLUDERULEVARIABLES()
    {
    }

    /**
     * Name of the table FAPExcludeRuleVariables
     **/
    public static final java.lang.String TABLE = "FAPExcludeRuleVariables";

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
     * <p> column RULE_VARIABLE_ID<br>
     * </p>
     **/

    public static final java.lang.String RULE_VARIABLE_ID  = "RULE_VARIABLE_ID" ;

    /**
     * Field Index of column RULE_VARIABLE_ID
     **/
    public static final int RULE_VARIABLE_ID_IDX = 2;

    /**
     * <p> column RULE_VARIABLE_NAME<br>
     * </p>
     **/

    public static final java.lang.String RULE_VARIABLE_NAME  = "RULE_VARIABLE_NAME" ;

    /**
     * Field Index of column RULE_VARIABLE_NAME
     **/
    public static final int RULE_VARIABLE_NAME_IDX = 3;

    /**
     * <p> column DISPLAY_NAME<br>
     * </p>
     **/

    public static final java.lang.String DISPLAY_NAME  = "DISPLAY_NAME" ;

    /**
     * Field Index of column DISPLAY_NAME
     **/
    public static final int DISPLAY_NAME_IDX = 4;

    /**
     * <p> column TABLE_NAME<br>
     * </p>
     **/

    public static final java.lang.String TABLE_NAME  = "TABLE_NAME" ;

    /**
     * Field Index of column TABLE_NAME
     **/
    public static final int TABLE_NAME_IDX = 5;

    /**
     * <p> column IS_PROFILE_DEFAULT<br>
     * </p>
     **/

    public static final java.lang.String IS_PROFILE_DEFAULT  = "IS_PROFILE_DEFAULT" ;

    /**
     * Field Index of column IS_PROFILE_DEFAULT
     **/
    public static final int IS_PROFILE_DEFAULT_IDX = 6;

    /**
     * <p> column IS_EXCLUDE_DEFAULT<br>
     * </p>
     **/

    public static final java.lang.String IS_EXCLUDE_DEFAULT  = "IS_EXCLUDE_DEFAULT" ;

    /**
     * Field Index of column IS_EXCLUDE_DEFAULT
     **/
    public static final int IS_EXCLUDE_DEFAULT_IDX = 7;

    /**
     * <p> column FLAG<br>
     * </p>
     **/

    public static final java.lang.String FLAG  = "FLAG" ;

    /**
     * Field Index of column FLAG
     **/
    public static final int FLAG_IDX = 8;

    /**
     * <p> column IS_UNIQUE_ENTRY<br>
     * </p>
     **/

    public static final java.lang.String IS_UNIQUE_ENTRY  = "IS_UNIQUE_ENTRY" ;

    /**
     * Field Index of column IS_UNIQUE_ENTRY
     **/
    public static final int IS_UNIQUE_ENTRY_IDX = 9;

    /**
     * <p> column IS_MULTI_VALUED<br>
     * </p>
     **/

    public static final java.lang.String IS_MULTI_VALUED  = "IS_MULTI_VALUED" ;

    /**
     * Field Index of column IS_MULTI_VALUED
     **/
    public static final int IS_MULTI_VALUED_IDX = 10;

}

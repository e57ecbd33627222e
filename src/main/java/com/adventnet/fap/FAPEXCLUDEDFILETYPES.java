package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPExcludedFileTypes</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>RULE_ID</b> <br>
 * <b>RULE_VARIABLE_ID</b> <br>
 * <b>CONDITION_ID</b> <br>
 * <b>FILETYPE_ID</b> <br>
 * <b>DOMAIN_ID</b> <br>
 * <b>SERVER_ID</b> <br>
 * </pre>
 **/

public final class FAPEXCLUDEDFILETYPES
{
    /**
     * Constant holder for FAPExcludedFileTypes, never instantiated. Its first three and last two
     * columns sit at the same indexes as in FAPExcludedUsers and FAPExcludedComputerAccounts; only
     * index 4 differs, and here it is FILETYPE_ID. The same FILETYPE_ID name is index 1 in
     * FAPFileTypeDetails and 2 in FAPFileInfoReportsMediaFilesList, so take the index from the
     * class of the table being read.
     */
    private FAPEXCLUDEDFILETYPES()
    {
    }

    /**
     * Name of the table FAPExcludedFileTypes
     **/
    public static final java.lang.String TABLE = "FAPExcludedFileTypes";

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
     * <p> column FILETYPE_ID<br>
     * </p>
     **/

    public static final java.lang.String FILETYPE_ID  = "FILETYPE_ID" ;

    /**
     * Field Index of column FILETYPE_ID
     **/
    public static final int FILETYPE_ID_IDX = 4;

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

package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPFolderSublevel</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>FOLDER_SUBLEVEL_ID</b> <br>
 * <b>DISPLAY_TEXT</b> <br>
 * <b>ALIAS_NAME</b> <br>
 * <b>SUBLEVEL_VALUE</b> <br>
 * </pre>
 **/

public final class FAPFOLDERSUBLEVEL
{
    /**
     * Constant holder for FAPFolderSublevel, never instantiated. DISPLAY_TEXT and ALIAS_NAME sit
     * at 2 and 3, as in FAPFileFolderAccessRights, and SUBLEVEL_VALUE adds a fourth column at
     * index 4. Indexes are 1-based and follow the listed column order.
     */
    private FAPFOLDERSUBLEVEL()
    {
    }

    /**
     * Name of the table FAPFolderSublevel
     **/
    public static final java.lang.String TABLE = "FAPFolderSublevel";

    /**
     * <p> column FOLDER_SUBLEVEL_ID<br>
     * </p>
     **/

    public static final java.lang.String FOLDER_SUBLEVEL_ID  = "FOLDER_SUBLEVEL_ID" ;

    /**
     * Field Index of column FOLDER_SUBLEVEL_ID
     **/
    public static final int FOLDER_SUBLEVEL_ID_IDX = 1;

    /**
     * <p> column DISPLAY_TEXT<br>
     * </p>
     **/

    public static final java.lang.String DISPLAY_TEXT  = "DISPLAY_TEXT" ;

    /**
     * Field Index of column DISPLAY_TEXT
     **/
    public static final int DISPLAY_TEXT_IDX = 2;

    /**
     * <p> column ALIAS_NAME<br>
     * </p>
     **/

    public static final java.lang.String ALIAS_NAME  = "ALIAS_NAME" ;

    /**
     * Field Index of column ALIAS_NAME
     **/
    public static final int ALIAS_NAME_IDX = 3;

    /**
     * <p> column SUBLEVEL_VALUE<br>
     * </p>
     **/

    public static final java.lang.String SUBLEVEL_VALUE  = "SUBLEVEL_VALUE" ;

    /**
     * Field Index of column SUBLEVEL_VALUE
     **/
    public static final int SUBLEVEL_VALUE_IDX = 4;

}

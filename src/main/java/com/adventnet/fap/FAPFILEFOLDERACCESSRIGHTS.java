package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPFileFolderAccessRights</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>ACCESSRIGHTS_ID</b> <br>
 * <b>DISPLAY_TEXT</b> <br>
 * <b>ALIAS_NAME</b> <br>
 * </pre>
 **/

public final class FAPFILEFOLDERACCESSRIGHTS
{
    /**
     * Constant holder for FAPFileFolderAccessRights, never instantiated. Indexes are 1-based in
     * column order: ACCESSRIGHTS_ID is 1, DISPLAY_TEXT 2 and ALIAS_NAME 3. FAPFolderSublevel uses
     * the same DISPLAY_TEXT and ALIAS_NAME names at the same indexes, after its own id column.
     */
    private FAPFILEFOLDERACCESSRIGHTS()
    {
    }

    /**
     * Name of the table FAPFileFolderAccessRights
     **/
    public static final java.lang.String TABLE = "FAPFileFolderAccessRights";

    /**
     * <p> column ACCESSRIGHTS_ID<br>
     * </p>
     **/

    public static final java.lang.String ACCESSRIGHTS_ID  = "ACCESSRIGHTS_ID" ;

    /**
     * Field Index of column ACCESSRIGHTS_ID
     **/
    public static final int ACCESSRIGHTS_ID_IDX = 1;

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

}

package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPFileTypeDetails</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>FILETYPE_ID</b> <br>
 * <b>FILETYPE_EXTENSION</b> <br>
 * <b>FILETYPE_CATEGORY</b> <br>
 * <b>FILETYPE_CATEGORY_NAME</b> <br>
 * <b>DESCRIPTION</b> <br>
 * <b>IS_ENABLED</b> <br>
 * <b>IS_DEFAULT</b> <br>
 * </pre>
 **/

public final class FAPFILETYPEDETAILS
{
    /**
     * Constant holder for FAPFileTypeDetails, never instantiated. It has seven columns at indexes
     * 1 to 7 in the listed order, so IS_DEFAULT at 7 equals the column count. FILETYPE_CATEGORY at
     * 3 and FILETYPE_CATEGORY_NAME at 4 are separate columns, and their indexes must not be
     * swapped. FILETYPE_ID is 1 here, 4 in FAPExcludedFileTypes and 2 in
     * FAPFileInfoReportsMediaFilesList. The values are compiled into callers, so rebuild those
     * callers after a change.
     */
    private FAPFILETYPEDETAILS()
    {
    }

    /**
     * Name of the table FAPFileTypeDetails
     **/
    public static final java.lang.String TABLE = "FAPFileTypeDetails";

    /**
     * <p> column FILETYPE_ID<br>
     * </p>
     **/

    public static final java.lang.String FILETYPE_ID  = "FILETYPE_ID" ;

    /**
     * Field Index of column FILETYPE_ID
     **/
    public static final int FILETYPE_ID_IDX = 1;

    /**
     * <p> column FILETYPE_EXTENSION<br>
     * </p>
     **/

    public static final java.lang.String FILETYPE_EXTENSION  = "FILETYPE_EXTENSION" ;

    /**
     * Field Index of column FILETYPE_EXTENSION
     **/
    public static final int FILETYPE_EXTENSION_IDX = 2;

    /**
     * <p> column FILETYPE_CATEGORY<br>
     * </p>
     **/

    public static final java.lang.String FILETYPE_CATEGORY  = "FILETYPE_CATEGORY" ;

    /**
     * Field Index of column FILETYPE_CATEGORY
     **/
    public static final int FILETYPE_CATEGORY_IDX = 3;

    /**
     * <p> column FILETYPE_CATEGORY_NAME<br>
     * </p>
     **/

    public static final java.lang.String FILETYPE_CATEGORY_NAME  = "FILETYPE_CATEGORY_NAME" ;

    /**
     * Field Index of column FILETYPE_CATEGORY_NAME
     **/
    public static final int FILETYPE_CATEGORY_NAME_IDX = 4;

    /**
     * <p> column DESCRIPTION<br>
     * </p>
     **/

    public static final java.lang.String DESCRIPTION  = "DESCRIPTION" ;

    /**
     * Field Index of column DESCRIPTION
     **/
    public static final int DESCRIPTION_IDX = 5;

    /**
     * <p> column IS_ENABLED<br>
     * </p>
     **/

    public static final java.lang.String IS_ENABLED  = "IS_ENABLED" ;

    /**
     * Field Index of column IS_ENABLED
     **/
    public static final int IS_ENABLED_IDX = 6;

    /**
     * <p> column IS_DEFAULT<br>
     * </p>
     **/

    public static final java.lang.String IS_DEFAULT  = "IS_DEFAULT" ;

    /**
     * Field Index of column IS_DEFAULT
     **/
    public static final int IS_DEFAULT_IDX = 7;

}

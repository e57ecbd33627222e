package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPFilters</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>FILTER_ID</b> <br>
 * <b>FILTER_NAME</b> <br>
 * <b>FILTER_DISPLAY_NAME</b> <br>
 * <b>FILTER_TABLE_NAME</b> <br>
 * <b>MACHINE_TYPE</b> <br>
 * </pre>
 **/

public final class FAPFILTERS
{
    /**
     * Constant holder for FAPFilters, never instantiated. FILTER_TABLE_NAME is the name of a
     * column at index 4, not a table name; the table's own name is TABLE. Indexes run 1 to 5 in
     * the order of the column list above, so adding a column before MACHINE_TYPE moves it from 5
     * to 6.
     */
    private FAPFILTERS()
    {
    }

    /**
     * Name of the table FAPFilters
     **/
    public static final java.lang.String TABLE = "FAPFilters";

    /**
     * <p> column FILTER_ID<br>
     * </p>
     **/

    public static final java.lang.String FILTER_ID  = "FILTER_ID" ;

    /**
     * Field Index of column FILTER_ID
     **/
    public static final int FILTER_ID_IDX = 1;

    /**
     * <p> column FILTER_NAME<br>
     * </p>
     **/

    public static final java.lang.String FILTER_NAME  = "FILTER_NAME" ;

    /**
     * Field Index of column FILTER_NAME
     **/
    public static final int FILTER_NAME_IDX = 2;

    /**
     * <p> column FILTER_DISPLAY_NAME<br>
     * </p>
     **/

    public static final java.lang.String FILTER_DISPLAY_NAME  = "FILTER_DISPLAY_NAME" ;

    /**
     * Field Index of column FILTER_DISPLAY_NAME
     **/
    public static final int FILTER_DISPLAY_NAME_IDX = 3;

    /**
     * <p> column FILTER_TABLE_NAME<br>
     * </p>
     **/

    public static final java.lang.String FILTER_TABLE_NAME  = "FILTER_TABLE_NAME" ;

    /**
     * Field Index of column FILTER_TABLE_NAME
     **/
    public static final int FILTER_TABLE_NAME_IDX = 4;

    /**
     * <p> column MACHINE_TYPE<br>
     * </p>
     **/

    public static final java.lang.String MACHINE_TYPE  = "MACHINE_TYPE" ;

    /**
     * Field Index of column MACHINE_TYPE
     **/
    public static final int MACHINE_TYPE_IDX = 5;

}

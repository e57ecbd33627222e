package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPGraphOptions</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>GRAPH_OPT_ID</b> <br>
 * <b>GRAPH_TYPE</b> <br>
 * <b>GRAPH_TITLE</b> <br>
 * <b>XCOLUMN</b> <br>
 * <b>YCOLUMN</b> <br>
 * <b>XLABEL</b> <br>
 * <b>YLABEL</b> <br>
 * <b>GROUP_BY</b> <br>
 * <b>LIMIT_VALUE</b> <br>
 * <b>SORT_ORDER</b> <br>
 * </pre>
 **/

public final class FAPGRAPHOPTIONS
{
    /**
     * Constant holder for FAPGraphOptions, never instantiated. It has ten columns at indexes 1 to
     * 10 in the listed order, with SORT_ORDER last at 10. GROUP_BY, LIMIT_VALUE and SORT_ORDER are
     * column names held as strings, not query clauses. GRAPH_OPT_ID is index 1 here but 2 in
     * FAPGraphTypeMapping, so a caller that reads both tables must take each index from its own
     * class. The constants are compiled into callers, so a changed index needs those callers
     * rebuilt.
     */
    private FAPGRAPHOPTIONS()
    {
    }

    /**
     * Name of the table FAPGraphOptions
     **/
    public static final java.lang.String TABLE = "FAPGraphOptions";

    /**
     * <p> column GRAPH_OPT_ID<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_OPT_ID  = "GRAPH_OPT_ID" ;

    /**
     * Field Index of column GRAPH_OPT_ID
     **/
    public static final int GRAPH_OPT_ID_IDX = 1;

    /**
     * <p> column GRAPH_TYPE<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_TYPE  = "GRAPH_TYPE" ;

    /**
     * Field Index of column GRAPH_TYPE
     **/
    public static final int GRAPH_TYPE_IDX = 2;

    /**
     * <p> column GRAPH_TITLE<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_TITLE  = "GRAPH_TITLE" ;

    /**
     * Field Index of column GRAPH_TITLE
     **/
    public static final int GRAPH_TITLE_IDX = 3;

    /**
     * <p> column XCOLUMN<br>
     * </p>
     **/

    public static final java.lang.String XCOLUMN  = "XCOLUMN" ;

    /**
     * Field Index of column XCOLUMN
     **/
    public static final int XCOLUMN_IDX = 4;

    /**
     * <p> column YCOLUMN<br>
     * </p>
     **/

    public static final java.lang.String YCOLUMN  = "YCOLUMN" ;

    /**
     * Field Index of column YCOLUMN
     **/
    public static final int YCOLUMN_IDX = 5;

    /**
     * <p> column XLABEL<br>
     * </p>
     **/

    public static final java.lang.String XLABEL  = "XLABEL" ;

    /**
     * Field Index of column XLABEL
     **/
    public static final int XLABEL_IDX = 6;

    /**
     * <p> column YLABEL<br>
     * </p>
     **/

    public static final java.lang.String YLABEL  = "YLABEL" ;

    /**
     * Field Index of column YLABEL
     **/
    public static final int YLABEL_IDX = 7;

    /**
     * <p> column GROUP_BY<br>
     * </p>
     **/

    public static final java.lang.String GROUP_BY  = "GROUP_BY" ;

    /**
     * Field Index of column GROUP_BY
     **/
    public static final int GROUP_BY_IDX = 8;

    /**
     * <p> column LIMIT_VALUE<br>
     * </p>
     **/

    public static final java.lang.String LIMIT_VALUE  = "LIMIT_VALUE" ;

    /**
     * Field Index of column LIMIT_VALUE
     **/
    public static final int LIMIT_VALUE_IDX = 9;

    /**
     * <p> column SORT_ORDER<br>
     * </p>
     **/

    public static final java.lang.String SORT_ORDER  = "SORT_ORDER" ;

    /**
     * Field Index of column SORT_ORDER
     **/
    public static final int SORT_ORDER_IDX = 10;

}

package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPGraphType</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>GRAPH_ID</b> <br>
 * <b>GRAPH_NAME</b> <br>
 * <b>GRAPH_DISPLAY_NAME</b> <br>
 * <b>GRAPH_OPTIONS</b> <br>
 * </pre>
 **/

public final class FAPGRAPHTYPE
{
    /**
     * Constant holder for FAPGraphType, never instantiated. GRAPH_ID is index 1 here but 3 in
     * FAPGraphTypeMapping, while GRAPH_OPTIONS is 4 in both. Indexes follow the column order
     * listed above, starting at 1.
     */
    private FAPGRAPHTYPE()
    {
    }

    /**
     * Name of the table FAPGraphType
     **/
    public static final java.lang.String TABLE = "FAPGraphType";

    /**
     * <p> column GRAPH_ID<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_ID  = "GRAPH_ID" ;

    /**
     * Field Index of column GRAPH_ID
     **/
    public static final int GRAPH_ID_IDX = 1;

    /**
     * <p> column GRAPH_NAME<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_NAME  = "GRAPH_NAME" ;

    /**
     * Field Index of column GRAPH_NAME
     **/
    public static final int GRAPH_NAME_IDX = 2;

    /**
     * <p> column GRAPH_DISPLAY_NAME<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_DISPLAY_NAME  = "GRAPH_DISPLAY_NAME" ;

    /**
     * Field Index of column GRAPH_DISPLAY_NAME
     **/
    public static final int GRAPH_DISPLAY_NAME_IDX = 3;

    /**
     * <p> column GRAPH_OPTIONS<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_OPTIONS  = "GRAPH_OPTIONS" ;

    /**
     * Field Index of column GRAPH_OPTIONS
     **/
    public static final int GRAPH_OPTIONS_IDX = 4;

}

package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPGraphTypeMapping</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>GRAPHTYPE_MAPPING_ID</b> <br>
 * <b>GRAPH_OPT_ID</b> <br>
 * <b>GRAPH_ID</b> <br>
 * <b>GRAPH_OPTIONS</b> <br>
 * <b>IS_DEFAULT</b> <br>
 * </pre>
 **/

public final class FAPGRAPHTYPEMAPPING
{
    /**
     * Constant holder for FAPGraphTypeMapping, never instantiated. It carries GRAPH_OPT_ID at 2
     * and GRAPH_ID at 3, and each of these is index 1 in its own table, FAPGraphOptions and
     * FAPGraphType. GRAPH_OPTIONS and IS_DEFAULT follow at 4 and 5. IS_DEFAULT is 7 in
     * FAPFileTypeDetails.
     */
    private FAPGRAPHTYPEMAPPING()
    {
    }

    /**
     * Name of the table FAPGraphTypeMapping
     **/
    public static final java.lang.String TABLE = "FAPGraphTypeMapping";

    /**
     * <p> column GRAPHTYPE_MAPPING_ID<br>
     * </p>
     **/

    public static final java.lang.String GRAPHTYPE_MAPPING_ID  = "GRAPHTYPE_MAPPING_ID" ;

    /**
     * Field Index of column GRAPHTYPE_MAPPING_ID
     **/
    public static final int GRAPHTYPE_MAPPING_ID_IDX = 1;

    /**
     * <p> column GRAPH_OPT_ID<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_OPT_ID  = "GRAPH_OPT_ID" ;

    /**
     * Field Index of column GRAPH_OPT_ID
     **/
    public static final int GRAPH_OPT_ID_IDX = 2;

    /**
     * <p> column GRAPH_ID<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_ID  = "GRAPH_ID" ;

    /**
     * Field Index of column GRAPH_ID
     **/
    public static final int GRAPH_ID_IDX = 3;

    /**
     * <p> column GRAPH_OPTIONS<br>
     * </p>
     **/

    public static final java.lang.String GRAPH_OPTIONS  = "GRAPH_OPTIONS" ;

    /**
     * Field Index of column GRAPH_OPTIONS
     **/
    public static final int GRAPH_OPTIONS_IDX = 4;

    /**
     * <p> column IS_DEFAULT<br>
     * </p>
     **/

    public static final java.lang.String IS_DEFAULT  = "IS_DEFAULT" ;

    /**
     * Field Index of column IS_DEFAULT
     **/
    public static final int IS_DEFAULT_IDX = 5;

}

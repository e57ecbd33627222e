package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPExcludeConfMappings</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>EXCLUDE_MAP_ID</b> <br>
 * <b>EXCLUDE_CONF_ID</b> <br>
 * <b>EXCLUDE_VALUE</b> <br>
 * <b>EXCLUDE_CLASS</b> <br>
 * </pre>
 **/

public final class FAPEXCLUDECONFMAPPINGS
{
    /**
     * Holds only constants for FAPExcludeConfMappings. They are compile-time constants, so Java
     * copies their values into every class that uses them; after changing a name or index,
     * recompile those users too. EXCLUDE_CONF_ID is index 2 here but index 1 in
     * FAPExcludeConfiguration.
     */
    private FAPEXCLUDECONFMAPPINGS()
    {
    }

    /**
     * Name of the table FAPExcludeConfMappings
     **/
    public static final java.lang.String TABLE = "FAPExcludeConfMappings";

    /**
     * <p> column EXCLUDE_MAP_ID<br>
     * </p>
     **/

    public static final java.lang.String EXCLUDE_MAP_ID  = "EXCLUDE_MAP_ID" ;

    /**
     * Field Index of column EXCLUDE_MAP_ID
     **/
    public static final int EXCLUDE_MAP_ID_IDX = 1;

    /**
     * <p> column EXCLUDE_CONF_ID<br>
     * </p>
     **/

    public static final java.lang.String EXCLUDE_CONF_ID  = "EXCLUDE_CONF_ID" ;

    /**
     * Field Index of column EXCLUDE_CONF_ID
     **/
    public static final int EXCLUDE_CONF_ID_IDX = 2;

    /**
     * <p> column EXCLUDE_VALUE<br>
     * </p>
     **/

    public static final java.lang.String EXCLUDE_VALUE  = "EXCLUDE_VALUE" ;

    /**
     * Field Index of column EXCLUDE_VALUE
     **/
    public static final int EXCLUDE_VALUE_IDX = 3;

    /**
     * <p> column EXCLUDE_CLASS<br>
     * </p>
     **/

    public static final java.lang.String EXCLUDE_CLASS  = "EXCLUDE_CLASS" ;

    /**
     * Field Index of column EXCLUDE_CLASS
     **/
    public static final int EXCLUDE_CLASS_IDX = 4;

}

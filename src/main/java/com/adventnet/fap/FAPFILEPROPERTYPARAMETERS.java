package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPFilePropertyParameters</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>OBJECT_ID</b> <br>
 * <b>OBJECT_NAME</b> <br>
 * </pre>
 **/

public final class FAPFILEPROPERTYPARAMETERS
{
    /**
     * Constant holder for FAPFilePropertyParameters, never instantiated. OBJECT_ID and OBJECT_NAME
     * are 1 and 2 here, but 6 and 7 in FAPFileFolderProperties.
     */
    private FAPFILEPROPERTYPARAMETERS()
    {
    }

    /**
     * Name of the table FAPFilePropertyParameters
     **/
    public static final java.lang.String TABLE = "FAPFilePropertyParameters";

    /**
     * <p> column OBJECT_ID<br>
     * </p>
     **/

    public static final java.lang.String OBJECT_ID  = "OBJECT_ID" ;

    /**
     * Field Index of column OBJECT_ID
     **/
    public static final int OBJECT_ID_IDX = 1;

    /**
     * <p> column OBJECT_NAME<br>
     * </p>
     **/

    public static final java.lang.String OBJECT_NAME  = "OBJECT_NAME" ;

    /**
     * Field Index of column OBJECT_NAME
     **/
    public static final int OBJECT_NAME_IDX = 2;

}

package com.adventnet.fap;

/**
 * <p> The description about table <code>FAPFileFolderProperties</code> is as follows:
 * <code><br>
 * </code></p>
 * <pre>
 * <b>UNIQUE_ID</b> <br>
 * <b>SERVER_ID</b> <br>
 * <b>DOMAIN_ID</b> <br>
 * <b>SERVERNAME</b> <br>
 * <b>REPORT_GENERATION_ID</b> <br>
 * <b>OBJECT_ID</b> <br>
 * <b>OBJECT_NAME</b> <br>
 * <b>UNC_NAME</b> <br>
 * <b>FILE_OWNER</b> <br>
 * <b>INHERITANCE</b> <br>
 * <b>OBJECT_TYPE</b> <br>
 * <b>SECURITY_PERMISSIONS</b> <br>
 * <b>SHARE_PERMISSIONS</b> <br>
 * <b>SIZE</b> <br>
 * <b>FILE_COUNT</b> <br>
 * <b>DIRECTORY_COUNT</b> <br>
 * <b>LAST_ACCESS_TIME</b> <br>
 * <b>CREATION_TIME</b> <br>
 * <b>LAST_WRITE_TIME</b> <br>
 * <b>FILE_ATTRIBUTES</b> <br>
 * <b>OTHERINFO_1</b> <br>
 * <b>OTHERINFO_2</b> <br>
 * </pre>
 **/

public final class FAPFILEFOLDERPROPERTIES
{
    /**
     * Constant holder for FAPFileFolderProperties, never instantiated; the class is final and the
     * constructor private. It lists 22 columns, and each field index is the column's 1-based
     * position in the list in the class comment, so the last one, OTHERINFO_2, is 22 and equals
     * the column count. The indexes have no gaps. Inserting a column after SERVERNAME would move
     * REPORT_GENERATION_ID from 5 to 6 and OTHERINFO_2 from 22 to 23, so every later constant must
     * change with it. SIZE, FILE_COUNT and DIRECTORY_COUNT are column names held as strings, not
     * counts kept by this class. SERVER_ID is index 2 and DOMAIN_ID is 3 here. Other classes in
     * this package put DOMAIN_ID before SERVER_ID, for example at 5 and 6 in FAPExcludeRules.
     * OBJECT_ID and OBJECT_NAME are 6 and 7 here but 1 and 2 in FAPFilePropertyParameters. All
     * values are compile-time constants, so Java copies them into callers when those compile; a
     * change here reaches a caller only once that caller is rebuilt as well.
     */
    private FAPFILEFOLDERPROPERTIES()
    {
    }

    /**
     * Name of the table FAPFileFolderProperties
     **/
    public static final java.lang.String TABLE = "FAPFileFolderProperties";

    /**
     * <p> column UNIQUE_ID<br>
     * </p>
     **/

    public static final java.lang.String UNIQUE_ID  = "UNIQUE_ID" ;

    /**
     * Field Index of column UNIQUE_ID
     **/
    public static final int UNIQUE_ID_IDX = 1;

    /**
     * <p> column SERVER_ID<br>
     * </p>
     **/

    public static final java.lang.String SERVER_ID  = "SERVER_ID" ;

    /**
     * Field Index of column SERVER_ID
     **/
    public static final int SERVER_ID_IDX = 2;

    /**
     * <p> column DOMAIN_ID<br>
     * </p>
     **/

    public static final java.lang.String DOMAIN_ID  = "DOMAIN_ID" ;

    /**
     * Field Index of column DOMAIN_ID
     **/
    public static final int DOMAIN_ID_IDX = 3;

    /**
     * <p> column SERVERNAME<br>
     * </p>
     **/

    public static final java.lang.String SERVERNAME  = "SERVERNAME" ;

    /**
     * Field Index of column SERVERNAME
     **/
    public static final int SERVERNAME_IDX = 4;

    /**
     * <p> column REPORT_GENERATION_ID<br>
     * </p>
     **/

    public static final java.lang.String REPORT_GENERATION_ID  = "REPORT_GENERATION_ID" ;

    /**
     * Field Index of column REPORT_GENERATION_ID
     **/
    public static final int REPORT_GENERATION_ID_IDX = 5;

    /**
     * <p> column OBJECT_ID<br>
     * </p>
     **/

    public static final java.lang.String OBJECT_ID  = "OBJECT_ID" ;

    /**
     * Field Index of column OBJECT_ID
     **/
    public static final int OBJECT_ID_IDX = 6;

    /**
     * <p> column OBJECT_NAME<br>
     * </p>
     **/

    public static final java.lang.String OBJECT_NAME  = "OBJECT_NAME" ;

    /**
     * Field Index of column OBJECT_NAME
     **/
    public static final int OBJECT_NAME_IDX = 7;

    /**
     * <p> column UNC_NAME<br>
     * </p>
     **/

    public static final java.lang.String UNC_NAME  = "UNC_NAME" ;

    /**
     * Field Index of column UNC_NAME
     **/
    public static final int UNC_NAME_IDX = 8;

    /**
     * <p> column FILE_OWNER<br>
     * </p>
     **/

    public static final java.lang.String FILE_OWNER  = "FILE_OWNER" ;

    /**
     * Field Index of column FILE_OWNER
     **/
    public static final int FILE_OWNER_IDX = 9;

    /**
     * <p> column INHERITANCE<br>
     * </p>
     **/

    public static final java.lang.String INHERITANCE  = "INHERITANCE" ;

    /**
     * Field Index of column INHERITANCE
     **/
    public static final int INHERITANCE_IDX = 10;

    /**
     * <p> column OBJECT_TYPE<br>
     * </p>
     **/

    public static final java.lang.String OBJECT_TYPE  = "OBJECT_TYPE" ;

    /**
     * Field Index of column OBJECT_TYPE
     **/
    public static final int OBJECT_TYPE_IDX = 11;

    /**
     * <p> column SECURITY_PERMISSIONS<br>
     * </p>
     **/

    public static final java.lang.String SECURITY_PERMISSIONS  = "SECURITY_PERMISSIONS" ;

    /**
     * Field Index of column SECURITY_PERMISSIONS
     **/
    public static final int SECURITY_PERMISSIONS_IDX = 12;

    /**
     * <p> column SHARE_PERMISSIONS<br>
     * </p>
     **/

    public static final java.lang.String SHARE_PERMISSIONS  = "SHARE_PERMISSIONS" ;

    /**
     * Field Index of column SHARE_PERMISSIONS
     **/
    public static final int SHARE_PERMISSIONS_IDX = 13;

    /**
     * <p> column SIZE<br>
     * </p>
     **/

    public static final java.lang.String SIZE  = "SIZE" ;

    /**
     * Field Index of column SIZE
     **/
    public static final int SIZE_IDX = 14;

    /**
     * <p> column FILE_COUNT<br>
     * </p>
     **/

    public static final java.lang.String FILE_COUNT  = "FILE_COUNT" ;

    /**
     * Field Index of column FILE_COUNT
     **/
    public static final int FILE_COUNT_IDX = 15;

    /**
     * <p> column DIRECTORY_COUNT<br>
     * </p>
     **/

    public static final java.lang.String DIRECTORY_COUNT  = "DIRECTORY_COUNT" ;

    /**
     * Field Index of column DIRECTORY_COUNT
     **/
    public static final int DIRECTORY_COUNT_IDX = 16;

    /**
     * <p> column LAST_ACCESS_TIME<br>
     * </p>
     **/

    public static final java.lang.String LAST_ACCESS_TIME  = "LAST_ACCESS_TIME" ;

    /**
     * Field Index of column LAST_ACCESS_TIME
     **/
    public static final int LAST_ACCESS_TIME_IDX = 17;

    /**
     * <p> column CREATION_TIME<br>
     * </p>
     **/

    public static final java.lang.String CREATION_TIME  = "CREATION_TIME" ;

    /**
     * Field Index of column CREATION_TIME
     **/
    public static final int CREATION_TIME_IDX = 18;

    /**
     * <p> column LAST_WRITE_TIME<br>
     * </p>
     **/

    public static final java.lang.String LAST_WRITE_TIME  = "LAST_WRITE_TIME" ;

    /**
     * Field Index of column LAST_WRITE_TIME
     **/
    public static final int LAST_WRITE_TIME_IDX = 19;

    /**
     * <p> column FILE_ATTRIBUTES<br>
     * </p>
     **/

    public static final java.lang.String FILE_ATTRIBUTES  = "FILE_ATTRIBUTES" ;

    /**
     * Field Index of column FILE_ATTRIBUTES
     **/
    public static final int FILE_ATTRIBUTES_IDX = 20;

    /**
     * <p> column OTHERINFO_1<br>
     * </p>
     **/

    public static final java.lang.String OTHERINFO_1  = "OTHERINFO_1" ;

    /**
     * Field Index of column OTHERINFO_1
     **/
    public static final int OTHERINFO_1_IDX = 21;

    /**
     * <p> column OTHERINFO_2<br>
     * </p>
     **/

    public static final java.lang.String OTHERINFO_2  = "OTHERINFO_2" ;

    /**
     * Field Index of column OTHERINFO_2
     **/
    public static final int OTHERINFO_2_IDX = 22;

}

/*
 * Names the FAP_FILEINFO_REPORT table and its 21 columns as string constants, pairing each column
 * name with an int index. The indexes start at 1 for UNIQUE_ID and rise by one per column in
 * declaration order, ending at 21 for FILETYPE_EXTENSION_CATEGORY, so a column's position can be
 * read alongside its name.
 */
package com.adventnet.fap;

public final class FAP_FILEINFO_REPORT
{
    /**
     * The private constructor and the final class together leave the static constants as the only
     * usable members, since no instance can be made from outside.
     */
    private FAP_FILEINFO_REPORT()
    {
    }

    /**
     * The table string matches the class name exactly, and each column constant holds its own
     * identifier as its value.
     */
    public static final String TABLE = "FAP_FILEINFO_REPORT";
    public static final String UNIQUE_ID = "UNIQUE_ID";
    /**
     * Index values are positions, not offsets: UNIQUE_ID_IDX is 1, so a zero-based array of these
     * columns would need the index minus one.
     */
    public static final int UNIQUE_ID_IDX = 1;
    public static final String SERVER_ID = "SERVER_ID";
    public static final int SERVER_ID_IDX = 2;
    public static final String DOMAIN_ID = "DOMAIN_ID";
    public static final int DOMAIN_ID_IDX = 3;
    public static final String SERVERNAME = "SERVERNAME";
    public static final int SERVERNAME_IDX = 4;
    public static final String REPORT_GENERATION_ID = "REPORT_GENERATION_ID";
    public static final int REPORT_GENERATION_ID_IDX = 5;
    public static final String REPORT_ID = "REPORT_ID";
    public static final int REPORT_ID_IDX = 6;
    public static final String LAST_ACCESS_TIME = "LAST_ACCESS_TIME";
    public static final int LAST_ACCESS_TIME_IDX = 7;
    public static final String LAST_WRITE_TIME = "LAST_WRITE_TIME";
    public static final int LAST_WRITE_TIME_IDX = 8;
    public static final String CREATION_TIME = "CREATION_TIME";
    public static final int CREATION_TIME_IDX = 9;
    public static final String FILE_ATTRIBUTES = "FILE_ATTRIBUTES";
    public static final int FILE_ATTRIBUTES_IDX = 10;
    public static final String FILE_FOLDER_NAME = "FILE_FOLDER_NAME";
    public static final int FILE_FOLDER_NAME_IDX = 11;
    public static final String FILE_OWNER = "FILE_OWNER";
    public static final int FILE_OWNER_IDX = 12;
    public static final String OWNER_SID = "OWNER_SID";
    public static final int OWNER_SID_IDX = 13;
    public static final String LOCAL_PATH = "LOCAL_PATH";
    public static final int LOCAL_PATH_IDX = 14;
    public static final String SHARE_PATH = "SHARE_PATH";
    public static final int SHARE_PATH_IDX = 15;
    public static final String SHARE_ID = "SHARE_ID";
    public static final int SHARE_ID_IDX = 16;
    public static final String FILE_SIZE = "FILE_SIZE";
    public static final int FILE_SIZE_IDX = 17;
    public static final String FILETYPE_EXTENSION = "FILETYPE_EXTENSION";
    public static final int FILETYPE_EXTENSION_IDX = 18;
    public static final String IS_HIDDEN = "IS_HIDDEN";
    public static final int IS_HIDDEN_IDX = 19;
    public static final String MEDIA_FILE = "MEDIA_FILE";
    public static final int MEDIA_FILE_IDX = 20;
    public static final String FILETYPE_EXTENSION_CATEGORY = "FILETYPE_EXTENSION_CATEGORY";
    public static final int FILETYPE_EXTENSION_CATEGORY_IDX = 21;
}

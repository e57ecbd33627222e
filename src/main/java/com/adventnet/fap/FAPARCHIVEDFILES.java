package com.adventnet.fap;

/**
 * <p>
 * This is Created to hold archived XML files details.
 * </p>
 * 
 * 
 */
public final class FAPARCHIVEDFILES
{
    /**
     * <p>
     * Table name
     * </p>
     */
    public static final String TABLE = "FAPArchivedFiles";

    /**
     * Private; there are no instances.
     */
    private FAPARCHIVEDFILES()
    {
    }

    /**
     * <p>
     * Primary key of the table
     * </p>
     * 
     */
    public static final String ARCHIVE_FILE_ID = "ARCHIVE_FILE_ID";

    /**
     * <p>
     * Type of the file 0= IDS, 1= Firewall, 2= Audit, 3= Monitor
     * </p>
     * 
     */
    public static final String SOURCE = "SOURCE";

    /**
     * <p>
     * To save the XML creation time.
     * </p>
     * 
     */
    public static final String CREATION_TIME = "CREATION_TIME";

    /**
     * <p>
     * To save the XML file name of. The name is like 'AL_'+ time_in_milli_seconds + '.xml'
     * </p>
     * 
     */
    public static final String FILE_NAME = "FILE_NAME";

    /**
     * <p>
     * THe size of the file. This is represented as KB.
     * </p>
     * 
     */
    public static final String FILE_SIZE = "FILE_SIZE";

    /**
     * Table field index
     */
    public static final int ARCHIVE_FILE_ID_IDX = 1;

    /**
     * The SOURCE codes described in the field comment span 0 to 3.
     */
    public static final int SOURCE_IDX = 2;

    public static final int CREATION_TIME_IDX = 3;

    /**
     * FILE_NAME has the form 'AL_' + milliseconds + '.xml', so a creation time of 1000 ms gives
     * AL_1000.xml.
     */
    public static final int FILE_NAME_IDX = 4;

    /**
     * FILE_SIZE is in KB, so a 2048-byte file is stored as 2.
     */
    public static final int FILE_SIZE_IDX = 5;
}

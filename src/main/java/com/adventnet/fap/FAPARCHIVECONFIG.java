package com.adventnet.fap;

/**
 * <p>
 * This table will save the informations from the archive configuration page.
 * </p>
 * 
 * 
 */
public final class FAPARCHIVECONFIG
{
    /**
     * <p>
     * Table name
     * </p>
     */
    public static final String TABLE = "FAPArchiveConfig";

    /**
     * Private; the class is a holder for constants.
     */
    private FAPARCHIVECONFIG()
    {
    }

    /**
     * <p>
     * Primary key for the table
     * </p>
     * 
     */
    public static final String CONFIG_ID = "CONFIG_ID";

    /**
     * <p>
     * This is used to represents if the archive feature is enabled or disabled.
     * </p>
     * <br>
     */
    public static final String ENABLE_ARCHIVING = "ENABLE_ARCHIVING";

    /**
     * <p>
     * This is used to represents the XML file creation interval
     * </p>
     * 
     */
    public static final String FILE_CREATION_INTERVAL = "FILE_CREATION_INTERVAL";

    /**
     * <p>
     * This is used to represents the archive(ZIP) file creation interval
     * </p>
     * 
     */
    public static final String ZIP_CREATION_INTERVAL = "ZIP_CREATION_INTERVAL";

    /**
     * <p>
     * This is used to represents the base pat, where the logs need to be created
     * </p>
     * 
     */
    public static final String BASE_ARCHIVE_DIRECTORY = "BASE_ARCHIVE_DIRECTORY";

    /**
     * Table field index
     */

    public static final int CONFIG_ID_IDX = 1;

    /**
     * ENABLE_ARCHIVING at 2 is the on/off switch. The two intervals at 3 and 4 and the directory
     * at 5 are its settings.
     */
    public static final int ENABLE_ARCHIVING_IDX = 2;

    public static final int FILE_CREATION_INTERVAL_IDX = 3;

    /**
     * FILE_CREATION_INTERVAL (3) is for XML files and ZIP_CREATION_INTERVAL (4) is for ZIP
     * archives. They are separate columns and must not be swapped.
     */
    public static final int ZIP_CREATION_INTERVAL_IDX = 4;

    /**
     * This is the last position, 5; CONFIG_ID is the key at 1.
     */
    public static final int BASE_ARCHIVE_DIRECTORY_IDX = 5;
}

package com.adventnet.adsf;

/**
 * To store the backup configuration settings
 *
 **/
public final class ADSBACKUPDB
{
 /**
  * Private constructor; the class holds constants only.
  */
 private ADSBACKUPDB()
 {
 }

 /**
  * Table name. Column positions below are 1-based, from 1 to 5.
  */
 public static final String TABLE="ADSBackupDB";

 /**
  * <p/> The value is bdb unique value
  **/
 public static final String BDB_ID="BDB_ID";

 public static final int BDB_ID_IDX=1;

 /**
  * <p/> The value is location here the backup has to be stored
  **/
 public static final String LOCATION="LOCATION";

 public static final int LOCATION_IDX=2;

 /**
  * <p/> The value is the no of days to be kept the backup and overwrite after that
  **/
 public static final String DAYS_TO_OVERWRITE="DAYS_TO_OVERWRITE";

 public static final int DAYS_TO_OVERWRITE_IDX=3;

 /**
  * <p/> The value is the products from which the backup has been taken
  **/
 public static final String CONFIGURED_PRODUCTS="CONFIGURED_PRODUCTS";

 public static final int CONFIGURED_PRODUCTS_IDX=4;

 /**
  * <p/> The value will be true and false to show the backup status
  **/
 public static final String ENABLE_BACKUP="ENABLE_BACKUP";

 /**
  * Position 5 is the last one, so a new column takes 6.
  */
 public static final int ENABLE_BACKUP_IDX=5;

}

package com.adventnet.adsf;

/**
 * To store the backup information
 *
 **/
public final class ADSBACKUPDBAUDIT
{
 /**
  * The private constructor keeps the class a constants-only holder.
  */
 private ADSBACKUPDBAUDIT()
 {
 }

 /**
  * Table name. The columns below are numbered 1 to 7 in declaration order.
  */
 public static final String TABLE="ADSBackupDBAudit";

 /**
  * <p/> The value is the product id
  **/
 public static final String PRODUCT_ID="PRODUCT_ID";

 /**
  * PRODUCT_ID, BUILD_NO and VERSION take positions 1 to 3, ahead of the file details at 4 to 7.
  */
 public static final int PRODUCT_ID_IDX=1;

 /**
  * <p/> The value is build no of the product
  **/
 public static final String BUILD_NO="BUILD_NO";

 public static final int BUILD_NO_IDX=2;

 /**
  * <p/> The value is the version of the product
  **/
 public static final String VERSION="VERSION";

 public static final int VERSION_IDX=3;

 /**
  * <p/> The value is the location to store backup file
  **/
 public static final String BACKUP_LOCATION="BACKUP_LOCATION";

 public static final int BACKUP_LOCATION_IDX=4;

 /**
  * <p/> The value is the file size of the backup file
  **/
 public static final String FILE_SIZE="FILE_SIZE";

 public static final int FILE_SIZE_IDX=5;

 /**
  * <p/> The value is the status of the backup file
  **/
 public static final String STATUS="STATUS";

 public static final int STATUS_IDX=6;

 /**
  * <p/> The value is the time of when the backup has start
  **/
 public static final String BACKUP_STARTTIME="BACKUP_STARTTIME";

 public static final int BACKUP_STARTTIME_IDX=7;

}

package com.adventnet.adsf;

/**
 * DBSyncModuleColumns
 *
 **/
public final class ADSDBSYNCMODULECOLUMNS
{
 /**
  * Constants only; never instantiated.
  */
 private ADSDBSYNCMODULECOLUMNS()
 {
 }

 /**
  * Table name. Four columns sit at positions 1 to 4.
  */
 public static final String TABLE="ADSDBSyncModuleColumns";

 /**
  * <p/> primary key of module columns table
  **/
 public static final String DBS_MODULE_COLUMN_ID="DBS_MODULE_COLUMN_ID";

 public static final int DBS_MODULE_COLUMN_ID_IDX=1;

 /**
  * <p/> Foreign key
  **/
 public static final String DBS_MODULE_ID="DBS_MODULE_ID";

 /**
  * DBS_MODULE_ID is the first column of ADSDBSyncModules, but here it is second.
  */
 public static final int DBS_MODULE_ID_IDX=2;

 /**
  * <p/> Column Name
  **/
 public static final String COLUMN_NAME="COLUMN_NAME";

 public static final int COLUMN_NAME_IDX=3;

 /**
  * <p/> Is Unique
  **/
 public static final String IS_UNIQUE="IS_UNIQUE";

 public static final int IS_UNIQUE_IDX=4;

}

package com.adventnet.adsf;

/**
 * To store the column value
 *
 **/
public final class ADSDBSCOLUMNFILTER
{
 /**
  * Private constructor; constants only.
  */
 private ADSDBSCOLUMNFILTER()
 {
 }

 /**
  * Table name. Two columns sit at positions 1 and 2.
  */
 public static final String TABLE="ADSDBSColumnFilter";

 /**
  * <p/> Primary key of ADSDBSyncModuleColumns Table
  **/
 public static final String DBS_MODULE_COLUMN_ID="DBS_MODULE_COLUMN_ID";

 /**
  * Same name as position 1 of ADSDBSyncModuleColumns.
  */
 public static final int DBS_MODULE_COLUMN_ID_IDX=1;

 /**
  * <p/> name of specified column
  **/
 public static final String COLUMN_NAME="COLUMN_NAME";

 public static final int COLUMN_NAME_IDX=2;

}

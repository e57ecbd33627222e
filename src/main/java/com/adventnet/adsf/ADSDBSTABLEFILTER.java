package com.adventnet.adsf;

/**
 * Details about table and the value to be filtered.
 *
 **/
public final class ADSDBSTABLEFILTER
{
 /**
  * Constants only; never instantiated.
  */
 private ADSDBSTABLEFILTER()
 {
 }

 /**
  * Table name. Columns sit at positions 1 to 3.
  */
 public static final String TABLE="ADSDBSTableFilter";

 /**
  * <p/> Primary key of ADSDBSyncModules Table
  **/
 public static final String DBS_MODULE_ID="DBS_MODULE_ID";

 /**
  * Same name as the first column of ADSDBSyncModules.
  */
 public static final int DBS_MODULE_ID_IDX=1;

 /**
  * <p/> name of specified table
  **/
 public static final String TABLE_NAME="TABLE_NAME";

 public static final int TABLE_NAME_IDX=2;

 /**
  * <p/> allowed operations for the particular table
  **/
 public static final String ALLOWED_OPERATIONS="ALLOWED_OPERATIONS";

 public static final int ALLOWED_OPERATIONS_IDX=3;

}

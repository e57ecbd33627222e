package com.adventnet.adsf;

/**
 * DBSReferenceTables
 *
 **/
public final class ADSDBSREFERENCETABLES
{
 /**
  * Constants only; never instantiated.
  */
 private ADSDBSREFERENCETABLES()
 {
 }

 /**
  * Table name. Columns sit at 1-based positions 1 to 3.
  */
 public static final String TABLE="ADSDBSReferenceTables";

 /**
  * <p/> Reference Table ID
  **/
 public static final String REFERENCE_TABLE_ID="REFERENCE_TABLE_ID";

 public static final int REFERENCE_TABLE_ID_IDX=1;

 /**
  * <p/> Foreign key of ADSDBSyncModuleColumns Table
  **/
 public static final String DBS_MODULE_COLUMN_ID="DBS_MODULE_COLUMN_ID";

 /**
  * Same name as the first column of ADSDBSyncModuleColumns, but at position 2 here.
  */
 public static final int DBS_MODULE_COLUMN_ID_IDX=2;

 /**
  * <p/> Reference Table Name
  **/
 public static final String TABLE_NAME="TABLE_NAME";

 public static final int TABLE_NAME_IDX=3;

}

package com.adventnet.adsf;

/**
 * To store the tables excluded from backup
 *
 **/
public final class ADSBDBEXCLUDETABLES
{
 /**
  * Never instantiated; constants only.
  */
 private ADSBDBEXCLUDETABLES()
 {
 }

 /**
  * Two columns, at 1-based positions 1 and 2.
  */
 public static final String TABLE="ADSBDBExcludeTables";

 /**
  * <p/> The value is the exclude table id
  **/
 public static final String EXCLUDE_TABLE_ID="EXCLUDE_TABLE_ID";

 public static final int EXCLUDE_TABLE_ID_IDX=1;

 /**
  * <p/> The value is the excluded table name
  **/
 public static final String TABLE_NAME="TABLE_NAME";

 public static final int TABLE_NAME_IDX=2;

}

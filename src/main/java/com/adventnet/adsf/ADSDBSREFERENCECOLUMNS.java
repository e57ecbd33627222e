/*
 * Holds the ADSDBSReferenceColumns table name and its column names, each paired with a numeric
 * index counting from 1.
 */
package com.adventnet.adsf;

/**
 * DBSReferenceColumns
 *
 **/
public final class ADSDBSREFERENCECOLUMNS
{
 /**
  * Private constructor keeps the class uninstantiable.
  */
 private ADSDBSREFERENCECOLUMNS()
 {
 }

 public static final String TABLE="ADSDBSReferenceColumns";

 /**
  * <p/> Reference Table ID
  **/
 public static final String REFERENCE_TABLE_ID="REFERENCE_TABLE_ID";

 public static final int REFERENCE_TABLE_ID_IDX=1;

 /**
  * <p/> Reference Column Name
  **/
 public static final String COLUMN_NAME="COLUMN_NAME";

 public static final int COLUMN_NAME_IDX=2;

}

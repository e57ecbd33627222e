package com.adventnet.adsf;

/**
 * DBSynchronization
 *
 **/
public final class ADSDBSYNCHRONIZATION
{
 /**
  * Private constructor; the class holds constants only.
  */
 private ADSDBSYNCHRONIZATION()
 {
 }

 /**
  * Table name. Nine columns sit at 1-based positions 1 to 9.
  */
 public static final String TABLE="ADSDBSynchronization";

 /**
  * <p/> Synchronization ID
  **/
 public static final String SYNCHRONIZATION_ID="SYNCHRONIZATION_ID";

 public static final int SYNCHRONIZATION_ID_IDX=1;

 /**
  * <p/> Publisher Class
  **/
 public static final String PUBLISHER_CLASS="PUBLISHER_CLASS";

 /**
  * The four class-name columns occupy positions 2 to 5, between the id and the log file columns.
  */
 public static final int PUBLISHER_CLASS_IDX=2;

 /**
  * <p/> Subscriber Class
  **/
 public static final String SUBSCRIBER_CLASS="SUBSCRIBER_CLASS";

 public static final int SUBSCRIBER_CLASS_IDX=3;

 /**
  * <p/> Distributor Class
  **/
 public static final String DISTRIBUTOR_CLASS="DISTRIBUTOR_CLASS";

 public static final int DISTRIBUTOR_CLASS_IDX=4;

 /**
  * <p/> Executor Class
  **/
 public static final String EXECUTOR_CLASS="EXECUTOR_CLASS";

 public static final int EXECUTOR_CLASS_IDX=5;

 /**
  * <p/> Log file path
  **/
 public static final String LOG_FILE_PATH="LOG_FILE_PATH";

 public static final int LOG_FILE_PATH_IDX=6;

 /**
  * <p/> Log file Name
  **/
 public static final String LOG_FILE_NAME="LOG_FILE_NAME";

 public static final int LOG_FILE_NAME_IDX=7;

 /**
  * <p/> Log file Size
  **/
 public static final String LOG_FILE_SIZE="LOG_FILE_SIZE";

 public static final int LOG_FILE_SIZE_IDX=8;

 /**
  * <p/> re trigger
  **/
 public static final String REPUBLISH="REPUBLISH";

 /**
  * REPUBLISH is also a column of ADSDBSyncModules, at position 4 there and 9 here.
  */
 public static final int REPUBLISH_IDX=9;

}

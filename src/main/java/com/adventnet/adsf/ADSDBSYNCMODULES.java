/*
 * Holds the ADSDBSyncModules table name and its four column names, each with a numeric index from
 * 1 to 4 in declaration order.
 */
package com.adventnet.adsf;

/**
 * DBSyncModules
 *
 **/
public final class ADSDBSYNCMODULES
{
 /**
  * Private constructor blocks instantiation of this constant holder.
  */
 private ADSDBSYNCMODULES()
 {
 }

 public static final String TABLE="ADSDBSyncModules";

 /**
  * <p/> Primary Key
  **/
 public static final String DBS_MODULE_ID="DBS_MODULE_ID";

 /**
  * Indexes start at 1, not 0.
  */
 public static final int DBS_MODULE_ID_IDX=1;

 /**
  * <p/> Module Name
  **/
 public static final String MODULE_NAME="MODULE_NAME";

 public static final int MODULE_NAME_IDX=2;

 /**
  * <p/> Force Publish
  **/
 public static final String FORCE_PUBLISH="FORCE_PUBLISH";

 public static final int FORCE_PUBLISH_IDX=3;

 /**
  * <p/> Republish
  **/
 public static final String REPUBLISH="REPUBLISH";

 public static final int REPUBLISH_IDX=4;

}

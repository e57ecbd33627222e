package com.adventnet.adsf;

/**
 * database synchronization distribution details
 *
 **/
public final class ADSDBSYNCDISTRIBUTION
{
 /**
  * Constants only; never instantiated.
  */
 private ADSDBSYNCDISTRIBUTION()
 {
 }

 /**
  * Table name. Three columns sit at positions 1 to 3.
  */
 public static final String TABLE="ADSDBSyncDistribution";

 /**
  * <p/> Distribution ID
  **/
 public static final String DISTRIBUTION_ID="DISTRIBUTION_ID";

 public static final int DISTRIBUTION_ID_IDX=1;

 /**
  * <p/> Product ID
  **/
 public static final String PRODUCT_ID="PRODUCT_ID";

 /**
  * PRODUCT_ID and LAST_EVENT_ID sit at 2 and 3, as they do in ADSDBSyncSubscription.
  */
 public static final int PRODUCT_ID_IDX=2;

 /**
  * <p/> Last Event ID
  **/
 public static final String LAST_EVENT_ID="LAST_EVENT_ID";

 public static final int LAST_EVENT_ID_IDX=3;

}

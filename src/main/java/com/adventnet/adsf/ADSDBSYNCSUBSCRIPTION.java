package com.adventnet.adsf;

/**
 * database synchronization subscription details
 *
 **/
public final class ADSDBSYNCSUBSCRIPTION
{
 /**
  * Constants only; never instantiated.
  */
 private ADSDBSYNCSUBSCRIPTION()
 {
 }

 /**
  * Table name. Three columns sit at positions 1 to 3.
  */
 public static final String TABLE="ADSDBSyncSubscription";

 /**
  * <p/> Subscription ID
  **/
 public static final String SUBSCRIPTION_ID="SUBSCRIPTION_ID";

 public static final int SUBSCRIPTION_ID_IDX=1;

 /**
  * <p/> Publisher Product ID
  **/
 public static final String PRODUCT_ID="PRODUCT_ID";

 /**
  * After the id, the layout matches ADSDBSyncDistribution: product id at 2 and last event id at 3.
  */
 public static final int PRODUCT_ID_IDX=2;

 /**
  * <p/> Product Last event 
  **/
 public static final String LAST_EVENT_ID="LAST_EVENT_ID";

 public static final int LAST_EVENT_ID_IDX=3;

}

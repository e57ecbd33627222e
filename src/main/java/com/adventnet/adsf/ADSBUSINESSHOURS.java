package com.adventnet.adsf;

/**
 * To store the business hours
 *
 **/
public final class ADSBUSINESSHOURS
{
 /**
  * Private constructor; only constants live here.
  */
 private ADSBUSINESSHOURS()
 {
 }

 /**
  * Table name. The columns are numbered 1 to 4, with the user id first at position 1.
  */
 public static final String TABLE="ADSBusinessHours";

 /**
  * <p/> The value is the unique user  id value of the default account
  **/
 public static final String USER_ID="USER_ID";

 public static final int USER_ID_IDX=1;

 /**
  * <p/> The value is the from time
  **/
 public static final String FROM_TIME="FROM_TIME";

 public static final int FROM_TIME_IDX=2;

 /**
  * <p/> The value is the to time
  **/
 public static final String TO_TIME="TO_TIME";

 public static final int TO_TIME_IDX=3;

 /**
  * <p/> The value is the selected days
  **/
 public static final String SELECTED_DAYS="SELECTED_DAYS";

 public static final int SELECTED_DAYS_IDX=4;

}

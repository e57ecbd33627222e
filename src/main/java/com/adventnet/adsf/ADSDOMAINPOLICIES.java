package com.adventnet.adsf;

/**
 * ADS domain policies table
 *
 **/
public final class ADSDOMAINPOLICIES
{
 /**
  * Private constructor; the class holds constants only.
  */
 private ADSDOMAINPOLICIES()
 {
 }

 /**
  * Table name. Eight columns sit at 1-based positions 1 to 8.
  */
 public static final String TABLE="ADSDomainPolicies";

 /**
  * <p/> The value is the domain name
  **/
 public static final String DOMAIN_NAME="DOMAIN_NAME";

 /**
  * DOMAIN_NAME comes first here, at position 1, but second in ADSDomainConfiguration.
  */
 public static final int DOMAIN_NAME_IDX=1;

 /**
  * <p/> The value is the min password age policy
  **/
 public static final String MIN_PWD_AGE="MIN_PWD_AGE";

 public static final int MIN_PWD_AGE_IDX=2;

 /**
  * <p/> The value is the max password age policy
  **/
 public static final String MAX_PWD_AGE="MAX_PWD_AGE";

 public static final int MAX_PWD_AGE_IDX=3;

 /**
  * <p/> The value is the min password length policy
  **/
 public static final String MIN_PWD_LENGTH="MIN_PWD_LENGTH";

 public static final int MIN_PWD_LENGTH_IDX=4;

 /**
  * <p/> The value is the password history length policy
  **/
 public static final String PWD_HISTORY_LENGTH="PWD_HISTORY_LENGTH";

 public static final int PWD_HISTORY_LENGTH_IDX=5;

 /**
  * <p/> The value is the password properties policy
  **/
 public static final String PWD_PROPS="PWD_PROPS";

 public static final int PWD_PROPS_IDX=6;

 /**
  * <p/> The value is the account lockout duration
  **/
 public static final String LOCK_OUT_DURATION="LOCK_OUT_DURATION";

 /**
  * The two lockout columns close the list at positions 7 and 8.
  */
 public static final int LOCK_OUT_DURATION_IDX=7;

 /**
  * <p/> The value is the lockout threshold
  **/
 public static final String LOCK_OUT_THRESHOLD="LOCK_OUT_THRESHOLD";

 public static final int LOCK_OUT_THRESHOLD_IDX=8;

}

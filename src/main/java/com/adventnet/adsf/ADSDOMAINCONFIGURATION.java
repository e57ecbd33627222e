package com.adventnet.adsf;

/**
 * ADS Domain Configuration table
 *
 **/
public final class ADSDOMAINCONFIGURATION
{
 /**
  * The private constructor keeps this a constants-only holder.
  */
 private ADSDOMAINCONFIGURATION()
 {
 }

 /**
  * Table name. The thirteen columns below take 1-based positions 1 to 13 in declaration order,
  * with no gaps.
  */
 public static final String TABLE="ADSDomainConfiguration";

 /**
  * <p/> The value is the unique domain id
  **/
 public static final String DOMAIN_ID="DOMAIN_ID";

 /**
  * DOMAIN_ID is also a column of ADSDCConfiguration, where it sits at position 3.
  */
 public static final int DOMAIN_ID_IDX=1;

 /**
  * <p/> The value is the domain name
  **/
 public static final String DOMAIN_NAME="DOMAIN_NAME";

 public static final int DOMAIN_NAME_IDX=2;

 /**
  * <p/> The value is the domain dns name
  **/
 public static final String DOMAIN_DNS_NAME="DOMAIN_DNS_NAME";

 public static final int DOMAIN_DNS_NAME_IDX=3;

 /**
  * <p/> The value is the domain flat name
  **/
 public static final String DOMAIN_FLAT_NAME="DOMAIN_FLAT_NAME";

 public static final int DOMAIN_FLAT_NAME_IDX=4;

 /**
  * <p/> The value is the domain naming context
  **/
 public static final String DEFAULT_NAMING_CONTEXT="DEFAULT_NAMING_CONTEXT";

 public static final int DEFAULT_NAMING_CONTEXT_IDX=5;

 /**
  * <p/> The value is the domain zones
  **/
 public static final String DOMAIN_DNS_ZONES="DOMAIN_DNS_ZONES";

 public static final int DOMAIN_DNS_ZONES_IDX=6;

 /**
  * <p/> The value is if the authetication is required
  **/
 public static final String IS_AUTHENTICATION_REQUIRED="IS_AUTHENTICATION_REQUIRED";

 public static final int IS_AUTHENTICATION_REQUIRED_IDX=7;

 /**
  * <p/> The value is if the domain is default one
  **/
 public static final String IS_DEFAULT_DOMAIN="IS_DEFAULT_DOMAIN";

 public static final int IS_DEFAULT_DOMAIN_IDX=8;

 /**
  * <p/> The value is domain functional level
  **/
 public static final String DOMAIN_FUNCTIONAL_LEVEL="DOMAIN_FUNCTIONAL_LEVEL";

 public static final int DOMAIN_FUNCTIONAL_LEVEL_IDX=9;

 /**
  * <p/> The value is the domain admin status
  **/
 public static final String ADMIN_STATUS="ADMIN_STATUS";

 public static final int ADMIN_STATUS_IDX=10;

 /**
  * <p/> The value is the domain status message
  **/
 public static final String STATUS_MESSAGE="STATUS_MESSAGE";

 public static final int STATUS_MESSAGE_IDX=11;

 /**
  * <p/> The value is the domain credential id
  **/
 public static final String CREDENTIAL_ID="CREDENTIAL_ID";

 /**
  * Same column name as the first column of ADSCredentials.
  */
 public static final int CREDENTIAL_ID_IDX=12;

 /**
  * <p/> The value is the domain forest id
  **/
 public static final String FOREST_ID="FOREST_ID";

 /**
  * FOREST_ID holds the last position, 13, so a new column would take 14.
  */
 public static final int FOREST_ID_IDX=13;

}

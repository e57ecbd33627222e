package com.adventnet.adsf;

/**
 * ADS Domain Controller Configuration table
 *
 **/
public final class ADSDCCONFIGURATION
{
 /**
  * Private constructor; the class holds constants only.
  */
 private ADSDCCONFIGURATION()
 {
 }

 /**
  * Table name. Five columns sit at positions 1 to 5.
  */
 public static final String TABLE="ADSDCConfiguration";

 /**
  * <p/> The value is the unique domain controller id
  **/
 public static final String DOMAIN_CONTROLLER_ID="DOMAIN_CONTROLLER_ID";

 public static final int DOMAIN_CONTROLLER_ID_IDX=1;

 /**
  * <p/> The value is the domain controller name
  **/
 public static final String DOMAIN_CONTROLLER_NAME="DOMAIN_CONTROLLER_NAME";

 public static final int DOMAIN_CONTROLLER_NAME_IDX=2;

 /**
  * <p/> The value is the parent domain id
  **/
 public static final String DOMAIN_ID="DOMAIN_ID";

 /**
  * DOMAIN_ID is the first column of ADSDomainConfiguration, but here it sits at position 3.
  */
 public static final int DOMAIN_ID_IDX=3;

 /**
  * <p/> The value is the priority id
  **/
 public static final String PRIORITY_ID="PRIORITY_ID";

 public static final int PRIORITY_ID_IDX=4;

 /**
  * <p/> The value is the message
  **/
 public static final String MESSAGE="MESSAGE";

 public static final int MESSAGE_IDX=5;

}

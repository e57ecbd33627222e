package com.adventnet.adsf;

/**
 * Active Directory Credentials
 *
 **/
public final class ADSCREDENTIALS
{
 /**
  * The private constructor keeps this a constants-only holder.
  */
 private ADSCREDENTIALS()
 {
 }

 /**
  * Table name. Four columns sit at positions 1 to 4.
  */
 public static final String TABLE="ADSCredentials";

 /**
  * <p/> The value is the primary key of ADSCredentials
  **/
 public static final String CREDENTIAL_ID="CREDENTIAL_ID";

 /**
  * The same column name is at position 12 of ADSDomainConfiguration.
  */
 public static final int CREDENTIAL_ID_IDX=1;

 /**
  * <p/> The value is the user name
  **/
 public static final String USER_NAME="USER_NAME";

 public static final int USER_NAME_IDX=2;

 /**
  * <p/> The value is the password
  **/
 public static final String PASSWORD="PASSWORD";

 public static final int PASSWORD_IDX=3;

 /**
  * <p/> The value is the domains as a comma separated values
  **/
 public static final String DOMAIN_NAME="DOMAIN_NAME";

 public static final int DOMAIN_NAME_IDX=4;

}

package com.adventnet.adsf;

/**
 * Centralized Settings
 *
 **/
public final class ADSCENTRALIZEDSETTINGS
{
 /**
  * Private so the class is never instantiated.
  */
 private ADSCENTRALIZEDSETTINGS()
 {
 }

 /**
  * Table name. The five columns below hold 1-based positions 1 to 5.
  */
 public static final String TABLE="ADSCentralizedSettings";

 /**
  * <p/> The value is the unique id
  **/
 public static final String UNIQUE_ID="UNIQUE_ID";

 public static final int UNIQUE_ID_IDX=1;

 /**
  * <p/> The value indicates if the Signout of a product should trigger the Signout of other products or not
  **/
 public static final String SINGLE_SIGNOUT="SINGLE_SIGNOUT";

 public static final int SINGLE_SIGNOUT_IDX=2;

 /**
  * <p/> The value indicates if the Vault Access from all products should be redirected to a single page
  **/
 public static final String SINGLE_CONSOLE="SINGLE_CONSOLE";

 public static final int SINGLE_CONSOLE_IDX=3;

 /**
  * <p/> The value indicates NTLM dependent products
  **/
 public static final String NTLM_ENABLED_PRODUCTS="NTLM_ENABLED_PRODUCTS";

 /**
  * The two product-list columns take the last positions, 4 and 5, so a new column takes 6.
  */
 public static final int NTLM_ENABLED_PRODUCTS_IDX=4;

 /**
  * <p/> The value indicates TFA dependent products
  **/
 public static final String TFA_ENABLED_PRODUCTS="TFA_ENABLED_PRODUCTS";

 public static final int TFA_ENABLED_PRODUCTS_IDX=5;

}

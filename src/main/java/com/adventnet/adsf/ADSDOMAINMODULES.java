package com.adventnet.adsf;

/**
 * ADS domain modules table
 *
 **/
public final class ADSDOMAINMODULES
{
 /**
  * Constants only; never instantiated.
  */
 private ADSDOMAINMODULES()
 {
 }

 /**
  * Table name. Three columns sit at positions 1 to 3.
  */
 public static final String TABLE="ADSDomainModules";

 /**
  * <p/> The value is the unique module ID
  **/
 public static final String MODULE_ID="MODULE_ID";

 public static final int MODULE_ID_IDX=1;

 /**
  * <p/> The value is the module name
  **/
 public static final String MODULE_NAME="MODULE_NAME";

 public static final int MODULE_NAME_IDX=2;

 /**
  * <p/> The value is the module enabled status
  **/
 public static final String IS_ENABLED="IS_ENABLED";

 /**
  * IS_ENABLED is at position 2 in ADSDomainDiscovery but at 3 here.
  */
 public static final int IS_ENABLED_IDX=3;

}

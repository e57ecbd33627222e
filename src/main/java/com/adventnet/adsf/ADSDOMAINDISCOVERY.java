package com.adventnet.adsf;

/**
 * ADS domain discovery settings
 *
 **/
public final class ADSDOMAINDISCOVERY
{
 /**
  * Constants only; never instantiated.
  */
 private ADSDOMAINDISCOVERY()
 {
 }

 /**
  * Table name. Three columns sit at positions 1 to 3.
  */
 public static final String TABLE="ADSDomainDiscovery";

 /**
  * <p/> Unique column ID
  **/
 public static final String UNIQUE_ID="UNIQUE_ID";

 public static final int UNIQUE_ID_IDX=1;

 /**
  * <p/> The value is the discovery status
  **/
 public static final String IS_ENABLED="IS_ENABLED";

 /**
  * IS_ENABLED also names position 3 of ADSDomainModules.
  */
 public static final int IS_ENABLED_IDX=2;

 /**
  * <p/> The value is the search scope details
  **/
 public static final String SEARCH_SCOPE="SEARCH_SCOPE";

 public static final int SEARCH_SCOPE_IDX=3;

}

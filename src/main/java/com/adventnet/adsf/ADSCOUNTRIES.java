package com.adventnet.adsf;

/**
 * Table which has the information about the countries
 *
 **/
public final class ADSCOUNTRIES
{
 /**
  * Private constructor; constants only.
  */
 private ADSCOUNTRIES()
 {
 }

 /**
  * Table name. Four columns sit at 1-based positions 1 to 4.
  */
 public static final String TABLE="ADSCountries";

 /**
  * <p/> The value is the primary key of Countries table
  **/
 public static final String COUNTRY_ID="COUNTRY_ID";

 public static final int COUNTRY_ID_IDX=1;

 /**
  * <p/> The value is the country code
  **/
 public static final String COUNTRY_CODE="COUNTRY_CODE";

 public static final int COUNTRY_CODE_IDX=2;

 /**
  * <p/> The value is the Country name.
  **/
 public static final String CO="CO";

 public static final int CO_IDX=3;

 /**
  * Position 4 is the last in this table.
  */
 public static final String C="C";

 public static final int C_IDX=4;

}

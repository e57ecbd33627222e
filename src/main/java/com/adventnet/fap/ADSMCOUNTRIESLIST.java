/*
 * Constants for the three columns of the ADSMCountriesList table, indexed 1 to 3.
 */
package com.adventnet.fap;

public final class ADSMCOUNTRIESLIST
{
                    private ADSMCOUNTRIESLIST()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMCountriesList";
                    /**
                     * Unlike most holders here, the column strings keep lower or mixed case, so
                     * "countryCode" differs from its upper-case constant name.
                     */
                    public static final String COUNTRYCODE = "countryCode";
                    public static final int COUNTRYCODE_IDX = 1;
                    public static final String CO = "co";
                    public static final int CO_IDX = 2;
                    public static final String C = "c";
                    public static final int C_IDX = 3;
														}

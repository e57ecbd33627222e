/*
 * Constants for the ADSMPrimaryLanguageList table; its two column strings are lower case,
 * "language" at index 1 and "id" at 2.
 */
package com.adventnet.fap;

public final class ADSMPRIMARYLANGUAGELIST
{
                    private ADSMPRIMARYLANGUAGELIST()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMPrimaryLanguageList";
                    public static final String LANGUAGE = "language";
                    public static final int LANGUAGE_IDX = 1;
                    public static final String ID = "id";
                    public static final int ID_IDX = 2;
														}

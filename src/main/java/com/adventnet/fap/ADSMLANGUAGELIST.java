/*
 * Constants for the two-column ADSMLanguageList table; unlike their constant names, its column
 * strings keep mixed case, "Language_Label" at 1 and "Language_Value" at 2.
 */
package com.adventnet.fap;

public final class ADSMLANGUAGELIST
{
                    private ADSMLANGUAGELIST()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMLanguageList";
                    public static final String LANGUAGE_LABEL = "Language_Label";
                    public static final int LANGUAGE_LABEL_IDX = 1;
                    public static final String LANGUAGE_VALUE = "Language_Value";
                    public static final int LANGUAGE_VALUE_IDX = 2;
														}

/*
 * Constants for the two-column ADSMGPOLinks table: OBJECT_GUID at index 1 and GPO_LINK_OBJECT at
 * 2, the same OBJECT_GUID name and index that ADSMGPODetails uses.
 */
package com.adventnet.fap;

public final class ADSMGPOLINKS
{
                    private ADSMGPOLINKS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMGPOLinks";
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 1;
                    public static final String GPO_LINK_OBJECT = "GPO_LINK_OBJECT";
                    public static final int GPO_LINK_OBJECT_IDX = 2;
														}

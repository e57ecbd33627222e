/*
 * Constants for the ADSMOUDetails table: six column names indexed 1 to 6, under the TABLE name.
 */
package com.adventnet.fap;

public final class ADSMOUDETAILS
{
                    private ADSMOUDETAILS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMOUDetails";
                    public static final String OU_ID = "OU_ID";
                    public static final int OU_ID_IDX = 1;
                    public static final String DOMAIN_ID = "DOMAIN_ID";
                    public static final int DOMAIN_ID_IDX = 2;
                    public static final String CANONICAL_NAME = "CANONICAL_NAME";
                    public static final int CANONICAL_NAME_IDX = 3;
                    public static final String NAME = "NAME";
                    public static final int NAME_IDX = 4;
                    public static final String DISTINGUISHED_NAME = "DISTINGUISHED_NAME";
                    public static final int DISTINGUISHED_NAME_IDX = 5;
                    /**
                     * OBJECT_GUID comes last here at 6, while the group and computer holders put
                     * it at 2, so never carry an index over from another table.
                     */
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 6;
														}

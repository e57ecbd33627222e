/*
 * Constants for the ADSMGPODetails table: eleven column-name strings, each with an index from 1 to
 * 11 in declaration order, plus the TABLE name.
 */
package com.adventnet.fap;

public final class ADSMGPODETAILS
{
                    private ADSMGPODETAILS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMGPODetails";
                    /**
                     * OBJECT_GUID is index 1 here, but it is 2 in the computer and group holders.
                     */
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 1;
                    public static final String DOMAIN_ID = "DOMAIN_ID";
                    public static final int DOMAIN_ID_IDX = 2;
                    public static final String GPO_NAME = "GPO_NAME";
                    public static final int GPO_NAME_IDX = 3;
                    public static final String WHEN_CREATED = "WHEN_CREATED";
                    public static final int WHEN_CREATED_IDX = 4;
                    public static final String WHEN_CHANGED = "WHEN_CHANGED";
                    public static final int WHEN_CHANGED_IDX = 5;
                    /**
                     * USER_CONFIG and COMP_CONFIG at 6 and 7, and COMPUTER_VERSION and
                     * USER_VERSION at 8 and 9, pair up in opposite orders, so match each one by
                     * its own constant rather than by position.
                     */
                    public static final String USER_CONFIG = "USER_CONFIG";
                    public static final int USER_CONFIG_IDX = 6;
                    public static final String COMP_CONFIG = "COMP_CONFIG";
                    public static final int COMP_CONFIG_IDX = 7;
                    public static final String COMPUTER_VERSION = "COMPUTER_VERSION";
                    public static final int COMPUTER_VERSION_IDX = 8;
                    public static final String USER_VERSION = "USER_VERSION";
                    public static final int USER_VERSION_IDX = 9;
                    /**
                     * CANONICAL_NAME at 10 and NAME at 11 come after GPO_NAME at 3, so this table
                     * carries both a GPO_NAME and a NAME column.
                     */
                    public static final String CANONICAL_NAME = "CANONICAL_NAME";
                    public static final int CANONICAL_NAME_IDX = 10;
                    public static final String NAME = "NAME";
                    public static final int NAME_IDX = 11;
														}

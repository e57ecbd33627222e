/*
 * Constants for the ADSMDomainGeneralDetails table: five column names with 1-based indexes, and
 * the TABLE name.
 */
package com.adventnet.fap;

public final class ADSMDOMAINGENERALDETAILS
{
                    private ADSMDOMAINGENERALDETAILS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMDomainGeneralDetails";
                    /**
                     * CANONICAL_NAME comes first here at index 1, while the computer and group
                     * holders put it at 3, so indexes are fixed per table rather than per column
                     * name.
                     */
                    public static final String CANONICAL_NAME = "CANONICAL_NAME";
                    public static final int CANONICAL_NAME_IDX = 1;
                    public static final String DOMAIN_ID = "DOMAIN_ID";
                    public static final int DOMAIN_ID_IDX = 2;
                    public static final String DISTINGUISHED_NAME = "DISTINGUISHED_NAME";
                    public static final int DISTINGUISHED_NAME_IDX = 3;
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 4;
                    public static final String SID_STRING = "SID_STRING";
                    public static final int SID_STRING_IDX = 5;
														}

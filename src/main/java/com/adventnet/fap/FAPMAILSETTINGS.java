/*
 * Names the FapMailSettings table and its six columns, each string paired with its 1-based
 * position from MAIL_ID at 1 to DESCRIPTION at 6.
 */
package com.adventnet.fap;

public final   class FAPMAILSETTINGS
{
    private FAPMAILSETTINGS(){}

	public static final String TABLE = "FapMailSettings";
	public static final String MAIL_ID = "MAIL_ID";
	public static final int MAIL_ID_IDX = 1;
	public static final String MAIL_TO = "MAIL_TO";
	public static final int MAIL_TO_IDX = 2;
	public static final String MAIL_SUBJECT = "MAIL_SUBJECT";
	public static final int MAIL_SUBJECT_IDX = 3;
	public static final String MAIL_BODY = "MAIL_BODY";
	public static final int MAIL_BODY_IDX = 4;
	public static final String MAIL_SIGNATURE = "MAIL_SIGNATURE";
	public static final int MAIL_SIGNATURE_IDX = 5;
	/**
	 * DESCRIPTION is at 6 here but at 4 and 9 in the mapping and notification classes, so a
	 * position must be read from the class of the table being used.
	 */
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final int DESCRIPTION_IDX = 6;
}

/*
 * Holds the ADSMSubLanguageList table name and its two columns with their indices; unlike most
 * tables here, the column-name strings are lowercase ("language", "id"), so match them exactly.
 */
package com.adventnet.fap;

public final class ADSMSUBLANGUAGELIST
{
	private ADSMSUBLANGUAGELIST() {}      
	public static final String TABLE = "ADSMSubLanguageList";
	public static final String LANGUAGE = "language";
	public static final int LANGUAGE_IDX = 1;
	public static final String ID = "id";
	public static final int ID_IDX = 2;
}

/*
 * Names the FAPEventKeyMap table and its two columns, KEY_NAME at index 1 and KEY_VALUE at index
 * 2.
 */
package com.adventnet.fap;

public final class FAPEVENTKEYMAP 					
{								
	private FAPEVENTKEYMAP(){}				
	public static final  String TABLE = "FAPEventKeyMap";
	public static final java.lang.String KEY_NAME = "KEY_NAME";
	public static final int KEY_NAME_IDX = 1;
	public static final java.lang.String KEY_VALUE = "KEY_VALUE";
	public static final int KEY_VALUE_IDX = 2;
}

/*
 * Names the FAPCVConfig table and its three columns CV_ID, CV_NAME and CV_CLASS, at 1-based
 * positions 1, 2 and 3.
 */
package com.adventnet.fap;

public final class FAPCVCONFIG 					
{								
	private FAPCVCONFIG(){}				
	public static final  String TABLE = "FAPCVConfig";
	public static final java.lang.String CV_ID = "CV_ID";
	public static final int CV_ID_IDX = 1;
	public static final java.lang.String CV_NAME = "CV_NAME";
	public static final int CV_NAME_IDX = 2;
	public static final java.lang.String CV_CLASS = "CV_CLASS";
	public static final int CV_CLASS_IDX = 3;
}

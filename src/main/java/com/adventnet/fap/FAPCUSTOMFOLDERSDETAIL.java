/*
 * Names the FAPCustomFoldersDetail table and its six columns, pairing each column name with a
 * 1-based index that follows declaration order.
 */
package com.adventnet.fap;

public final class FAPCUSTOMFOLDERSDETAIL 					
{								
	/**
	 * The private constructor keeps this holder of constants from being instantiated; it has no
	 * state.
	 */
	private FAPCUSTOMFOLDERSDETAIL(){}				
	public static final  String TABLE = "FAPCustomFoldersDetail";
	public static final java.lang.String FOLDER_ID = "FOLDER_ID";
	public static final int FOLDER_ID_IDX = 1;
	public static final java.lang.String FOLDER_NAME = "FOLDER_NAME";
	public static final int FOLDER_NAME_IDX = 2;
	public static final java.lang.String HOST_COMPUTER = "HOST_COMPUTER";
	public static final int HOST_COMPUTER_IDX = 3;
	public static final java.lang.String SERVER_ID = "SERVER_ID";
	public static final int SERVER_ID_IDX = 4;
	public static final java.lang.String LOCAL_PATH = "LOCAL_PATH";
	public static final int LOCAL_PATH_IDX = 5;
	public static final java.lang.String IS_DELETED = "IS_DELETED";
	public static final int IS_DELETED_IDX = 6;
}

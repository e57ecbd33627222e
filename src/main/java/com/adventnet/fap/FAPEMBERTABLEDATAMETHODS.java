/*
 * Names the FAPEmberTableDataMethods table and its four columns, each with a 1-based index in
 * declaration order.
 */
package com.adventnet.fap;

public final class FAPEMBERTABLEDATAMETHODS 					
{								
	private FAPEMBERTABLEDATAMETHODS(){}				
	public static final  String TABLE = "FAPEmberTableDataMethods";
	public static final java.lang.String FAP_EMBERTABLE_DATAMETHOD_ID = "FAP_EMBERTABLE_DATAMETHOD_ID";
	public static final int FAP_EMBERTABLE_DATAMETHOD_ID_IDX = 1;
	public static final java.lang.String TABLE_ID = "TABLE_ID";
	public static final int TABLE_ID_IDX = 2;
	public static final java.lang.String CLASS_NAME = "CLASS_NAME";
	public static final int CLASS_NAME_IDX = 3;
	/**
	 * TABLE_TYPE is index 4 here but index 6 in FAPEMBERTABLEDETAILS.
	 */
	public static final java.lang.String TABLE_TYPE = "TABLE_TYPE";
	public static final int TABLE_TYPE_IDX = 4;
}

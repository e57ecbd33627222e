// Stand-in for the outside framework's query constants: the Criteria comparators the code names.
package com.adventnet.ds.query;

public class QueryConstants
{
	public static final int EQUAL = 0;
	public static final int NOT_EQUAL = 1;
	public static final int LIKE = 2;
	public static final int IN = 8;
	public static final int NOT_IN = 9;
}

/*
 * Holds fixed string names for server-side table values such as heading list, data list, no-data
 * flag, actions, column configuration and message.
 */
package com.calvodex.fap.common.server.constant;

/**
 * This class will maintain the constants used in Server side Ember Table.
 */
public class EmberTableConstants {

	/**
	 * Private and empty, so the class only carries static constants and cannot be instantiated
	 * from outside.
	 */
	private EmberTableConstants() {					
	}
	
	public static final String HEADINGLIST = "tableHeadingList";
		
	public static final String DATALIST = "tableDataList";

	public static final String IS_NODATA = "tableNoData";

	public static final String IS_SEARCHOBJECT = "tableSearchObject";
	
	public static final String NAVIGATIONOBJECT = "navigationObject";
	
	public static final String ACTIONLIST = "tableActionList";
	
	public static final String METHODLIST = "tableMethod";
	
	public static final String COLUMNCONFIG = "columnConfig";
	
	public static final String COMPONENTINFO = "tableComponentInfo";
	
	public static final Object MESSAGE = "message";

}

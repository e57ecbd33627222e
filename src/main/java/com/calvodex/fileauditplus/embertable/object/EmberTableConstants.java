/*
 * Shared string keys for data, column configuration, method list, navigation object, data actions
 * and user ID entries in table maps.
 */
package com.calvodex.fileauditplus.embertable.object;

public class EmberTableConstants {

    
    public static final String DATA_LIST = "DATA_LIST";
    
    public static final String CONFIG_LIST = "TABLE_CONFIG_LIST";
    
    public static final String METHOD_LIST = "TABLE_METHOD";
    
    public static final String NAVIGATION_OBJECT = "NavigationObject";

    public static final String DATA_ACTION_LIST = "TABLE_ACTIONS";
    
    public static final String USER_ID = "USER_ID";
    
}

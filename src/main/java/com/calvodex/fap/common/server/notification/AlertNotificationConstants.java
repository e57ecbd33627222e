/*
 * Holds the string keys and labels shared by the alert notification code: mail property keys,
 * priority labels, a log-level name and the keys of alert maps.
 */
package com.calvodex.fap.common.server.notification;

public final class AlertNotificationConstants
{
	private AlertNotificationConstants()
	{
		
	}
	
    public static final String IS_HIGH_PRIORITY_EMAIL = "IS_HIGH_PRIORITY_EMAIL";
    public static final String SUBJECT = "subject";
    public static final String TOADDRESS = "toAddress";
    public static final String MESSAGE = "message";
    public static final String PRIORITY = "priority";
    public static final String HIGH ="High";
    public static final String NORMAL = "Normal";
    public static final String ALERT_CONFIG_ROW = "ALERT_CONFIG_ROW";
    public static final String ALERT_ROW = "ALERT_ROW";
}

/*
 * Holds string keys for admin notification settings, disk-space alerts, file-server status and
 * notification messages; nothing here computes anything. Most values are upper-case with
 * underscores, while the later keys and the PRODUCT_NOTIFICATION_ group are camelCase or
 * lower-case. String matching is case-sensitive, so a key works only in the exact casing shown.
 * Some constant names differ from their values, so any code or stored data matching on the string
 * must use the value.
 */
package com.calvodex.fileauditplus.constants;

public class AdminNotificationConstants 
{
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	
	public static final String NOTIFICATION_NAME = "NOTIFICATION_NAME";
	
	public static final String HAS_VALUE = "HAS_VALUE";
	
	public static final String IS_ALERT_ENABLED = "IS_ALERT_ENABLED";
	
	public static final String IS_MAIL_ENABLED = "IS_MAIL_ENABLED";
	
	public static final String VALUE = "VALUE";
	
	public static final String DESCRIPTION = "DESCRIPTION";
	
	public static final String MAIL_TO = "MAIL_TO";
	
	public static final String MAIL_SUBJECT = "MAIL_SUBJECT";
	
	public static final String MAIL_BODY = "MAIL_BODY";
	
	public static final String MAIL_SIGNATURE = "MAIL_SIGNATURE";
	
	/**
	 * The constant is named for the send time, but its value is TIME_OF_DAY, so anything reading
	 * this field must use that value.
	 */
	public static final String MAIL_SEND_TIME = "TIME_OF_DAY";
	
	public static final String NOTIFICATIONS = "NOTIFICATIONS";
	
	public static final String FREE_SPACE = "FREE_SPACE";
	
	public static final String CONFIGURED_SPACE = "CONFIGURED_SPACE";
	
	public static final String STATUS = "STATUS";
	
	public static final String SERVER_NAME = "SERVER_NAME";
	
	/**
	 * The value carries a FILE_ prefix that the constant name lacks.
	 */
	public static final String SERVER_ID = "FILE_SERVER_ID";
	
	public static final String IS_MAIL_CONFIGURED = "IS_MAIL_CONFIGURED";
	
	/**
	 * The value is LAST_SYNC_TIME, not SYNC_TIME.
	 */
	public static final String SYNC_TIME = "LAST_SYNC_TIME";
	
	public static final String EVENT_FETCH_TIME = "EVENT_FETCH_TIME";
	
	/**
	 * This is the upper-case IS_ADDED. PRODUCT_NOTIFICATION_IS_ADDED below holds the separate
	 * camelCase isAdded, so the two never match each other.
	 */
	public static final String IS_ADDED = "IS_ADDED";
	
	public static final String TIME = "TIME";
	
	public static final String DISK_SPACE_CONFIGURED = "diskSPaceConfigured";
	
	public static final String DATA_OBJECT = "DATA_OBJECT";
	
	public static final String DISK_SPACE_ALERT = "diskSpaceAlert";
	
	public static final String FREE_DISK_SPACE = "FREE_DISK_SPACE";
	
	public static final String CONFIGURE_SPACE = "CONFIGURE_SPACE";
	
	public static final String DOMAIN_ID = "DOMAIN_ID";
	
	public static final String UNREAD_COUNT = "unReadCount";
	
	public static final String NOTIFICATION = "NOTIFICATION";
	
	public static final String COUNT = "COUNT";
	
	public static final String ALERT_MESSAGE = "ALERT_MESSAGE";
	
	public static final String TIME_COUNT = "timeCount";
	
	public static final String TIME_MESSAGE = "TIME_MESSAGE";
	
	public static final String MESSAGE = "message";
	
	public static final String IS_UNREAD = "isUnread";
	
	public static final String SHOW_DETAILED_INFO = "showDetailedInfo";
	
	public static final String IS_ERROR = "isError";
	
	public static final String IS_WARNING = "isWarning";
	
	public static final String IS_ALERT = "isAlert";
	
	public static final String ALERT_TYPE = "ALERT_TYPE";
	
	public static final String DELETE_ALERTS = "deleteAlert";
	
	
	/**
	 * From here on, the PRODUCT_NOTIFICATION_ keys are mostly camelCase or lower-case. They stay
	 * distinct from the upper-case keys above even where the meaning overlaps, as freeSpace does
	 * with FREE_SPACE.
	 */
	public static final String PRODUCT_NOTIFICATION_VALUE = "value";
	
	public static final String PRODUCT_NOTIFICATION_IS_SERVER_DETAIL = "isServerDetail";
	
	public static final String PRODUCT_NOTIFICATION_TOTAL_SPACE = "totalSpace";
	
	public static final String PRODUCT_NOTIFICATION_IS_DISKSPACE = "isDiskSpace";
	
	public static final String PRODUCT_NOTIFICATION_IN_PERCENT = "inpercentage";
	
	public static final String PRODUCT_NOTIFICATION_CONFIGURED_SPACE = "configuredSpace";
	
	public static final String PRODUCT_NOTIFICATION_FREE_SPACE = "freeSpace";
	
	/**
	 * This is not a bare identifier: the value holds a space and ends in a colon. It only fits
	 * where that exact text, punctuation included, is expected.
	 */
	public static final String PRODUCT_NOTIFICATION_WIDTH = "width :";
	
	public static final String PRODUCT_NOTIFICATION_IS_ADDED_OR_REMOVED_SERVER = "isAddedOrRemovedServer";

	public static final String PRODUCT_NOTIFICATION_DESCRIPTION = "description";
	
	public static final String PRODUCT_NOTIFICATION_TIME = "time";
	
	public static final String PRODUCT_NOTIFICATION_IS_ADDED = "isAdded";


    public static final String MACHINE_TYPE = "MACHINE_TYPE";
	
	
	
}

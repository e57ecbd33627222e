/*
 * Numbers the modules 1 to 10 with no gaps, as boxed Long values. Because they are objects,
 * compare them with equals or after unboxing.
 */
package com.calvodex.fileauditplus.constants;

public class AuditingModuleConstants
{
	public static final Long HOME_MODULE = 1L;
	
	public static final Long REPORT_MODULE = 2L;
	
	public static final Long ALERT_MODULE = 3L;
	
	public static final Long RISK_ASS_MODULE = 4L;
	
	public static final Long CONFIG_MODULE = 5L;
	
	public static final Long ADMIN_MODULE = 6L;
	
	public static final Long SUPPORT_MODULE = 7L;
	
	public static final Long GENERAL_MODULE = 8L;
	
	public static final Long LOGON_MODULE = 9L;
	
	public static final Long LOGOFF_MODULE = 10L;
}

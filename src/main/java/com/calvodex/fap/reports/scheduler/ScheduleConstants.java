package com.calvodex.fap.reports.scheduler;

/**
 * Constants are used through name() as JSON and map keys, so renaming one changes the key that
 * callers must send.
 */
public enum ScheduleConstants {
	
	/**
	 * AdventNet task scheduler frequency
	 */
	Daily,
	Weekly,
	Monthly,
	Onetime,
	Hourly,
	Yearly,
	None,
	
	SERVERREPORT,
	AUDITREPORT,
	ISSELECTED,
	REPORT_DETAILS,
	weekList,
	daysList,
	selectedWeek,
	selectedDay,
	seletedMonth,
	Hour,
	Day,
	Minute,
	StartTime,
	FREQUENCY,
	schedule_name,
	description,
	storagePath,
	fileFormat,
	weekNumbersList,
	selectedWeekNumber,
	monthNumberList,
	selectedMonthNumber,
	defaultFrequency,
	MONTHLY,
	selectedFrequency,
	weekdaysNumbersList,
	selectedweekDayNumber,
	OBJECT_ID,
	OBJECT_NAME,
	reportInputObject,
	ReportScheduler,
	SCHEDULE_LIST,
	CALENDAR_ROW,
	CHECKBOX_VALUE,
	/**
	 * MailHandler reads the recipients under mailAddress, not under this key.
	 */
	toMailAddress,
	mailContent,
	mailSubject,
	sendingOptions,
	mailSettingsEnabled,// to check when the mail settings page has enabled in the create scheduler page
	mailAddress,
	isZipFile,
	yearMonthList,
	weekDaysList,
	selectedWeekDay
	;
}

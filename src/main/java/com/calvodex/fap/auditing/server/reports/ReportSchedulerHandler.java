/*
 * Declares an empty public class with no fields or methods.
 */
package com.calvodex.fap.auditing.server.reports;

public class ReportSchedulerHandler {
}

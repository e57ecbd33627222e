/*
 * Declares an empty class with no fields or methods yet.
 */
package com.calvodex.fap.common.server.scheduler;

public class ScheduleReportsUtil {
}

/*
 * Callback contract for registering a report, signalling completion, and exposing its generation
 * id.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport;

public  interface OndemandSuccessNotifier {
	public void registerCallBack();
	public void callBack();
	public Long getReportGenerationId();
}

/*
 * Another on-demand report with no behaviour of its own. Its two constructors forward to
 * OndemandReport, with or without a schedule handler.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport;

import com.calvodex.fileauditplus.modules.scheduler.OndemandReportScheduleHandler;

import java.util.Map;

public class SharesReport extends OndemandReport
{
    public SharesReport(Map<String, Object> dataMap)
    {
        super(dataMap);
    }

    public SharesReport(Map<String, Object> dataMap, OndemandReportScheduleHandler odReportSchHandler)
    {
        super(dataMap, odReportSchHandler);
    }
}

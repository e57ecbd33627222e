/*
 * Stores, reads and sends the e-mail settings attached to a report schedule. SetMailProperties
 * adds a SchedulerMailSettings row, keyed by the SCHEDULER_ID of the FAPScheduler row, to a
 * DataObject that is being built. getMailProperties and getScheduleMailSettingsRow read that row
 * back, either as a map using the ScheduleConstants key names or as the raw row. sendMail turns
 * the row into the map that SendMailAPI expects. It either attaches the stored report output,
 * zipping it first when asked, or puts a link to the published report into the body, which
 * formMailContent formats as plain text or as an HTML table.
 */
package com.calvodex.fap.reports.scheduler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.ZipUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class MailHandler {
	
	/**
	 * Uses the same logger name as ScheduleMickeyHandler, so both classes write to one
	 * java.util.logging logger.
	 */
	private static Logger logger = Logger.getLogger("ScheduleReportLogger");
	
	/**
	 * Resolved once, when the class loads. It supplies the link label and the success message used
	 * by sendMail.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	/**
	 * Sets the MailProperties
	 * @param dataObj - DataObject for insertion
	 * @param scheduleData
	 * @throws Exception
	 */
	public static void SetMailProperties(DataObject dataObj, JSONObject scheduleData) throws Exception {
		// When the flag is missing or false, dataObj is left unchanged. Once it is true, the
		// org.json getters throw JSONException if any of the other mail keys is absent.
		if (scheduleData.has(ScheduleConstants.mailSettingsEnabled.name()) && scheduleData.getBoolean(ScheduleConstants.mailSettingsEnabled.name())) {// if enabled in create Report
			// dataObj must already hold a FAPScheduler row with its SCHEDULER_ID set, because that
			// id links the mail settings to the scheduler.
			Row fapschedulerRow = dataObj.getRow("FAPScheduler");
			
			Row mailSchedulerRow = new Row("SchedulerMailSettings");
			mailSchedulerRow.set("SCHEDULER_ID", fapschedulerRow.get("SCHEDULER_ID"));
			mailSchedulerRow.set("TO_MAIL_ADDRESS", scheduleData.getString(ScheduleConstants.mailAddress.name()));
			mailSchedulerRow.set("MAIL_SUBJECT", scheduleData.getString(ScheduleConstants.mailSubject.name()));
			mailSchedulerRow.set("MAIL_CONTENT", scheduleData.getString(ScheduleConstants.mailContent.name()));

			// Sending options are set as 0-to send as attachment and 1 - to send as published link
			int sendingOptions = scheduleData.getString(ScheduleConstants.sendingOptions.name()).equalsIgnoreCase("attachment") ? 0 : 1;
			
			mailSchedulerRow.set("SENDING_OPTIONS", sendingOptions);
			mailSchedulerRow.set("SEND_AS_ZIP", scheduleData.getBoolean(ScheduleConstants.isZipFile.name()));
			
			
			// The row is only added to dataObj; it reaches the database when the caller persists
			// dataObj.
			dataObj.addRow(mailSchedulerRow);
		}
	}
	
	/**
	 * Gets the mail settings for the given schedule and returns it in a Map
	 * @param scheduler_id - Schedule to be checked
	 * @return Map - map object containing mail settings details
	 * @throws Exception
	 */
	public static Map<String, Object> getMailProperties(Object scheduler_id) throws Exception {
		Criteria crit = new Criteria(Column.getColumn("SchedulerMailSettings","SCHEDULER_ID"), scheduler_id, QueryConstants.EQUAL);
		DataObject schedulerDO = CommonUtil.getPersistence().get("SchedulerMailSettings", crit);
		Row mailSchedulerRow = null;
		
		Map<String, Object> mailSettingsMap = new HashMap<String, Object>();
		
		// When no settings exist, the map comes back empty rather than null, so callers should
		// test for keys.
		if (!schedulerDO.isEmpty()) {
			mailSchedulerRow = schedulerDO.getFirstRow("SchedulerMailSettings");
			
			mailSettingsMap.put(ScheduleConstants.mailSubject.name(), mailSchedulerRow.get("MAIL_SUBJECT"));
			mailSettingsMap.put(ScheduleConstants.mailAddress.name(), mailSchedulerRow.get("TO_MAIL_ADDRESS"));
			mailSettingsMap.put(ScheduleConstants.mailContent.name(), mailSchedulerRow.get("MAIL_CONTENT"));
			// Reverses the mapping used when saving: 0 gives "attachment" and any other value
			// gives "publish", and "publish" maps back to 1 if it is saved again.
			mailSettingsMap.put(ScheduleConstants.sendingOptions.name(), ((int) mailSchedulerRow.get("SENDING_OPTIONS") == 0) ? "attachment" : "publish");
			mailSettingsMap.put(ScheduleConstants.isZipFile.name(), mailSchedulerRow.get("SEND_AS_ZIP"));
		}
		
		return mailSettingsMap;
	}
	
	public static Row getScheduleMailSettingsRow(Object scheduler_id) throws Exception {
		Criteria crit = new Criteria(Column.getColumn("SchedulerMailSettings","SCHEDULER_ID"), scheduler_id, QueryConstants.EQUAL);
		DataObject schedulerDO = CommonUtil.getPersistence().get("SchedulerMailSettings", crit);
		
		// Returns null when the schedule has no mail settings; sendMail needs a non-null row.
		return schedulerDO.isEmpty() ? null : schedulerDO.getFirstRow("SchedulerMailSettings");
		
	}
	
	public static String sendMail(Row scheduleMailSettingsRow, Row fapschedulerRow, String storagePath, Row scheduleRow, String url) throws Exception {
		String message = "";
		String note = " ";

		HashMap sendMailMap = new HashMap();
		String toAddress = (String) scheduleMailSettingsRow.get("TO_MAIL_ADDRESS");
		String mailingAddress[] = toAddress.split(",");
		sendMailMap.put("toAddress", mailingAddress);
		// For example, subject "Weekly audit" and schedule "Files" give "Weekly audit for Files".
		sendMailMap.put("subject", (String) scheduleMailSettingsRow.get("MAIL_SUBJECT") + " for " + (String) scheduleRow.get("SCHEDULE_NAME"));

		String mailContent = (String) scheduleMailSettingsRow.get("MAIL_CONTENT");

		String linkValue = "";
		// SENDING_OPTIONS 0 means attach the output; any other value means send a link instead.
		if (((int) scheduleMailSettingsRow.get("SENDING_OPTIONS")) == 0) {
			Boolean isZipFile = (Boolean) scheduleMailSettingsRow.get("SEND_AS_ZIP");

			if (isZipFile) {
				String scheduleName = (String) scheduleRow.get("SCHEDULE_NAME");
				// The name is made safe for the archive, so "Daily, 9:00 run" becomes
				// "Daily__9_00_run".
				scheduleName = scheduleName.replaceAll(" ", "_");
				scheduleName = scheduleName.replaceAll(",", "_");
				scheduleName = scheduleName.replaceAll(":", "_");
				ZipUtility.createZipFile(storagePath,scheduleName, false);
				
			}
			// The attachment is storagePath whether or not a zip was requested.
			sendMailMap.put("attachment", storagePath);

		} else {
			linkValue = rb.getString("fap.ReportSchedulerHandler.URL_of_the_published_report") + url;
			// Formatting happens before %link% is replaced, so the link text is inserted into the
			// already formatted body.
			mailContent = formMailContent(mailContent); // formats the content as plain text or as an HTML table
		}

		// In attachment mode, linkValue is still empty, so the placeholder is removed.
		mailContent = mailContent.replace("%link%", linkValue);

		mailContent += note;

		sendMailMap.put("message", mailContent);
		logger.log(Level.INFO,"mailContent is " + mailContent);
		boolean sendMailStatus = SendMailAPI.getInstance().sendMail(sendMailMap);
		// A failed send returns an empty string rather than throwing, so callers must check for
		// "".
		if (sendMailStatus) {
			message = rb.getString("fap.ReportSchedulerHandler.Successfully_sent");
		}
		
		return message;
	}
	
	
	
	/**
	 * Splits the text on carriage-return characters. In plain mode the pieces are joined again, so
	 * "Hi\r\nBye" becomes "Hi\nBye". In HTML mode each piece becomes one table row.
	 */
	private static String formMailContent(String mailContent) throws Exception {
		boolean isContentTypePlain = SendMailAPI.getInstance()
				.getIsContentTypePlain();

		String content = "";
		StringTokenizer token = new StringTokenizer(mailContent, new String(
				new byte[] { 13 }));

		if (isContentTypePlain) {

			while (token.hasMoreTokens()) {
				content += token.nextToken();
			}

		} else {

			// Line breaks become <br /> before tokenizing, so only a bare carriage return starts a
			// new row; "Hi\r\nBye" gives one row, "Hi<br />Bye".
			mailContent = mailContent.replaceAll("(\r\n|\n)", "<br />");
			token = new StringTokenizer(mailContent, new String(new byte[] { 13 }));

			content = "<html><body><table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">";

			logger.log(Level.FINE,"total count token is " + token.countTokens());
			while (token.hasMoreTokens()) {
				content += "<tr><td>" + token.nextToken() + "</td></tr>";
			}

			content += "</table></body></html>";

		}

		return content;

	}
}

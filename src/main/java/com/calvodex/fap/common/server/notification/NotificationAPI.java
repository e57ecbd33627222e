/*
 * Builds the body of an alert notification mail from an event row and an alert configuration row,
 * as either an HTML page or plain text depending on the content-type setting read from SendMailAPI
 * on each call. getSeverity turns the configuration's severity id into a localized label. Event
 * columns are listed in the order of a shared static column list, and each display name is looked
 * up in the resource bundle. In the HTML form, the alert message and each event value pass through
 * escapeHtml before insertion. The class is a lazily created singleton, and the bundle and column
 * list are loaded once at class initialization and shared by every call.
 */
package com.calvodex.fap.common.server.notification;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationAPI  {

	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	/**
	 * Volatile is needed for the double-checked locking in getInstance, so another thread cannot
	 * see a reference to a partly constructed instance.
	 */
	private static volatile NotificationAPI notificationAPI = null;
	/**
	 * Its iteration order fixes the order of the event rows in both message formats.
	 */
	private static ArrayList<AlertMailColumnConfiguration> columnList =  AlertMailColumnConfiguration.getColumnList();
	
	private NotificationAPI(){
		
	}
	
	/**
	 * The outer check skips locking once the instance exists, and the inner check stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static NotificationAPI getInstance(){
		if(notificationAPI == null){
			synchronized (NotificationAPI.class) {
				if(notificationAPI == null){
					notificationAPI = new NotificationAPI();
				}
			}
		}
		return notificationAPI;
	}
	
	/**
	 * Any exception, including one from a null row, is only printed, and the method then returns
	 * the empty string, because message is assigned only at the end of each branch.
	 */
	public String getAlertMessage(Row eventDetails, Row alertCOnfigRow) {

		String message = "";
		try {
			boolean isContentTypePlain = SendMailAPI.getInstance().getIsContentTypePlain();
			String alertMessage = (String) eventDetails.get("MESSAGE");
			Object severityOb = alertCOnfigRow.get("SEVERITY");
			String severityStr = getSeverity(severityOb);
			// The HTML branch is chosen whenever the mail content type is not plain.
			if (!isContentTypePlain) {
				String alertMessageTab = "<table width = \"70%\" align =\"center\" cellpadding=\"2\" cellspacing=\"3\" Style=\"border:1px dashed #FF0000;\">"
						+ "<tr><td>"
						+ "<table width = \"100%\" align = \"center\" cellpadding=\"2\" cellspacing=\"3\" Style=\"border:1px solid #FF0000;\">"
						+ "<tr><td width=\"15%\" align=\"right\"><span style = \"color:#000000;font-family:Verdana,Arial,Helvetica,sans-serif;font-size:10px;font-weight:bold;text-decoration:none;\" >"
						+ rb.getString("fap.alerts.alert_message")
						+ ":</span>"
						+ "</td><td><span style = \"font-family: Verdana,Arial,Helvetica,sans-serif;font-size:11px;color:#000000;text-decoration:none;\">"
						+ escapeHtml(alertMessage)
						+ "</span></td></tr>"
						+ "<tr><td width=\"15%\" align=\"right\"><span style = \"color:#000000;font-family:Verdana,Arial,Helvetica,sans-serif;font-size:10px;font-weight:bold;text-decoration:none;\">"
						+ rb.getString("fap.alerts.severity")
						+ ":</span>"
						+ "</td><td><span style = \"font-family: Verdana,Arial,Helvetica,sans-serif;font-size:11px;color:#000000;text-decoration:none;\">"
						+ severityStr + "</span></td></tr>";

				// Closes the inner solid-bordered table and then the outer dashed one.
				alertMessageTab = alertMessageTab
						+ "</table></td></tr></table>";
				StringBuffer messageBuffer = new StringBuffer();

				// Here is the base template for the alert message in HTML format. The style of the rows
				// in the table followed by the <tr> tag can be edited to change their look.
				
				messageBuffer
						.append("<html><head><meta content=\"text/plain; charset=UTF-8\" http-equiv=\"Content-Type\"><style type=\"text/css\">"
								+ ".style1 {font-family: Arial, Helvetica, sans-serif;	font-size: 12px;} "
								+ ".rowtable2 {font-family:Verdana,Arial,Helvetica,sans-serif;font-size:10px;font-weight:normal;text-decoration:none;} "
								+ ".adminselected1 {background-color:#BABDFF;background-position:right top;color:#000000;font-size:10px;font-weight:bold;height:26px;}</style></head>"
								+ "&nbsp;&nbsp;"
								+ "<body>");
				messageBuffer.append(alertMessageTab);
				messageBuffer
						.append("<br><br><table width=\"70%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"1\" bgcolor=\"#E8E8E8\">"
								+ " <tr colspan = 2 height = 24 bgcolor = \"#efefef\"><td ><span style = \"color:#000000;font-family:Verdana,Arial,Helvetica,sans-serif;font-size:10px;font-weight:bold;text-decoration:none;\" >");
				messageBuffer.append(rb
						.getString("fap.alerts.event_details"));
				messageBuffer.append("</span></td></tr>");
				eventDetails.getColumns();
				messageBuffer.append(" ");
				// k counts only the rows actually written, so skipped null columns do not break
				// the alternation. For example, with columns A (null), B and C, B gets k=0 and a
				// white background, while C gets k=1 and #F9F9F9.
				int k = 0;
				Iterator<AlertMailColumnConfiguration> keySetIt = columnList.iterator();
				while (keySetIt.hasNext()) {
					AlertMailColumnConfiguration columnConf = keySetIt.next();
					String key = columnConf.getDisplayName();
					Object value = eventDetails.get(columnConf.getColumnName());
					// A column that is missing or null in the event row is left out entirely,
					// label included.
					if (value == null) {
						continue;
					}
					// The value is converted for display by its column configuration before it is
					// escaped and appended.
					value = columnConf.parseValue(value);
					if (k % 2 == 0) {
						messageBuffer
								.append("<tr style =\"font-family: Verdana, Arial, Helvetica, sans-serif;font-size: 10px;font-weight: normal;text-decoration: none;background-color: #FFFFFF;border-bottom: 1px solid #E8E8E8;height: 25px;\"><td width=\"100\"><span style = \"color:#000000;font-family:Verdana,Arial,Helvetica,sans-serif;font-size:10px;font-weight:bold;text-decoration:none;\" >");
						// The configured display name is used as a resource bundle key, not
						// printed as it stands.
						messageBuffer.append(rb
								.getString(key));
						messageBuffer
								.append("</span></td><td width = \"150\"> <span style = \"font-family: Verdana,Arial,Helvetica,sans-serif;font-size:11px;color:#000000;text-decoration:none;\">&nbsp;&nbsp;");
						messageBuffer.append(escapeHtml(value));
						messageBuffer.append("</td></tr>");
					} else {
						messageBuffer
								.append("<tr style =\"font-family: Verdana, Arial, Helvetica, sans-serif;font-size: 10px;font-weight: normal;text-decoration: none;background-color: #F9F9F9;border-bottom: 1px solid #E8E8E8;border-right:1px solid #E8E8E8;height: 25px;\"><td width=\"100\"><span style = \"color:#000000;font-family:Verdana,Arial,Helvetica,sans-serif;font-size:10px;font-weight:bold;text-decoration:none;\" >");
						messageBuffer.append(rb
								.getString(key));
						messageBuffer
								.append("</span></td><td width = \"150\"> <span style = \"font-family: Verdana,Arial,Helvetica,sans-serif;font-size:11px;color:#000000;text-decoration:none;\">&nbsp;&nbsp;");
						messageBuffer.append(escapeHtml(value));
						messageBuffer.append("</td></tr>");
					}
					k++;
				}
				messageBuffer.append("</table></body></html>");
				message = messageBuffer.toString();

			} else {

				// The plain-text form inserts the alert message and values without escaping and
				// separates each label from its value with tab, colon, tab.
				String alertMessageTab = "\n"
						+ rb.getString("fap.alerts.alert_message")
						+ "	:	"
						+ alertMessage
						+ "\n"
						+ rb.getString("fap.alerts.severity")
						+ "	:	"
						+ severityStr
						+ "\n";
				StringBuffer messageBuffer = new StringBuffer();
				messageBuffer.append("\n");
				messageBuffer.append(alertMessageTab);
				messageBuffer.append("\n");
				messageBuffer.append(rb
						.getString("fap.alerts.event_details"));
				messageBuffer.append("\n");
				eventDetails.getColumns();
				messageBuffer.append(" ");
				Iterator<AlertMailColumnConfiguration> keySetIt = columnList.iterator();
				while (keySetIt.hasNext()) {
					AlertMailColumnConfiguration columnConf = keySetIt.next();
					String key = columnConf.getDisplayName();
					Object value = eventDetails.get(columnConf.getColumnName());
					if (value == null) {
						continue;
					}
					value = columnConf.parseValue(value);
					// Appending the empty string changes nothing, so every line starts directly
					// with the localized label.
					messageBuffer.append("");
					messageBuffer.append(rb
							.getString(key));
					messageBuffer.append("	:	");
					messageBuffer.append(value);
					messageBuffer.append("\n");
				}
				messageBuffer.append("\n");
				message = messageBuffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}

	/**
	 * String.valueOf turns null into the text "null". Only the five HTML-special characters are
	 * replaced, so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(Object input) {
		String text = String.valueOf(input);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The id is parsed from toString(), so both Integer 2 and "2" map to the trouble label. Only
	 * 1, 2 and 3 have labels. Null, any other number, or text that does not parse, such as "3.0",
	 * yields the empty string, with the NumberFormatException printed.
	 */
	public String getSeverity(Object severityOb) {

		String severityStr = "";
		try {
			if (severityOb != null) {
				int severityId = Integer.parseInt(severityOb.toString());
				if (severityId == 1) {
					severityStr = rb.getString("fap.common.attention");
				}
				if (severityId == 2) {
					severityStr = rb.getString("fap.common.trouble");
				}
				if (severityId == 3) {
					severityStr = rb.getString("fap.common.critical");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return severityStr;

	}

}

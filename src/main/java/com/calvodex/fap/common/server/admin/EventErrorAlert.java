/*
 * Stores and uses the recipient list for mails about failures while collecting event logs. The
 * list is held in PARAM_VALUE of the SystemParams row whose PARAM_NAME is EmailAddress. getDataObj
 * does that lookup, and the other methods read or write the value through it. A value of "no"
 * turns alerts off; otherwise the value is split on commas into addresses. sendMail builds a plain
 * or HTML body from resource bundle keys and adds the mail to the SendMailAPI queue.
 */
package com.calvodex.fap.common.server.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.config.ServerConfigConstants;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class EventErrorAlert {
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance ().getBundle ();
	
	/**
	 * Returns an empty table when the row is missing or the read fails; Hashtable rejects null
	 * values, so a null PARAM_VALUE also ends in the catch with an empty table.
	 */
	public static Hashtable getMailAddressConfig () {
		Hashtable mailIdMap = new Hashtable ();
		Row row = null;
		try {
			DataObject dataObj = getDataObj ();
			if (dataObj != null) {
				row = dataObj.getRow ("SystemParams");
				String mailId = (String) row.get ("PARAM_VALUE");
				mailIdMap.put ("PARAM_VALUE", mailId);
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}

		return mailIdMap;
	}
	
	public static boolean isAlertMailConfigured () {
		boolean installed = false;
		try {
			final DataObject dataObj = getDataObj ();
			// An empty result means there is no EmailAddress row, so the answer stays false.
			if (!dataObj.isEmpty ()) {
				String mailAlert = (String) dataObj.getFirstValue ("SystemParams", "PARAM_VALUE");
				// "no" is matched case-insensitively here, while sendMail compares it exactly.
				if (!mailAlert.equalsIgnoreCase ("no") && (!mailAlert.equalsIgnoreCase (""))) {
					installed = true;
				}
			}
        } catch(Exception e) {
            e.printStackTrace ();
        }
		return installed;
	}
	
	public static DataObject getDataObj() {
		DataObject dataObj = null;
		try {
			String tableName = "SystemParams";
			SelectQuery sq = new SelectQueryImpl (Table.getTable (tableName));
			Criteria crit = new Criteria (Column.getColumn (tableName, "PARAM_NAME"), "EmailAddress", QueryConstants.EQUAL);
		    sq.setCriteria (crit);
		    sq.addSelectColumn (Column.getColumn (tableName, "*"));
			dataObj = CommonUtil.getPersistence ().get (sq);
		} catch (Exception e) {
			e.printStackTrace ();
		}
		return dataObj;
	}
	
	/**
	 * Overwrites the existing EmailAddress row and inserts none; a null lookup result leaves the
	 * table unchanged and still returns true.
	 */
	public static boolean saveSettings (String toAddress) {
		boolean b = true;
		try {
			final DataObject dataObj = getDataObj ();
			if (dataObj != null) {
				Row row = dataObj.getRow ("SystemParams");
				row.set ("PARAM_VALUE", toAddress);
				dataObj.updateRow (row);
				CommonUtil.getPersistence ().update (dataObj);
			}
		} catch (Exception e) {
			e.printStackTrace ();
			b = false;
		}
		return b;
	}
	
	/**
	 * Returns true once the row is read, even when the value is "no" and nothing is queued; it
	 * returns false only when the lookup gives null or a step throws.
	 */
	public static Boolean sendMail (final String domainName, final String dcName, final String message, final int machineType) {
		Boolean b = false;
		try {
			boolean isContentTypePlain = SendMailAPI.getInstance ().getIsContentTypePlain ();
			HashMap map = new HashMap ();
			final DataObject dataObj = getDataObj ();
			Row row;
			if (dataObj != null) {
				final String httpUrl = FAPPersUtil.getProductUrl ();
				final String strMacType = ServerConfigConstants.getStringMachineType (machineType);
				
				row = dataObj.getRow ("SystemParams");
				String toAddress = (String) row.get ("PARAM_VALUE");
				if (!toAddress.equals ("no")) {
					final String[] toAddressArray = toAddress.split (",");
					String subject = rb.getString ("fap.MailAddressConfig.Failure_while_collecting_event_log");
					String sendMessage;
					// The body template follows the content type SendMailAPI reports; both
					// templates take machine type, dcName, message and product URL in that order.
					if (isContentTypePlain) {
						sendMessage = rb.handleGetObject ("fap.MailAddressConfig.plain_text_error_message", new String[] {strMacType, dcName, message, httpUrl});
					} else {
						sendMessage = rb.handleGetObject  ("fap.MailAddressConfig.htmlheadmeta_contenttexthtml_charsetiso88591_httpequivcontenttypestyle_typetextcssstyle1", new String[] {strMacType, dcName, message, httpUrl});
					}

					map.put ("subject", subject);
					map.put ("message", sendMessage);
					map.put ("toAddress", toAddressArray);
					final ArrayList<HashMap> inQ = new ArrayList<HashMap> ();
					inQ.add (map);
					// Queued as a one-element list rather than sent here.
					SendMailAPI.getInstance ().addSendMailInQue (inQ);
				}
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
		return b;
	}
}

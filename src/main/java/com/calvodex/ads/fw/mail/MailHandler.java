/*
 * Reads and writes the mail-server settings. MailServerUtil stores the attributes it lists, and
 * ADMIN_MAIL_ID is handled here with direct table access. setMailSettings converts the incoming
 * JSON values to the types the store expects and hands them to MailServerUtil. It then writes
 * ADMIN_MAIL_ID only if that save succeeded. getConnectionSecurity supplies the choices for
 * CONNECTION_SECURITY_ID.
 */
package com.calvodex.ads.fw.mail;

import com.adventnet.adsf.ADSCONNECTIONSECURITY;
import com.adventnet.adsf.ADSMAILSETTINGS;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.fap.common.server.util.MailServerUtil;

import java.util.Iterator;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The single mail-server settings row. MailServerUtil keeps the columns it knows; ADMIN_MAIL_ID,
 * which it leaves out, is read and written here.
 */
public class MailHandler {

	private static final String TABLE = ADSMAILSETTINGS.TABLE;

	/**
	 * CONNECTION_SECURITY_ID (as text) -> NAME.
	 */
	public static JSONObject getConnectionSecurity() throws Exception {
		JSONObject options = new JSONObject();
		// A null Row reads the whole table.
		Iterator it = CommonUtil.getPersistence().get(ADSCONNECTIONSECURITY.TABLE, (Row) null).getRows(ADSCONNECTIONSECURITY.TABLE);
		while (it.hasNext()) {
			Row row = (Row) it.next();
			// Ids become text because JSON keys are strings; for example, id 2 becomes key "2".
			options.put(String.valueOf(row.get(ADSCONNECTIONSECURITY.CONNECTION_SECURITY_ID)), row.get(ADSCONNECTIONSECURITY.NAME));
		}
		return options;
	}

	public static JSONObject getMailSettings() throws Exception {
		JSONObject settings = MailServerUtil.getMailServerSettings();
		DataObject dataObject = CommonUtil.getPersistence().get(TABLE, (Row) null);
		// With an empty table, ADMIN_MAIL_ID is left out of the result.
		if (!dataObject.isEmpty()) {
			settings.put(ADSMAILSETTINGS.ADMIN_MAIL_ID, dataObject.getFirstRow(TABLE).get(ADSMAILSETTINGS.ADMIN_MAIL_ID));
		}
		return settings;
	}

	/**
	 * PORT and CONNECTION_SECURITY_ID are stored as numbers (an empty id as none),
	 * ENABLE_HTML_FORMAT as a boolean.
	 */
	public static void setMailSettings(JSONObject settings) throws Exception {
		Properties p = new Properties();
		// Only attributes that MailServerUtil lists are copied. Null or JSON-null values are
		// skipped, so they are not passed on at all rather than cleared.
		for (String key : MailServerUtil.mailServerAttr) {
			Object value = settings.opt(key);
			if (value == null || value == JSONObject.NULL) {
				continue;
			}
			if (key.equals(ADSMAILSETTINGS.PORT) || key.equals(ADSMAILSETTINGS.CONNECTION_SECURITY_ID)) {
				if (value.toString().isEmpty()) {
					continue;
				}
				// For example, "587" becomes 587L. A non-numeric value throws before anything is
				// stored.
				value = Long.valueOf(value.toString());
			} else if (key.equals(ADSMAILSETTINGS.ENABLE_HTML_FORMAT)) {
				// Only "true", in any case, becomes true.
				value = Boolean.valueOf(value.toString());
			}
			p.put(key, value);
		}
		if (!MailServerUtil.setMailServerSettings(p)) {
			// ADMIN_MAIL_ID is not written when the main save fails.
			throw new Exception("Unable to store the mail server settings");
		}
		UpdateQuery query = new UpdateQueryImpl(TABLE);
		// The update has no criteria, so it applies to every row of the table; an absent
		// ADMIN_MAIL_ID stores null.
		query.setUpdateColumn(ADSMAILSETTINGS.ADMIN_MAIL_ID, settings.optString(ADSMAILSETTINGS.ADMIN_MAIL_ID, null));
		CommonUtil.getPersistence().update(query);
	}
}

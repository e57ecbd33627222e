/*
 * Manages the single mail-server settings row in ADSMailSettings, whose columns are named by
 * mailServerAttr. getMailServerSettings reads the row into JSON and stores defaults when the table
 * is empty. setMailServerSettings deletes and re-adds the row, then tells SendMailAPI to reload.
 * mailServerConfig checks that the required columns are filled, and sendTestMail sends a message
 * with settings supplied by the caller, falling back to the stored password.
 */
package com.calvodex.fap.common.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;

import java.util.HashMap;
import java.util.Properties;

import javax.mail.Session;

import org.json.JSONObject;

public class MailServerUtil {
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Every method here reads and writes these columns. The order must match the defaults array in
     * getMailServerSettings, which is paired with this array index by index.
     */
    public static  String[] mailServerAttr = new String[]{"SERVER_NAME", "PORT", "FROM_MAIL_ID",
            "USER_NAME", "PASSWORD", "CONNECTION_SECURITY_ID", "ENABLE_HTML_FORMAT"};
    public static Session session;

    /**
     * Columns that are null are left out of the result. Exceptions are printed, and an empty or
     * partly filled object is returned.
     */
    public static JSONObject getMailServerSettings() {
        JSONObject prop = new JSONObject();

        try{
            DataObject obj = CommonUtil.getPersistence().get("ADSMailSettings", (Row)null);
            if (!obj.isEmpty()) {
                Row r = obj.getRow("ADSMailSettings");
                for (String str : mailServerAttr) {
                    if (r.get(str) != null) {
                        prop.put(str, r.get(str));
                    }
                }
            } else {
                // no settings stored yet: store and return the defaults
                Object[] ar = new Object[]{null, 25l, "noreply@mailer.example", "","", null, false};

                // Pairs the defaults with the columns by position: port 25, empty user name and
                // password, HTML off, and server name and connection security left null.
                // mailServerConfig therefore reports false until those two are set.
                Row newRow = new Row("ADSMailSettings");
                for(int i=0; i<mailServerAttr.length; i++) {
                    prop.put(mailServerAttr[i], ar[i]);
                    newRow.set(mailServerAttr[i], ar[i]);
                }
                obj.addRow(newRow);
                CommonUtil.getPersistence().add(obj);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return prop;
    }

    /**
     * Returns true only after the new row has been added; any exception gives false.
     */
    public static boolean setMailServerSettings(Properties prop) {
        boolean updated = false;
        try {
            boolean toBeUpdate = true;
            JSONObject p = getMailServerSettings();
            if(prop.equals(p)){
                toBeUpdate = false;
            }
            if (toBeUpdate) {
                // The first stored row is deleted and a fresh row is then added. Keys missing from
                // prop are stored as null.
                Criteria crit = new Criteria(Column.getColumn("ADSMailSettings","UNIQUE_ID"),null, QueryConstants.NOT_EQUAL);
                DataObject obj = CommonUtil.getPersistence().get("ADSMailSettings", crit);
                if(!obj.isEmpty()){
                    Row r = obj.getRow("ADSMailSettings");
                    obj.deleteRow(r);
                    CommonUtil.getPersistence().update(obj);
                }
                obj = CommonUtil.getPersistence().constructDataObject();
                Row r = new Row("ADSMailSettings");
                for(String str: mailServerAttr){
                    r.set(str, prop.get(str));
                }
                obj.addRow(r);
                CommonUtil.getPersistence().add(obj);
                updated = true;
                // The reload comes after the add so that the mail API picks up the new values.
                SendMailAPI.getInstance().updateMailServerSettings();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * Returns false when no row exists, when a required column is blank, or when reading fails.
     */
    public static boolean mailServerConfig() {
        boolean mailserverConfig = false;
        try {
            DataObject obj = CommonUtil.getPersistence().get("ADSMailSettings", (Row)null);
            if (!obj.isEmpty()) {
                Row r = obj.getRow("ADSMailSettings");
                Object rowval="";
                // every attribute except USER_NAME and PASSWORD must be set
                for (String str : mailServerAttr) {
                    rowval=r.get(str);
                    if(!(rowval!=null && !rowval.equals(""))){
                        // A blank USER_NAME or PASSWORD is skipped, so a server without
                        // authentication counts as configured. A null or empty value in any other
                        // column returns false at once. ENABLE_HTML_FORMAT set to false still
                        // counts as filled, since only null and "" are blank.
                        if (str.equals("USER_NAME") || str.equals("PASSWORD"))
                            continue;
                        mailserverConfig = false;
                        return mailserverConfig;
                    }else if (!str.equals("USER_NAME") && !str.equals("PASSWORD"))
                        mailserverConfig = true;

                }
            } else {
                mailserverConfig = false;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return mailserverConfig;
    }

    /**
     * mailServerProperties must hold a "mailConfig" object with textMessage, subject and an
     * optional comma-separated TO_ADDRESS. Settings come from mailServerConfig, and absent keys
     * other than PASSWORD are left out. A database error while reading the stored password is
     * rethrown, and send failures propagate. On success a localized status message is returned.
     */
    public static String sendTestMail(JSONObject mailServerProperties,JSONObject mailServerConfig) throws Exception{

            HashMap mailDetails = new HashMap();
            JSONObject prop = new JSONObject();
            JSONObject mailConfig = (JSONObject) mailServerProperties.get("mailConfig");
            mailDetails.put("message", mailConfig.get("textMessage"));
            mailDetails.put("subject", mailConfig.get("subject"));
                for(String str: mailServerAttr) {
                    if(mailServerConfig.has(str))
                        prop.put(str, mailServerConfig.get(str));
                    else if(str.equals("PASSWORD")){
                        // password not supplied: fall back to the stored one
                        SelectQuery selectQuery = new SelectQueryImpl( new Table("ADSMailSettings"));
                        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
                        DataObject dObj=null;
                        try {
                            dObj = CommonUtil.getPersistence().get(selectQuery);
                            Row mail=dObj.getFirstRow("ADSMailSettings");
                            prop.put("PASSWORD",mail.get("PASSWORD"));
                        } catch (DataAccessException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                }
                // opt returns null for a missing key, so no recipient list is added in that case.
                if (mailConfig.opt("TO_ADDRESS") != null)
                    mailDetails.put("toAddress",mailConfig.getString("TO_ADDRESS").split(","));
                SendMailAPI.getInstance().sendMail(mailDetails, prop);
                return rb.getString("fap.common.text.status_msg.success");
    }


}

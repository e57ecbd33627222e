/*
 * String keys shared by the mail code. Uppercase keys name entries in the stored server settings
 * and in the properties derived from them; lowercase keys name entries in each per-mail details
 * map.
 */
package com.calvodex.fap.common.server.mail;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

public final class MailConstants {

    /**
     * Loaded when the class is first initialized, so a failure here surfaces as a class
     * initialization error.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    public static final String MAIL_SERVER = "MAIL_SERVER";
    public static final String SMTP_PORT = "SMTP_PORT";
    /**
     * PORT is read from the raw settings, and its value is parsed to a Long and stored under
     * SMTP_PORT.
     */
    public static final String PORT = "PORT";
    public static final String FROM_ADDRESS = "FROM_ADDRESS";
    public static final String FROM_MAIL_ID = "FROM_MAIL_ID";
    public static final String IS_AUTHENTICATION_ENABLED = "IS_AUTHENTICATION_ENABLED";
    public static final String CONNECTION_SECURITY_ID = "CONNECTION_SECURITY_ID";
    public static final String CONNECTION_SECURITY = "CONNECTION_SECURITY";
    public static final String PLAIN_TEXT_MAIL = "PLAIN_TEXT_MAIL";

    /**
     * Holds the CONNECTION_SECURITY name, or "None" when that key is absent.
     */
    public static final String USE_SECURE_CONN = "USE_SECURE_CONN";

    public static final String MESSAGE_LOWER = "message";
    public static final String SUBJECT = "subject";
    /**
     * TO and CC values must be String arrays.
     */
    public static final String TO_ADDRESS = "toAddress";
    public static final String CC_ADDRESS = "ccAddress";
    public static final String ATTACHMENT = "attachment";
    public static final String PRIORITY = "priority";
    public static final String ENABLE_HTML_FORMAT = "ENABLE_HTML_FORMAT";
    public static final String ADMIN_MAIL_ID = "ADMIN_MAIL_ID";

    public static final String ERROR = "ERROR";
    public static final String MESSAGE = "MESSAGE";
    public static final String X_PRIORITY = "X-Priority";
    /**
     * Any non-null value forces HTML for that one mail.
     */
    public static final String IS_SUMMARY = "isSummary";

    public static final String CONNECTION_SECURITYID = "connectionSecurityId";
    public static final String CONNECTION_SECURITY_OPTIONS = "connectionSecurityOptions";
    public static final String MAIL_SERVER_CONFIG = "mailServerConfig";
    public static final String MAIL_CONFIG = "mailConfig";

}

/*
 * Builds and stores one FapInternalAuditing row per audit event. updateAuditInfoToDB, called from
 * InternalAuditing, copies the event fields and takes localized module, severity and action names
 * from the InternalAuditing singleton. It also expands the message template, fills technician
 * identity from the session and current credential, and adds client address and browser details
 * from the request. The finished row is added through the persistence layer.
 */
package com.calvodex.fileauditplus.objects.internalauditing;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import sun.net.util.IPAddressUtil;

public class InternalAuditingUtil {
    protected static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
   private static Logger logger = Logger.getLogger(InternalAuditingUtil.class.getName());
    
    /**
     * Any exception while building or adding the row is caught and logged, so the row is dropped
     * without the caller ever seeing an error. With a null request the client details are left
     * unset and the row is still stored.
     */
    protected static void updateAuditInfoToDB(Long moduleId,Long severityId,Long actionId, String message,Long time,String subTargetName, String targetName, String serverName,String domainName, String source,HttpServletRequest request){
        try{
            Row row = new Row("FapInternalAuditing");
            row.set("MODULE_ID", moduleId);
            // Names are resolved here, so a row stores the localized text current at write time
            // alongside the ids.
            row.set("MODULE_NAME", InternalAuditing.getInstance().getModuleName(moduleId));        
            row.set("SEVERITY_LEVEL",severityId);
            row.set("SEVERITY", InternalAuditing.getInstance().getTechnicianSeverityName(severityId));
            row.set("TECHNICIAN_ACTION_ID",actionId);
            row.set("TECHNICIAN_ACTION_TYPE", InternalAuditing.getInstance().getTechnicianActionName(actionId));
            row.set("MESSAGE", getMessage(message,subTargetName,targetName,serverName,domainName,source));
            row.set("TIME_GENERATED",time);
            row.set("SUB_TARGET_NAME", subTargetName);
            row.set("TARGET_NAME", targetName);
            row.set("SERVER_NAME", serverName);
            row.set("DOMAIN_NAME", domainName);
            row.set("SOURCE", source);
            row.set("ADDITIONAL_INFO", null);
            // USER_LOGIN_ID comes from the session attribute even for logon events.
            row.set("USER_LOGIN_ID", getSessionDetail(request, "USER_LOGIN_ID"));
            // For logon events the technician name and domain come from subTargetName and
            // targetName rather than the credential, and the user and session ids stay null.
            if (moduleId.equals(AuditingModuleConstants.LOGON_MODULE) || moduleId.equals(AuditingModuleConstants.LOGON_MODULE)) {
                row.set("TECHNICIAN_NAME", subTargetName);
                row.set("USER_ID",null);
                row.set("USER_SESSION_ID",null);
                row.set("TECHNICIAN_DOMAIN_NAME", targetName);
            } else {
                row.set("TECHNICIAN_NAME", getSessionDetail(request, "TECHNICIAN_NAME"));
                row.set("USER_ID", getSessionDetail(request, "USER_ID"));
                row.set("USER_SESSION_ID", getSessionDetail(request, "USER_SESSION_ID"));
                row.set("TECHNICIAN_DOMAIN_NAME", getSessionDetail(request, "TECHNICIAN_DOMAIN_NAME"));
            }
            if (request != null) {
                // The User-Agent header is parsed once into UserAgent, which supplies the browser,
                // OS and device fields.
                UserAgent agent = new UserAgent(request.getHeader("User-Agent"));
                row.set("CLIENT_IP",getHostIp(request));
                row.set("CLIENT_HOST",getHostName(request));
                row.set("BROWSER_TYPE",agent.getBrowserName());
                row.set("BROWSER_VERSION",agent.getBrowserVersion());
                row.set("OS_NAME",agent.getOsName());
                row.set("OS_VERSION",agent.getOsVersion());
                row.set("DEVICE_TYPE",agent.getDeviceType());
            }
            DataObject dObj = new WritableDataObject();
            dObj.addRow(row);
            CommonUtil.getPersistence().add(dObj);
        }catch(DataAccessException e){
            e.printStackTrace();
        }catch(Exception ex){
            logger.log(Level.SEVERE, "Error occured while updation the techinician log",ex);
        }
    }
    /**
     * Returns null for a null request or property name. USER_LOGIN_ID is read from the
     * FAP_SESSION_LOGIN_ID session attribute. Every other property comes from the credential
     * returned by AuthUtil.getUserCredential rather than from the request, and null is returned
     * when there is no credential or the name is not recognised.
     */
    private static Object getSessionDetail(HttpServletRequest request,String propertyName) {
        if ((request == null) || (propertyName == null) || (request != null && request.getSession() == null)) {
            return null;
        }
        if (propertyName.equals("USER_LOGIN_ID")) {
            return request.getSession().getAttribute("FAP_SESSION_LOGIN_ID");
        }
        final Credential cred = AuthUtil.getUserCredential();
        if (cred == null) {
            return null;
        }
        if (propertyName.equals("USER_ID")) {
            return cred.getUserId();
        }
        if (propertyName.equals("USER_SESSION_ID")) {
            return cred.getSessionId();
        }
        if (propertyName.equals("TECHNICIAN_NAME")) {
            return cred.getLoginName();
        }
        if (propertyName.equals("TECHNICIAN_DOMAIN_NAME")) {
            return cred.getDomainName();
        }
        return null;
    }
    private static String getHostName(HttpServletRequest request) {
        String host = request.getRemoteAddr();
        try {
            if (IPAddressUtil.isIPv4LiteralAddress(host)) {

                // textToNumericFormatV4 turns the dotted text into four bytes so getByAddress
                // needs no name lookup.
                InetAddress addrv4 = InetAddress.getByAddress(IPAddressUtil.textToNumericFormatV4(host));
                if (addrv4.isLoopbackAddress()) {
                    addrv4 = InetAddress.getLocalHost();
                }
                host = addrv4.getCanonicalHostName();
            } else if (IPAddressUtil.isIPv6LiteralAddress(host)) {
                InetAddress addrv4 = InetAddress.getByName(host);
                if (addrv4.isLoopbackAddress()) {
                    addrv4 = InetAddress.getLocalHost();
                }
                host = addrv4.getCanonicalHostName();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return host;
    }
    private static String getHostIp(HttpServletRequest request){
        return request.getRemoteAddr();
    }
     /**
      * Treats message as a resource key, then replaces every occurrence of each placeholder with
      * its value or an empty string; a null key gives null. Example: text Scan of ${target} on
      * ${server} with target D:\share and a null server becomes Scan of D:\share on .
      */
     private static Object getMessage(String message, String subTargetName, String targetName, String serverName, String domainName,String source) {
        if (message == null) {
            return null;
        }
        message = RB.getString(message);
        message = message.replace("${domain}", (domainName == null? "" :domainName));
        message = message.replace("${server}", (serverName == null? "" :serverName));
        message = message.replace("${target}", (targetName == null? "" :targetName));
        message = message.replace("${subTarget}", (subTargetName == null? "" :subTargetName));
        message = message.replace("${source}", (source == null? "" :source));

        return message;
    }
}

/*
 * Serves the administration screens over HTTP. Each public method reads a JSON string from a
 * request parameter (mostly DATA_OBJECT), reads or changes stored settings through the persistence
 * and helper classes, and writes a JSON reply through JsonResponse. The areas covered are mail
 * server, connection ports and SSL, session timeout, personal display options, technician accounts
 * and roles, business hours, archiving and restore, alert and report-cleanup schedules, disk space
 * alerts, startup options, privacy and the internal audit log. Most changing calls write a success
 * or failure entry through InternalAuditing after the work, so the entry matches whichever of the
 * try or catch paths ran. All fields are static, so the connection security options loaded by
 * getInstance and the archival message are shared by every caller.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.mail.MailHandler;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.archive.ArchiveFileAPI;
import com.calvodex.fap.auditing.server.archive.RestoreArchivedEventTable;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.admin.AgentManager;
import com.calvodex.fap.common.server.admin.BusinessServerSettings;
import com.calvodex.fap.common.server.admin.ConfigureDiskSpace;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;
import com.calvodex.fap.common.server.objects.DirectoryObjectAPI;
import com.calvodex.fap.common.server.util.AlertSchedulerUtil;
import com.calvodex.fap.common.server.util.BackupTableUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.common.server.util.MailServerUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fap.start.util.SDInstallUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.embertable.object.EmberTable;
import com.calvodex.fileauditplus.modules.internalauditing.InternalAuditingManager;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.start.StartupUtil;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.AuthenticationFailedException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no per-instance state: every field below is static, so all callers share the logger, the
 * bundle, the security option list and the archival message, whichever instance they hold.
 */
public class AdminHandler{
    private static Logger logger=Logger.getLogger(AdminHandler.class.getName());
    /**
     * Fetched once when the class loads; the handlers below pass it message keys and put the
     * returned text into their replies.
     */
    private static AdventNetResourceBundle rb=ResourceBundleMgr.getInstance().getBundle();
    /**
     * Filled only by loadConnectionOptions and sent unchanged in every getMailConfig reply; each
     * entry is an OBJECT_ID/OBJECT_NAME pair, with the None entry (ID -1) appended last.
     */
    private static JSONArray connectionSecurityOptions=new JSONArray();
    /**
     * Starts as a message key and is what runArchivalNow replies with; because it is public,
     * static and not reset, a value written on failure stays for later calls.
     */
    public static String archivalMessage="fap.admin.started_Archival_Process";


    private static volatile AdminHandler instance=null;
		/**
		 * Double-checked locking: the volatile field lets the unlocked first check see a fully
		 * built instance, and the lock makes one thread do the creation. The connection options
		 * are loaded inside the same locked block, so they are read from the database once per
		 * class load; loadConnectionOptions is private and has no other caller.
		 */
		public static AdminHandler getInstance(){
		if(instance == null){
			synchronized (AdminHandler.class){
				if(instance==null){
					instance=new AdminHandler();
                    loadConnectionOptions();                            
				}
			}
		}
		return instance;
	}
    

    /**
     * Supplies the mail form values used when nothing is stored: port 25, no connection security,
     * HTML mail on, authentication off, and placeholder sender and admin addresses. It carries no
     * USER_NAME, so getMailConfig takes its no-authentication branch for these defaults.
     */
    private JSONObject getDefaultValue(){
        JSONObject mailServerConfig=new JSONObject();
        try{
            mailServerConfig.put("PORT", "25");
            mailServerConfig.put("FROM_MAIL_ID","noreply@product.example");
            mailServerConfig.put("ADMIN_MAIL_ID", "admin@company.example");
            mailServerConfig.put("CONNECTION_SECURITY", "NONE");
            mailServerConfig.put("ENABLE_HTML_FORMAT", true);
            mailServerConfig.put("IS_AUTHENTICATION_ENABLED", false);
        }catch(Exception ex){
             logger.log(Level.INFO, "Exception in getDefaultValue: {0} ",ex);
        }
        return mailServerConfig;
    }

    /**
     * Reads the ADSConnectionSecurity rows matched by a not-equal-to-null criterion on
     * CONNECTION_SECURITY_ID and turns each into an OBJECT_ID/OBJECT_NAME pair for a drop-down. It
     * then appends a None entry with ID -1, the value updateMailConfig and sendTestMail treat as
     * no security. A failure only prints the stack trace, leaving any entries already added and no
     * None entry.
     */
    private static void loadConnectionOptions(){
         try{
                Criteria crit = new Criteria(Column.getColumn("ADSConnectionSecurity", "CONNECTION_SECURITY_ID"), null, QueryConstants.NOT_EQUAL);
                DataObject ConnectionSecurityObj=CommonUtil.getPersistence().get("ADSConnectionSecurity",crit);
                Row row;
                JSONObject connectionMap;
                Iterator<Row> iter=ConnectionSecurityObj.getRows("ADSConnectionSecurity");
                while(iter.hasNext()){
                    row=iter.next();
                    connectionMap=new JSONObject();
                    connectionMap.put("OBJECT_ID", (Long)row.get("CONNECTION_SECURITY_ID"));
                    connectionMap.put("OBJECT_NAME", (String)row.get("NAME"));
                    connectionSecurityOptions.put(connectionMap);
                }
                connectionMap=new JSONObject();
                connectionMap.put("OBJECT_NAME", "None");
                // The same None name and ID pair that getMailConfig uses as its default selection.
                connectionMap.put("OBJECT_ID", -1L);
                connectionSecurityOptions.put(connectionMap);
            }catch(Exception ex){
                ex.printStackTrace();
            }
    }


    /**
     * Builds the mail settings form from the stored settings or, when none exist, the defaults. It
     * adds an authentication flag, the chosen connection security as an OBJECT_ID/OBJECT_NAME pair
     * and the full option list. Any exception is only logged, and no reply is written.
     */
    public void getMailConfig(HttpServletRequest request, HttpServletResponse response){
       try {
                JSONObject connectionSecurityObject=MailHandler.getConnectionSecurity();
                JSONObject mailServerConfig = MailHandler.getMailSettings();
                if(mailServerConfig==null || mailServerConfig.length()==0){
                    mailServerConfig = getDefaultValue();
                }
                // Authentication counts as off when USER_NAME is absent or JSON null, empty, or
                // the literal text "null". For example, a stored USER_NAME of "null" gives
                // IS_AUTHENTICATION_ENABLED false and USER_NAME "". Any other name turns the flag
                // on.
                if(mailServerConfig.isNull("USER_NAME") || mailServerConfig.getString("USER_NAME").equals("") || mailServerConfig.getString("USER_NAME").equals("null")){
                    mailServerConfig.put("IS_AUTHENTICATION_ENABLED", false);
                    mailServerConfig.put("USER_NAME", "");
                    mailServerConfig.remove("PASSWORD");
                }else{
                    mailServerConfig.put("IS_AUTHENTICATION_ENABLED", true);
                    logger.log(Level.INFO, "USER_NAME -> [{0}]", mailServerConfig.isNull("USER_NAME"));
                }
               // Starts from the None choice (ID -1), so a config without CONNECTION_SECURITY_ID
               // still shows None as selected.
               JSONObject connectionMap = new JSONObject();
               connectionMap.put("OBJECT_NAME", "None");
               connectionMap.put("OBJECT_ID", -1L);
                if(mailServerConfig.has("CONNECTION_SECURITY_ID")){
                    // The security name is looked up in the MailHandler map by the ID written as a
                    // string; for example, a stored ID of 2 reads key "2". getString throws if
                    // that key is missing, which ends in the catch with no reply.
                    connectionMap.put("OBJECT_NAME", connectionSecurityObject.getString(Long.toString(mailServerConfig.getLong("CONNECTION_SECURITY_ID"))));
                    connectionMap.put("OBJECT_ID", mailServerConfig.getLong("CONNECTION_SECURITY_ID"));
                }
                // The selected pair and the full option list are added beside the stored keys in
                // the same reply object.
                mailServerConfig.put("connectionSecurityId", connectionMap);
                mailServerConfig.put("connectionSecurityOptions", connectionSecurityOptions);
                // Removed again here because the authenticated branch above keeps PASSWORD; after
                // this line the reply carries no password in either branch.
                mailServerConfig.remove("PASSWORD");
                JsonResponse.getInstance().sendResponse(response, mailServerConfig.toString());
               } catch (Exception ex) {
            logger.log(Level.INFO, "Exception in getMailConfig: {0} ",ex);        
               }
    }


    /**
     * Expects mailServerConfig shaped as {CONNECTION_SECURITY_ID: n, mailConfig: {...}}; only the
     * inner object is stored, with the ID copied into it. The settings are saved through
     * MailHandler before SendMailAPI.setMailServerSettings is called. With no parameter nothing is
     * saved and no reply is sent; any exception gives a reply with ERROR true, the exception
     * message and a critical audit entry.
     */
    public void updateMailConfig(HttpServletRequest request, HttpServletResponse response) throws Exception{
            JSONObject mailServerConfig=null;
        try{      
			String mailSetingJson=request.getParameter("mailServerConfig");
            if(mailSetingJson != null){
                mailServerConfig=new JSONObject(mailSetingJson);
                // The ID is read from the outer object before the variable is repointed at the
                // inner mailConfig, after which the outer object is no longer reachable here.
                Long connectionSecurityIdId=mailServerConfig.getLong("CONNECTION_SECURITY_ID");
                mailServerConfig=mailServerConfig.getJSONObject("mailConfig");
                // -1 is the None option from loadConnectionOptions and is stored as an empty
                // string, whereas sendTestMail leaves the key out for the same choice.
                if(connectionSecurityIdId!=-1){
                    mailServerConfig.put("CONNECTION_SECURITY_ID",connectionSecurityIdId);
                }else{
                    mailServerConfig.put("CONNECTION_SECURITY_ID","");
                }
                // With authentication off, USER_NAME and PASSWORD are blanked, so the form's
                // credential fields are not saved with the settings.
                if(!mailServerConfig.getBoolean("IS_AUTHENTICATION_ENABLED")){
                    mailServerConfig.put("USER_NAME", "");
                    mailServerConfig.put("PASSWORD","");
                }
                MailHandler.setMailSettings(mailServerConfig);
                // The variable is reused for the reply, so the saved settings are not echoed back
                // to the caller.
                mailServerConfig=new JSONObject();
                SendMailAPI.getInstance().setMailServerSettings();
                mailServerConfig.put("ERROR", false);
                mailServerConfig.put("MESSAGE",rb.getString("fap.admin.mailServerSuccessFullyConfigured"));
                // Written only after both the save and the reload call return, so an exception in
                // either skips it and the catch writes the failure entry instead.
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.auditing.update_mail_config_success",null,null,null,null,"DATASECURITY PLUS", request);
                JsonResponse.getInstance().sendResponse(response, mailServerConfig.toString());
               }
        }catch(Exception ex){
            mailServerConfig=new JSONObject();
            mailServerConfig.put("ERROR", true);
            mailServerConfig.put("MESSAGE",ex.getMessage());
            JsonResponse.getInstance().sendResponse(response, mailServerConfig.toString());
            logger.log(Level.INFO, "Exception in updateMailConfig: {0} ",ex);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.auditing.update_mail_config_fail",null,null,null,null,"DATASECURITY PLUS", request);
                }
    }
	    
    /**
     * Returns the stored business hour settings converted to a JSON string; on failure only the
     * stack trace is printed and no reply is written.
     */
    public void getBusinessHourConfig(HttpServletRequest request, HttpServletResponse response){
        try{
            JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(BusinessServerSettings.getBusinessHourSettings()));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the technician table page: starting values for the add form, the role list, the
     * logged-in user's ID and name, column configuration, actions, paging information and the
     * current page of users. Paging is computed from the user count for the same search object
     * used to fetch users. Any exception only prints a stack trace, and no reply is sent.
     */
    public void getTechnicianConfig(HttpServletRequest request, HttpServletResponse response){
        try{
            JSONObject jsonData=new JSONObject(request.getParameter("DATA_OBJECT"));
            // addTechnician, selectedUser and password are fixed starting values for the add form;
            // they are not read from the request or the database.
            HashMap usersMap=new HashMap();
            usersMap.put("addTechnician",false);
            usersMap.put("selectedUser", "");
            usersMap.put("password","admin");
            usersMap.put("roleList",TechnicianHandler.getUserRoleLists());
            Credential cred=AuthUtil.getUserCredential();
            cred.getUserId();
            usersMap.put("loggedOnUserId",AuthUtil.getUserCredential().getUserId());
            // The REST API mapping entry is resolved to a framework table ID, which keys the table
            // row, column, action and navigation lookups that follow.
            Object apId=DBObjectUtil.getUVHValues("FapRestApiMapping","FapRestApiMapping:UNIQUE_ID:29");
            Object tableID=FrameworkTableUtil.getTableID(apId);
            Row tableRow=FrameworkTableUtil.getTableInfo(tableID);
            JSONObject navigationObject=null;
             if(jsonData.has("navigationObject")){
                 navigationObject=jsonData.getJSONObject("navigationObject");
             }
            JSONObject searchObject=null;
            ArrayList<HashMap<String, Object>> tableConfigList= FrameworkTableUtil.getTableColumn(tableID);
            // Search criteria apply only when the request carries a searchObject; otherwise
            // searchObject stays null for both the count and the user query.
            if (jsonData.has("searchObject")){
                searchObject = jsonData.getJSONObject("searchObject");
                FrameworkTableUtil.getSearchMap(searchObject, tableConfigList);
            }
            // The count uses the same searchObject that getUsers gets on the next line, so the
            // navigation totals and the returned rows cover the same users.
            Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, TechnicianHandler.getUsersCount(searchObject));
            ArrayList usersList = TechnicianHandler.getUsers(navigationProp, searchObject);
            FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
            usersMap.put("TABLE_CONFIG_LIST",tableConfigList);
            usersMap.put("TABLE_METHOD",FrameworkTableUtil.getActionsMethodList(tableID));
            usersMap.put("NavigationObject",navigationProp);
            usersMap.put("TABLE_ACTIONS_LIST",FrameworkTableUtil.getDataActionsList(tableID));
            usersMap.put("NavigationActionList",false);
            usersMap.put("loggedInUser",request.getUserPrincipal().getName());
            // The raw user list is mapped onto the configured columns, using the SELECTCOLUMN
            // value from the table row read earlier.
            usersMap.put("USERS_LIST",FrameworkTableUtil.getConfiguredDataList(tableConfigList, usersList,tableRow.get("SELECTCOLUMN").toString()));
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(usersMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reports the host name, IP address, web port, session expiry setting, SSL flag and an SSL
     * port. Exceptions only print a stack trace, and no reply is written.
     */
    public void getConnectionSettings(HttpServletRequest request, HttpServletResponse response){
        try{
                HashMap usersMap=new HashMap();
                // Both values come from a local host lookup at request time, not from stored
                // settings.
                usersMap.put("ServerName",InetAddress.getLocalHost().getCanonicalHostName());
                usersMap.put("ServerIP",InetAddress.getLocalHost().getHostAddress());
                usersMap.put("PORT_NUMBER",SDInstallUtil.getWebServerPort());
                usersMap.put("SESSION_EXPIRY_TIME",FAPPersUtil.getUserAccountSettings());
                usersMap.put("enableSSL",FAPPersUtil.checkSSL());
                Integer sslPort=SDInstallUtil.getSSLPort();
                // A stored SSL port of -1 means none is set, so a port is derived from the web
                // server port instead; on success the reply carries SSLPortNo from either branch.
                if(sslPort!=-1){
                usersMap.put("SSLPortNo",sslPort);
                }else if(sslPort==-1) {	
                    sslPort=SDInstallUtil.getSSLPortForWebServerPort(SDInstallUtil.getWebServerPort());
                    usersMap.put("SSLPortNo",sslPort);
                }
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(usersMap));
            }catch(Exception ex){
                ex.printStackTrace();
            }
    }


    /**
     * Applies three independent changes from DATA_OBJECT, each in its own try block so that one
     * failing does not stop the others: web port, session expiry and SSL. Every failure sets ERROR
     * true and replaces message, so the reply carries the message of the last block that failed.
     * If DATA_OBJECT does not parse, jsonData stays null and the two later blocks also throw, each
     * adding its own critical audit entry. The success entry is written only when no block set
     * ERROR, and the reply is sent at the end either way.
     */
    public void saveConnectionSettings(HttpServletRequest request, HttpServletResponse response) throws Exception{
        HashMap dataMap=new HashMap();
        int result=0;
        JSONObject jsonData=null;
        dataMap.put("ERROR",false);
        boolean update=false;
        String message=rb.getString("fap.Admin.Successfully_Configured_Connection_Settings");
        try {
        int currentPort=SDInstallUtil.getWebServerPort();
            jsonData=new JSONObject(request.getParameter("DATA_OBJECT"));
            int newPort = jsonData.getInt("PORT_NUMBER");
            logger.log(Level.FINE, "New port value: "+newPort +"  currPort: "+currentPort);
            // The port changes only when it differs from the current one. A changeWebServerPort
            // result of 1 maps to the port-in-use message and 3 to out-of-range; any other value
            // is treated as success. For example, current 8080 and requested 9090 with result 1
            // gives ERROR true and the in-use message.
            if(currentPort!=newPort){
                result = SDInstallUtil.changeWebServerPort(newPort);
                if(result==1){
                    dataMap.put("ERROR",true);
                    message=rb.getString("fap.Admin.Change_port_values.Port_number_already_in_use_Please_try_some_other_port_number");
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL, "fap.Admin.Change_port_values.Port_number_already_in_use_Please_try_some_other_port_number",null,null,null,null,"DATASECURITY PLUS", request);
                }else if(result==3){
                    dataMap.put("ERROR",true);
                    message=rb.getString("fap.Admin.Change_port_values.Port_number_out_of_range_Please_provide_a_valid_port_number");
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL, "fap.Admin.Change_port_values.Port_number_out_of_range_Please_provide_a_valid_port_number",null,null,null,null,"DATASECURITY PLUS", request);
                }
            }
        }catch(Exception ep){
            dataMap.put("ERROR",true);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.save_connection_port_number_fail",null,null,null,null,"DATASECURITY PLUS", request);
            ep.getMessage();
            message=ep.getMessage();
         }
        try {
            // The value is in minutes: stored as such and applied to the current session in
            // seconds. Other sessions that are already open keep their own timeout.
            int time = jsonData.getInt("SESSION_EXPIRY_TIME");
            FAPPersUtil.addOrUpdateUserAccountSettings(time);
            request.getSession().setMaxInactiveInterval(time * 60);
        } catch (Exception ex) {
            dataMap.put("ERROR",true);
            message = ex.getMessage();
            logger.log(Level.WARNING, "Exception while setting the session expiry time ", ex);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.update_session_time_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
        // Chooses by stored versus requested SSL flag. If they differ, SSL is switched on at
        // SSLPortNo with agents moved to https, or switched off with agents moved to http on
        // PORT_NUMBER. If both are true, only a changed SSL port is applied. If both are false,
        // nothing happens.
        try {
            boolean dbSSL=FAPPersUtil.checkSSL();
            boolean formSSL=jsonData.getBoolean("enableSSL");
            if(dbSSL!=formSSL){
                 // Read before the on/off branch, so SSLPortNo must be present even when SSL is
                 // being switched off.
                 int sslPortNo = jsonData.getInt("SSLPortNo");
                if(formSSL){
                    // The SSL parameter is written before the port is enabled and the agents are
                    // moved, so if enableSSLPort throws, the parameter already reads true.
                    FAPPersUtil.updateSyMParameter("SSL","true");
                     FAPPersUtil.enableSSLPort(sslPortNo);
                     AgentManager.changeAgentPorts("https",sslPortNo);
                 }else{
                     FAPPersUtil.updateSyMParameter("SSL","false");
                     FAPPersUtil.disableSSLPort();
                     // Agents return to plain http on the submitted web port, which the first
                     // block may just have changed.
                     AgentManager.changeAgentPorts("http",jsonData.getInt("PORT_NUMBER"));
                 }
            }else if(dbSSL && formSSL){
                 int currentSSLPort=SDInstallUtil.getSSLPort();
                 int newSSLPort=jsonData.getInt("SSLPortNo");
                 if(currentSSLPort!=newSSLPort ){
                     // Uses the same result codes as the web port change: 0 is handled as success,
                     // 1 as in use and 3 as out of range. Only on 0 are the agents moved to the
                     // new https port and the Securitymessage request attribute set; any other
                     // code leaves ERROR and message as they were.
                     int port=SDInstallUtil.changeSSLPort(newSSLPort);
                     if(port==0){
                        request.setAttribute("Securitymessage","0");
                        AgentManager.changeAgentPorts("https",newSSLPort);
                     }else if(port==1){
                        message=rb.getString("fap.Admin.Change_port_values.Port_number_already_in_use_Please_try_some_other_port_number");
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL, "fap.Admin.Change_port_values.Port_number_already_in_use_Please_try_some_other_port_number",null,null,null,null,"DATASECURITY PLUS", request);
                        dataMap.put("ERROR",true);        
                     }else if(port==3){
                        dataMap.put("ERROR",true);
                        message=rb.getString("fap.Admin.Change_port_values.Port_number_out_of_range_Please_provide_a_valid_port_number");
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL, "fap.Admin.Change_port_values.Port_number_out_of_range_Please_provide_a_valid_port_number",null,null,null,null,"DATASECURITY PLUS", request);
                     }
            }
             }
        }catch(Exception se){
                dataMap.put("ERROR",true);
                se.printStackTrace();
                message=se.getMessage();
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL, "fap.Admin.save_connection_port_number_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
        dataMap.put("MESSAGE", message);
        // ERROR is a Boolean here in every path: it is set to false at the top and only ever
        // replaced by true.
        if(!((boolean)dataMap.get("ERROR"))){
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE, "fap.Admin.save_connection_success",null,null,null,null,"DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(dataMap));
    }

    /**
     * Supplies the personal settings form: the user name, the stored date and time patterns, the
     * lists of offered patterns with each rendered at the current time as a preview, the banner
     * and logon domain settings, and whether export passwords are per technician. The reply is
     * sent even after an exception, carrying whatever entries were added before it.
     */
    public void personalizeUserSettings(HttpServletRequest request, HttpServletResponse response) throws Exception{
        HashMap dataMap=new HashMap();
        try{
            // The offered patterns are fixed here; changePersonalizeDetails stores whatever
            // pattern string the form sends back.
            String[] dateFormat = { "MMM dd,yyyy", "EEE, MMM d, yyyy", "EEEE, MMMM dd, yyyy", "MMMM dd, yyyy", "M/d/yy", "dd/MM/yyyy", "dd-MMM-yyyy", "MM/dd/yyyy", "yyyy/MM/dd (E)", "yyyy-MM-dd" };
            String[] timeFormat = { "hh:mm:ss a z", "hh:mm:ss a", "h:mm:ss a", "h:mm:ss", "HH:mm:ss z", "HH:mm:ss", "hh:mm a", "h:mm a", "h:mm", "HH:mm" };
            dataMap.put("loggedInUserName", request.getUserPrincipal().getName());
            dataMap.put("dateFormat", FAPPersUtil.getSyMParameter("DATE_FORMAT"));
            dataMap.put("timeFormat",FAPPersUtil.getSyMParameter("TIME_FORMAT"));
            dataMap.put("DATEFORMATLIST",Arrays.asList(dateFormat));
            dataMap.put("TIMEFORMATLIST",Arrays.asList(timeFormat));
            SimpleDateFormat sdf = null;
            String[] timeFormatValue =new String[timeFormat.length];
            String[] dateFormatValue =new String[dateFormat.length];
            // Previews line up with the pattern lists by index; for example, index 5 of
            // timeFormat, HH:mm:ss, renders like 14:05:09 at request time. A new Date is taken for
            // each pattern, so two previews can fall on either side of a second boundary.
            for(int i=0;i<timeFormat.length;i++){
                sdf = new SimpleDateFormat(timeFormat[i]); 
                Date date = new Date();
                timeFormatValue[i]=sdf.format(date);
            }
            for(int i=0;i<dateFormat.length;i++){
                sdf = new SimpleDateFormat(dateFormat[i]); 
                Date date = new Date();
                dateFormatValue[i]=sdf.format(date);
            }
            dataMap.put("DATEFORMATLISTVALUE",Arrays.asList(dateFormatValue));
            dataMap.put("TIMEFORMATLISTVALUE",Arrays.asList(timeFormatValue));
            String showBanner=FAPPersUtil.getSyMParameter("SHOW_BANNER");
            // A missing SHOW_BANNER parameter is reported as "true", so the banner shows by
            // default.
            dataMap.put("SHOW_BANNER",(showBanner==null)? "true" :showBanner);  
            String logonDomain=FAPPersUtil.getSyMParameter("LOGON_DOMAIN");
            dataMap.put("LOGON_DOMAIN",logonDomain);  
            HashMap privacySettings=TechnicianHandler.getPrivacyConfigurations();
            dataMap.put("isExportPassTechnicianBased",privacySettings.get("isExportPassTechnicianBased"));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(dataMap));
    }

    /**
     * Applies the personal settings from DATA_OBJECT in order: optional password change, date
     * format, time format, banner, logon domain and export password. Each setting is written only
     * when it differs from the stored value. A failure at any step leaves the earlier steps
     * applied and replies with the exception message, ERROR true and a critical audit entry.
     */
    public void changePersonalizeDetails(HttpServletRequest request, HttpServletResponse response)throws Exception{
         HashMap dataMap=new HashMap();
         String message=rb.getString("fap.TechnicianConfiguration.Successfully_the_password_Settings");
         dataMap.put("ERROR",false);
         try{
            String personaLizeDetails=request.getParameter("DATA_OBJECT");
            if(personaLizeDetails != null){
                JSONObject personalizeJsonData=new JSONObject(personaLizeDetails);
                String loginName=request.getUserPrincipal().getName();
                String serviceName=FAPPersUtil.getServiceName(loginName);
                logger.log(Level.INFO, " DataSecurity Plus Authentication Parameter included");
                      // The password change goes through AuthUtil with the old and new passwords,
                      // the service name found for the login name and the authentication domain.
                      // IS_PASSWORD_CHANGED is set to true after the first change that returns
                      // without an exception and is left alone afterwards.
                      if(personalizeJsonData.getBoolean("isPasswordChanged")){  
                        AuthUtil.changePassword(loginName,serviceName,personalizeJsonData.getString("oldPassword"),personalizeJsonData.getString("newPassword"),"DataSecurityPlus Authentication");
                        String isPasswordChanged = FAPPersUtil.getSyMParameter("IS_PASSWORD_CHANGED");
                        logger.log(Level.FINE, "is pass changed"+isPasswordChanged);
                        if (isPasswordChanged.equals("false")) {
                        FAPPersUtil.updateSyMParameter("IS_PASSWORD_CHANGED","true");
                        }
                      }
                String dateFormat=(String)personalizeJsonData.get("DATE_FORMAT");
                String dbDateFormat=FAPPersUtil.getSyMParameter("DATE_FORMAT");
                // A changed format is stored and also passed to TimeUtil.setDate; the time format
                // below follows the same pattern with TimeUtil.setTime.
                if(!dateFormat.equals(dbDateFormat)){
                     FAPPersUtil.updateSyMParameter("DATE_FORMAT",dateFormat);
                     TimeUtil.setDate(dateFormat);
                }
                String timeFormat=(String)personalizeJsonData.get("TIME_FORMAT");
                String dbTimeFormat=FAPPersUtil.getSyMParameter("TIME_FORMAT");
                if(!timeFormat.equals(dbTimeFormat)){
                    FAPPersUtil.updateSyMParameter("TIME_FORMAT",timeFormat);
                     TimeUtil.setTime(timeFormat);
                }
                // The (String) casts require these values to arrive as JSON strings, so a boolean
                // SHOW_BANNER would end in the catch. A stored value of null counts as different,
                // so the first save writes it.
                String dbshowBanner=FAPPersUtil.getSyMParameter("SHOW_BANNER");
                String showBanner=(String)personalizeJsonData.get("SHOW_BANNER");
                if(!showBanner.equals(dbshowBanner)){
                    FAPPersUtil.updateSyMParameter("SHOW_BANNER",showBanner); 
                }   
                String dbLogonDomain=FAPPersUtil.getSyMParameter("LOGON_DOMAIN");
                String logonDomain=(String)personalizeJsonData.get("LOGON_DOMAIN");
                if(!logonDomain.equals(dbLogonDomain)){
                    FAPPersUtil.updateSyMParameter("LOGON_DOMAIN",logonDomain); 
                }
                // isEditingExportPassword defaults to true, so when the flag is absent the export
                // password is set to exportPass, which is null if that key is absent too.
                String exportPass=personalizeJsonData.optString("exportPass",null);
                Boolean isEditingExportPassword=personalizeJsonData.optBoolean("isEditingExportPassword",true);
                // Taken from the logged-in credential, so the export password is set for the
                // caller, never for a user named in the request.
                Long loginId=AuthUtil.getUserCredential().getUserId();
                if(isEditingExportPassword){
                    TechnicianHandler.setTechExportPassword(loginId,exportPass);
                }
                }
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE, "fap.Admin.personalize_update",null,null,null,null,"DATASECURITY PLUS", request);	
        }catch(Exception ex){
            ex.printStackTrace();
           message=ex.getMessage();
           dataMap.put("ERROR",true);
           InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL, "fap.Admin.personalize_update_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
         dataMap.put("MESSAGE",message);
         JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(dataMap));
     }

    /**
     * Creates a technician account from DATA_OBJECT. For the domain name matching the local
     * authentication name (case-insensitive), the submitted name is used as is and domainId stays
     * -1. For a directory domain, the object is looked up by canonical name to fill in its GUID
     * and account name. An exception whose message contains "already exists" is reported with a
     * message key instead of its text.
     */
    public void updateTechnicianConfig(HttpServletRequest request, HttpServletResponse response)throws Exception{
        HashMap technicianMap=new HashMap();
        try{
             String technicianJsonString=request.getParameter("DATA_OBJECT");
             if(technicianJsonString != null){
                JSONObject technicianJsonData=new JSONObject(technicianJsonString);
                String objectClass = technicianJsonData.getString("object_class");
                String name = technicianJsonData.getString("selectedUser"); 
                Long domainId = -1L;
                String domainName = technicianJsonData.getString("domain_name");
				String samAccountName = name;
                // Directory path: the row found by canonical name supplies OBJECT_GUID, stored
                // back into the JSON so it is picked up below, and for class user the
                // SAM_ACCOUNT_NAME. For any other object class the account name is reset to the
                // submitted name, replacing NAME from the row. If no row is found, the name stays
                // as submitted and no GUID is set.
                if(!(domainName.equalsIgnoreCase("DataSecurityPlus Authentication"))){
                    domainId = technicianJsonData.getLong("domain_id");
                    logger.log(Level.INFO, "domain name in TechnicianConfiguration is :"+domainName);
                    Row row = DirectoryObjectAPI.getInstance().getObjectRow(domainId,name,"CANONICAL_NAME",objectClass);
                    logger.log(Level.INFO, "row is "+row);
                    if(row != null){
                    technicianJsonData.put("selectedUserGuid",row.get("OBJECT_GUID"));
					samAccountName = objectClass.equalsIgnoreCase("user") ? (String)row.get("SAM_ACCOUNT_NAME"):(String)row.get("NAME");
					} 
					if(objectClass != null && !objectClass.equalsIgnoreCase("user")){
					samAccountName = name;
					}
					logger.log(Level.INFO, "samAccountName is "+samAccountName);
                }
                // objectGuid is null for local accounts and for directory objects with no matching
                // row.
                String objectGuid = technicianJsonData.has("selectedUserGuid")?technicianJsonData.getString("selectedUserGuid"):null; 
				// The account is created with the resolved account name, the optional GUID, the
				// password and role name from the form, and the object class; the audit entry
				// names the account by samAccountName.
				TechnicianHandler.createUser(domainId,domainName,objectGuid,samAccountName,technicianJsonData.getString("password"), technicianJsonData.getString("roleName"),objectClass);
                technicianMap.put("MESSAGE", rb.getString("fap.admin.technician.User_created"));
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.CREATE,"fap.Admin.technician.user_creation_success",null,samAccountName,null,null,"DATASECURITY PLUS", request);
                }
        }catch(Exception ex){
            ex.printStackTrace();
            technicianMap.put("ERROR", true);
            String message=ex.getMessage();
            // A duplicate-account failure is turned into a message key for the UI; other failures
            // pass the raw exception text.
            if(message.contains("already exists")){
                message="fap.TechnicianHandler.User_Account_Already_Exists";
            }
            technicianMap.put("MESSAGE", message);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.CREATE_FAIL,"fap.Admin.technician.user_creation_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
       JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(technicianMap));
    }

    /**
     * Deletes the technician given by USER_ID and OBJECT_CLASS; NAME is read only for the audit
     * entry. With no DATA_OBJECT the reply is an empty map and nothing is audited.
     */
    public void deleteTechnicianConfiguration(HttpServletRequest request, HttpServletResponse response)throws Exception{
        HashMap technicianMap = new HashMap();
        try{
            String technicianJsonString = request.getParameter("DATA_OBJECT");
            if(technicianJsonString != null) {
                JSONObject technicianJsonData = new JSONObject(technicianJsonString);
                technicianJsonData.getLong("USER_ID");
                String name = technicianJsonData.getString("NAME");
                TechnicianHandler.deleteUser(technicianJsonData.getLong("USER_ID"),technicianJsonData.getString("OBJECT_CLASS"));
                technicianMap.put("MESSAGE",rb.getString("fap.TechnicianConfiguration.Successfully_deleted_the_user"));
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.DELETE,"fap.Admin.technician.user_deletion_success",null,name,null,null,"DATASECURITY PLUS", request);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            technicianMap.put("ERROR",true);
            technicianMap.put("MESSAGE", ex.getMessage());
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.DELETE_FAIL,"fap.Admin.technician.user_deletion_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(technicianMap));
    }

    /**
     * Sets a new password for the technician with USER_ID. MESSAGE and ERROR false are added only
     * when TechnicianHandler.changePassword returns true, so a false result leaves the reply map
     * empty. The name for the audit entry is looked up by ID after the change.
     */
    public void changePwdTechnicianConfiguration(HttpServletRequest request,HttpServletResponse response)throws Exception{
           HashMap dataMap=new HashMap();
        try{
            String technicianJsonString=request.getParameter("DATA_OBJECT");
            if(technicianJsonString != null){
            JSONObject technicianJsonData=new JSONObject(technicianJsonString);
            Long technicianId=technicianJsonData.getLong("USER_ID");
            if(TechnicianHandler.changePassword(technicianId,technicianJsonData.getString("PASSWORD"))){
                dataMap.put("MESSAGE",rb.getString("Password Changed Successfully .."));
                dataMap.put("ERROR",false);
            }
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.Admin.technician.user_password_change_success",null,TechnicianHandler.getUserName(technicianId),null,null,"DATASECURITY PLUS", request);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            dataMap.put("ERROR",true);
            dataMap.put("MESSAGE",rb.getString("fap.TechnicianConfiguration.failed_password_change"));
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.technician.user_password_change_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(dataMap));
    }

      /**
       * Looks up the role ID by ROLE_NAME, updates the user, and fills the success message with
       * the user name found in the posted usersList. The status returned by updateUser chooses
       * between the success and failure replies and audit entries. An exception gives the same
       * failure message as a false status.
       */
      public void changeRoleTechnician(HttpServletRequest request,HttpServletResponse response)throws Exception{
        HashMap dataMap=new HashMap();
        try{
            String technicianJsonString=request.getParameter("DATA_OBJECT");
            if(technicianJsonString != null){
                JSONObject technicianJsonData=new JSONObject(technicianJsonString);
                Long userId=technicianJsonData.getLong("USER_ID");
                String roleName=technicianJsonData.getString("ROLE_NAME");
                Boolean status=TechnicianHandler.updateUser(userId,TechnicianHandler.getRoleId(technicianJsonData.getString("ROLE_NAME")),technicianJsonData.getString("OBJECT_CLASS"));
                // Built before the status check, so the usersList lookup runs even when the update
                // failed; an exception from it ends in the catch as a failure.
                String message=rb.handleGetObject("fap.TechnicianConfiguration.Successfully_updated_the_role",new String[]{TechnicianHandler.getUserName(userId,technicianJsonData.getJSONArray("usersList"))});
                if(status){
                    dataMap.put("MESSAGE",message);
                    dataMap.put("ERROR",false);
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.Admin.technician.user_role_change_success",roleName,TechnicianHandler.getUserName(userId),null,null,"DATASECURITY PLUS", request);
                }else{
                    dataMap.put("ERROR",true);
                    dataMap.put("MESSAGE",rb.getString("fap.TechnicianConfiguration.failed_update_the_role"));
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.technician.user_role_change_failure",null,TechnicianHandler.getUserName(userId),null,null,"DATASECURITY PLUS", request);
                }  
            
            }
        }catch(Exception ex){
            ex.printStackTrace();
            dataMap.put("ERROR",true);
            dataMap.put("MESSAGE",rb.getString("fap.TechnicianConfiguration.failed_update_the_role"));
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.technician.user_role_change_failure",null,null,null,null,"DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(dataMap));
    }

    /**
     * USER_ID arrives as a single string of ID and object class joined by a hyphen: "42-user"
     * gives userId 42 and objectClass "user". A value without a hyphen fails on parts[1], and one
     * with a non-numeric first part fails in parseLong; both end in the catch with the failure
     * message. No audit entry is written here.
     */
    public void updateTechnicianStatus(HttpServletRequest request,HttpServletResponse response)throws Exception{
        HashMap dataMap=new HashMap();
        try{
            String technicianJsonString=request.getParameter("DATA_OBJECT");
            if(technicianJsonString != null){
                JSONObject technicianJsonData=new JSONObject(technicianJsonString);
                String username="";
                String selectValue = technicianJsonData.getString("USER_ID");
                String[] parts = selectValue.split("-");
                Long userId = Long.parseLong(parts[0]);
                Boolean enableStatus=technicianJsonData.getBoolean("IS_ENABLED");
                String objectClass = parts[1];
                Boolean status=TechnicianHandler.updateUserStatus(userId,enableStatus,objectClass);
                String message=rb.handleGetObject("fap.TechnicianConfiguration.Successfully_updated_the_status",new String[]{username});
                if(status){
                    dataMap.put("MESSAGE",message);
                    dataMap.put("ERROR",false);
                }else{
                    dataMap.put("ERROR",true);
                    dataMap.put("MESSAGE",rb.getString("fap.TechnicianConfiguration.failed_update_the_status"));
                }  
            }
        }catch(Exception ex){
            ex.printStackTrace();
            dataMap.put("ERROR",true);
            dataMap.put("MESSAGE",rb.getString("fap.TechnicianConfiguration.failed_update_the_status"));
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(dataMap));
    }
    
    /**
     * Saves the business hours from businessHourValues and replies with Success set to the boolean
     * result, then writes the matching audit entry. With the parameter absent, or after an
     * exception, no reply is written; an exception still adds a failure audit entry.
     */
    public void updateBusinessHourConfig(HttpServletRequest request, HttpServletResponse response){
        try{
            String businessString=request.getParameter("businessHourValues");
            if(businessString != null){
                JSONObject businessHourConfig=new JSONObject(businessString);
                HashMap resultMap=new HashMap();
                Boolean status=BusinessServerSettings.saveBusinessHourSettings(businessHourConfig);
                resultMap.put("Success",status);
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
                if(status){
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.Admin.business_hour.update_success",null,null,null,null,"DATASECURITY PLUS", request);
                }else{
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.business_hour.update_fail",null,null,null,null,"DATASECURITY PLUS", request);                
                }
            }
            
        }catch(Exception ex){
            ex.printStackTrace();                
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.business_hour.update_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
    }

/**
 * Sends a test mail with the settings posted in the form. The input has the same shape as in
 * updateMailConfig; both the outer object and the inner mailConfig are passed to
 * MailServerUtil.sendTestMail, whose return value becomes MESSAGE. The reply is written before the
 * audit entry.
 */
public void sendTestMail(HttpServletRequest request, HttpServletResponse response)throws Exception{
        HashMap dataMap = new HashMap();
        try{
            String mailSettingJson=request.getParameter("mailServerConfig");
            logger.log(Level.INFO,"Sending Test Mail");
            if(mailSettingJson != null){
                JSONObject mailServerConfig=new JSONObject(mailSettingJson);
                Long connectionSecurityIdId=mailServerConfig.getLong("CONNECTION_SECURITY_ID");
                JSONObject mailServerProp=mailServerConfig.getJSONObject("mailConfig");
                // For the None choice (-1) the key is left out of mailServerProp instead of being
                // set to an empty string as updateMailConfig does.
                if(connectionSecurityIdId!=-1){
                    mailServerProp.put("CONNECTION_SECURITY_ID",connectionSecurityIdId);
                }
                dataMap.put("MESSAGE",MailServerUtil.sendTestMail(mailServerConfig,mailServerProp));
                dataMap.put("ERROR",false);
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(dataMap));
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.Admin.test_mail_success",null,null,null,null,"DATASECURITY PLUS", request);
            } 
        }catch(AuthenticationFailedException e){
            dataMap.put("MESSAGE","Authentication Failed.");
            dataMap.put("ERROR",true);
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(dataMap));
            logger.log(Level.INFO, "Exception in updateMailConfig: {0} ",e );
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.test_mail_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }catch(Exception ex){
            dataMap.put("MESSAGE",ex.getMessage());
            dataMap.put("ERROR",true);
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(dataMap));
            logger.log(Level.INFO, "Exception in updateMailConfig: {0} ",ex );
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.test_mail_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
    }

    /**
     * Starts or stops the agent service of the server given by SERVER_ID, matching ACTION
     * case-insensitively; the agent's return value becomes MESSAGE. Any other ACTION sends an
     * empty map. Exceptions are only logged, with no reply.
     */
    public void agentServiceAction(HttpServletRequest request, HttpServletResponse response){
        try{
            String agentServiceString=request.getParameter("DATA_OBJECT");
            HashMap dataMap=new HashMap();
            logger.log(Level.INFO,"SAgent Service Action String");
            if(agentServiceString != null){
                JSONObject agentServiceObject=new JSONObject(agentServiceString);
                Long serverID=agentServiceObject.getLong("SERVER_ID");
                ComputerAgent serverAgent=ComputerAgentUtil.getServerAgent(serverID);
                if(agentServiceObject.getString("ACTION").equalsIgnoreCase("start")){
                    dataMap.put("MESSAGE",serverAgent.startAgentService());
                }else if(agentServiceObject.getString("ACTION").equalsIgnoreCase("stop")){
                    dataMap.put("MESSAGE",serverAgent.stopAgentService());
                }
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(dataMap));
            }
        }catch(Exception ex){
            logger.log(Level.INFO, "Exception in updateMailConfig: {0} ",ex );
        }
    }

     public void runServerSynchronization(HttpServletRequest request, HttpServletResponse response){
        try{
            String runServerString=request.getParameter("DATA_OBJECT");
            if(runServerString != null){
                JSONObject manageAgentObject=new JSONObject(runServerString);
                manageAgentObject.getString("SERVER_NAME");
                manageAgentObject.getString("DOMAIN_NAME");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    

    /**
     * Returns the backup table settings, adding BASE_ARCHIVE_DIRECTORY from the archive
     * configuration row only when such a row exists.
     */
    public void getArchiveSettings(HttpServletRequest request, HttpServletResponse response){
        try{
            HashMap backupDataMap=BackupTableUtil.getBackUpTableSettings();
            Row row=ArchiveFileAPI.getInstance().getArchiveConfig();
            if(row != null){
                backupDataMap.put("BASE_ARCHIVE_DIRECTORY",row.get("BASE_ARCHIVE_DIRECTORY"));
            }
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(backupDataMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
     /**
      * Starts from the current backup settings, so TIME_PERIOD keeps its old value when archiving
      * is switched off. The folder is checked before anything is stored. Any result other than
      * "Success" (in any case) is returned as MESSAGE with ERROR true, and the settings are then
      * left unchanged.
      */
     public void setArchiveSettings(HttpServletRequest request, HttpServletResponse response) throws Exception{
        HashMap resultDataMap=new HashMap();
        try{
            String archiveDataString=request.getParameter("DATA_OBJECT");
            HashMap updateDetailsMap=BackupTableUtil.getBackUpTableSettings();
            if(archiveDataString != null){
                JSONObject archiveDataObject=new JSONObject(archiveDataString);
                boolean isArchivedenabled=archiveDataObject.getBoolean("IS_BACKUP");
                int days=0;
                // When IS_BACKUP is true, a missing or non-integer TIME_PERIOD throws, which ends
                // in the catch with its message and nothing stored.
                if(isArchivedenabled){
                days=archiveDataObject.getInt("TIME_PERIOD");
                updateDetailsMap.put("TIME_PERIOD",days);
                }
                // Required whether or not archiving is on, because the folder check below runs in
                // both cases.
                String folder=archiveDataObject.getString("BASE_ARCHIVE_DIRECTORY");
                String message=ArchiveFileAPI.getInstance().checkArchiveFolderPermission(folder);
                updateDetailsMap.put("IS_BACKUP",archiveDataObject.getBoolean("IS_BACKUP"));
                if(message.equalsIgnoreCase("Success")){
                    BackupTableUtil.updateBackUpTableData(updateDetailsMap,folder);
                    resultDataMap.put("MESSAGE","fap.admin.archive.Settings_Successfull");
                    resultDataMap.put("ERROR",false);
                }else{
                    resultDataMap.put("MESSAGE",message);
                    resultDataMap.put("ERROR",true);
                }
            }
            // Boolean.TRUE.equals treats a missing ERROR key as success, so a request without
            // DATA_OBJECT writes a success audit entry and replies with an empty map.
            if(!Boolean.TRUE.equals(resultDataMap.get("ERROR"))){
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.Admin.archive_setting_update_success",null,null,null,null,"DATASECURITY PLUS", request);
            }else{
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.archive_setting_update_fail",null,null,null,null,"DATASECURITY PLUS", request);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            resultDataMap.put("ERROR",true);
            resultDataMap.put("MESSAGE",ex.getMessage());    
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.archive_setting_update_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultDataMap));
    }
    
    /**
     * Loads the archive list through EmberTable, using the table ID resolved from the
     * FAPEmberTableDetails entry and the request JSON. Exceptions only print a stack trace, and no
     * reply is written.
     */
    public void getArchiveList(HttpServletRequest request,HttpServletResponse response)throws Exception{
        try{
            JSONObject jsonData=new JSONObject(request.getParameter("DATA_OBJECT"));
            Object tableID=DBObjectUtil.getUVHValues("FAPEmberTableDetails","FAPEmberTableDetails:EmberTableID:26");
            EmberTable et=new EmberTable((Long)tableID,jsonData);
            HashMap returnListMap=et.getEmberTableDataFormat();
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Queues the named archived file with the posted action, then picks the reply text: "load" in
     * any case gives the loading message, and any other value the unloading one. The list returned
     * by addToQueue is added as PROCESSING_FILES only when it is not empty. Failures reply with
     * the exception message and ERROR true.
     */
    public void loadBackupData(HttpServletRequest request,HttpServletResponse response)throws Exception{
         HashMap resultDataMap=new HashMap();
        try{
            String backupDataString=request.getParameter("DATA_OBJECT");
            if(backupDataString != null){
                JSONObject archiveDataObject=new JSONObject(backupDataString);
                String fileName=archiveDataObject.getString("fileName");
                ArrayList<String> alreadyProcessingFiles=RestoreArchivedEventTable.getInstance().addToQueue(fileName,archiveDataObject.getString("action"));
                String messageType="Success";
                if(archiveDataObject.getString("action").equalsIgnoreCase("load")){
                    resultDataMap.put("MESSAGE",rb.getString("fap.RestoreBackupEventTables.Started_loading"));
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.Admin.load_data_success",null,null,null,null,"DATASECURITY PLUS", request);
                }else{
                    resultDataMap.put("MESSAGE",rb.getString("fap.RestoreBackupEventTables.Started_un_loading"));
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.Admin.unload_data_success",null,null,null,null,"DATASECURITY PLUS", request);
                }
                if(alreadyProcessingFiles.size() > 0){
                    resultDataMap.put("PROCESSING_FILES",alreadyProcessingFiles);
                }
                resultDataMap.put("ERROR",false);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            resultDataMap.put("MESSAGE",ex.getMessage());
            resultDataMap.put("ERROR",true);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.load_unload_data_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultDataMap));
    }
    
    /**
     * Calls start on a new Action and replies with archivalMessage. If start throws, the exception
     * message is stored into the static field, so this reply and later ones carry it. The audit
     * entry uses the same attention-level update action in both cases.
     */
    public void runArchivalNow(HttpServletRequest request,HttpServletResponse response)throws Exception{
        HashMap resultDataMap=new HashMap();
        try{
            new Action().start();
        }catch(Exception ex){
            ex.printStackTrace();
            archivalMessage=ex.getMessage();
        }
        resultDataMap.put("MESSAGE",archivalMessage);
        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.Admin.run_archieve",null,null,null,null,"DATASECURITY PLUS", request);
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultDataMap));
    }

    /**
     * Returns the alert scheduler view plus the cleanReports schedule, kept as a SystemParams row.
     * When that row exists its PARAM_VALUE is sent as scheduleDays with isScheduleSelected true;
     * otherwise isScheduleSelected is false. saveDeleteSchedulerDetails writes the same row.
     */
    public void getAlertConfiguration(HttpServletRequest request,HttpServletResponse response){
        try{
            HashMap schMap=AlertSchedulerUtil.viewAlertScheduler();
            Criteria c1 = new Criteria(new Column("SystemParams", "PARAM_NAME"), "cleanReports", QueryConstants.EQUAL);
            DataObject d1 = CommonUtil.getPersistence().get("SystemParams", c1);
            // isEmpty tells whether the cleanReports row exists; only the first matching row is
            // read.
            if (!d1.isEmpty()) {
                Row r1 = d1.getFirstRow("SystemParams");
                schMap.put("scheduleDays",(String)r1.get("PARAM_VALUE"));
                schMap.put("isScheduleSelected",true);
            }else{
                schMap.put("isScheduleSelected",false);
            }
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(schMap));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Updates the alert-clearing schedule, then the cleanReports row. isAlertSelected false
     * deletes the alert schedule row; true stores alertLife in days against the ID of the
     * Clear_Alerts schedule and then runs deleteAlerts for it. The reply carries only MESSAGE,
     * with no ERROR key in either outcome, and nothing is sent without DATA_OBJECT.
     */
    public void modifyAlertConfiguration(HttpServletRequest request,HttpServletResponse response)throws Exception{
        HashMap resultMap=new HashMap();
        try{
            String alertDataString=request.getParameter("DATA_OBJECT");
            if(alertDataString != null){
                HashMap idMap=AlertSchedulerUtil.getScheduledId("fap.Schedule.schedule_name.Clear_Alerts");
                Long scheduleId=(Long)idMap.get("scheduleId");
                JSONObject alertDataObject=new JSONObject(alertDataString);
                HashMap schMap=new HashMap();
                Boolean isAlertSelected=alertDataObject.getBoolean("isAlertSelected");
                // The value is unused here, but reading it makes a missing isScheduleSelected key
                // throw before any schedule is changed.
                alertDataObject.getBoolean("isScheduleSelected");
                if(!isAlertSelected){
                    AlertSchedulerUtil.deleteAlertScheduleRow();
                }else{
                    schMap.put("alertLife",alertDataObject.getLong("alertLife"));
                    schMap.put("scheduleId",scheduleId);
                    schMap.put("units","days");
                    AlertSchedulerUtil.modifyAlertScheduler(schMap);
                    AlertSchedulerUtil.deleteAlerts(scheduleId);
                }
                // Runs for both alert choices, so the cleanReports row is brought in line with the
                // form even when alerts are switched off.
                saveDeleteSchedulerDetails(alertDataObject);
                resultMap.put("MESSAGE",rb.getString("fap.Admin.Alerts.Updated_SuccessFully"));
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.Admin.alert_modification_success",null,null,null,null,"DATASECURITY PLUS", request);
            }           
             
        }catch(Exception ex){
            resultMap.put("MESSAGE",ex.getMessage());
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));          
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.Admin.alert_modification_fail",null,null,null,null,"DATASECURITY PLUS", request);
            ex.printStackTrace();
        }
    }


    /**
     * Keeps the SystemParams row named cleanReports in step with the form. With no row,
     * isScheduleSelected true inserts one holding scheduleDays as text (30 becomes "30"), and
     * false does nothing. An existing row is deleted when isScheduleSelected is false and
     * otherwise updated, with PARAM_VALUE changed only when scheduleDays is present.
     */
    private void saveDeleteSchedulerDetails(JSONObject alertDataObject) throws Exception {
        Criteria c1 = new Criteria(new Column("SystemParams", "PARAM_NAME"),"cleanReports",QueryConstants.EQUAL);
        DataObject d1= CommonUtil.getPersistence().get("SystemParams", c1);
        if(d1.isEmpty() && alertDataObject.getBoolean("isScheduleSelected") ){
            DataObject schDo = CommonUtil.getPersistence().constructDataObject();
            Row schRow = new Row("SystemParams");
            schRow.set("PARAM_NAME", "cleanReports");
            schRow.set("PARAM_VALUE",Integer.toString(alertDataObject.getInt("scheduleDays")));
            schDo.addRow(schRow);
            CommonUtil.getPersistence().add(schDo);
            logger.log(Level.INFO,"Delete Reports Schedule set");
        }else if(!d1.isEmpty() ){
            UpdateQuery u = new UpdateQueryImpl("SystemParams");
            Criteria c= new Criteria(new Column("SystemParams", "PARAM_NAME"), "cleanReports", QueryConstants.EQUAL);
            u.setCriteria(c);
            // PARAM_NAME is set to its current value, so the update has at least one column even
            // when scheduleDays is absent.
            u.setUpdateColumn("PARAM_NAME", "cleanReports");
            if(alertDataObject.has("scheduleDays"))
            u.setUpdateColumn("PARAM_VALUE", Integer.toString(alertDataObject.getInt("scheduleDays")));
            if(!alertDataObject.getBoolean("isScheduleSelected")){
                // Deletes by the same criterion as the update, so every row named cleanReports is
                // removed.
                CommonUtil.getPersistence().delete(c);
            }else {
                CommonUtil.getPersistence().update(u);
            }
             logger.log(Level.INFO, "Delete Reports Schedule set");
        }
    }


    /**
     * Returns the stored disk space alert configuration unchanged; exceptions print a stack trace
     * and send no reply.
     */
    public void getDiskSpaceAlertConfiguration(HttpServletRequest request,HttpServletResponse response){
        try{
            HashMap configureSetting=ConfigureDiskSpace.getConfigureDiskSpace();
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(configureSetting));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

     /**
      * Calls calculateDiskSpace before isLowDiskSpace, then reshapes the result. The configured
      * flag is removed before the emptiness test, so diskSpaceAlert is true only when some other
      * entry is present; for example, {diskSPaceConfigured: true} alone gives false. The flag is
      * then put back, and the reply is sent even after an exception.
      */
     public void isDiskSpaceAlertNeeded(HttpServletRequest request,HttpServletResponse response)throws Exception{
        HashMap configureSetting = new HashMap();
        try{
            ConfigureDiskSpace.calculateDiskSpace();
            configureSetting=ConfigureDiskSpace.isLowDiskSpace();
            // If the map lacks this key, unboxing null throws, and the catch leaves the map from
            // isLowDiskSpace to be sent without diskSpaceAlert.
            boolean diskSpaceConfigured=(boolean)configureSetting.get("diskSPaceConfigured");
            configureSetting.remove("diskSPaceConfigured");
            configureSetting.put("diskSpaceAlert",!configureSetting.isEmpty());
            configureSetting.put("diskSPaceConfigured",diskSpaceConfigured);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(configureSetting));
    }

    /**
     * Saves the threshold and the two flags, recalculates, and replies with the refreshed
     * configuration plus the message returned by saveSettings. No reply is sent without
     * DATA_OBJECT or after an exception.
     */
    public void saveDiskSpaceAlertConfiguration(HttpServletRequest request,HttpServletResponse response){
        try{
            String alertDataString=request.getParameter("DATA_OBJECT");
            if(alertDataString != null){
                JSONObject alertDataObject=new JSONObject(alertDataString);
                String message=ConfigureDiskSpace.saveSettings(alertDataObject.getLong("diskSpaceVal"),alertDataObject.getBoolean("enableConf"),alertDataObject.getBoolean("isNotificationEnabled"));
                ConfigureDiskSpace.calculateDiskSpace();
                HashMap configureSetting=ConfigureDiskSpace.getConfigureDiskSpace();
                configureSetting.put("MESSAGE",message);
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(configureSetting));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }




    /**
     * Applies three startup options from DATA_OBJECT, each only when it differs from its current
     * value: the browser-launch flag in the client conf file, the service startup type and the log
     * level. MESSAGE is a fixed success text. Any exception replaces it with the exception text
     * and writes a failure audit entry, leaving the options applied before it in place.
     */
    public void savefapServerSettings(HttpServletRequest request,HttpServletResponse response)throws Exception{
        HashMap configureSetting=new HashMap();
        try{
            StringBuffer buf=new StringBuffer();
             String alertDataString=request.getParameter("DATA_OBJECT");
            if(alertDataString != null){
                JSONObject alertDataObject=new JSONObject(alertDataString);
                boolean clientSetting  = getDefaultClientSettings();
                logger.log(Level.FINE,"Current clientSetting : "+clientSetting);
                logger.log(Level.FINE,"UI clientSetting : "+(boolean)alertDataObject.get("LAUNCH_DEFAULT_BROWSER"));
                // The (boolean) casts on get require real JSON booleans; a string "true" would
                // throw ClassCastException into the catch.
                if(clientSetting!= (boolean)alertDataObject.get("LAUNCH_DEFAULT_BROWSER")){
                    clientSettings((boolean)alertDataObject.get("LAUNCH_DEFAULT_BROWSER"));
                    buf.append(rb.getString("fap.ChangePasswordAction.General"));
                }
                // Read through isStartServerOnBootup, which may itself rewrite the stored
                // parameter before the comparison.
                boolean startServerCurrVal  = isStartServerOnBootup();
                boolean startServerNewVal =(boolean)alertDataObject.get("START_SERVER_ON_BOOTUP");
                logger.log(Level.FINE,"Curr val Server start : " + startServerCurrVal + " & New value : " + startServerNewVal);
                if(startServerCurrVal!=startServerNewVal) {
                    setServerStartOnBootup(startServerNewVal);
                    if(buf.length() == 0){
                        buf.append(rb.getString("fap.ChangePasswordAction.General"));
                    }
                }
                String oldLogLevel  = FAPPersUtil.getCurrentLogLevel();
                String newLogLevel = (String)alertDataObject.get("LOG_LEVEL");
                // Log levels compare case-insensitively, so INFO against info counts as no change.
                if(!oldLogLevel.equalsIgnoreCase(newLogLevel)){
                    FAPPersUtil.changeLogLevel(newLogLevel);
                    if(buf.length() == 0){
                        buf.append(rb.getString("fap.ChangePasswordAction.Log_Level"));
                    }else{
                        buf.append(", " + rb.getString("fap.ChangePasswordAction.Log_Level"));
                    }
                }
                configureSetting.put("MESSAGE","Successfully Configured");
            }
            configureSetting.put("MESSAGE","Successfully Configured");
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.auditing.save_server_setting",null,null,null,null,"DATASECURITY PLUS", request);
        }catch(Exception e){
            e.printStackTrace();
            configureSetting.put("MESSAGE",e.getMessage());
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE_FAIL,"fap.auditing.save_server_setting_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(configureSetting));
    }

    /**
     * Reads the three values that savefapServerSettings compares against. isStartServerOnBootup
     * can write the stored START_SERVER_ON_BOOTUP parameter, so this read may also update the
     * database.
     */
    public void getServerSettings(HttpServletRequest request,HttpServletResponse response){
        try{
                HashMap configureSetting=new HashMap();
                configureSetting.put("START_SERVER_ON_BOOTUP",isStartServerOnBootup());
                configureSetting.put("LAUNCH_DEFAULT_BROWSER",getDefaultClientSettings());
                configureSetting.put("LOG_LEVEL",FAPPersUtil.getCurrentLogLevel());
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(configureSetting));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Saves the disk space alert settings and replies with the refreshed disk space configuration,
     * like saveDiskSpaceAlertConfiguration but without the saveSettings message. No reply without
     * DATA_OBJECT or after an exception.
     */
    public void setServerSettings(HttpServletRequest request,HttpServletResponse response){
        try{
            String alertDataString=request.getParameter("DATA_OBJECT");
            if(alertDataString != null){
                JSONObject alertDataObject=new JSONObject(alertDataString);
                ConfigureDiskSpace.saveSettings(alertDataObject.getLong("diskSpaceVal"),alertDataObject.getBoolean("enableConf"),alertDataObject.getBoolean("isNotificationEnabled"));
                ConfigureDiskSpace.calculateDiskSpace();
                HashMap configureSetting=ConfigureDiskSpace.getConfigureDiskSpace();
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(configureSetting));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads LAUNCH_BROWSER_CLIENT from the client conf file at a relative path. The result is true
     * unless the value is false in any case: absent gives true, FALSE gives false, and no or 0
     * give true. The return sits inside the try, so the generic exception after the catch is
     * thrown only when reading failed.
     */
    private boolean getDefaultClientSettings()throws Exception{
        String confFile="../conf/client_params.conf";
        String launchBrowser;
        try {
            Properties props = StartupUtil.getProperties(confFile);
            logger.log(Level.FINE,"client settings prop : "+props);
            launchBrowser = props.getProperty("LAUNCH_BROWSER_CLIENT");
            logger.log(Level.FINE,"Launch Browser value in Conf File: "+launchBrowser);
            return launchBrowser == null || !launchBrowser.equalsIgnoreCase("false"); //true unless explicitly disabled
        } catch (Exception ex) {
            logger.log(Level.WARNING,"Exception while getting client startup settings from conf file: "+confFile, ex);
        }
        throw new Exception("Exception while getting startup settings");
    }


    /**
     * Hands StartupUtil.storeProperties a Properties holding only LAUNCH_BROWSER_CLIENT as true or
     * false. As in getDefaultClientSettings, the exception after the catch is reached only when
     * storing failed.
     */
    private void clientSettings(Boolean launchDefaultBrowser)throws Exception{
        String confFile="../conf/client_params.conf";
        try {                    
                logger.log(Level.FINE,"Launch Browser value from client: "+launchDefaultBrowser);
                Properties props = new Properties();
                props.setProperty("LAUNCH_BROWSER_CLIENT",launchDefaultBrowser.toString());
                logger.log(Level.FINE,"Launch Browser value from client: "+props+" & FILE "+confFile);
                StartupUtil.storeProperties(props, confFile);
                return;
        } catch (Exception ex) {
            logger.log(Level.WARNING,"Exception while updating launch browser client flag in conf file: "+confFile, ex);
        }
        throw new Exception("Exception while updating launch browser client");
      
    }



    /**
     * Changes the service startup type through the native call first and stores
     * START_SERVER_ON_BOOTUP only after that call returns, so a failed native call leaves the
     * stored value unchanged. The Automatic or Manual text is used only in the log; the native
     * call takes the boolean.
     */
    private void setServerStartOnBootup(boolean bool)throws Exception{
        try{
            String startupType="Automatic";
            if(!bool)
                startupType="Manual";
            logger.log(Level.FINE,"Going to change the startup type of service: DataSecurity Plus to: "+startupType);
            ADHandler.setServiceStartupType("DataSecurity Plus",bool);
            FAPPersUtil.updateSyMParameter("START_SERVER_ON_BOOTUP",String.valueOf(bool));
            return;
        }catch(Exception ex)
        {
           throw ex;
        }
    }

    /**
     * Builds the internal audit report for the current user from DATA_OBJECT and replies, then
     * writes a read entry, so viewing the log is itself audited. Failures are logged and audited,
     * with no reply.
     */
    public void getInternalAuditing(HttpServletRequest request, HttpServletResponse response){
        try{
            Long userID=AuthUtil.getUserCredential().getUserId();
            InternalAuditingManager internalAuditing = InternalAuditingManager.getInstance();
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(internalAuditing.getInternalAuditingReport(new JSONObject(request.getParameter("DATA_OBJECT")),userID)));
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.READ,"fap.auditing.technician.view_log",null,null,null,null,"DATASECURITY PLUS", request);
        }catch(Exception ex){
            logger.log(Level.INFO, "Exception in getMailConfig: {0} ",ex );
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.READ_FAIL,"fap.auditing.technician.view_log_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
    }

    /**
     * Adds the current user ID as viewUserID and lets exportReport write the export to the
     * response; the audit entry comes after the export returns.
     */
    public void exportInternalAuditing(HttpServletRequest request, HttpServletResponse response){
        try{
            JSONObject jsonData=new JSONObject(request.getParameter("DATA_OBJECT"));
            Long userID=AuthUtil.getUserCredential().getUserId();
            jsonData.put("viewUserID",userID);
            InternalAuditingManager internalAuditing = InternalAuditingManager.getInstance();
            internalAuditing.exportReport(request,response, jsonData);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.READ,"fap.auditing.technician.view_log_export",null,null,null,null,"DATASECURITY PLUS", request);
        }
       catch(Exception ex){
            logger.log(Level.INFO, "Exception in getMailConfig: {0} ",ex );
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.READ_FAIL,"fap.auditing.technician.view_log_export_fail",null,null,null,null,"DATASECURITY PLUS", request);
        }
    }

    /**
     * Returns the input list of the internal audit report, found through its FapReports entry,
     * under REPORT_INPUT_MAP. There is no catch, so any failure propagates to the caller.
     */
    public void getInternalAuditingTimePeriod(HttpServletRequest request, HttpServletResponse response)throws Exception{
        Long reportID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9");
        HashMap<Object, Object> tempMap = new HashMap<Object, Object>();
        tempMap.put("REPORT_INPUT_MAP", InputManager.getReportInputListMap(reportID, null));
        JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(tempMap));
    }
    
    

    /**
     * Decides the startup flag by precedence: the native service startup type, then the stored
     * parameter, then true. Only Manual in any case counts as off; Automatic, any other text, or
     * null counts as on. Example: native Manual with stored true returns false and stores false; a
     * failed native call with stored false returns false and stores nothing.
     */
    private boolean isStartServerOnBootup()throws Exception{
        String startServerOnBootup=null;
        try{
            try{
                String startupType= ADHandler.getServiceStartupType("DataSecurity Plus");
                logger.log(Level.FINE,"Service startup type retrieved using native call is: "+startupType);
                if(startupType != null && ((startupType).equalsIgnoreCase("Manual"))) {
                    startServerOnBootup="false";
                }else {
                    startServerOnBootup="true";
                }
            }catch(Exception ex){
                logger.log(Level.WARNING,"Caught exception while getting service startup type from the native.", ex);
            }
            String startUpTypeFromDB=FAPPersUtil.getSyMParameter("START_SERVER_ON_BOOTUP");
            if((startServerOnBootup==null) && (startUpTypeFromDB!=null)) {
                startServerOnBootup=startUpTypeFromDB;
            }
            if(startServerOnBootup==null) {
                startServerOnBootup="true"; 
            }
            // Keeps the stored parameter equal to the value returned, so a later call whose native
            // lookup fails falls back to it.
            if(startUpTypeFromDB==null||(!startUpTypeFromDB.equalsIgnoreCase(startServerOnBootup))) {
                startUpTypeFromDB=startServerOnBootup;
            FAPPersUtil.updateSyMParameter("START_SERVER_ON_BOOTUP",startServerOnBootup);
            }
        }catch(Exception ex){
            throw ex;
        }
         // Boolean.valueOf is true only for "true" in any case, so a stored text such as yes would
         // be returned as false.
         return Boolean.valueOf(startServerOnBootup);
    }

    /**
     * Static, unlike most handlers here; returns the privacy configuration from TechnicianHandler
     * as read. Exceptions print a stack trace and send no reply.
     */
    public static void getPrivacySettings(HttpServletRequest request,HttpServletResponse response){
        try{
            Credential cred = AuthUtil.getUserCredential();
            cred.getUserId();
            HashMap privacySettings = TechnicianHandler.getPrivacyConfigurations();
            JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(privacySettings));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Stores the posted privacySettings and replies with the posted object plus MESSAGE. On
     * failure, ret keeps what it held at that point (the empty object, or the parsed input), gains
     * a generic MESSAGE and ERROR true, and is still sent.
     */
    public static void savePrivacySettings(HttpServletRequest request, HttpServletResponse response){
       JSONObject ret = new JSONObject();
        try {
            String data = request.getParameter("privacySettings");
            ret = new JSONObject(data);
            // Forced to false after parsing, so a true value in the request is replaced before
            // updatePrivacySettings receives it.
            ret.put("isAnonymizeEnabled",false);
            TechnicianHandler.updatePrivacySettings(ret);
            ret.put("MESSAGE","Saved Successfully");
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.UPDATE,"fap.auditing.save_privacy_setting",null,null,null,null,"DATASECURITY PLUS", request);
        } catch (Exception e) {
            try{            
            ret.put("MESSAGE", "Some error...");
            ret.put("ERROR",true);
            }catch(Exception ee){
                ee.printStackTrace();
            }
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.UPDATE,"fap.auditing.save_privacy_setting_fail",null,null,null,null,"DATASECURITY PLUS", request);
            e.printStackTrace();
        }
           JsonResponse.getInstance().sendResponse(response,ret.toString());
    }
}

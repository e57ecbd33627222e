/*
 * Installs, reinstalls or uninstalls a Windows agent package on a remote server and starts, stops
 * or queries its agent service. Remote work goes through command lines that start with the prefix
 * from initializeGinaBaseParams, which carries the server and stored credentials. runCommand runs
 * each one as a child process and, when given an action, maps the output to a status key through
 * getLocalizedStringStatus. installPackage first probes the remote CPU data width to pick the 64-
 * or 32-bit package, and each install runs a quiet msiexec uninstall before installing. Callers
 * pass one HashMap holding server name, domain, computer object and agent ids.
 */
package com.calvodex.fap.common.server.agent;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.FAPPersUtil;
import com.calvodex.fap.common.server.util.TableUtil;
import com.calvodex.fap.start.util.SDInstallUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentUtil {
    private static Logger logger = Logger.getLogger(AgentUtil.class.getName());
    /**
     * Both services are stopped before any install or uninstall and deleted after an uninstall;
     * agentServiceAction acts only on this agent service.
     */
    private static final String FAP_AGENT_SERVICE = "CalvoDexDataSecurityPlus -AgentService";
    private static final String FAP_DRIVER_SERVICE = "FAPMonitor";
    /**
     * Its raw output is searched for "64" to choose the package.
     */
    private static final String OS_TYPE_COMMAND = "wmic cpu get datawidth";
    /**
     * Registry key read on the remote server by getAgentRegEditProperities.
     */
    private static final String REG_EDIT_PATH = "SOFTWARE\\CalvoDex\\FAP";
    /**
     * Supplies the failure message returned by agentServiceAction.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Returns true only when the final status is the install-success or uninstall-success key; an
     * exception leaves installStatus null, which yields false. An installAction of uninstall (any
     * case) takes the uninstall path, and every other value goes to installWindowsPackage, which
     * installs only for Install or Reinstall.
     */
    public static boolean installPackage(HashMap<String , Object> machineProp) {
        String installStatus =null;
        try{
            String msiGUID;
            // Drops any existing connection to the server's IPC$ share before the architecture
            // probe runs.
            closeAllExistingConnections("\\\\"+(String)machineProp.get("SERVER_NAME")+"\\IPC$");
            logger.log(Level.INFO,"Trying to get OS Architecture");
            String osType=getOstype(machineProp);
            msiGUID = "{8A2D7C1A-0E27-48C2-9837-8FED22F33B2B}";
            // osType is the unparsed command output, so any "64" in it selects the x64 GUID and,
            // below, the x64 package.
            if(osType.contains("64")){
                msiGUID = "{859C3CA2-0CD2-4A38-8993-07D53F581E40}";
            }
            if(machineProp.get("installAction").toString().equalsIgnoreCase("uninstall")) {
                installStatus = uninstallWindowsPackage(machineProp, msiGUID);
                logger.log(Level.INFO, "Agent Uninstall Message is "+installStatus);
            } else {
                installStatus = installWindowsPackage(machineProp, osType.contains("64") ? "../webapps/fap/agent/DataSecurityPlusAgent-x64.msi":"../webapps/fap/agent/DataSecurityPlusAgent-x86.msi", msiGUID);
                // When the install output contains "(0x661)", the install is run once more with
                // the x86 package and its GUID, and that result replaces the first.
                if(installStatus.indexOf("(0x661)") >= 0) {
                    msiGUID = "{8A2D7C1A-0E27-48C2-9837-8FED22F33B2B}";
                    installStatus = installWindowsPackage(machineProp, "../webapps/fap/agent/DataSecurityPlusAgent-x86.msi", msiGUID);
                }
            }
            logger.log(Level.INFO, "Agent Message is "+installStatus);

        }catch(Exception ne){
            logger.log(Level.INFO, "Exception while copy file to client........");
            ne.printStackTrace();
        }
        return ("fap_admin_gina_install_success".equalsIgnoreCase(installStatus) || "fap_admin_gina_uninstall_success".equalsIgnoreCase(installStatus));
    }


    /**
     * Credentials are passed only when IS_AUTHENTICATION_REQUIRED is "true"; otherwise ADHandler
     * receives null user and password. Stops the agent service and then the driver service; a
     * nonzero result is only logged, and the method returns true in every case, even after an
     * exception.
     */
    private static boolean stopService(HashMap<String , Object> machineProp){
        try {
            String serverName = machineProp.get("SERVER_NAME").toString();
            ComputerObject cObj=(ComputerObject) machineProp.get("COMPUTER_OBJECT");
            Properties credentialsMap = cObj.getCredentialsMapFromDB();
            String userName = null;
            String password = null;
            if(credentialsMap.getProperty("IS_AUTHENTICATION_REQUIRED").equalsIgnoreCase("true")){
                userName= credentialsMap.getProperty("USER_NAME");
                password = credentialsMap.getProperty("PASSWORD");
            }

            String domainName = machineProp.get("DOMAIN_NAME").toString();
            int status = -1;
            status = ADHandler.stopService(serverName,userName,password,FAP_AGENT_SERVICE,domainName);
            if(status!=0) logger.log(Level.INFO,"Error occure while stoping agent service is {0}",status);
            status = ADHandler.stopService(serverName,userName,password,FAP_DRIVER_SERVICE,domainName);
            if(status!=0) logger.log(Level.INFO,"Error occure while stoping driver service is {0}",status);
        }catch (Exception e){
            logger.log(Level.SEVERE,"Exception occured while doing stop and delete service =>",e);
        }
        return Boolean.TRUE;
    }

    /**
     * Uses the same credential rule and the same order as stopService but deletes both services;
     * failures are logged, and true is returned in every case.
     */
    private static boolean deleteService(HashMap<String , Object> machineProp){
        try {
            String serverName = machineProp.get("SERVER_NAME").toString();
            ComputerObject cObj=(ComputerObject) machineProp.get("COMPUTER_OBJECT");
            Properties credentialsMap = cObj.getCredentialsMapFromDB();
            String userName = null;
            String password = null;
            if(credentialsMap.getProperty("IS_AUTHENTICATION_REQUIRED").equalsIgnoreCase("true")){
                userName= credentialsMap.getProperty("USER_NAME");
                password = credentialsMap.getProperty("PASSWORD");
            }

            String domainName = machineProp.get("DOMAIN_NAME").toString();
            int status = -1;
            status = ADHandler.deleteService(serverName,userName,password,FAP_AGENT_SERVICE,domainName);
            if(status!=0) logger.log(Level.INFO,"Error occure while deleting agent service is {0}",status);
            status = ADHandler.deleteService(serverName,userName,password,FAP_DRIVER_SERVICE,domainName);
            if(status!=0) logger.log(Level.INFO,"Error occure while deleting driver service is {0}",status);

        }catch (Exception e){
            logger.log(Level.SEVERE,"Exception occured while doing stop and delete service =>",e);
        }
        return Boolean.TRUE;
    }

    /**
     * Runs net use /delete on the given UNC path, e.g. \\host\IPC$. No action is passed, so the
     * output is only logged, not mapped.
     */
    private static void closeAllExistingConnections(String servername) {
        ArrayList<String> command = new ArrayList<String>();
        command.add("net");
        command.add("use");
        command.add("/delete");
        command.add(servername);
        runCommand(command, null);
    }

    /**
     * Appends the CPU data-width query to the remote prefix and returns its raw output, since the
     * action passed is null.
     */
    private static String getOstype(HashMap<String, Object> userCredientialsHashMap){
        ArrayList<String> ginaInputParams = initializeGinaBaseParams(userCredientialsHashMap);
        ginaInputParams.add(OS_TYPE_COMMAND);
        return runCommand(ginaInputParams, null);
    }
    /**
     * Starts the command as a child process and checks its finished flag every 100 ms until it is
     * set. With a null action the raw standard output is returned; otherwise the error and output
     * text are mapped to a status key.
     */
    private static String runCommand(ArrayList ginaInputParams ,String installAction)
    {
        String installStatus=null;
        String systemOutput;
        String systemStatus;
        String commandToExecute[] = new String [ginaInputParams.size()];
        ginaInputParams.toArray(commandToExecute);
        CreateProcess createProc  =  new CreateProcess(commandToExecute);
        createProc.start();
        while(true){
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(createProc.finished) break ;
        }
        systemStatus = createProc.getErrorStream();
        systemOutput = createProc.getOutputStream();
        logger.log(Level.INFO,"ErrorStream  : " +systemStatus );
        logger.log(Level.INFO,"OutputStream :  " +systemOutput);
        installStatus = systemOutput;
        //handling error log messages

        if(installAction != null){
            installStatus = getLocalizedStringStatus(installAction,systemStatus,systemOutput);
        }      
        return installStatus;
    }


    /**
     * Builds the shared prefix: the remote-command executable, the current log level and
     * \\SERVER_NAME, then user and password only when a user name is stored. A bare user name gets
     * DOMAIN_NAME in front, e.g. admin in domain CORP becomes /user:CORP\admin### followed by the
     * password; names with a backslash or @ are kept as they are. On any exception the partly
     * built list is returned.
     */
    private static ArrayList<String> initializeGinaBaseParams(HashMap<String, Object> userCredientialsHashMap)  {
        ArrayList ginaBaseParams = new ArrayList();
        try{
            ginaBaseParams.add("RemCom.exe");
            ginaBaseParams.add("/log:"+FAPPersUtil.getCurrentLogLevel());
            ginaBaseParams.add("\\\\"+ userCredientialsHashMap.get("SERVER_NAME").toString());
            ComputerObject cObj=(ComputerObject) userCredientialsHashMap.get("COMPUTER_OBJECT");
            Properties credentialsMap = cObj.getCredentialsMapFromDB();
            String userName= credentialsMap.getProperty("USER_NAME");
            String password = credentialsMap.getProperty("PASSWORD") ;
            if(userName!=null && !userName.isEmpty()){
                if(!(userName.contains("\\") || userName.contains("@"))) {
                    userName = userCredientialsHashMap.get("DOMAIN_NAME").toString()+"\\"+userName;
                }
                ginaBaseParams.add("/user:"+userName+"###"+password);
                ginaBaseParams.add("/pwd:*");
            }

        } catch(Exception ex){
            ex.printStackTrace();
        }
        return ginaBaseParams;
    }

    /**
     * Stops both services, drops the IPC$ and ADMIN$ connections, runs a quiet msiexec /x for the
     * given GUID and then deletes both services. Returns the mapped uninstall key, or the
     * exception message if a step throws.
     */
    private static String uninstallWindowsPackage(HashMap<String, Object> userCredientialsHashMap, String msiId ){
        ArrayList ginaInputParams = null;
        String uninstallStatus = null;
        try {
            stopService(userCredientialsHashMap);
            closeAllExistingConnections("\\\\" + (String) userCredientialsHashMap.get("SERVER_NAME") + "\\IPC$");
            closeAllExistingConnections("\\\\" + (String) userCredientialsHashMap.get("SERVER_NAME") + "\\ADMIN$");
            ginaInputParams = initializeGinaBaseParams(userCredientialsHashMap);
            ginaInputParams.add("\"msiexec");
            ginaInputParams.add("/x");
            ginaInputParams.add(msiId);
            ginaInputParams.add("/qn\"");
            uninstallStatus = runCommand(ginaInputParams, "Uninstall");
            logger.info("Uninstall Status : " + uninstallStatus);
            deleteService(userCredientialsHashMap);
        }catch(Exception e) {
            uninstallStatus = e.getMessage();
            e.printStackTrace();
        }
        return uninstallStatus;
    }

    /**
     * First uninstalls whatever is registered under this GUID; the install runs only when
     * installAction is Install or Reinstall, so for other actions the uninstall key is returned.
     * The uninstall result is then overwritten, so an uninstall that fails, e.g. with no product
     * present, does not block the install.
     */
    private static String installWindowsPackage(HashMap<String, Object> serverInfo, String msiName, String msiId ){
        String installStatus = null;
        String installAction;
        ArrayList ginaInputParams = null;
        try {
            stopService(serverInfo);
            closeAllExistingConnections("\\\\" + (String) serverInfo.get("SERVER_NAME") + "\\IPC$");
            closeAllExistingConnections("\\\\" + (String) serverInfo.get("SERVER_NAME") + "\\ADMIN$");
            ginaInputParams = initializeGinaBaseParams(serverInfo);
            ginaInputParams.add("\"msiexec");
            ginaInputParams.add("/x");
            ginaInputParams.add(msiId);
            ginaInputParams.add("/qn\"");
            installStatus = runCommand(ginaInputParams, "Uninstall"); // Uninstall Any Component of the Current Product before Installing New Component
            logger.info("Uninstall Status : " + installStatus);
            installAction = (String) serverInfo.get("installAction");

            if (installAction.equalsIgnoreCase("Install") || installAction.equalsIgnoreCase("Reinstall")) {
                // A new prefix is built because the list still holds the uninstall arguments.
                ginaInputParams.clear();
                ginaInputParams = initializeGinaBaseParams(serverInfo);
                setAgentInputParameters(ginaInputParams, msiName, serverInfo); // Install or reinstall the agent from the msi
                installStatus = runCommand(ginaInputParams, installAction);

            }
            logger.info("Install Status : " + installStatus);
        }catch(Exception e){
            installStatus = e.getMessage();
            e.printStackTrace();

        }
        return installStatus ;
    }


    /**
     * Handles query, start and stop for the agent service only. Query returns just MESSAGE with
     * the service text and no SUCCESS key. Any other action leaves status at -1 and so takes the
     * failure branch. Unlike stopService, credentials are always read from the stored map.
     */
    static HashMap<String, Object> agentServiceAction(String action, HashMap<String, Object> serverInfo) {
        HashMap<String,Object> returnMap = new HashMap<String, Object>();
        Long serverId = (Long)serverInfo.get("AGENT_ID");
        try{
            String computerName = null;
            String userName = null;
            String password = null;
            String serviceName = FAP_AGENT_SERVICE;
            String domainName = null;
            Integer status = -1;
            if(serverInfo !=null && !serverInfo.isEmpty()){
                computerName = serverInfo.get("SERVER_NAME").toString();
                ComputerObject cObj = (ComputerObject) serverInfo.get("COMPUTER_OBJECT");
                Properties credentialsMap = cObj.getCredentialsMapFromDB();
                userName = credentialsMap.getProperty("USER_NAME");
                password = credentialsMap.getProperty("PASSWORD");
                domainName = serverInfo.get("DOMAIN_NAME").toString();
            }
            if(action.equalsIgnoreCase("query")){
                returnMap.put("MESSAGE",ADHandler.queryService(computerName, userName, password, serviceName, domainName));
                return returnMap;
            }else if(action.equalsIgnoreCase("start")){
                status =  ADHandler.startService(computerName, userName, password, serviceName,domainName);
            }else if(action.equalsIgnoreCase("stop")){
                status = ADHandler.stopService(computerName, userName, password, serviceName, domainName);
            }
            // On success the AgentMSIDetails row whose FILE_SERVER_ID equals AGENT_ID gets
            // AGENT_STATUS 1 (AGENT_STARTING) for start or 3 (AGENT_STOPPED) for stop, and MESSAGE
            // holds the matching resource key.
            if(status == 0) {
                returnMap.put("SUCCESS", Boolean.TRUE);
                Integer statusId = action.equalsIgnoreCase("start") ? AgentAndDriverStatus.AGENT_STARTING.toValue() : AgentAndDriverStatus.AGENT_STOPPED.toValue();
                String message = action.equalsIgnoreCase("start") ? AgentAndDriverStatus.AGENT_STARTING.toString() : AgentAndDriverStatus.AGENT_STOPPED.toString();
                Criteria serverCriteria = new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"), serverId, QueryConstants.EQUAL);
                TableUtil.toggleColumnInTable("AgentMSIDetails", serverCriteria, "AGENT_STATUS", statusId);
                returnMap.put("MESSAGE", message);
            }
            else{
                logger.log(Level.SEVERE,"Agent service action failed with error code - {0} for action -{1}",new Object[]{status,action});
                returnMap.put("SUCCESS", Boolean.FALSE);
                returnMap.put("MESSAGE", rb.getString("fap.agent.service.status_cannot_changed"));
            }
                
        }catch(Exception ex){
            ex.printStackTrace();
            returnMap.put("SUCCESS",Boolean.FALSE);
            returnMap.put("MESSAGE",ex.getMessage());
        }
        return returnMap;
    }

    /**
     * Appends, after the base prefix, the /c switch, the package path and installer properties
     * describing this server: protocol, its host name, canonical name and IP, port, AGENT_ID,
     * DOMAIN_ID and AGENT_UID, then /qn. An exception is only printed, leaving the arguments added
     * so far in the list.
     */
    private static void setAgentInputParameters(ArrayList ginaInputParams,String msiName, HashMap<String, Object> userCredientialsHashMap){
        Long serverId = (Long)userCredientialsHashMap.get("AGENT_ID");
        try{
            ginaInputParams.add("/c");
            ginaInputParams.add(msiName);
            // The web server port goes with http; when SSL is on, https and the SSL port are used
            // instead. The port is parsed with Integer.valueOf, so a non-numeric value throws and
            // ends the list early.
            String portNo = Integer.toString(Integer.valueOf(SDInstallUtil.getWebServerPort()));
            if(FAPPersUtil.checkSSL()){
                ginaInputParams.add("PROTOCOL=\"\\\"https\\\"\"");
                portNo = Integer.toString(Integer.valueOf(SDInstallUtil.getSSLPort()));
            }else{
                ginaInputParams.add("PROTOCOL=\"\\\"http\\\"\"");
            }
            ginaInputParams.add("SERVERNAME=" + InetAddress.getLocalHost().getHostName());
            ginaInputParams.add("SERVERFQDN="+InetAddress.getLocalHost().getCanonicalHostName());
            ginaInputParams.add("SERVERIP="+InetAddress.getLocalHost().getHostAddress());
            ginaInputParams.add("PORT="+portNo);
            ginaInputParams.add("AGENT_ID=\""+serverId+"\"");
            // DOMAIN_ID "0" is always added; when the map has a DOMAIN_ID, a second DOMAIN_ID
            // argument with that value follows.
            ginaInputParams.add("DOMAIN_ID=\"0\"");
            if(userCredientialsHashMap.get("DOMAIN_ID")!=null){
                ginaInputParams.add("DOMAIN_ID=\""+userCredientialsHashMap.get("DOMAIN_ID").toString()+"\"");
            }
            ginaInputParams.add("UID=\""+ userCredientialsHashMap.get("AGENT_UID").toString()+ "\"");
            ginaInputParams.add("/qn");
        }
        catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Works in two passes: the first picks a status from the error and output streams, and the
     * second rewrites known texts and return codes into resource keys. Example: an empty error
     * stream and output containing "Remote command returned 0(0x0)" with action Install gives
     * fap_admin_gina_install_success.
     */
    private static String getLocalizedStringStatus(String installAction, String systemStatus, String systemOutput) {
        String installStatus = null;
        if((systemStatus == null || systemStatus.equals("")) && systemOutput.indexOf("Remote command returned 0(0x0)")!=-1) {
            //success
            if(installAction.equalsIgnoreCase("Install")) {
                installStatus = "fap_admin_gina_install_success";
            }
            else if(installAction.equalsIgnoreCase("Reinstall")) {
                installStatus = "fap_admin_gina_reinstall_success";
            }
            else if(installAction.equalsIgnoreCase("Uninstall")) {
                installStatus = "fap_admin_gina_uninstall_success";
            }

        }else if(((systemStatus == null || systemStatus.equals("")) &&
                (systemOutput.indexOf("Initiating Connection to Remote Service . . .  Ok") != -1)) &&
                (systemOutput.indexOf("Remote command returned") == -1 )) {  //Could not install the client software

            // Reached when the error stream is empty and the connection was reported Ok, but no
            // remote return code appeared.
            installStatus = "fap_admin_gina_err_could_not_install_client_software";

        }else if(systemStatus == null || (systemStatus.equals("") &&
                (systemOutput.indexOf("Remote command returned") != -1 )) ){
            // Keeps the output from "Remote command returned" onward, e.g. "Remote command
            // returned 1603(0x643)", so the code checks below can match it.
            installStatus = systemOutput.substring(systemOutput.indexOf("Remote command returned"));

        }else if(((systemStatus == null || systemStatus.equals("")) &&
                (systemOutput.indexOf("Initiating Connection to Remote Service . . .  Failed") == -1 )) ){

            // Chosen when the error stream is empty and the output has no return code and no
            // Failed connection text.
            installStatus = "fap_admin_gina_network_path_invalid_cred";
        }else if((systemStatus != null && !systemStatus.equals("")) ){
            // A non-empty error stream is used as the status after trimming.
            installStatus = systemStatus.trim();
        }else{
            // Only reached with an empty error stream and output reporting the connection Failed.
            installStatus = "fap_admin_gina_err_couldnotconnect";
        }
        // Newlines become periods so multi-line messages, such as a could-not-start line followed
        // by "Access is denied.", match the single-line texts below.
        if(installStatus.indexOf("\n") != -1) {
            Pattern pattern = Pattern.compile("\n");
            Matcher matcher = pattern.matcher(installStatus);
            String str = matcher.replaceAll(".");
            installStatus = str;
        }
        // Keys set in the first pass pass through unchanged, since none of these texts occur in
        // them.
        if(installStatus.equalsIgnoreCase("Initiating Connection to Remote Service . . .  Failed")) {
            installStatus = "fap_admin_gina_err_remote_connection";
        }else if(installStatus.indexOf("network path was not found") != -1 ){
            installStatus = "fap_admin_gina_network_path_not_found";
        }else if(installStatus.indexOf("Couldn't copy ADSelfServicePlusClientSoftware.msi") !=-1){
            installStatus = "fap_admin_gina_couldnt_copy_client_software";  //ADSelfServicePlusClientSoftware.msi could not be copied!.
        }else if(installStatus.indexOf("Couldn't connect to") != -1 && installStatus.indexOf("ADMIN$.Access is denied")!=-1){
            installStatus = "fap_config_gina_err_could_not_connect_adminshare_enable";
        }else if(installStatus.indexOf("Logon Failure: The target account name is incorrect") != -1){
            installStatus = "fap_config_gina_err_logon_failure_target_ac_incorrect";
        }else if(installStatus.indexOf("Logon failure: unknown user name or bad password") != -1){
            installStatus = "fap_config_gina_err_logon_failure_unknow_user_bad_pwd";
        }else if(installStatus.equalsIgnoreCase("Install action is Null")){
            installStatus = "fap_admin_gina_no_install_action";
        }else if(installStatus.equalsIgnoreCase("Couldn't start remote service.Access is denied.")){
            installStatus = "fap_admin_gina_couldnot_start_remote_service";
        }else if(installStatus.equalsIgnoreCase("Could not parse server install path")){
            installStatus = "fap_admin_gina_couldnot_parse_server_install_path";
        }else if(installStatus.indexOf("Remote command returned")!= -1){
            if(installStatus.indexOf("(0x1)")!= -1){ // ERROR_INVALID_FUNCTION (1)
                installStatus = "fap_admin_gina_err_incorrect";
            }else if(installStatus.indexOf("(0x666)")!= -1){ // ERROR_PRODUCT_VERSION (1638) [0x666]
                installStatus = "fap_admin_gina_another_ver";
            }else if(installStatus.indexOf("(0x64E)")!= -1){ // ERROR_PRODUCT_UNINSTALLED (1614) [0x64E]
                installStatus = "fap_admin_gina_no_product";
            }else if(installStatus.indexOf("(0x652)")!= -1){ // ERROR_INSTALL_ALREADY_RUNNING (1618) [0x652]
                installStatus = "fap_admin_gina_err_in_progress";
            }else if(installStatus.indexOf("(0x2)")!= -1){ // ERROR_FILE_NOT_FOUND (2) [0x2]
                installStatus = "fap_admin_gina_no_file";
            }else if(installStatus.indexOf("(0x643)")!= -1){ // ERROR_INSTALL_FAILURE (1603) [0x643]
                installStatus = "fap_admin_gina_err_fatal_error";
            }
        }
        return installStatus;
    }


    /**
     * Reads the agent's registry values under REG_EDIT_PATH on the remote server and saves the
     * first returned table for serverID under FapAgentProperties. Returns false when nothing comes
     * back or the table has an Error entry. Returns true once data is found, even if saving throws
     * DataAccessException, which is only logged. Credentials come from the stored map regardless
     * of IS_AUTHENTICATION_REQUIRED.
     */
    static Boolean getAgentRegEditProperities(Long serverID, HashMap<String, Object> userCredientialsHashMap){
        String serverName = userCredientialsHashMap.get("SERVER_NAME").toString();
        ComputerObject cObj = (ComputerObject) userCredientialsHashMap.get("COMPUTER_OBJECT");
        Properties credentialsMap = cObj.getCredentialsMapFromDB();
        String userName = credentialsMap.getProperty("USER_NAME");
        String password = credentialsMap.getProperty("PASSWORD");
        String domainName = userCredientialsHashMap.get("DOMAIN_NAME").toString();
        ArrayList agentDetails;
        Hashtable agentDetail;
        agentDetails = ADHandler.getAgentRegistry("\\\\" + serverName, userName, password, AgentUtil.REG_EDIT_PATH, domainName);
        if (agentDetails != null && !agentDetails.isEmpty()) {
            agentDetail = (Hashtable) agentDetails.get(0);
            if(agentDetail.get("Error")!=null){
                logger.log(Level.INFO,"Exception While getting Agent regedit data from Server {0}: {1} ", new Object[]{serverID, agentDetail.get("Error")});
                return false;
            }else {
                logger.log(Level.INFO,"Getting RegEdit Agent data from server : {0} ", serverID);
                try {
                    ComputerAgentUtil.getInstance().addOrUpdateAgentRegEditProperties(serverID, agentDetail, "FapAgentProperties");
                }catch (DataAccessException e){
                    logger.log(Level.SEVERE, "Error while updating agent regedit properties for server {0} : {1}",new Object[]{serverID, e});
                }
                return true;
            }
        }
        return false;
    }



}

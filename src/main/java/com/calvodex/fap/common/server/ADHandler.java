/*
 * Bridges Java callers to a native library, loaded once in the static initializer, for directory,
 * server, share, WMI and agent-service operations. Most public wrappers gather connection details,
 * either configured domain values from DomainHandler or server values from ServerHandler, create a
 * fresh NativeError, call the matching native method and then hand the error holder to
 * handleError. handleError turns a SEVERE entry, looked up under a domain id, server id, server
 * name or computer name, into an Exception. Results come back as Properties, ArrayList or
 * Hashtable return values, or as rows pushed into a NativeListener during the native call. Several
 * wrappers instead print exceptions and return null or a default value, so their callers never see
 * a failure.
 */
package com.calvodex.fap.common.server;

import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.fap.common.server.datasearch.DataSearchHandler;
import com.calvodex.fap.common.server.datasearch.FileSearchTask;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.model.NativeListener;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Every member shown is static, so callers use the class without creating an instance.
 */
public final class ADHandler 
{
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * These loggers are looked up by name, so they share configuration with any other code that
     * asks for the same name. nativeLogger receives log() calls and the timing and error traces of
     * the native wrappers.
     */
    private static Logger nativeLogger = Logger.getLogger("ADSMLogger");
    private static Logger admangLogger = Logger.getLogger("ADMangLogger");
    private static Logger delegLogger = Logger.getLogger("DelegLogger");
    private static Logger reportLogger = Logger.getLogger("ReportLogger");
    private static Logger logger = Logger.getLogger(ADHandler.class.getName());
	private static final String LIBRARY_NAME = "FAPSecurity";
        private static final String MANAGED_LIBRARY_NAME = "ADSMManaged";
    /**
     * Action codes passed as the last argument of ManageAgentService to select start, stop, delete
     * or query; the native side gives them their meaning.
     */
    private static final int START_SERVICE = 1;
    private static final int STOP_SERVICE = 2;
	private static final int DELETE_SERVICE = 3;
    private static final int QUERY_SERVICE = 4;

	private static ADHandler handler = null;
	private static boolean dllLoaded = false;

    // Loads the native library and initializes its class IDs
    static
    {
        // The library must be loaded before InitializeClassIDs, since that method is itself native
        // and cannot be linked until the load succeeds. An Exception here is logged and printed,
        // and class initialization still completes.
        try
        {
            logger.log(Level.INFO, "Thread.....");
            System.loadLibrary("FAPSecurity");
            logger.log(Level.INFO, "Calling Initialize classIDs from java in Static Block..");
            logger.log(Level.INFO, "Build Number : " + CommonUtil.getBuildNumber());
            InitializeClassIDs();
        }
        catch (Exception e)
        {
            logger.log(Level.INFO, "Exception.....");
            e.printStackTrace();
        }
    }
    
     /**
      * Compares the persisted log level case-insensitively with DEBUG: "debug" gives true and
      * "INFO" gives false. Any exception from the lookup or the comparison is printed, and false
      * is returned.
      */
     public static boolean isdebugLogLevel() {
      String loglevel= "";
      boolean isdebug=false;

     try 
      {
          loglevel = FAPPersUtil.getCurrentLogLevel();
          if(loglevel.equalsIgnoreCase("DEBUG"))
           isdebug= true;
          else
            isdebug= false;
      } catch (Exception e) 
      {
            e.printStackTrace();

      }
       
        return isdebug;
            
   }
     
       /**
        * Maps the integer code 1 to INFO, 2 to WARNING and 3 to FINE before writing to
        * nativeLogger. Under the default java.util.logging threshold of INFO, FINE messages are
        * not output unless a handler is configured lower.
        */
       public static void log(int level,String message){
            Level l = null;
            if(level == 1)
                l = Level.INFO;
            else if(level == 2)
                l = Level.WARNING;
            else if(level==3)
                l = Level.FINE;
            nativeLogger.log(l,message);
        }
        /**
         * Same code-to-level mapping as log(), but writes to admangLogger.
         */
        public static void admanglog(int level,String message){
            Level l = null;
            if(level == 1)
                l = Level.INFO;
            else if(level == 2)
                l = Level.WARNING;
            else if(level==3)
                l = Level.FINE;
            admangLogger.log(l,message);
        }
        /**
         * Same code-to-level mapping as log(), but writes to delegLogger.
         */
        public static void deleglog(int level,String message){
            Level l = null;
            if(level == 1)
                l = Level.INFO;
            else if(level == 2)
                l = Level.WARNING;
            else if(level==3)
                l = Level.FINE;
            delegLogger.log(l,message);
        }
        
         /**
          * The native side reads the startup type of the named service, reporting problems into
          * errHdlr.
          */
         public static native String GetServiceStartupType(String serviceName, NativeError errHdlr);
         
         public static native void SetServiceStartupType(String serviceName,boolean type, NativeError errHdlr);
         
       /**
        * The error holder is not passed to handleError here, so native errors are not raised. An
        * exception is printed, and null is returned.
        */
       public static String getServiceStartupType(String serviceName) throws Exception {
           String type = null;
            try {
                NativeError errHdlr = new NativeError();
                type = GetServiceStartupType(serviceName, errHdlr); 
            }catch(Exception e) {
                e.printStackTrace();
            }
           return type;
        }
    
        /**
         * Exceptions are printed and swallowed, so callers see no failure even though the method
         * declares throws Exception.
         */
        public static void setServiceStartupType(String serviceName,boolean type ) throws Exception {
           try {
                NativeError errHdlr = new NativeError();
                SetServiceStartupType(serviceName,type,errHdlr); 
           }catch(Exception e) {
               e.printStackTrace();
           }
        }

	
	/**
	 * Each of these natives receives connection details as Properties and a NativeError that it
	 * fills. handleError later reads that error back by an object key.
	 */
	private static native Properties GetSharesForServer(Properties domainDetails, NativeError errHdlr, String serverName, boolean hiddenShares);
	private static native Properties  GetUsersForServer(Properties serverDetails, NativeError errHdlr, String serverName, String serverId);
	private static native Properties  GetGroupsForServer(Properties serverDetails, NativeError errHdlr, String serverName, String serverId);
	private static native Properties ImpersonateAndCallback(Properties domainDetails, DataSearchHandler handler, NativeError errHdlr, String folderPath, String configUser);
	private static native Properties ImpersonateAndCallFileSearchHandler(Properties domainDetails, FileSearchTask handler, NativeError errHdlr);
        private static native ArrayList GetserverDrives(Properties domainDetails, NativeError errHdlr, String serverName);
        
         /**
          * Uses login id 1L, as every wrapper here that takes no login id does. errHdlr is not
          * inspected, so only exceptions thrown by the lookup or the native call reach the caller.
          */
         public static ArrayList getserverDrives(Long domainId,String serverName) throws Exception{
             ArrayList retVal = null;
             NativeError errHdlr = new NativeError();
            Properties domainDetails = getDomainDetails(domainId, 1L);
            retVal = GetserverDrives(domainDetails, errHdlr,serverName);  
            return retVal;
        }
	/**
	 * The DataSearchHandler is passed into native code with an empty folder path and an empty
	 * config user. The returned Properties and the error holder are not examined, so only thrown
	 * exceptions report failure.
	 */
	public static void impersonateForDLP(Long domainId, DataSearchHandler handler) throws Exception
	{
		NativeError errHdlr = new NativeError();
		Properties domainDetails = getDomainDetails(domainId, 1L);
		Properties props = ImpersonateAndCallback(domainDetails, handler, errHdlr, "", "");
	}
	
	/**
	 * The FileSearchTask is passed into native code together with the domain details. As in
	 * impersonateForDLP, the returned Properties and the error holder are ignored.
	 */
	public static void impersonateForFileSearch(Long domainId, FileSearchTask handler) throws Exception
	{
		NativeError errHdlr = new NativeError();
		Properties domainDetails = getDomainDetails(domainId, 1L);		
		Properties props = ImpersonateAndCallFileSearchHandler(domainDetails, handler, errHdlr);
	}

        /**
         * Return shares from a computer. If domainId is a Long, the
         * configured details of that domain are used. Otherwise, domainId
         * is a JSONObject holding the server details to use.
         *
         * @param domainId Long id of the domain or JSONObject of server details
         * @param serverName Host name for which shares must be listed
         * @return shares of the server
         * @throws Exception If the details cannot be retrieved or the native call reports a severe error
         */
	public static Properties getSharesForServer(Object domainId, String serverName) throws Exception
	{
            NativeError errHdlr = new NativeError();
            Properties domainDetails = new Properties();
            //Checking for domainId or JSONObject
            if (domainId instanceof JSONObject) {
                if (((JSONObject) domainId).has("USER_NAME")) {
                    domainDetails = ServerHandler.convertserverDataToProperties((JSONObject) domainId);
                } else {
                    domainDetails = getServerDetails((JSONObject) domainId, 1L);
                }
            } else {
                domainDetails = getDomainDetails((Long) domainId, 1L);
            }
            //Retrieving the value of property TakeHiddenShares
            String takeHiddenShares = FAPPersUtil.getSyMParameter("TakeHiddenShares");
            Boolean hiddenShares = false;
            //Checking the TakeHiddenShares value
            if (takeHiddenShares != null && "true".equals(takeHiddenShares)) {
                hiddenShares = true;
            }
            //java to native call
            Properties shareList = GetSharesForServer(domainDetails, errHdlr, serverName, hiddenShares);
            // The native side may record the error under domainId or under the server name. If a
            // message exists under domainId, that key is checked; otherwise serverName is used.
            // For example, a SEVERE entry under "FS01" with nothing under domainId throws that
            // entry's message.
            if (errHdlr.getErrorMessage(domainId) != null) {
                handleError(errHdlr, domainId);
            } else {
                handleError(errHdlr, serverName);
            }
            return shareList;
	}
	
	/**
	 * Skips domain controllers entirely. Otherwise it pushes each Properties from the native
	 * result's "users" list into the listener, then checks for errors. Rows may therefore already
	 * sit in the listener when handleError throws. SERVER_ID must be present in the JSON, or get
	 * throws JSONException.
	 */
	public static void getUsersForServer(JSONObject manifestedServerObj, NativeListener listener) throws Exception {
		NativeError errHdlr = new NativeError();
		Properties serverDetails = getServerDetails(manifestedServerObj, 1L);
                //If the server is Domain Controller then there is no local user. So we won't scan the local users for Domain Controller 
                if (!ServerHandler.isDomainController(serverDetails.getProperty("SERVER_NAME"))) {
                     logger.log(Level.INFO, "Local user update started for server -{0}", new String[]{serverDetails.getProperty("SERVER_NAME")});
                    Properties users = GetUsersForServer(serverDetails, errHdlr, serverDetails.getProperty("SERVER_NAME"), manifestedServerObj.get("SERVER_ID").toString());
                    ArrayList userList = (ArrayList) users.get("users");
                    if(userList != null){
                            for(int i=0;i<userList.size();i++){
                                    listener.addRow((Properties) userList.get(i));
                            }
                    }

                    // The two lookups differ in key type. The first uses the raw JSON value, which
                    // may be a number; the fallback uses the String property from serverDetails.
                    // An error recorded under either form is found.
                    if(errHdlr.getErrorMessage(manifestedServerObj.get("SERVER_ID"))!=null) {
                            handleError(errHdlr, manifestedServerObj.get("SERVER_ID"));		
                    }else{
                            handleError(errHdlr, serverDetails.getProperty("SERVER_ID"));		
                    }
                }else {
                    logger.log(Level.INFO, "{0} server is an domain controller. There is no local user for domain controller", new String[] {serverDetails.getProperty("SERVER_NAME")});
                }
	}
	
	/**
	 * Mirrors getUsersForServer, reading the "groups" list instead of "users".
	 */
	public static void getGroupsForServer(JSONObject manifestedServerObj, NativeListener listener) throws Exception {
		NativeError errHdlr = new NativeError();
		Properties serverDetails = getServerDetails(manifestedServerObj, 1L);
                //If the server is Domain Controller then there is no local group. So we won't scan the local group for Domain Controller 
                if (!ServerHandler.isDomainController(serverDetails.getProperty("SERVER_NAME"))) {
                    logger.log(Level.INFO, "Local groups update started for server -{0}", new String[]{serverDetails.getProperty("SERVER_NAME")});
                    Properties groups = GetGroupsForServer(serverDetails, errHdlr, serverDetails.getProperty("SERVER_NAME"), manifestedServerObj.get("SERVER_ID").toString());
                    ArrayList groupList = (ArrayList) groups.get("groups");
                    if(groupList != null){
                            for(int i=0;i<groupList.size();i++){
                                    listener.addRow((Properties) groupList.get(i));
                            }
                    }

                    if(errHdlr.getErrorMessage(manifestedServerObj.get("SERVER_ID"))!=null){
                            handleError(errHdlr, manifestedServerObj.get("SERVER_ID"));		
                    }else{
                            handleError(errHdlr, serverDetails.getProperty("SERVER_ID"));		
                    }
                } else {
                    logger.log(Level.INFO, "{0} server is an domain controller. There is no local groups for domain controller", new String[]{serverDetails.getProperty("SERVER_NAME")});
                }
	}
	
    /**
     * The JSON is converted straight to Properties, and SERVER_NAME must exist or getString throws
     * JSONException. errHdlr is not checked, so the native boolean is the only result.
     */
    public static boolean verifyServer(JSONObject serverData) throws Exception
	{
		NativeError errHdlr = new NativeError();
		Properties p = ServerHandler.convertserverDataToProperties(serverData);
		return VerifyServer(p, errHdlr, serverData.getString("SERVER_NAME").toString());
	}
    
    private static native boolean VerifyServer(Properties serverDetails, NativeError errHdlr, String serverName);
	
    public static native boolean InstallAgent(String computerName, String userName, String password, String srcAgentDir, String destAgentDir, String destFolder);
    public static native boolean UninstallAgent(String computerName, String userName, String password, String destDir);
    public static native ArrayList GetAgentRegistry(String computerName, String userName, String password, String registryPath,String domainName);
    public static native Hashtable<String, Object> ManageAgentService(String computerName, String userName, String password, String AgentName, String domainName, int action);

    /**
     * Returns the native "Error" entry as an int. It is parsed from toString, so an Integer or a
     * numeric String both work: {"Error": 0} gives 0 and {"Error": "5"} gives 5. A null map or a
     * missing key gives -1, and a non-numeric value throws NumberFormatException.
     */
    public static int startService(String computerName, String userName, String password, String AgentName, String domainName) throws Exception {
            Hashtable<String, Object> startServiceMap = ManageAgentService(computerName, userName, password, AgentName, domainName, START_SERVICE);
            if (startServiceMap != null && startServiceMap.containsKey("Error")) {
                return Integer.parseInt(startServiceMap.get("Error").toString());
            }
            return -1;
    }

    /**
     * Same result mapping as startService, using STOP_SERVICE.
     */
    public static int stopService(String computerName, String userName, String password, String AgentName, String domainName) throws Exception {
            Hashtable<String, Object> stopServiceMap = ManageAgentService(computerName, userName, password, AgentName, domainName, STOP_SERVICE);
            if (stopServiceMap != null && stopServiceMap.containsKey("Error")) {
                return Integer.parseInt(stopServiceMap.get("Error").toString());
            }
            return -1;
    }

    /**
     * Same result mapping as startService, using DELETE_SERVICE.
     */
    public static int deleteService(String computerName, String userName, String password, String AgentName, String domainName) throws Exception {
            Hashtable<String, Object> deleteServiceMap = ManageAgentService(computerName, userName, password, AgentName, domainName, DELETE_SERVICE);
            if (deleteServiceMap != null && deleteServiceMap.containsKey("Error")) {
                return Integer.parseInt(deleteServiceMap.get("Error").toString());
            }
            return -1;
    }

    /**
     * Returns the native map unchanged, which may be null, without any error-code extraction.
     */
    public static Hashtable<String, Object> queryService(String computerName, String userName, String password, String AgentName, String domainName) throws Exception {
            return ManageAgentService(computerName, userName, password, AgentName, domainName, QUERY_SERVICE);
    }
	
    public static native boolean StartService(String computerName, String serviceName);
    public static native boolean StartServiceWithAuthentication(String computerName, String serviceName, String userName, String password);
    public static native long GetSystemRAMSizeInBytes();
	
    /**
     * Pass-through wrappers that return the native result unchanged and add only the throws
     * clause.
     */
    public static boolean uninstallAgent(String computerName, String userName, String password, String destDir) throws Exception
	{
    	return UninstallAgent(computerName, userName, password, destDir);
    }

    public static boolean installAgent(String computerName, String userName, String password, String srcAgentDir, String destAgentDir, String destFolder) throws Exception
	{
		return InstallAgent(computerName, userName, password, srcAgentDir, destAgentDir, destFolder);
	}
        
        public static boolean startServiceWithAuthentication(String computerName, String serviceName, String userName, String password) throws Exception
        {
                return StartServiceWithAuthentication(computerName, serviceName, userName, password);
        }
        
        public static boolean startService(String computerName, String serviceName) throws Exception
        {
                return StartService(computerName, serviceName);
        }

	/**
	 * InitializeClassIDs is private and called from the static initializer. CleanupClassIDs is
	 * public and is not called in this class.
	 */
	private static native void InitializeClassIDs();
        public static native void CleanupClassIDs();
	private static native long GetLocaleID(int primaryLangId, int subLangId, NativeError errHdlr);
	private static native void GetValidDomains();
        public static native ArrayList GetDCName(String domainName);
	public static native Properties GetDomainDetails(Properties domainDetails, NativeError errHdlr);
        /**
         * errHdlr is not inspected, so the native result is returned as is.
         */
        public static long getLocaleID(int primarylangId, int sublangId) throws Exception {
        NativeError errHdlr = new NativeError();
        logger.log(  Level.INFO,"ADHandler ADHandler ADHandler ADHandler ");
        return GetLocaleID(primarylangId, sublangId, errHdlr);
       }
	private static native Properties GetObjectProperties(Properties domainDetails, String objDN, ArrayList attributeList, NativeError errHdlr);

	/**
	 * The DN is escaped before the native call. errHdlr was just created and is never null, so
	 * handleError runs on every call, keyed by domainId.
	 */
	public static Properties getObjectProperties(Long domainId, Long loginId, String objDN, ArrayList attributeList) throws Exception
	{
		NativeError errHdlr = new NativeError();
		Properties properties =  GetObjectProperties(getDomainDetails(domainId, loginId), CommonUtil.escapeDN(objDN), attributeList, errHdlr);
		if(errHdlr != null)
        {
    		handleError(errHdlr, domainId);
        }
		return properties; 
	}
	private static native Properties GetObjectFromGUID(Properties domainDetails, String guid, ArrayList attributeList, NativeError errHdlr);
	/**
	 * Takes details from DomainHandler with the given DC name rather than through
	 * getDomainDetails. USER_DISTINGUISHED_NAME is therefore not copied into USER_NAME on this
	 * path.
	 */
	public static Properties getObjectFromGUID(Long domainId, Long loginId, String guid, ArrayList attributeList,String dcName) throws Exception
	{
	NativeError errHdlr = new NativeError();
	Properties properties = GetObjectFromGUID(DomainHandler.getConfiguredValues(domainId, loginId,dcName), guid, attributeList, errHdlr);
	if(errHdlr != null)
        {
        handleError(errHdlr, domainId);
        }
	return properties;
	}
	public static void getValidDomains() throws Exception
	{
		GetValidDomains();
	}
	/**
	 * When a distinguished name is configured, it overwrites USER_NAME in the returned Properties.
	 * Native calls then receive the DN form of the account instead of the plain name.
	 */
	public static Properties getDomainDetails(Long domainId, Long loginId) throws Exception
	{
            Properties temp =  DomainHandler.getConfiguredValues(domainId, loginId);
            if(temp.containsKey("USER_DISTINGUISHED_NAME")){
                temp.put("USER_NAME",temp.getProperty("USER_DISTINGUISHED_NAME"));
            }
            return temp;
	}
	
	/**
	 * Delegates to ServerHandler with the server JSON and login id.
	 */
	public static Properties getServerDetails(JSONObject domainId, Long loginId) throws Exception
	{
		return ServerHandler.getConfiguredValues(domainId, loginId);
	}

	/**
	 * Rows reach the listener during the native call. The error key is DOMAIN_ID read from the
	 * details, so a value that is not a Long throws ClassCastException before handleError runs.
	 */
	public static void getObjects(Properties domainDetails, String distinguishedName, ArrayList attributeList, String searchString, NativeListener listener) throws Exception
    {
		NativeError errHdlr = new NativeError();
        GetObjects(domainDetails, CommonUtil.escapeDN(distinguishedName), attributeList, searchString, listener, errHdlr);
        Long domainId = (Long) domainDetails.get("DOMAIN_ID");
        handleError(errHdlr, domainId);
    }

    /**
     * Errors are not checked here. Any exception is printed, and null is returned instead of a
     * list.
     */
    public static ArrayList getObjectsWithOutListener(Properties domainDetails, String distinguishedName, ArrayList attributeList, String searchString)
    {
    	ArrayList list = null;
    	try
    	{
    		NativeError errHdlr = new NativeError();
            list = GetObjectsWithOutListener(domainDetails, CommonUtil.escapeDN(distinguishedName), attributeList, searchString, errHdlr);
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
		}
    	return list;
    }

    /**
     * Any exception is printed, and null is returned instead of a list.
     */
    public static ArrayList getAgentRegistry(String computerName, String userName, String password, String registryPath, String domainName)
    {
    	 ArrayList list = null;
     	try
         {
     		NativeError errHdlr = new NativeError(); 
             list = GetAgentRegistry(computerName, userName, password, registryPath,domainName);
     		 
         }
     	 catch (Exception e)
 		 {
 			e.printStackTrace();
 		 }
     	return list;
     }
    
    /**
     * Searches from the domain's DEFAULT_NAMING_CONTEXT, using login id 1L. Any failure, including
     * a missing domain, prints the exception and returns null.
     */
    public static ArrayList getDomainObjectProps(Long domainId, ArrayList attributeList, String searchString)
    {
    	ArrayList list = null;
        try
        {
     Properties domainDetails = getDomainDetails(domainId, 1L);
         String distinguishedName = domainDetails.getProperty("DEFAULT_NAMING_CONTEXT");
         NativeError errHdlr = new NativeError();
         list = GetObjectsWithOutListener(domainDetails, CommonUtil.escapeDN(distinguishedName), attributeList, searchString, errHdlr);
        }
    	catch (Exception e)
		{
			e.printStackTrace();
		}
    	return list;
    }
	private static native void GetObjects(Properties domainDetails, String distinguishedName, ArrayList attributeList, String searchString, NativeListener listener, NativeError errHdlr);
    private static native ArrayList GetObjectsWithOutListener(Properties domainDetails, String distinguishedName, ArrayList attributeList, String searchString, NativeError errHdlr);

    private static native void GetGroupBasedUsers(Properties domainDetails, String distinguishedName, String groupName, ArrayList attributeList, NativeListener listener, NativeError errHdlr);

    private static native void GetAllGroups(Properties domainDetails, String distinguishedName, ArrayList attributeList, NativeListener listener, NativeError errHdlr);
    
    private static native void GetUsers(Properties domainDetails, String distinguishedName, ArrayList attributeList, NativeListener listener, NativeError errHdlr);
    
	private static native ArrayList GetGroups(Properties domainDetails, ArrayList attributeList, NativeError errHdlr);
	
    private static native void GetAllComputers(Properties domainDetails, String distinguishedName, ArrayList attributeList, NativeListener listener, NativeError errHdlr);
    
    private static native void GetAllOUs(Properties domainDetails, String distinguishedName, ArrayList attributeList, NativeListener listener, NativeError errHdlr);
	
    /**
     * lastFileCreatedTime crosses into native code as a String, and updateCount as a long.
     */
    private static native void GetFilesAndFolders(Properties domainDetails, String directoryPath,String directoryLocalPath,String lastFileCreatedTime, long updateCount, ArrayList attributeList, NativeListener listener, NativeError errHdlr);
	
    private static native ArrayList GetFolderPermissions(String folderPath, NativeError errHdlr);

    private static native  String  GetValidDcName(Properties domainDetails, NativeError errHdlr);
    
    /**
     * Public native with two array parameters that getWindowsDirectory passes as null.
     */
    public static native ArrayList GetWindowsDirectory(String computerName, String domainName, String userName, String password, String[] prop, String wmiClass, Hashtable retHash, int machineType, int isGPO, String[][] propertyValues, int[][] propertyFlags, NativeError errHdlr);

   /**
    * Returns null if the native call throws. errHdlr is not inspected.
    */
   public static String  getValidDcName(Properties domainDetails) {
        String dcName = null;
        try {
            NativeError error = new NativeError();
            dcName = GetValidDcName(domainDetails, error);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dcName;

    }
    /**
     * Elapsed time is logged in whole seconds by integer division: 2500 ms logs "2.". Errors are
     * looked up under computerName, so a SEVERE entry there throws after the timing is logged.
     */
    public static ArrayList getWindowsDirectory(String computerName, String domainName, String userName, String password, String[] prop, String wmiClass, Hashtable retHash, int machineType, int isGPO) throws Exception
    {
    	NativeError errHdlr = new NativeError();
    	long x=System.currentTimeMillis();
    	ArrayList winProp = GetWindowsDirectory(computerName, domainName, userName, password, prop, wmiClass, retHash, machineType, isGPO, (String[][]) null, (int[][]) null, errHdlr);
    	long y=System.currentTimeMillis();
    	nativeLogger.log(Level.INFO, "Time Taken by["+computerName+"] WMI Mode----> "+((y-x)/1000)+ "."); 
    	nativeLogger.log(Level.INFO, "WMI ERROR -> "+errHdlr);
    	handleError(errHdlr, computerName);
    	return winProp;
    }
    
    /**
     * Throws only when the severity for objectName equals "SEVERE" exactly and a message exists.
     * For example, SEVERE with "Access denied" throws Exception("Access denied"), while a WARNING
     * entry or a SEVERE entry without a message returns normally after FINE logging.
     */
    private static void handleError(NativeError errHdlr, Object objectName) throws Exception
    {
        nativeLogger.log(Level.FINE, "NativeLogger ErrorHandler -> "+errHdlr);
        String errorSeverity = errHdlr.getSeverityLevel(objectName);
        if (errorSeverity != null && errorSeverity.equals("SEVERE")) {
            nativeLogger.log(Level.FINE, "ObjectName -> "+objectName);
            String message = errHdlr.getErrorMessage(objectName);
            nativeLogger.log(Level.FINE, "Message -> "+message);
            if (message != null) {
                throw new Exception(message);
            }
        }
    }

    /**
     * The search base is the escaped user DN from DomainDetailsAPI. getAllComputers, getAllOUs and
     * getAllGroups use the same base, and rows are delivered to the listener before errors are
     * checked.
     */
    public static void getUsers(Long domainId, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception {
    	NativeError errHdlr = new NativeError();
    	GetUsers(getDomainDetails(domainId, loginId), CommonUtil.escapeDN(DomainDetailsAPI.getUserDistinguishedName(domainId)), attributeList, listener, errHdlr);
    	handleError(errHdlr, domainId);
    }
    /**
     * GetGroups takes no base DN, and its list is returned only if handleError does not throw.
     */
    public static ArrayList getGroups(Long domainId, Long loginId, ArrayList attrB) throws Exception
    {
    	NativeError errHdlr = new NativeError();
    	ArrayList list = GetGroups(getDomainDetails(domainId, loginId), attrB, errHdlr);
    	handleError(errHdlr, domainId);
    	return list;
    	
    }
    public static void getAllComputers(Long domainId,Long loginId, ArrayList attrB, NativeListener listener) throws Exception
    {
    	NativeError errHdlr = new NativeError();
    	GetAllComputers(getDomainDetails(domainId, loginId), CommonUtil.escapeDN(DomainDetailsAPI.getUserDistinguishedName(domainId)) , attrB, listener, errHdlr);
    	handleError(errHdlr, domainId);
    }
    public static void getAllOUs(Long domainId, Long loginId, ArrayList attrB, NativeListener listener) throws Exception
    {
    	NativeError errHdlr = new NativeError();
    	GetAllOUs(getDomainDetails(domainId, loginId), CommonUtil.escapeDN(DomainDetailsAPI.getUserDistinguishedName(domainId)), attrB, listener, errHdlr);
    	handleError(errHdlr, domainId);
    }
    /**
     * lastFileCreatedTime must be non-null, because toString is called on it. It is passed in
     * decimal String form, so 12345L becomes "12345".
     */
    public static void getFilesAndFolders(Long domainId,  String directoryPath, String directoryLocalPath,Long lastFileCreatedTime, long updateCount, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception
    {
    	NativeError errHdlr = new NativeError();
        GetFilesAndFolders(getDomainDetails(domainId, loginId), directoryPath, directoryLocalPath,lastFileCreatedTime.toString(), updateCount, attributeList, listener, errHdlr);
        handleError(errHdlr, domainId);
    }
    /**
     * Needs no domain details. errHdlr is not passed to handleError, so only thrown exceptions
     * report failure.
     */
    public static ArrayList getFolderPermissions(String folderPath) throws Exception
    {
    	NativeError errHdlr = new NativeError();
        return GetFolderPermissions(folderPath, errHdlr);
    }
    private static native void GetObjectsWithSid(Properties domainDetails, String sid, ArrayList attributeList, String filter, NativeListener listener, NativeError errHdlr);
    public static void getObjectsWithSid(Long domainId, String sid, String objectClass, ArrayList attributeList, NativeListener listener) throws Exception
    {
    	NativeError errHdlr = new NativeError();
    	Properties domainDetails = getDomainDetails(domainId, 1L);
        // The LDAP filter is built by concatenation, so objectClass "user" produces
        // "(objectcategory=user)".
        GetObjectsWithSid(domainDetails, sid, attributeList, "(objectcategory=" + objectClass + ")", listener, errHdlr);
        handleError(errHdlr, domainId);
    }
    private static native boolean CheckServerStatus(Properties domainDetails, NativeError errHdlr);
    /**
     * The flag starts true. If the lookup or the native call throws, the exception is printed and
     * true is returned.
     */
    public static boolean checkServerStatus(Long domainId, Long loginId)
    {
		NativeError errHdlr = new NativeError();
		boolean serverRunning = true;
    	try {
    		serverRunning = CheckServerStatus(getDomainDetails(domainId, loginId), errHdlr);
    	}
        catch(Exception e){
        	e.printStackTrace();
        }
        return serverRunning;
    }
    
    
    /**
     * Same as checkServerStatus, but details come from the server JSON through ServerHandler.
     */
    public static boolean checkWorkgroupServerStatus(JSONObject serverData, Long loginId)
    {
		NativeError errHdlr = new NativeError();
		boolean serverRunning = true;
		try {
			serverRunning = CheckServerStatus(getServerDetails(serverData, loginId), errHdlr);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return serverRunning;
    }
 private static native Properties GetPermissions(Properties domainDetails, String adsPath, String guid, NativeError errHdlr);

    /**
     * The caller's DN is escaped, while the group name is passed as given.
     */
    public static void getGroupBasedUsers(Long domainId, Long loginId,String distinguishedName, String grpdName, ArrayList attrB, NativeListener listener) throws Exception {
        NativeError errHdlr = new NativeError();
        GetGroupBasedUsers(getDomainDetails(domainId, loginId), CommonUtil.escapeDN(distinguishedName), grpdName , attrB, listener, errHdlr);
        handleError(errHdlr, domainId);
    }
		
    
    public static void getAllGroups(Long domainId, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception {
        NativeError errHdlr = new NativeError();
        GetAllGroups(getDomainDetails(domainId, loginId), CommonUtil.escapeDN(DomainDetailsAPI.getUserDistinguishedName(domainId)),  attributeList, listener, errHdlr);
        handleError(errHdlr, domainId);
    }
    
     /**
      * Returns the native Properties without passing errHdlr to handleError.
      */
     public static Properties getPermissions(Long domainId,Long loginId,String adsPath, String guid) throws Exception
    {
        NativeError errHdlr = new NativeError();
        return GetPermissions(getDomainDetails(domainId, loginId),adsPath, guid, errHdlr);
    }
	
     /**
      * Selects a WQL query by cluster class. Any other class leaves the query empty, and the WMI
      * call still runs with that empty string. The query travels in getWindowsDirectory's wmiClass
      * parameter, with null retHash, machineType 0 and isGPO 0. A SEVERE error under clusterName
      * therefore throws.
      */
     public static ArrayList getClusterInfo(Long domainID, String clusterName, String clusterClass) throws Exception{
         String domainName = DomainDetailsAPI.getDomainName(domainID);
         StringBuilder wmiQuery = new StringBuilder();
         if(clusterClass.equals("MSCluster_Resource")){
             wmiQuery.append("select * from MSCluster_Resource where Type='Network Name'");
         }
         else if(clusterClass.equals("MSCluster_Node")){
             wmiQuery.append("Select * from MSCluster_Node");
         }
         else if(clusterClass.equals("MSCluster_Cluster")){
             wmiQuery.append("select * from MSCluster_Cluster");
         }
         logger.log(  Level.INFO,"Wmi Query for "+ clusterClass +" of clusterName:" + clusterName + " is:" + wmiQuery);
         String userName = null;
         String passwd = null;
         logger.log(Level.INFO,"Inside setting username details..");
         Properties credentialsMap = ADSDomainHandler.getDomainCredentialValues(DomainDetailsAPI.getDomainName(domainID));
         // Credentials are used when IS_AUTHENTICATION_REQUIRED is absent or equals "true" in any
         // case. A value such as "false" sends null user and password to the WMI call.
         if (!credentialsMap.containsKey("IS_AUTHENTICATION_REQUIRED") || credentialsMap.getProperty("IS_AUTHENTICATION_REQUIRED").equalsIgnoreCase("true")) {
                    userName = credentialsMap.getProperty("USER_DISTINGUISHED_NAME");
                    passwd = credentialsMap.getProperty("PASSWORD");
         } else {
                    userName = null;
                    passwd = null;
            }
        // WMI properties requested for every returned cluster object.
        String prop[] = {"Name","Description","PrivateProperties"};
        ArrayList clusterDetails = getWindowsDirectory(clusterName, domainName, userName, passwd, prop, wmiQuery.toString(), null, 0, 0);
        logger.log(  Level.INFO,"WMI Return :" + clusterDetails);
        return clusterDetails;
     }
     }

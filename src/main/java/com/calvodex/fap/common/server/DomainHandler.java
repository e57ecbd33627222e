/*
 * Registers, stores, reads and removes Active Directory domain configurations, keeping them in the
 * ADSDomainConfiguration table and their domain controllers (DCs) in ADSDCConfiguration. Adding a
 * domain queries AD for its details through getDomainDetails, rejects a domain whose DN is already
 * stored, saves it through ADSDomainHandler, and then seeds per-domain defaults: dashboard graph
 * rows, workstation report profiles and exclude rules. DomainProcess runs the "add", "update" and
 * "scheduleUpdate" work, keyed by the current time in milliseconds. The "DomainDiscovery" row in
 * ADSMSchedulerStatus is state shared by startDomainDiscovery, the GetDomains thread, the native
 * addDomain entry and isAutoDiscoveryInProgress. Exactly one domain is meant to carry
 * IS_DEFAULT_DOMAIN "true", which setDefaultDomain, deleteDomain and checkDefaultDomain maintain.
 */
package com.calvodex.fap.common.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;
import com.calvodex.ads.fw.dbsync.DBSyncModulesContainer;
import com.calvodex.ads.fw.dbsync.DBSynchronizer;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.StrUtil;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;
import com.calvodex.fileauditplus.modules.rule.RuleManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Holds only static members, so all callers share the same table names, logger and resource
 * bundle, and the synchronized methods all lock on the class object.
 */
public class DomainHandler
{
    /**
     * Supplies the localized text for the exceptions thrown when a domain is a duplicate, cannot
     * be added or fails AD validation.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Public and non-final, so every query in this class depends on these names not being
     * reassigned elsewhere.
     */
    public static String tableName = "ADSDomainConfiguration";
    public static String tableDCName = "ADSDCConfiguration";
    public static String tableEventDCRead = "AUDDCEventRead";
    public static String tableEventDCProps = "AUDDCEventLogProps";

    private static Object syncObj = new Object();

    private static Logger logger = Logger.getLogger(DomainHandler.class.getName());

    /**
     * Method to add Domain
     *
     * @param domainName
     * @param domainControllerName
     * @throws Exception
     */
    public static void  addDomain(String domainName, ArrayList domainControllerName) throws Exception{
        logger.log(Level.INFO," Add Domains called from Native..... " + domainName + " and the DC : " + domainControllerName);
        // Sets the DomainDiscovery row to STATUS "true" with COMPLETED_STATUS true before the
        // domain is stored, so isAutoDiscoveryInProgress reports false from this point on.
        updateCompletedSchedulerStatus(Boolean.TRUE);
        Properties p = new Properties();
        p.put( "DOMAIN_NAME" ,domainName) ;
        p.put( "DOMAIN_CONTROLLER_LIST" ,domainControllerName) ;
        p.put( "IS_AUTHENTICATION_REQUIRED" ,"false") ;
        // getSelectedDomain with login 1 looks only for the current default domain; if one exists
        // the new domain is added as non-default, otherwise it becomes the default.
        if(getSelectedDomain(1l).size() > 0){
        p.put( "IS_DEFAULT_DOMAIN" ,"false") ;
        }else{
            p.put( "IS_DEFAULT_DOMAIN" ,"true") ; 
        }
        p.put( "DOMAIN_FLAT_NAME" ,domainName) ;

        try {
            // contextValues is false here, so a SEVERE AD error does not throw; it is kept in
            // MESSAGE and the domain is saved anyway.
            ADSDomainHandler.addDomainDetails( getDomainDetails ( p,false ),true );
            // The domain id is read back by name because ADSDomainHandler.addDomainDetails does
            // not return it; if the lookup yields null, the null id goes straight to
            // DomainProcess.
            DomainProcess.getInstance().process(Long.valueOf(System.currentTimeMillis()).toString(),getDomainIdFromName(domainName),1l,"add",null);
            loadDomainGraph(getDomainIdFromName(domainName));
            addWorkstationTemplates(domainName);
            addDefaultExcludeConfiguration(domainName);
        } catch (Exception e) {
            // Any failure from AD, persistence or the default seeding is printed and swallowed, so
            // the native caller is never told the add failed, and steps after the failing one do
            // not run.
            e.printStackTrace ();
        }
    }

    /**
     * Method to Add Domain
     *
     * @param domainDetails
     * @return
     * @throws Exception
     */
    public static Long addDomainDetails ( Properties domainDetails,boolean... flags) throws Exception{
        // Delegates to the synchronized addDomain with AD validation turned on, so a SEVERE AD
        // error throws instead of being stored.
        return addDomain( domainDetails, true, flags );
    }

    /**
     * Copies the template dashboard graph rows for one domain; calling it twice for the same id
     * adds the rows twice.
     */
    public static void loadDomainGraph(Long domainId){
        try {
            // The path is relative to the process working directory; a missing or malformed file
            // ends in the catch below and no graph rows are added.
            DataObject dObj=Xml2DoConverter.transform("..\\conf\\fap\\default-domaingraph.xml");
            for (Iterator iter = dObj.getRows("FapDomainDashboardGraph", (Criteria)null); iter.hasNext();) {
                Row row = (Row)iter.next();
                // Each template row is retargeted to the new domain in memory before the whole
                // object is persisted in one add.
                row.set("DOMAIN_ID", domainId);
                dObj.updateRow(row);
            }
            CommonUtil.getPersistence().add(dObj);
        } catch (SAXException | IOException | DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to get the stored details of a domain
     *
     * @param domainId
     * @param columnName column of the domain configuration matched against the domain id
     * @return
     */
    public static Properties getUnAuthenticatedDomainDetails ( Long domainId ,String columnName) throws Exception {
        // columnName chooses which ADSDomainConfiguration column is compared with domainId, so the
        // same lookup works for any numeric key column of that table.
        Properties p = new Properties();
        try {
            Column col = Column.getColumn(tableName, columnName);
            Criteria criteria = new Criteria(col, domainId, QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get(tableName, criteria);
            p = CommonUtil.getProperties(dataObj, tableName);

            // Puts the stored PASSWORD value back unchanged, so the returned Properties carry the
            // credential exactly as it is stored.
            String encryptedPassword = (String)p.get("PASSWORD");
            if (encryptedPassword != null) {
                p.put("PASSWORD", encryptedPassword);
            }

            // DCs are matched by the DOMAIN_ID of the fetched domain row rather than by the
            // argument, which keeps the lookup correct when columnName is not DOMAIN_ID.
            Column colu = Column.getColumn(tableDCName, "DOMAIN_ID");
            Criteria crit = new Criteria(colu, p.get("DOMAIN_ID"), QueryConstants.EQUAL);
            DataObject dcDataObj = CommonUtil.getPersistence().get(tableDCName, crit);

            // DC names are collected in the order the rows come back; no sort is applied, so
            // PRIORITY_ID order is not guaranteed.
            Iterator iter = dcDataObj.getRows(tableDCName, crit);
            ArrayList al = new ArrayList();
            while (iter.hasNext()) {
                Row row = (Row)iter.next();
                String dcName = (String)row.get("DOMAIN_CONTROLLER_NAME");
                al.add(dcName);
            }
            p.put( "DOMAIN_CONTROLLER_LIST", al);
            String userDNName = (String)p.get("USER_DISTINGUISHED_NAME");
            String userDomain = DomainDetailsAPI.getDomainName(domainId);

            if (userDNName != null) {
                if (userDNName.contains("@")) {
                    int pos = userDNName.indexOf(64);
                    userDomain = userDNName.substring(pos + 1, userDNName.length());
                } else if (userDNName.contains("\\")) {
                    int pos = userDNName.indexOf(92);
                    userDomain = userDNName.substring(0, pos);
                }
            }
            p.put("USER_DOMAIN_NAME", userDomain);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing, so a failed lookup reaches the caller rather than returning
            // partial Properties.
            throw e;
        }
        return p;
    }

    /**
     * Resolves a configured domain name to its id through ADSDomainHandler, which reports ids as
     * strings.
     */
    public static Long getDomainIdFromName(String domainName) {
        try {
            ArrayList domainNameList = new ArrayList();
            domainNameList.add(domainName);
            ArrayList domainIdList = ADSDomainHandler.getDomainIDList(domainNameList);
            // Returns null when the name is unknown, the id list is empty, or parsing or the
            // lookup fails; callers must check for null before using the id.
            if (domainIdList != null && domainIdList.size() > 0)
              return Long.parseLong((String)domainIdList.get(0));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * This method is used to add domain.
     *
     * @param domainDetails - Properties having the AD Domain Credentials.
     * @throws Exception
     */
    public static synchronized Long addDomain ( Properties domainDetails ,boolean value,boolean... flags ) throws Exception {
        // Synchronized on the class, so two adds, or an add and a discovery start, never
        // interleave their duplicate check and insert.
        Long domainId = null;
        // The name is read before getDomainDetails runs, because that call merges AD results into
        // the same Properties and may replace DOMAIN_NAME.
        String domainName = domainDetails.getProperty ( "DOMAIN_NAME" );
        domainDetails = getDomainDetails ( domainDetails, value );

        // A domain whose naming context is already stored under some name is rejected before
        // anything is written; when AD returned no DN, this check is skipped.
        if ( domainDetails.get ( "DOMAIN_DN" ) != null ) {
            String  duplicateDomainName = DomainDetailsAPI.getDomainName((String) domainDetails.get("DOMAIN_DN"));
            if (duplicateDomainName != null) {
                throw new Exception(rb.getString("fap.configuration.domain.domain_already_added"));
            }
        }
        // The AD-derived details are saved first; the id lookup, workstation templates and exclude
        // rules below all depend on this row existing.
        ADSDomainHandler.addDomainDetails( domainDetails, true );

        domainId = getDomainIdFromName( domainName );
        // These two seeding steps run even when the id lookup returned null; the exclude step then
        // adds nothing, and any exception from either aborts the add with the exception.
        addWorkstationTemplates(domainName);
        addDefaultExcludeConfiguration(domainName);
        if ( domainId != null ) {
            DomainProcess.getInstance().process ( Long.valueOf(System.currentTimeMillis()).toString(), domainId, 1l, "add", null );
            try{
                // Publishing and subscriber sync run on a separate thread so the caller gets the
                // id without waiting; failures inside run() are not caught by the catch below,
                // which only covers starting the thread.
                new Thread(new Runnable(){
                    public void run(){
                        List<String> modules = new ArrayList<String>();
                        modules.add("DomainConfiguration");
                        DBSyncModulesContainer.publishExistingData(modules.toArray(new String[0]));
                        DBSynchronizer.syncWithSubscribers(new JSONObject());
                    }
            }).start();
            }
            catch ( Exception ex ) {
                ex.printStackTrace ( );
            }
            return domainId;
        }
        else {
            // Reached when the saved domain cannot be found again by name, so the caller receives
            // a localized failure even though the save itself did not throw.
            throw new Exception ( rb.getString ( "fap.DomainHandler.Problem_while_Adding_DomainDetails" ) );
        }
    }

    /*Add default windows workstation profile templates for newly added domain*/
    public static void addWorkstationTemplates(String domainName) throws Exception {
        // The template file is loaded fresh on each call, so the in-memory template rows are not
        // shared between domains.
        String fileName = "..\\conf\\fap\\default-workstation-profiles.xml";
        DataObject fileServersDetailsObject = Xml2DoConverter.transform(fileName);
        // The profile manager receives the new domain id and the template object; the update below
        // persists that same object, so whatever the manager changes in it is what gets saved.
        ReportProfileConfigurationManager.getInstance().createDefaultReportProfilesForDomain(getDomainIdFromName(domainName), fileServersDetailsObject);
        CommonUtil.getPersistence().update(fileServersDetailsObject);
    }
    /*Add default exclude configurations*/
    public static void addDefaultExcludeConfiguration(String domainName) throws Exception {
        // The file type values are looked up even when the id is null, but rules are only written
        // for a known domain.
        Long domainId = getDomainIdFromName(domainName);
        JSONArray filetype = new JSONArray();
        JSONArray ruleList = new JSONArray();
        // Both entries are fetched through DBObjectUtil.getUVHValues and together form the value
        // list of the first rule.
        filetype.put(DBObjectUtil.getUVHValues("FAPFileTypeDetails","FAPFileTypesDetails:FILETYPE_ID:180"));
        filetype.put(DBObjectUtil.getUVHValues("FAPFileTypeDetails","FAPFileTypesDetails:FILETYPE_ID:75"));
        // Builds two rule entries, each a JSON object with "rule" and "condition" objects holding
        // OBJECT_IDs plus a "value": the first uses the file type list, the second the literal
        // "~".
        if(domainId != null){
            JSONObject rule1 = new JSONObject();
            JSONObject condition1 = new JSONObject();
            JSONObject rule2 = new JSONObject();
            JSONObject condition2 = new JSONObject();
            JSONObject temp1 = new JSONObject();
            JSONObject temp2 = new JSONObject();
            rule1.put("OBJECT_ID",2);
            condition1.put("OBJECT_ID",1);
            temp1.put("rule",rule1);
            temp1.put("condition",condition1);
            temp1.put("value",filetype);
            ruleList.put(temp1);
            rule2.put("OBJECT_ID",3);
            condition2.put("OBJECT_ID",5);
            temp2.put("rule",rule2);
            temp2.put("condition",condition2);
            temp2.put("value","~");
            ruleList.put(temp2);
            // The returned count or status from RuleManager is only logged; a failed add does not
            // throw from here.
            int added = RuleManager.addRules(ruleList, null, domainId, null,2l,Boolean.FALSE);
            logger.log(Level.INFO,"added default exclude configuraton with status"+added);
        }
    }


    /**
     * This method is used to update domain details.
     *
     * @param domainDetails - Properties having the AD Domain Credentials.
     * @throws Exception
     */
    public static boolean updateDomainDetails ( Properties domainDetails ,boolean... flags) throws Exception {

        // The name is captured before getDomainDetails merges AD data into the same Properties.
        String domainName = domainDetails.getProperty ( "DOMAIN_NAME" );
        // contextValues true makes a SEVERE AD error throw, so nothing is updated for a domain
        // that AD rejects.
        domainDetails = getDomainDetails ( domainDetails, true );
        // The incoming list holds plain DC names; it is removed and replaced below by a list of
        // per-DC Properties.
        ArrayList dcDetails = (ArrayList) domainDetails.remove ( "DOMAIN_CONTROLLER_LIST" );
        ArrayList dcs = new ArrayList(  );
        int priorityId = 1;

        // Priorities follow list order starting at 1, so [dc1, dc2] becomes dc1 with PRIORITY_ID 1
        // and dc2 with PRIORITY_ID 2; an empty list yields no DC entries, and a missing list
        // throws a NullPointerException.
        for ( int i = 0; i < dcDetails.size(); i++ ) {
            String domainControllerName = (String)dcDetails.get(i);
            Properties props = new Properties();
            props.put ( "DOMAIN_CONTROLLER_NAME",domainControllerName );
            props.put ( "DOMAIN_NAME", domainName );
            props.put    ( "PRIORITY_ID", new Long(priorityId) );
            priorityId++;
            dcs.add(props);
        }
        // Each entry carries DOMAIN_CONTROLLER_NAME, DOMAIN_NAME and a Long PRIORITY_ID, which is
        // the shape ADSDomainHandler.updateDomainDetails is given.
        domainDetails.put ( "DOMAIN_CONTROLLER_LIST", dcs );
        return ADSDomainHandler.updateDomainDetails ( domainDetails );
    }

    /**
     * This method is used to fetch the domain details from AD and merge them into the given properties.
     *
     * @param domainDetails - Properties having the AD Domain Credentials.
     * @throws Exception
     */
    public static Properties getDomainDetails ( Properties domainDetails, boolean contextValues ) throws Exception {
        // NativeError collects errors reported by the AD call, keyed by domain name, and is read
        // back after the merge below.
        NativeError nativeError = new NativeError();
        String userName = "";
        // userDomain defaults to the configured domain and is replaced when the user name carries
        // its own domain part.
        String userDNName = (String)domainDetails.get("USER_DISTINGUISHED_NAME");
        String userDomain = (String)domainDetails.get("DOMAIN_NAME");
        if (userDNName != null) {
            if (userDNName.contains("@")) {
                int pos = userDNName.indexOf(64);
                userName = userDNName.substring(0, pos);
                userDomain = userDNName.substring(pos + 1, userDNName.length());
                domainDetails.put("USER_DISTINGUISHED_NAME", userDNName);
                domainDetails.put("USER_NAME", userName);
            }
            else if (userDNName.contains("\\")) {
                int pos = userDNName.indexOf(92);
                userDomain = userDNName.substring(0, pos);
                userName = userDNName.substring(pos + 1, userDNName.length());
                userDNName = userDomain + "\\" + userName;
                domainDetails.put("USER_DISTINGUISHED_NAME", userDNName);
                domainDetails.put("USER_NAME", userName);
            } else {
                // With no separator, the whole value serves as both the distinguished name and the
                // user name, and the user domain stays the configured domain.
                domainDetails.put("USER_DISTINGUISHED_NAME", userDNName);
                domainDetails.put("USER_NAME", userDNName);
            }
        }

        // This value is what the AD call uses to authenticate; it is overwritten with the domain
        // name before returning.
        domainDetails.put("USER_DOMAIN_NAME", userDomain);
        Properties details = ADHandler.GetDomainDetails(domainDetails, nativeError);
        // AD names are copied under the keys the rest of the code reads: the naming context
        // becomes DOMAIN_DN, used for the duplicate check in addDomain, and DOMAIN_DNS_NAME is
        // also stored as DNS_NAME.
        if (details.get("DEFAULT_NAMING_CONTEXT") != null) {
            details.put("DOMAIN_DN", details.get("DEFAULT_NAMING_CONTEXT"));
        }
        if (details.get("DOMAIN_DNS_NAME") != null) {
            details.put("DNS_NAME", details.get("DOMAIN_DNS_NAME"));
        }
        // AD results override any same-named input, so DOMAIN_NAME read below may differ from what
        // the caller passed.
        domainDetails.putAll(details);

        String domainName = (String)domainDetails.get("DOMAIN_NAME");
        // A null result means the AD call reported no error for this domain name.
        Hashtable domainError = nativeError.getError(domainName);

        List dcStatus = new ArrayList();
        List dcForistChoice = new ArrayList();
        if (domainError != null) {
            // mess holds the severity and level holds the message key read from the error table.
            String mess = (String)domainError.get("ERROR_SEVERITY");
            String level = (String)domainError.get("ERROR_MESSAGE");
            // Only a SEVERE error with contextValues true throws; any other error, or a SEVERE one
            // with contextValues false, is kept as the MESSAGE of the returned details.
            if ((mess.equals("SEVERE")) && (contextValues)) {
                level = rb.getString(level);
                String errorCode = (String)domainError.get("ERROR_CODE");
                // This one error code gets its own localized text with the domain name filled in;
                // other SEVERE errors throw their translated message key.
                if (errorCode.equalsIgnoreCase("8007203a")) {
                    mess = rb.handleGetObject("fap.DomainHandler.8007203a_error_code_text", new String[] { domainName });
                    throw new Exception(mess);
                }

                throw new Exception(level);
            }

            // Stored untranslated here, unlike the thrown case, where the key is resolved through
            // the resource bundle first.
            domainDetails.put("MESSAGE", level);
        }
        else {
            domainDetails.put("MESSAGE", "Success");//No I18N
        }

        String passWord = (String)domainDetails.get("PASSWORD");
        if (passWord != null) {
            domainDetails.put("PASSWORD", passWord);
        }

        // Replaces the user's domain set before the AD call, so callers always see the configured
        // domain name here.
        domainDetails.put("USER_DOMAIN_NAME", domainName);
        return domainDetails;
    }

    /**
     * This method is used to update the Domain
     *
     * @param domainId - domain id
     * @param jsonArray - sync status to be updated.
     * @throws Exception
     */
    public static void  updateDomain(Long domainId, JSONArray jsonArray) throws Exception{
        // Each element must be a JSON string; a number or object in the array throws a
        // ClassCastException before any update starts.
        String[] selectedUpdates = new String[jsonArray.length()];
        for( int i = 0 ; i < jsonArray.length() ; i++) {
            selectedUpdates[i] = (String) jsonArray.get(i);
        }
        // Runs the update as login id 1.
        updateDomain(domainId, Long.valueOf(1), selectedUpdates);
    }

    public static void updateDomain(Long domainId, Long loginId, String[] selectedUpdates) throws Exception
    {
        // DomainProcess receives the selected update names as an ArrayList under "actionList".
        Hashtable props=new Hashtable();
        ArrayList updates = new ArrayList();
        for (int j = 0; j < selectedUpdates.length; j++) {
            updates.add(selectedUpdates[j]);
        }
        props.put("actionList",updates);
        DomainProcess.getInstance().process(Long.valueOf(System.currentTimeMillis()).toString(), domainId, loginId, "update", props);
    }

    /**
     * Records whether the AD server could be reached as the MESSAGE of the domain's priority-1 DC
     * rows; all errors are printed, never thrown.
     */
    public static void updateDomainDatas(Long domainId, Long loginId, String[] selectedUpdates) {
        try {
            logger.log(Level.INFO,"Checking ADServer Status...");
            String message = "Success";
            // When the server is reachable the message stays "Success".
            if ( ADHandler.checkServerStatus( domainId, loginId) ) {
                ArrayList updates = new ArrayList();
                for (int j = 0; j < selectedUpdates.length; j++) {
                    updates.add(selectedUpdates[j]);
                }
            }else{
                logger.log(Level.INFO,"ADServer Not Running...Updates quits" );
                // A localized failure text replaces "Success" and is written to the DC rows below.
                message = rb.getString("fap.DomainHandler.Unable_to_contact_AD_Server");
            }
            try{
                // Only the DC rows with PRIORITY_ID 1 for this domain are updated; other DCs keep
                // their previous message.
                Criteria criteria = new Criteria ( Column.getColumn ("ADSDCConfiguration", "DOMAIN_ID"),domainId ,QueryConstants.EQUAL );
                criteria = criteria.and ( new Criteria ( Column.getColumn ("ADSDCConfiguration", "PRIORITY_ID"),(Integer)1,QueryConstants.EQUAL ) );

                DataObject dataObject = CommonUtil.getPersistence ().get ( "ADSDCConfiguration",criteria );
                // With no matching DC row, nothing is written and no error is raised.
                if ( !dataObject.isEmpty () ) {
                    Iterator it = dataObject.getRows ( "ADSDCConfiguration",criteria );
                    while ( it.hasNext () ) {
                        Row r = (Row) it.next ();
                        r.set ( "MESSAGE" ,message);
                        dataObject.updateRow ( r );
                    }
                    CommonUtil.getPersistence ().update ( dataObject );
                }

            }
            catch ( Exception e ) {
               e.printStackTrace ( );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the "scheduleUpdate" action for one domain as login 1; failures are printed and not
     * reported to the caller.
     */
    public static void scheduleUpdate(Long domainId) {
        try{
            logger.log(Level.INFO,"Populating table .............");
            DomainProcess.getInstance().process(Long.valueOf(System.currentTimeMillis()).toString(), domainId, 1l, "scheduleUpdate", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
   }

    /**
     * Starts the domain add process for the given domain
     *
     * @param sidTableName not used
     * @return true if the process was started, else false.
     */
    public static boolean populateTable( final String sidTableName, Long domainId) {
        // Queues the same "add" action that addDomain uses, under login 1, and reports only
        // whether queuing threw.
        try {
            logger.log(Level.INFO,"Populating table .............");
             DomainProcess.getInstance().process(Long.valueOf(System.currentTimeMillis()).toString(), domainId, 1l, "add", null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * This method used to delete the Domain
     *
     * @param domainId of the domain to be deleted from the fap configuration
     * @throws Exception
     */

    public static boolean deleteDomain(Long domainId) throws Exception {
        // Read before deletion because the domain's row, and with it its default flag, is gone
        // after ADSDomainHandler removes it.
        boolean isDefaultDomain = isDefaultDomain(domainId);
        if(ADSDomainHandler.deleteDomain(DomainDetailsAPI.getDomainName(domainId),false)){
            // Technicians tied to the domain are removed only after the domain delete succeeds.
            TechnicianHandler.deleteTechnicianwithDomain(domainId);
            if(isDefaultDomain)
            {
                DataObject dataObj = null;

                // Another domain is promoted only when the deleted one was the default; with no
                // domains left, no default remains.
                dataObj = CommonUtil.getPersistence().get(tableName, (Criteria)null);
                if(!(dataObj.isEmpty()))
                {
                // The first stored row becomes the new default; no order is requested, so which
                // domain is chosen depends on the row order the persistence layer returns.
                Row r = dataObj.getFirstRow(tableName);

                Long domainID=(Long)r.get("DOMAIN_ID");
                setDefaultDomain(domainID);
                }
            }
            return Boolean.TRUE;
        }else{
            return Boolean.FALSE;
        }
    }

    /**
     * Reads the stored IS_DEFAULT_DOMAIN string; any value other than "true" (ignoring case), a
     * missing row or a lookup error counts as not default.
     */
    private static boolean isDefaultDomain (Long domainId){
        DataObject dataObj = null;
        try {
            dataObj = CommonUtil.getPersistence().get(tableName, new Criteria(Column.getColumn(tableName, "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
            if(!(dataObj.isEmpty()))
            {
            Row r = dataObj.getFirstRow("ADSDomainConfiguration");
            return Boolean.valueOf((String)r.get("IS_DEFAULT_DOMAIN"));
            }else{
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "is Default Domain failed",e);
            return Boolean.FALSE;
        }
    }

    /**
     * Starts the domain discovery without forcing it.
     */
    public synchronized static boolean startDomainDiscovery()
    {
        // Shares the class lock with the other overload, so a non-forced start never runs a second
        // discovery when one is already recorded.
        return startDomainDiscovery( false );
    }

    /**
     * Returns false once the DomainDiscovery scheduler status is "true", otherwise true.
     * @return
     */
    public static boolean isAutoDiscoveryInProgress() {
        // Starts as true, so a missing DomainDiscovery row or a failed lookup reads as discovery
        // still in progress.
        boolean status = true;
        try {
            Column col = Column.getColumn("ADSMSchedulerStatus", "SCHEDULER_NAME");
            Criteria criteria = new Criteria(col, "DomainDiscovery", QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get( "ADSMSchedulerStatus", criteria );

            if ( !dataObj.isEmpty () ) {
                Row row = dataObj.getFirstRow("ADSMSchedulerStatus");
                String autoDiscoverStatus = (String) row.get("STATUS");
                // Only a STATUS of "true", ignoring case, makes this return false; addDomain from
                // native code and updateCompletedSchedulerStatus both set that value.
                if(autoDiscoverStatus != null && autoDiscoverStatus.equalsIgnoreCase("true")){
                    status = false;
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error in getting auto discovery status");
        }

        return status;
    }

    /**
     * Starts the domain discovery when it has no scheduler status yet, or when forced.
     */
    public synchronized static boolean startDomainDiscovery( boolean forceFully )
    {
       // Returns true when discovery was started or its row holds STATUS "false"; it returns false
       // when STATUS holds anything else or on error.
       boolean status = false ;
        try {
            Column col = Column.getColumn("ADSMSchedulerStatus", "SCHEDULER_NAME");
            Criteria criteria = new Criteria(col, "DomainDiscovery", QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get( "ADSMSchedulerStatus", criteria );

            // First run: the DomainDiscovery row is created with STATUS "false" before the
            // GetDomains thread starts, so later calls find a row instead of starting another
            // discovery.
            if ( dataObj.isEmpty () ){
                Row row = new Row( "ADSMSchedulerStatus" );
                row.set("SCHEDULER_NAME","DomainDiscovery");
                row.set("STATUS","false");
                row.set("COMPLETED_STATUS",Boolean.FALSE);
                dataObj.addRow(row);
                CommonUtil.getPersistence().add(dataObj);
                // GetDomains finishes by writing STATUS "true", which moves later calls into the
                // last branch.
                new Thread( new GetDomains() ).start();
                status = true;
            }else{
                Row row = dataObj.getRow("ADSMSchedulerStatus");
                String stat = (String)row.get("STATUS");
                // STATUS "false" means discovery has not been marked done; a new GetDomains thread
                // starts only when forced, otherwise the call just reports true. A null STATUS
                // throws here and lands in the catch.
                if(stat.equals("false")){
                  if(forceFully){
                        new Thread(new GetDomains()).start();
                  }
                  status = true;
                }else{
                     // COMPLETED_STATUS must be a non-null Boolean; a null value throws on
                     // unboxing and is caught below.
                     boolean tableInsertionStatus = (Boolean)row.get("COMPLETED_STATUS");
                     if(!tableInsertionStatus){
                        row.set("COMPLETED_STATUS",Boolean.FALSE);
                        dataObj.updateRow(row);
                        CommonUtil.getPersistence().update(dataObj);
                     }
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

        return status;
    }


    /**
     * Returns one map per domain that has a non-empty name and a DC with PRIORITY_ID 1; domains
     * lacking such a DC are left out by the inner join.
     */
    public static ArrayList < HashMap < String, Object > > getConfiguredList(boolean defaultSortEnabled,Long domainID) {

        Table baseTable = Table.getTable("ADSDomainConfiguration");
        Table joinTable = Table.getTable("ADSDCConfiguration");
        ArrayList ret = new ArrayList();
        try {
            Criteria criter = null;
            Properties logonUserProps = null;
            SelectQuery sq = new SelectQueryImpl(baseTable);
            // The inner join against the priority-1 DC filter yields one row per listed domain
            // when each domain has one such DC.
            Join join = new Join(baseTable, joinTable, new String[]{"DOMAIN_ID"}, new String[]{"DOMAIN_ID"}, Join.INNER_JOIN);
            sq.addJoin(join);
            Criteria crit = new Criteria(Column.getColumn("ADSDCConfiguration", "PRIORITY_ID"), Long.valueOf(1L), QueryConstants.EQUAL);
            criter = crit.and(new Criteria(Column.getColumn("ADSDomainConfiguration", "DOMAIN_NAME"), "", QueryConstants.NOT_EQUAL));
                // A null domainID lists all matching domains; otherwise only that one.
                if(domainID!= null)
                {
                    criter = criter.and(new Criteria(Column.getColumn("ADSDomainConfiguration", "DOMAIN_ID"),domainID, QueryConstants.EQUAL));

                }
                if(defaultSortEnabled)
                 {
                         // Descending sort on the string flag puts "true" before "false", so the
                         // default domain comes first.
                         SortColumn sortColumn = new SortColumn(Column.getColumn("ADSDomainConfiguration", "IS_DEFAULT_DOMAIN"), false);
                         sq.addSortColumn(sortColumn);
                 }
                sq.setCriteria(criter);
            sq.addSelectColumn(Column.getColumn(null, "*"));
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            // Reads the domain rows from the joined result; DC details are loaded separately per
            // domain below.
            Iterator it = dataObj.getRows("ADSDomainConfiguration");
            while (it.hasNext()) {
                Row r = (Row)it.next();
                String domainName = (String)r.get("DOMAIN_NAME");
                long domainId = ((Long)r.get("DOMAIN_ID")).longValue();

                HashMap p = new HashMap();
                p.put("DOMAIN_ID", Long.valueOf(domainId));

            if(r.get("IS_DEFAULT_DOMAIN") != null) {
                p.put("IS_DEFAULT_DOMAIN", (String)r.get("IS_DEFAULT_DOMAIN"));
            }

            // IS_AUTHENTICATION_REQUIRED must be non-null; a null value throws here, and the catch
            // then returns only the domains built so far.
            String isAuthenticationReq = r.get("IS_AUTHENTICATION_REQUIRED").toString();
                p.put("IS_AUTHENTICATION_REQUIRED", isAuthenticationReq);

            Row credentialRow = null;
                // Credentials are looked up only for domains that need authentication; others show
                // "-" as the user.
                if (isAuthenticationReq.equals("true")) {
                    credentialRow = DomainDetailsAPI.getDomainCredential(r.get("CREDENTIAL_ID"));
                }
            String uName = credentialRow != null ? (String)credentialRow.get("USER_NAME") : "-";
                p.put("USER_DISTINGUISHED_NAME", uName);

            // Missing status, DNS name and naming context are shown as empty strings so callers
            // need not check for null.
            if(r.get("STATUS_MESSAGE") != null) {
                p.put("MESSAGE", (String)r.get("STATUS_MESSAGE"));
            } else {
                p.put("MESSAGE", "");
            }

                if (r.get("DOMAIN_DNS_NAME") != null) {
                    p.put("DOMAIN_DNS_NAME", (String) r.get("DOMAIN_DNS_NAME"));
                } else {
                    p.put("DOMAIN_DNS_NAME", "");
                }

                p.put("DOMAIN_FLAT_NAME", (String)r.get("DOMAIN_FLAT_NAME"));

                if (r.get("DEFAULT_NAMING_CONTEXT") != null) {
                    p.put("DEFAULT_NAMING_CONTEXT", r.get("DEFAULT_NAMING_CONTEXT"));
                } else {
                    p.put("DEFAULT_NAMING_CONTEXT", "");
                }

            p.put("DOMAIN_NAME", domainName);

            // All DCs of the domain are fetched here, not just the priority-1 one used by the
            // join.
            Criteria criteria = new Criteria(Column.getColumn("ADSDCConfiguration", "DOMAIN_ID"), Long.valueOf(domainId), QueryConstants.EQUAL);
            DataObject dcDataObj = CommonUtil.getPersistence().get("ADSDCConfiguration", criteria);
            ArrayList dcs = new ArrayList();
            Iterator ite = dcDataObj.getRows("ADSDCConfiguration", criteria);
            while (ite.hasNext()) {
                Row rw = (Row)ite.next();

                    Long dcId = (Long) rw.get("DOMAIN_CONTROLLER_ID");

                Properties pr = new Properties();
                String dcName = (String)rw.get("DOMAIN_CONTROLLER_NAME");

                    String msg = (String) rw.get("MESSAGE");

                // A missing DC message is stored as the literal string "null", not as an absent
                // key.
                if (msg == null) {
                    pr.put("MESSAGE","null");
                } else {
                        pr.put("MESSAGE",msg);
                }

                // column_value holds the DC name and column_id its DOMAIN_CONTROLLER_ID.
                pr.put("column_value", dcName);
                    pr.put("column_id", dcId);
                    dcs.add(pr);
                }
                p.put("DOMAINCONTROLLERS", dcs);

                ret.add(p);

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Lists domains in stored order, with no default-first sorting.
     */
    public static ArrayList < HashMap < String, Object > > getConfiguredList(Long domainID)
    {
           return getConfiguredList(false,domainID);
    }

    /**
     * Method to get the configured domains with their OUs in hashtable
     *
     * @return the domain map
     * @throws Exception
     */
    public static Hashtable getDomainsAndOUs(Long loginId)
            throws Exception
    {
        // Returns "domainList", one Properties per domain with its OUs sorted by name, and
        // "dnDomainNameMap" for lookups by DN.
        Hashtable domains = new Hashtable();
        // Maps each domain id to itself and each OU distinguished name to the name of the domain
        // that holds it.
        Hashtable dnDomainNameMap = new Hashtable();
        try
        {
            Criteria criteria = null;
            Properties logonUserProps = null;

            // Selects every domain row whose id is set.
            criteria = new Criteria(Column.getColumn("ADSDomainConfiguration", "DOMAIN_ID"), null, QueryConstants.NOT_EQUAL);

            DataObject dataObj = CommonUtil.getPersistence().get(tableName, criteria);

            Iterator it = dataObj.getRows(tableName);

            ArrayList domainList = new ArrayList();

            while (it.hasNext())
            {
                Properties domainProp = new Properties();
                Row r = (Row)it.next();

                Long domainId = (Long)r.get("DOMAIN_ID");

                domainProp.put("DOMAIN_ID", domainId);

                domainProp.put("DEFAULT_NAMING_CONTEXT", r.get("DEFAULT_NAMING_CONTEXT"));

                // A missing default flag is stored as Boolean false, while a stored flag stays a
                // string, so callers may see either type.
                domainProp.put("IS_DEFAULT_DOMAIN", r.get("IS_DEFAULT_DOMAIN") == null ? Boolean.valueOf(false) : r.get("IS_DEFAULT_DOMAIN"));

                domainProp.put("DOMAIN_FLAT_NAME", r.get("DOMAIN_FLAT_NAME"));

                dnDomainNameMap.put(r.get("DOMAIN_ID"), domainId);

                ArrayList ouList = new ArrayList();

                // One OU query runs per domain, ordered by OU NAME ascending.
                Criteria c = new Criteria(Column.getColumn("ADSMOUDetails", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);

                SelectQuery query = new SelectQueryImpl(Table.getTable("ADSMOUDetails"));
                query.addSelectColumn(Column.getColumn("ADSMOUDetails", "*"));
                query.setCriteria(c);
                query.addSortColumn(new SortColumn(Column.getColumn("ADSMOUDetails", "NAME"), true));
                DataObject ouObj = CommonUtil.getPersistence().get(query);

                Iterator ouIterations = ouObj.getRows("ADSMOUDetails");
                while (ouIterations.hasNext())
                {
                    Properties ouProp = new Properties();
                    Row ou = (Row)ouIterations.next();

                    ouProp.put("DISTINGUISHED_NAME", ou.get("DISTINGUISHED_NAME"));
                    ouProp.put("OU_NAME", ou.get("NAME"));
                    ouList.add(ouProp);

                    // A DN shared by OUs of two domains keeps the domain name of the later one.
                    dnDomainNameMap.put(ou.get("DISTINGUISHED_NAME"), (String)r.get("DOMAIN_NAME"));
                }
                domainProp.put("ouList", ouList);
                domainList.add(domainProp);
            }
            domains.put("domainList", domainList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Rethrown, so the map is returned only when every query succeeded.
            throw e;
        }
        domains.put("dnDomainNameMap", dnDomainNameMap);
        return domains;
    }


    /**
     * Method to get the names and flat names of the configured domains
     * @return the domain map
     */
    public static HashMap<String, ArrayList<String>> getConfiguredDomainsList()
    {
        // On an empty table or a failed query, the map has no keys rather than empty lists.
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        ArrayList<String> domainNameList = new ArrayList<String>();
        ArrayList<String> domainFlatNameList = new ArrayList<String>();

        Table table = Table.getTable(tableName);
        SelectQuery selectQuery  = new SelectQueryImpl(table);

        // Excludes rows whose name is null or empty.
        Criteria criteria = new Criteria(Column.getColumn(tableName,"DOMAIN_NAME"), null,QueryConstants.NOT_EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn(tableName,"DOMAIN_NAME"), "", QueryConstants.NOT_EQUAL));

        selectQuery.setCriteria(criteria);
        selectQuery.addSelectColumn(Column.getColumn(tableName,"DOMAIN_NAME"));
        selectQuery.addSelectColumn(Column.getColumn(tableName,"DOMAIN_FLAT_NAME"));
        // Default domain first; the two lists are filled in the same loop, so index i in each
        // refers to the same domain.
        selectQuery.addSortColumn(new SortColumn(Column.getColumn(tableName,"IS_DEFAULT_DOMAIN"),false));

        try
        {
            DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
            if(!dataObject.isEmpty())
            {
                Iterator iterator = dataObject.getRows(tableName);
                while(iterator.hasNext())
                {
                    Row row = (Row)iterator.next();
                    domainFlatNameList.add((String)row.get("DOMAIN_FLAT_NAME"));
                    domainNameList.add((String)row.get("DOMAIN_NAME"));
                }
                map.put("DomainNameList",domainNameList);
                map.put("DomainFlatNameList",domainFlatNameList);
            }

        }
        catch(Exception e )
        {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Method to get the configured domains in a map keyed by domain id
     *
     * @return the domain map
     * @throws Exception
     */
    public static HashMap getConfiguredDomains()
            throws Exception
    {
        // Maps each domain id to a Properties copy of its row.
        HashMap domains = new HashMap();
        try
        {
            Criteria criteria = null;

            criteria = new Criteria(Column.getColumn("ADSDomainConfiguration", "DOMAIN_ID"), null, QueryConstants.NOT_EQUAL);

            DataObject dataObj = CommonUtil.getPersistence().get("ADSDomainConfiguration", criteria);

            Iterator it = dataObj.getRows("ADSDomainConfiguration");

            while (it.hasNext())
            {
                Row r = (Row)it.next();
                Properties p = new Properties();
                // Columns with null values are left out, since Properties does not accept null.
                List columnNames = r.getColumns();
                for (int i = 0; i < columnNames.size(); i++) {
                    String columnName = (String)columnNames.get(i);
                    if (r.get(columnName) != null) {
                        p.put(columnName, r.get(columnName));
                    }
                }

                Long domainId = (Long)p.get("DOMAIN_ID");

                domains.put(domainId, p);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        return domains;
    }

    /**
     * Returns the stored credentials with domainControllerName, when given, placed at the front of
     * the DC list.
     */
    public static Properties getConfiguredValues(Long domainId, Long loginId, String domainControllerName) throws Exception {
        Properties p = new Properties();
        try {
            p = getConfiguredValues(domainId, loginId);

            ArrayList domainControllerList = (ArrayList) p.get("DOMAIN_CONTROLLER_LIST");
            ArrayList newdomainControllerList = new ArrayList();
            // With no stored DCs or no given name, the list is returned unchanged; an existing
            // name is not removed from its later position, so [a, b] with a gives [a, a, b].
            if (!domainControllerList.isEmpty() && domainControllerName != null) {
                newdomainControllerList.add(domainControllerName);
                for (Object object : domainControllerList) {
                    newdomainControllerList.add(object);
                }
                p.put("DOMAIN_CONTROLLER_LIST", newdomainControllerList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return p;
    }

    public static Properties getConfiguredValues(Long domainId, Long loginId) throws Exception {
        // loginId is not used; the credentials come from ADSDomainHandler by domain name.
        return ADSDomainHandler.getDomainCredentialValues ( DomainDetailsAPI.getDomainName ( domainId ) );
    }
    /**
     * Method to get the values of the specified domain
     *
     * @param domainName
     * @return the domain map
     * @throws Exception
     */
    public static Properties getConfiguredValuesForModify(Long domainName)
            throws Exception
    {
        // The Long argument is matched against DOMAIN_ID in both the domain and the DC queries.
        Properties p = new Properties();
        try
        {
            Column col = Column.getColumn(tableName, "DOMAIN_ID");
            Criteria criteria = new Criteria(col, domainName, QueryConstants.EQUAL);

            DataObject dataObj = CommonUtil.getPersistence().get(tableName, criteria);
            p = CommonUtil.getProperties(dataObj, tableName);

            // Puts the stored PASSWORD back unchanged, so the returned values carry the credential
            // exactly as stored.
            String encryptedPassword = (String)p.get("PASSWORD");
            if (encryptedPassword != null) {
                p.put("PASSWORD", encryptedPassword);
            }

            Column colu = Column.getColumn(tableDCName, "DOMAIN_ID");
            Criteria crit = new Criteria(colu, domainName, QueryConstants.EQUAL);
            DataObject dcDataObj = CommonUtil.getPersistence().get(tableDCName, crit);

            Iterator iter = dcDataObj.getRows(tableDCName, crit);
            ArrayList al = new ArrayList();
            while (iter.hasNext())
            {
                Row row = (Row)iter.next();
                String dcName = (String)row.get("DOMAIN_CONTROLLER_NAME");
                al.add(dcName);
            }
            p.put("DOMAIN_CONTROLLER_LIST", al);

            String userDNName = (String)p.get("USER_DISTINGUISHED_NAME");
            String userDomain = (String)p.get("DOMAIN_NAME");
            if (userDNName != null) {
                if (userDNName.contains("@")) {
                    int pos = userDNName.indexOf(64);
                    userDomain = userDNName.substring(pos + 1, userDNName.length());
                } else if (userDNName.contains("\\")) {
                    int pos = userDNName.indexOf(92);
                    userDomain = userDNName.substring(0, pos);
                }
            }
            // The derived user domain is returned under DOMAIN_DN, replacing any stored value
            // under that key.
            p.put("DOMAIN_DN", userDomain);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        return p;
    }

    /**
     * Marks one domain as default, then clears the flag on any other domain that held it; returns
     * false if the row is missing or an update throws.
     */
    public static boolean setDefaultDomain(Long domainId,boolean... flags )
     throws Exception{
        try {
            Column col = Column.getColumn(tableName, "DOMAIN_ID");
            Criteria criteria = new Criteria(col, domainId, QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get( tableName, criteria );
            // With no row for the id, r is null and set throws, so the method returns false with
            // nothing changed.
            Row r = dataObj.getRow(tableName);
            r.set("IS_DEFAULT_DOMAIN", "true");
            dataObj.updateRow(r);
            CommonUtil.getPersistence().update(dataObj);
            // Runs after the new default is saved, so during the gap between the two updates both
            // domains can read as default.
            updateOtherDomainDefaultStatus(domainId,"false",flags);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getDefaultDomainDO returns defaults other than domainId, so this checks whether another
     * domain is already default.
     */
    public static boolean checkDefaultDomain(Long domainId, String defaultStatus) throws Exception {
        boolean status = false;
        DataObject dataObj = getDefaultDomainDO(domainId);
        // Asking to make a domain default returns true only when some other domain is currently
        // default.
        if(defaultStatus.equals("true") && !dataObj.isEmpty())
        {
            status=true;
        } else if (defaultStatus.equals("false") && dataObj.isEmpty()){
            // Clearing the flag is refused when no other domain would stay default.
            throw new Exception("Atleast one Domain should be selected as default.");
        }
        return status;
    }

    /**
     * Sets IS_DEFAULT_DOMAIN to status on every other domain that is currently default; errors are
     * printed, not thrown.
     */
    public static void updateOtherDomainDefaultStatus(Long domainId,String status,boolean... flags){
        try{
            DataObject dataObj = getDefaultDomainDO(domainId);
            Iterator it = dataObj.getRows(tableName);
            while (it.hasNext()) {
                Row r = (Row) it.next();
                r.set("IS_DEFAULT_DOMAIN", status);
                dataObj.updateRow(r);
            }
            CommonUtil.getPersistence().update(dataObj);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns the domains flagged "true" other than domainId, or null if the query throws.
     */
    private static DataObject getDefaultDomainDO(Long domainId){
        DataObject dataObj = null;
        try{
            Table table = Table.getTable(tableName);
            Column col1 = Column.getColumn(tableName, "IS_DEFAULT_DOMAIN");
            Criteria criteria = new Criteria(col1, "true", QueryConstants.EQUAL);
            Column domainCol = Column.getColumn(tableName, "DOMAIN_ID");
            Criteria domainCriteria = new Criteria(domainCol, domainId, QueryConstants.NOT_EQUAL);
            Criteria res = criteria.and(domainCriteria);
            SelectQueryImpl query = new SelectQueryImpl(table);
            query.addSelectColumn(Column.getColumn(null, "*"));
            query.setCriteria(res);
            dataObj = CommonUtil.getPersistence().get(query);
        }catch(Exception e){
            e.printStackTrace();
        }
        return dataObj;
    }

    private static String getString(Properties p, String key) {
        return StrUtil.getString(p, key);
    }


   /**
    * Resolves the domain by its naming context and fetches its groups from AD; returns null when
    * the domain is not found or any step throws.
    */
   public static ArrayList getGroupList( Long loginId, String defaultNamingContext, ArrayList attributeList )
   {

       ArrayList list = null;
       try
       {
           // Only the first domain with this naming context is used.
           Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration", "DEFAULT_NAMING_CONTEXT"), defaultNamingContext, QueryConstants.EQUAL);
           DataObject dataObject = CommonUtil.getPersistence().get("ADSDomainConfiguration", crit);
           Row r = dataObject.getFirstRow("ADSDomainConfiguration");
           Long domainId =(Long) r.get("DOMAIN_ID");
           list = ADHandler.getGroups ( domainId, loginId, attributeList );
       }
       catch (Exception e)
       {
          e.printStackTrace();
       }
       return list;
   }


    /**
     * For login 1 returns the default domain's basic details; the map is empty when none is found
     * or on error.
     */
    public static HashMap getSelectedDomain(Long loginId)
    {
        HashMap   p = new HashMap();

        Table baseTable = Table.getTable ( tableName );
        Table joinTable = Table.getTable ( tableDCName );
        try{
            SelectQueryImpl sq = new SelectQueryImpl (baseTable);
            Join join = new Join ( baseTable, joinTable, new String[]{"DOMAIN_ID"}, new String[]{"DOMAIN_ID"}, Join.INNER_JOIN);
            sq.addJoin ( join );

            Criteria crit = new Criteria ( Column.getColumn ( tableDCName,"PRIORITY_ID" ),1L,QueryConstants.EQUAL );
            Criteria criter = null;

            boolean isAdminUser = true;
            // Only login 1 gets the default-domain filter; other logins run the join unfiltered
            // and get the first row returned, and a null loginId throws and yields an empty map.
            if (isAdminUser && loginId.equals(Long.valueOf(1L))) {
                criter = new Criteria(Column.getColumn(tableName, "IS_DEFAULT_DOMAIN"), "true",QueryConstants.EQUAL);
            }


            sq.setCriteria ( criter );
            sq.addSelectColumn ( Column.getColumn( null, "*" ));

            DataObject dataObj = CommonUtil.getPersistence().get( sq );
            if ( !dataObj.isEmpty () ) {
               // Only the first matching domain row is copied into the map.
               Row r = dataObj.getRow ( tableName );
               Long domainId=(Long)r.get("DOMAIN_ID");
               p.put("DOMAIN_NAME", (String)r.get("DOMAIN_NAME"));
               p.put("DOMAIN_ID", domainId);
               p.put("DOMAIN_DNS_NAME", (String)r.get("DOMAIN_DNS_NAME"));
               p.put("DOMAIN_FLAT_NAME", (String)r.get("DOMAIN_FLAT_NAME"));
               p.put("DEFAULT_NAMING_CONTEXT", (String)r.get("DEFAULT_NAMING_CONTEXT"));
               p.put("IS_DEFAULT_DOMAIN", (String)r.get("IS_DEFAULT_DOMAIN"));
               Criteria criteria = crit.and ( new Criteria ( Column.getColumn( tableDCName,"DOMAIN_ID" ),domainId,QueryConstants.EQUAL ) );
               DataObject dataObject = CommonUtil.getPersistence ().get ( tableDCName,criteria );
            }
        }
        catch ( Exception e ) {
           e.printStackTrace ( );
        }
        return p;
    }
    /**
     * Method to update the column value of the DomainDiscovery
     *
     * @param completed it will update the value
     * @return the flag status
     */
    private static boolean updateCompletedSchedulerStatus(boolean completed)
    {
        // Always writes STATUS "true" for DomainDiscovery; only COMPLETED_STATUS varies with the
        // argument.
        try
        {
            Column col = Column.getColumn("ADSMSchedulerStatus", "SCHEDULER_NAME");
            Criteria criteria = new Criteria(col, "DomainDiscovery",QueryConstants.EQUAL);
            DataObject dataObj =  CommonUtil.getPersistence().get( "ADSMSchedulerStatus", criteria );
            // A fresh row with the scheduler name is inserted when none exists, or passed to
            // updateRow when one does.
            Row  row = new Row("ADSMSchedulerStatus");

            row.set("SCHEDULER_NAME","DomainDiscovery");
            row.set("STATUS","true");
            row.set("COMPLETED_STATUS",completed);

            if(dataObj.isEmpty()){
                dataObj.addRow(row);
                CommonUtil.getPersistence().add(dataObj);
            } else {
                dataObj.updateRow(row);
                CommonUtil.getPersistence().update(dataObj);
            }
            return Boolean.TRUE;
        }
        catch(Exception e )
        {
            logger.log(Level.SEVERE, "updateCompletedSatus Exception", e);
            return Boolean.FALSE;
        }
    }


    /**
     * Returns the configured domain names, excluding empty ones, or an empty list on error.
     */
    public static ArrayList getDomainList()
    {
        ArrayList domainList = new ArrayList();
        try
        {
            Criteria criter = null;
            criter = new Criteria(Column.getColumn(tableName,"DOMAIN_NAME"), "", QueryConstants.NOT_EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get(tableName, criter);
            domainList = CommonUtil.getList(dataObject, new String[]{"DOMAIN_NAME"}, tableName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return domainList;
    }

    /**
     * Returns the flat names, excluding empty ones, or an empty list on error.
     */
    public static ArrayList getDomainFlatNameList()
    {
        ArrayList domainList = new ArrayList();
        try
        {
            Criteria criter = null;
            criter = new Criteria(Column.getColumn(tableName,"DOMAIN_FLAT_NAME"), "", QueryConstants.NOT_EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get(tableName, criter);
            domainList = CommonUtil.getList(dataObject, new String[]{"DOMAIN_FLAT_NAME"}, tableName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return domainList;
    }

    /**
     * Returns null when no domain is marked default or the query fails.
     */
    public static String getDefaultDomainFlatName()
    {
        String domainName = null;
        try
        {
            Criteria criter = null;
            criter = new Criteria(Column.getColumn(tableName,"DOMAIN_FLAT_NAME"), "", QueryConstants.NOT_EQUAL);
            // Requires both a non-empty flat name and the default flag.
            criter = criter.and(new Criteria(Column.getColumn(tableName,"IS_DEFAULT_DOMAIN"), "true", QueryConstants.EQUAL));
            DataObject dataObject = CommonUtil.getPersistence().get(tableName, criter);
            if (dataObject != null && !dataObject.isEmpty())
            {
                Row row = dataObject.getFirstRow(tableName);
                domainName = (String) row.get("DOMAIN_FLAT_NAME");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return domainName;
    }

    /**
     * Returns an empty string when the GUID row is missing or the lookup throws.
     */
    public static String getObjectGuid(Long domainId) {
        String objectGuid = "";
        try {
            Criteria criteria = new Criteria(Column.getColumn("ADSMDomainGeneralDetails", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("ADSMDomainGeneralDetails", criteria);
            Row row = dataObject.getRow("ADSMDomainGeneralDetails");
            objectGuid = (String) row.get("OBJECT_GUID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectGuid;
    }

    /**
     * Inner Class used for Domain Discovery
     */

    static class GetDomains implements Runnable {

        /**
         * Runs one AD discovery pass and then marks the scheduler row done.
         */
        public void run() {
            try {
                logger.log(Level.INFO," Before Getting Valid Domains");
                ADHandler.getValidDomains();
                // Called with false, so after discovery the row holds STATUS "true" and
                // COMPLETED_STATUS false.
                updateCompletedSchedulerStatus(Boolean.FALSE);
                logger.log(Level.INFO," After Getting Valid Domains");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the arguments of updateDomainDatas so the work can run on its own thread.
     */
    static class UpdateDomainDatas implements Runnable {

        Long domainId = null;
        String[] selectedUpdates = null;
        Long loginId = null;

        public UpdateDomainDatas(Long domain,Long loginId,String[] selectedUpdates){
            domainId = domain;
            this.selectedUpdates = selectedUpdates;
            this.loginId = loginId;
        }

        /**
         * Errors are printed on the worker thread and never reach the code that started it.
         */
        public void run() {
            try {
                updateDomainDatas(domainId,loginId,selectedUpdates);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the domain row's columns as JSON, or an empty object when the row is missing or the
     * lookup fails.
     */
    public static JSONObject getDomainDetails(Long domainId) {
        JSONObject domainDetails = new JSONObject();
        try {
            DataObject dataObj = getDomainDetailsDO(domainId);
            if(dataObj != null && !dataObj.isEmpty()) {
                Row row = dataObj.getFirstRow(tableName);
                List<String> columns = row.getColumns();
                // org.json drops keys whose value is null, so null columns do not appear in the
                // result.
                for (String col : columns) {
                    domainDetails.put(col, row.get(col));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return domainDetails;
    }
    /**
     * Returns the domain row object, or null if the query throws; callers check both null and
     * empty.
     */
    public static DataObject getDomainDetailsDO(Long domainId) {
        DataObject dataObj = null;
        try {
            Criteria criteria = new Criteria(Column.getColumn(tableName, "DOMAIN_ID"), domainId, QueryConstants.EQUAL, false);
            dataObj = CommonUtil.getPersistence().get(tableName, criteria);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dataObj;
    }
}

package com.calvodex.fap.common.server.admin.authentication;

import com.adventnet.authentication.PAMException;
import com.adventnet.authentication.lm.ADAuthenticator;
import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FAPADAuthenticator extends ADAuthenticator
{
    /**
     * Pseudo-domain name that selects local (non-AD) authentication; it is also the fallback when
     * no domain flat name can be resolved.
     */
    public static final String FAP_AUTHENTICATION = "DataSecurityPlus Authentication";
    public static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();;

    /**
     * Returns true only on success. A LoginException is audited as a critical failure and
     * rethrown, while any other exception is audited and the method returns false. The inherited
     * fields loginName, domainName, password, request and accountDO are overwritten as it
     * proceeds.
     */
    public boolean authenticate() throws LoginException {
        boolean result = false;
        try{
            loginName = loginName.toLowerCase();
            domainName = request.getParameter("domainName");
            int backSlashindex = loginName.indexOf("\\");
            int atIndex = loginName.indexOf("@");
            Properties properties = new Properties();
            if(backSlashindex != -1){
                domainName = loginName.substring(0,backSlashindex);
                loginName = loginName.substring(backSlashindex+1);
                properties = DomainHandler.getUnAuthenticatedDomainDetails(DomainDetailsAPI.getDomainID(domainName), "DOMAIN_ID");
            }else if(atIndex != -1){
                domainName = loginName.substring(atIndex+1);
                loginName = loginName.substring(0,atIndex);
                properties = DomainHandler.getUnAuthenticatedDomainDetails(DomainDetailsAPI.getDomainID(domainName), "DOMAIN_ID");
            }else if(domainName != null && !domainName.equals(FAP_AUTHENTICATION)){
                Long domainId = DomainDetailsAPI.getDomainID(domainName);
                properties = DomainHandler.getUnAuthenticatedDomainDetails(domainId, "DOMAIN_ID");
            }
            ArrayList dcList=null;
            // Properties is a Hashtable, so non-string values such as the controller list are read
            // with get rather than getProperty.
            if(properties.get("DOMAIN_CONTROLLER_LIST")!=null)
                dcList=(ArrayList) properties.get("DOMAIN_CONTROLLER_LIST");
            // The typed or selected domain is replaced by its stored flat name. An empty
            // properties object yields null here, which the next check turns into local
            // authentication.
            domainName = properties.getProperty("DOMAIN_FLAT_NAME");

            if(domainName == null){
                domainName = FAP_AUTHENTICATION;
            }
            if (domainName.equals(FAP_AUTHENTICATION))
            {
                logger.log(Level.FINEST, "authenticate invoked with loginName and password");
                try
                {
                    // Local path: the account is loaded for the flat name FAP_AUTHENTICATION, and
                    // isValidAccount throws on any missing table, disabled user, active lockout or
                    // unsupported algorithm before the password is compared.
                    accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);

                    //check the user status from account objects
                    isValidAccount(accountDO);

                    Row pwdRow = accountDO.getFirstRow("AaaPassword");
                    String pwdFrmDB = (String) pwdRow.get("PASSWORD");
                    String salt = (String) pwdRow.get("SALT");
                    String algorithm = (String) pwdRow.get("ALGORITHM");
                    // The submitted password is hashed with the stored salt and algorithm, and the
                    // result is compared as a string with the stored hash, so both must be
                    // produced by the same AuthUtil encoding.
                    String encPwd = AuthUtil.getEncryptedPassword(password,salt,algorithm);
                    result = pwdFrmDB.equals(encPwd);

                    if(!result)
                    {
                        throw new LoginException(rb.getString("fap.FAPADAuthenticator.Invalid_loginNamepassword"));
                    }
                }
                catch (DataAccessException dae)
                {
                    throw new PAMException(rb.getString("fap.FAPADAuthenticator.DataAccessException_occured_while_fetching_account"), dae);
                } catch (LoginException e) {
                    throw new LoginException(rb.getString(e.getMessage()));
                }
            }
            else
            {
                // A controller is first sought with the stored domain details. If none is found,
                // the user's own name and password are put into the same properties and the lookup
                // is retried.
                String dcName = ADHandler.getValidDcName(properties);
                if(dcName == null){
                    logger.log(Level.INFO,"GetValidDcName failed . Trying to use user entered credentials ...");
                    properties.put("USER_DISTINGUISHED_NAME",loginName);
                    properties.put("USER_NAME",loginName);
                    properties.put("PASSWORD",password);
                    dcName = ADHandler.getValidDcName(properties);
                }
                logger.log(Level.INFO, "dcName : "+dcName);
                if (dcName != null)
                {
                    //AD Authentication
                    result = super.authenticateUser(dcName, domainName, loginName, password,false);
                    try
                    {
                        if (result){
                            // An empty list means the user has neither a local account nor
                            // requester privileges, which ends in the "No such account" failure.
                            // An existing account yields a one-element list, so no user is
                            // created.
                            ArrayList list = isValidDomainUser(loginName,serviceName,domainName);
                            if(list.size()>0){
                                accountDO = AuthDBUtil.getAccountDO(loginName,serviceName,domainName);
                                if(accountDO==null || !accountDO.containsTable("AaaAccount"))
                                { // If no AaaAccount exists then create a user for this domain user
                                    // Only reached on a first login. The chosen entry supplies the
                                    // roleId for the new user and the policyId stored as UNIQUE_ID
                                    // in the mapping row.
                                    Hashtable prop = getHighPriorityRole(list);
                                    Long roleId = (Long) prop.get("roleId");
                                    TechnicianHandler.createUser(DomainDetailsAPI.getDomainID(domainName),domainName,loginName, password, roleId);

                                    // Adding the user to the FAPTechUserMapping
                                    accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
                                    DataObject dobj = CommonUtil.getPersistence().constructDataObject();
                                    Row userRow = new Row("FAPTechUserMapping");
                                    Row row = accountDO.getFirstRow("AaaUser");
                                    userRow.set("UNIQUE_ID",(Long) prop.get("policyId"));
                                    userRow.set("USER_ID", (Long) row.get("USER_ID"));
                                    userRow.set("STATUS", "ACTIVE");
                                    dobj.addRow(userRow);
                                    dobj = CommonUtil.getPersistence().add(dobj);
                                }
                            }
                            else{
                                throw new LoginException(rb.getString("fap.FAPADAuthenticator.No_such_account_configured_for"));
                            }
                        }
                    }
                    catch (DataAccessException dae)
                    {
                        throw new PAMException(rb.getString("fap.FAPADAuthenticator.DataAccessException_occured_while_fetching_account"), dae);
                    }
                }
                // Also covers the case where no domain controller could be found, since result
                // then stays false.
                if (!result){
                    throw new LoginException(rb.getString("fap.FAPADAuthenticator.Invalid_loginNamepassword"));
                }
                logger.log(Level.FINE, "Authentication Result for User {0} is {1}", new Object[] { loginName, Boolean.valueOf(result) });
            }
            // Both branches throw before this point unless authentication succeeded, so only
            // successful logins get a session login id and a success audit entry.
            setSessionAttributes(accountDO, request);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.LOGON_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.READ, "fap.auditing.logon.success", loginName, domainName, null, null, "DATASECURITY PLUS",request);
        }catch(LoginException loginException) {
            // The failure message is matched against localized texts to pick a more specific audit
            // key, falling back to the generic failure key. The exception is then rethrown with
            // the same message.
            String message = "fap.auditing.logon.failure";
            if(loginException.getMessage() ==null) {
                message = "fap.auditing.logon.failure";
            }else{
                if(loginException.getMessage().contains(rb.getString("fap.FAPADAuthenticator.Invalid_loginNamepassword")))
                    message = "fap.auditing.logon.Invalid_loginNamepassword";
                else  if(loginException.getMessage().contains(rb.getString("fap.FAPADAuthenticator.No_such_account_configured_for")))
                    message = "fap.auditing.logon.No_such_account_configured_for";
            }
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.LOGON_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.READ_FAIL, message, loginName, domainName, null, null, "DATASECURITY PLUS", request);
            throw new LoginException(loginException.getMessage());
        }
        catch(Exception e) {
            // Non-login errors are audited and swallowed, so callers see a plain false instead of
            // an exception.
            result = false;
            String message = "fap.auditing.logon.failure";
            if(e.getMessage() ==null) {
                message = "fap.auditing.logon.failure";
            }else{
                if(e.getMessage().contains(rb.getString("fap.FAPADAuthenticator.DataAccessException_occured_while_fetching_account")))
                    message = "fap.auditing.logon.DataAccessException_occured_while_fetching_account";
            }
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.LOGON_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.READ_FAIL, message, loginName, domainName, null, null, "DATASECURITY PLUS", request);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the single entry when there is one. Otherwise it returns the last entry whose roleId
     * equals 1, or the first entry if none does. For example, roleIds [3, 1, 2] pick the second
     * entry.
     */
    private static Hashtable getHighPriorityRole(ArrayList list) throws Exception{
        if(list.size() == 1) {
            return (Hashtable) list.get(0);
        }
        Hashtable highPriorTable = (Hashtable) list.get(0);
        for(int i=0;i<list.size();i++) {
            Hashtable temp = (Hashtable) list.get(i);
            Long roleId = (Long) temp.get("roleId");
            // roleId is unboxed for this comparison, so an entry lacking "roleId" would throw a
            // NullPointerException.
            if(roleId == 1){
                highPriorTable = temp;
            }
        }
        return highPriorTable;
    }

    /**
     * Throws if an existing local account has a disabled user status or a deactivated or locked
     * account status. Otherwise it returns one empty Hashtable to mark the account as present.
     * Without a local account, it returns whatever privilege entries TechnicianHandler grants for
     * the login and domain, each read later for "roleId" and "policyId".
     */
    public static ArrayList isValidDomainUser( String loginName, String serviceName, String domainName ) throws Exception{
        logger.log(Level.INFO, "Check the user is valid domain account");
        ArrayList<Hashtable> idList = new ArrayList<Hashtable>();
        DataObject accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
        Row userStatusRow = null;
        Row accountStatusRow = null;
        if ( accountDO != null && !accountDO.isEmpty() ) {
            userStatusRow = accountDO.getFirstRow("AaaUserStatus");
            accountStatusRow = accountDO.getFirstRow("AaaAccountStatus");
            String userStatus = (String) userStatusRow.get("STATUS");
            if("DISABLED".equalsIgnoreCase(userStatus)){ //disabled users cannot log in
                throw new LoginException(rb.getString("admp.login.statmsg_user_disabled_in_admp"));
            }
            String accountStatus = (String) accountStatusRow.get("STATUS");
            if("DEACTIVATED".equals(accountStatus)){
                throw new LoginException(rb.getString("fap.login.statmsg_user_accnt_disabled_in_admp"));
            }else if("LOCKED".equals(accountStatus)){
                throw new LoginException(rb.getString("admp.login.statmsg_user_accnt_locked_in_admp"));
            }
            // The empty entry only makes the list non-empty; callers use size() to decide whether
            // the user may proceed.
            idList.add(new Hashtable());
        }else{
            idList = TechnicianHandler.checkAndAddRequesterPrivileges(loginName, domainName, rb);
        }
        return idList;
    }

    //Method checks if the account/object (accountDO) passed is valid or not for authentication
    public static boolean isValidAccount(DataObject accountDO) throws LoginException
    {
        try{
            if (accountDO == null)
            {
                throw new PAMException(rb.getString("fap.FAPADAuthenticator.Account_DO_fetched_is_null"));
            }
            if(!accountDO.containsTable("AaaAccount"))
            {
                throw new LoginException(rb.getString("fap.FAPADAuthenticator.No_such_account_configured_for"));
            }
            if (!accountDO.containsTable("AaaPassword"))
            {
                throw new LoginException(rb.getString("fap.FAPADAuthenticator.No_password_configured_for_this"));
            }
            if (!accountDO.containsTable("AaaUserStatus"))
            {
                throw new LoginException(rb.getString("fap.FAPADAuthenticator.no_such_user_is_configured"));
            }
            Row userStatusRow = accountDO.getRow("AaaUserStatus");
            String userStatus = (String) userStatusRow.get("STATUS");
            if("DISABLED".equalsIgnoreCase(userStatus)){
                throw new LoginException(rb.getString("fap.FAPADAuthenticator.user_is_disabled_in_exchange_reporter_plus"));
            }
            Row pstatsRow = accountDO.getRow("AaaPasswordStatus");
            if((pstatsRow != null)&&(pstatsRow.get("STATUS").equals("BADLOGIN")))
            {
                int updateInterval = ((Integer)accountDO.getFirstValue("AaaPasswordProfile","UPDATE_INTERVAL")).intValue();
                long statusUpdatedTime = ((Long)accountDO.getFirstValue("AaaPasswordStatus","UPDATEDTIME")).longValue();
                // UPDATE_INTERVAL is in minutes, and a non-positive value keeps the lockout in
                // force indefinitely. For example, an interval of 30 with the status updated at
                // time T keeps the account locked until T + 1,800,000 ms, after which the status
                // is reset to ACTIVE and saved.
                if((updateInterval == -1) || (updateInterval <=0) ||(((statusUpdatedTime + (updateInterval*60*1000))>=System.currentTimeMillis()))){
                    //lockout is still in effect
                    logger.info("AAA :: Login failed due to lockout ");
                    throw new LoginException("Account Locked Out");
                }else{
                    //Time crossed for update interval, need to update with active status
                    logger.info("AAA :: Setting user status as ACTIVE ");
                    Row passStatusRow = accountDO.getFirstRow("AaaPasswordStatus");
                    passStatusRow.set("STATUS", "ACTIVE");
                    passStatusRow.set("UPDATEDTIME", new Long(System.currentTimeMillis()));
                    accountDO.updateRow(passStatusRow);
                    // The reassignment replaces only the local reference; the caller's DataObject
                    // is not replaced with the updated one.
                    accountDO = DataAccess.update(accountDO);
                    logger.info("AAA :: Setting user status as ACTIVE - Completed");
                }

            }
            Row passwordRow = accountDO.getFirstRow("AaaPassword");
            String algorithm = (String) passwordRow.get("ALGORITHM");
            if((algorithm == null) || !(algorithm.equals("bcrypt") || algorithm.equals("MD5"))){//Only MD5, bcrypt allowed to be used for password authentication
                throw new PAMException(rb.getString("fap.FAPADAuthenticator.Unknown_algorithm_only_MD5_is"));
            }

        }catch(DataAccessException dae){
            dae.printStackTrace();
        }
        return true;
    }

//Sets necessary attributes for the session
    public static void setSessionAttributes(DataObject accountDO, HttpServletRequest request) throws LoginException
    {
        try{
            HttpSession session = request.getSession();
            Row row = accountDO.getRow("AaaLogin");
            Long loginId = (Long) row.get("LOGIN_ID");
            session.setAttribute("FAP_SESSION_LOGIN_ID",loginId);
        }catch(Exception e){
            throw new LoginException(e.getMessage());
        }
    }

//updates bad login count for user. if allowed count is not negative and total count reaches allowed count, then set the user
//status as BADLOGIN
    protected void  updateBadLoginCount() throws PAMException {
        // Columns are addressed by index: index 4 of the password status row holds the status
        // compared with BADLOGIN, and index 5 is set to the current time alongside it.
        try{
            Row row = null;
            Row accAdminProfileRow = accountDO.getFirstRow("AaaAccAdminProfile");
            Row pwdStatusRow = accountDO.getRow("AaaPasswordStatus");
            // Once the status is BADLOGIN, further failures add no bad-login rows, so the count
            // stops growing while the lockout lasts.
            if(pwdStatusRow.get(4).equals("BADLOGIN")){
//	      Already status is updated , so no need to add another record
                return ;
            }

            int allowBadLoginCount = ((Integer)accAdminProfileRow.get(10)).intValue();
            row = new Row("AaaAccBadLoginStatus");
            row.set(1, accountDO.getFirstValue("AaaAccount", 1));
            row.set(3, this.hostName);
            row.set(2, new Integer(1));
            row.set(4, new Long(System.currentTimeMillis()));
            row.set(5, this.hostName);
            accountDO.addRow(row);
            // The count includes the row just added. With an allowed count of 3, the third
            // recorded failure switches the status to BADLOGIN, which isValidAccount then enforces
            // until the update interval has passed.
            int totalBadLogins = accountDO.size("AaaAccBadLoginStatus");

            if((allowBadLoginCount >= 0)&&(totalBadLogins >= allowBadLoginCount)){ //a negative allowed count disables the lockout
                pwdStatusRow.set(4, "BADLOGIN");
                pwdStatusRow.set(5, new Long(System.currentTimeMillis()));
                accountDO.updateRow(pwdStatusRow);
            }
            DataAccess.update(accountDO);
        }catch(Exception e){
            // Any failure, including a missing profile or status row, is only logged, so
            // authentication flow is not interrupted by this bookkeeping.
            logger.log(Level.WARNING, "Exception occured while updating BadLoginCount." + e);
        }
    }
}

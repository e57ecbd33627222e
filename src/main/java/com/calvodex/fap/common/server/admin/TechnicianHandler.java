package com.calvodex.fap.common.server.admin;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.persistence.internal.UniqueValueHolder;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.objects.DirectoryObjectAPI;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.utils.CommonDBUtils;
import com.me.tools.zcutil.METrack;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class TechnicianHandler {

    private static Logger logger = Logger.getLogger(TechnicianHandler.class.getName());

    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    private static String[] userLDAPAttributes = {"sAMAccountName", "givenName", "sn", "initials", "mail", "name", "displayName", "description"};

    private static ArrayList<HashMap<String, Object>> roleListMap = new ArrayList<>();

    private static volatile ArrayList<HashMap<String, Object>> userListMap = new ArrayList<>();

    private static BidiMap roleNameIdMap = new DualHashBidiMap();

    static {
        loadRoleLists();
        loadUserLists();
    }


    private static void loadRoleLists() {
        try {
            Table table = Table.getTable("AaaRole");
            SelectQuery query = new SelectQueryImpl(table);
            query.addSelectColumn(Column.getColumn("AaaRole", "*"));
            DataObject dbObj = CommonUtil.getPersistence().get(query);
            Iterator iter = dbObj.getRows("AaaRole");
            while (iter.hasNext()) {
                Row row = (Row) iter.next();
                HashMap<String, Object> roleMap = new HashMap<>();
                roleMap.put("ROLE_ID", (Long) row.get("ROLE_ID"));
                roleMap.put("OBJECT_NAME", (String) row.get("NAME"));
                roleListMap.add(roleMap);
                roleNameIdMap.put((String) row.get("NAME"), (Long) row.get("ROLE_ID"));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public static void loadUserLists() {
        ArrayList<HashMap<String, Object>> newUserList = new ArrayList<>();
        try {
            DataObject dbObj = getUsersDO((Criteria) null);
            Iterator it = dbObj.getRows("AaaUser");
            while (it.hasNext()) {
                Row r = (Row) it.next();
                Long userId = (Long) r.get("USER_ID");
                Row r1 = dbObj.getRow("AaaLogin", new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userId, QueryConstants.EQUAL));
                Long loginId = (Long) r1.get("LOGIN_ID");
                Row r2 = dbObj.getRow("AaaAccount", new Criteria(Column.getColumn("AaaAccount", "LOGIN_ID"), loginId, QueryConstants.EQUAL));
                Long accountId = (Long) r2.get("ACCOUNT_ID");
                Row r3 = dbObj.getRow("AaaAuthorizedRole", new Criteria(Column.getColumn("AaaAuthorizedRole", "ACCOUNT_ID"), accountId, QueryConstants.EQUAL));
                Long roleId = (Long) r3.get("ROLE_ID");
                Row r4 = dbObj.getRow("AaaUserStatus", new Criteria(Column.getColumn("AaaUserStatus", "USER_ID"), userId, QueryConstants.EQUAL));
                String userStatus = (String) r4.get("STATUS");
                HashMap<String, Object> hash = new HashMap<>();
                hash.put("USER_ID", userId);
                hash.put("ROLE_ID", roleId);
                hash.put("ENABLED_STATUS", userStatus.equals("ACTIVE"));
                hash.put("ROLE", AuthDBUtil.getObject("AaaRole", "NAME", "ROLE_ID", roleId));
                hash.put("NAME", r1.get("NAME"));
                hash.put("USER_ID", userId);
                hash.put("USER_ID_PLUS_OBJECT_CLASS", new String(userId + "-" + "user"));
                hash.put("CANONICAL_NAME", r1.get("NAME"));
                hash.put("OBJECT_CLASS", "user");
                String domainName = "";
                if (r1.get("DOMAINNAME") == null) {
                    domainName = rb.getString("fap.TechnicianHandler.DataSecurityPlus_Authentication");
                } else {
                    domainName = (String) r1.get("DOMAINNAME");
                }
                hash.put("DOMAINNAME", domainName);
                newUserList.add(hash);
            }
            getUserTopLevel(newUserList);
            userListMap = newUserList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static ArrayList checkAndAddRequesterPrivileges(String loginName, String domainName, AdventNetResourceBundle rb) throws Exception {

        ArrayList<Hashtable> policyList = new ArrayList<>();
        try {
            ArrayList<String> attributeList = new ArrayList<>();
            attributeList.add("memberOf");
            attributeList.add("distinguishedName");
            attributeList.add("objectGUID");
            String bindString = "(&(objectClass=user)(objectCategory=person)(samAccountName=" + escapeLDAPFilterValue(loginName) + "))";
            domainName = DomainDetailsAPI.getDomainName(domainName);
            Properties domainDetails = DomainHandler.getConfiguredValues(DomainDetailsAPI.getDomainID(domainName), new Long(1));
            ArrayList list = ADHandler.getObjectsWithOutListener(domainDetails, domainDetails.getProperty("DEFAULT_NAMING_CONTEXT"), attributeList, bindString);
            Properties userprop = (Properties) list.get(0);
            ArrayList userDNList = (ArrayList) userprop.get("distinguishedName");
            String userDN = (String) userDNList.get(0);
            ArrayList userGroupList = (ArrayList) userprop.get("memberOf");
            if (userGroupList == null) {
                userGroupList = new ArrayList();
            }
            ArrayList groupList = getOUAndGroupList("ADSMGroupGeneralDetails");
            ArrayList ouList = getOUAndGroupList("ADSMOUDetails");
            getListFromGroup(policyList, groupList, userGroupList);
            getListFromOU(policyList, ouList, userDN);
            if (policyList.isEmpty()) {
                Properties userdetails = getUserPropertiesWithGroupDetails(domainName, domainDetails.getProperty("DEFAULT_NAMING_CONTEXT"), userDN);
                userGroupList.add((Properties) userdetails.get("primaryGroupID"));
                getListFromGroup(policyList, groupList, userGroupList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return policyList;
    }


    public static Properties getUserPropertiesWithGroupDetails(String domainName, String defaultNamingContext, String userDN) {
        Properties properties = new Properties();
        try {
            ArrayList attrList = new ArrayList();
            for (String string : userLDAPAttributes) {
                attrList.add(string);
            }
            properties = ADHandler.getObjectProperties(DomainDetailsAPI.getDomainID(domainName), new Long(1), userDN, attrList);
            attrList.add("primaryGroupID");
            properties = ADHandler.getObjectProperties(DomainDetailsAPI.getDomainID(domainName), new Long(1), userDN, attrList);
            for (String string : userLDAPAttributes) {
                if (properties.get(string) != null) {
                    ArrayList userproplist = (ArrayList) properties.get(string);
                    properties.setProperty(string, userproplist.get(0).toString());
                } else {
                    properties.setProperty(string, "-");
                }
            }
            ArrayList primaryGroupRIDList = (ArrayList) properties.get("primaryGroupID");
            properties.put("primaryGroupID", getPropertiesfromRID(DomainDetailsAPI.getDomainID(domainName), (String) primaryGroupRIDList.get(0)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static ArrayList<HashMap<String, Object>> getUserRoleLists() {
        return roleListMap;
    }


    public static int getUsersCount(JSONObject searchObject) throws Exception {
        int count = 0;
        if (searchObject != null) {
            for (int i = 0; i < userListMap.size(); i++) {
                Iterator<String> keys = searchObject.keys();
                HashMap<String, Object> userMap = userListMap.get(i);
                boolean exist = true;
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (userMap.get(key) == null || !userMap.get(key).toString().toLowerCase().contains(searchObject.getString(key).toLowerCase())) {
                        exist = false;
                        break;
                    }
                }
                if (exist) {
                    count++;
                }
            }
            return count;
        } else {
            return userListMap.size();
        }
    }


    public static ArrayList<HashMap> getUsers(Properties navigationProp, JSONObject searchObject) throws Exception {
        ArrayList<HashMap> list = new ArrayList<>();
        ArrayList<HashMap> returnList = new ArrayList<>();
        int startValue = 0;
        int endValue = userListMap.size();
        int rangeValue = 5;
        if (navigationProp != null) {
            startValue = (int) navigationProp.get("start_value") - 1;
            rangeValue = (int) navigationProp.get("start_range_value");
            if (endValue - startValue > rangeValue) {
                endValue = startValue + Integer.valueOf(rangeValue);
            }
            logger.log(Level.INFO, "navigation prop: " + navigationProp.toString());
            for (HashMap<String, Object> userMap : userListMap) {
                if (list.size() < endValue) {
                    if (searchObject != null) {
                        Iterator<String> keys = searchObject.keys();
                        boolean exist = true;
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (userMap.get(key) == null || !userMap.get(key).toString().toLowerCase().contains(searchObject.getString(key).toLowerCase())) {
                                exist = false;
                                break;
                            }
                        }
                        if (exist) {
                            list.add(userMap);
                        }
                    } else {
                        list.add(userMap);
                    }
                }
            }
            if (list.size() > 0) {
                for (int i = startValue; i < (startValue + rangeValue) && i < list.size(); i++) {
                    returnList.add(list.get(i));
                }
            }
        }
        return returnList;
    }


    public static Long createUser(Long domainId, String domainName, String objectGuid, String loginName, String password, String roleName, String objectClass) throws Exception {
        if (!"".equals(objectClass) && (objectClass == null || !objectClass.equalsIgnoreCase("user"))) {
            logger.log(Level.INFO, "The configured Techinician's Object Class is " + objectClass);
            return createUserTopLevel(domainId, objectGuid, password, (Long) roleNameIdMap.get(roleName), objectClass);
        } else {
            return createUser(domainId, domainName, loginName, password, (Long) roleNameIdMap.get(roleName));
        }
    }


    public static DataObject getUsersDO(Criteria criteria) {
        return getUsersDO(criteria, null);
    }


    private static DataObject getUsersDO(Criteria criteria, Properties navigationProp) {
        DataObject dbObj = null;
        try {
            Table baseTable = Table.getTable("AaaLogin");
            Table joinTable = Table.getTable("AaaUser");

            SelectQuery query = new SelectQueryImpl(baseTable);

            Join join = new Join(baseTable, joinTable, new String[]{"USER_ID"}, new String[]{"USER_ID"}, Join.INNER_JOIN);

            query.addJoin(join);

            Table accountTable = Table.getTable("AaaAccount");
            Table authTable = Table.getTable("AaaAuthorizedRole");
            Table roleTable = Table.getTable("AaaRole");
            Table statusTable = Table.getTable("AaaUserStatus");

            Join join1 = new Join(baseTable, accountTable, new String[]{"LOGIN_ID"}, new String[]{"LOGIN_ID"}, Join.INNER_JOIN);
            Join join2 = new Join(accountTable, authTable, new String[]{"ACCOUNT_ID"}, new String[]{"ACCOUNT_ID"}, Join.INNER_JOIN);
            Join join3 = new Join(authTable, roleTable, new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"}, Join.INNER_JOIN);
            Join join4 = new Join(baseTable, statusTable, new String[]{"USER_ID"}, new String[]{"USER_ID"}, Join.INNER_JOIN);

            query.addJoin(join1);
            query.addJoin(join2);
            query.addJoin(join3);
            query.addJoin(join4);

            SortColumn sortColumn = new SortColumn(Column.getColumn("AaaUser", "USER_ID"), Boolean.TRUE.booleanValue());

            if (criteria != null) {
                query.setCriteria(criteria);
            }
            query.addSortColumn(sortColumn);
            query.addSelectColumn(Column.getColumn(null, "*"));

            dbObj = CommonUtil.getPersistence().get(query);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error in getting Help desk user details");
            e.printStackTrace();
        }
        return dbObj;
    }


    public static Long createUser(Long domainId, String domainName, String loginName, String password, Long roleId) throws Exception {

        UniqueValueHolder loginId = null;
        boolean userExist = false;

        try {

            if (!domainName.equalsIgnoreCase("DataSecurityPlus Authentication")) {
                userExist = getUserId(loginName, domainName);

            } else {

                userExist = getUserId(loginName, null) || getUserId(loginName, "DataSecurityPlus Authentication");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (userExist) {
            throw new Exception(rb.getString("fap.TechnicianHandler.User_Account_Already_Exists"));
        }

        /** create user **/
        WritableDataObject dobj = new WritableDataObject();
        Row userRow = new Row("AaaUser");
        userRow.set("FIRST_NAME", loginName);
        dobj.addRow(userRow);

        /** create login **/
        Row loginRow = new Row("AaaLogin");
        loginRow.set("NAME", loginName);
        loginRow.set("USER_ID", userRow.get("USER_ID"));
        if (!domainName.equalsIgnoreCase("DataSecurityPlus Authentication")) {
            loginRow.set("DOMAINNAME", DomainDetailsAPI.getDomainFlatName(domainId));
        } else {
            loginRow.set("DOMAINNAME", "DataSecurityPlus Authentication");
        }

        dobj.addRow(loginRow);
        loginId = (UniqueValueHolder) loginRow.get("LOGIN_ID");

        /** create account **/
        Row accRow = new Row("AaaAccount");
        accRow.set("SERVICE_ID", AuthUtil.getServiceId("System"));
        accRow.set("ACCOUNTPROFILE_ID", AuthUtil.getAccountProfileId("Profile 2"));
        accRow.set("LOGIN_ID", loginRow.get("LOGIN_ID"));

        /** create password **/
        Row passwordRow = new Row("AaaPassword");
        passwordRow.set("PASSWDPROFILE_ID", AuthUtil.getPasswordProfileId("Profile 2"));
        if (domainId == -1) {
            passwordRow.set("PASSWORD", password);
        } else {
            passwordRow.set("PASSWORD", "admin");
        }
        dobj.addRow(passwordRow);

        /** create account password **/
        Row accPassRow = new Row("AaaAccPassword");
        accPassRow.set("ACCOUNT_ID", accRow.get("ACCOUNT_ID"));
        accPassRow.set("PASSWORD_ID", passwordRow.get("PASSWORD_ID"));
        dobj.addRow(accPassRow);

        /** create account authorized role **/
        Row accAuthRow = new Row("AaaAuthorizedRole");
        accAuthRow.set("ACCOUNT_ID", accRow.get("ACCOUNT_ID"));
        accAuthRow.set("ROLE_ID", roleId);
        dobj.addRow(accAuthRow);

        dobj.addRow(accRow);

        /**create account owner profile row **/
        int noOfSubAccounts = 0;
        noOfSubAccounts = -1;
        Row accOwnerProfileRow = new Row("AaaAccOwnerProfile");
        accOwnerProfileRow.set("ACCOUNT_ID", accRow.get("ACCOUNT_ID"));
        accOwnerProfileRow.set("ALLOWED_SUBACCOUNT", noOfSubAccounts);
        dobj.addRow(accOwnerProfileRow);

        AuthUtil.createUserAccount(dobj);
        logger.log(Level.INFO, "Successfully Created Account for HelpDesk user : " + loginName + " of " + domainId + " domain");
        loadUserLists();
        return (Long) loginId.getValue();
    }


    public static boolean updateUser(Long userId, Long roleId, String objectClass) throws Exception {
        if (objectClass.equalsIgnoreCase("user")) {
            if (isLoggedOnUser(userId)) {
                throw new Exception("Can't change the role to logged on user");
            }
            Criteria crit = new Criteria(Column.getColumn("AaaUser", "USER_ID"), userId, QueryConstants.EQUAL);
            DataObject dbObj = getUsersDO(crit);
            Row row = dbObj.getRow("AaaAuthorizedRole", (Criteria) null);
            row.set("ROLE_ID", roleId);
            dbObj.updateRow(row);
            CommonUtil.getPersistence().update(dbObj);
            loadUserLists();
            return true;
        } else {
            return updateUserTopLevel(userId, roleId, "update");
        }
    }


    public static boolean updateUserStatus(Long userId, Boolean isEnabled, String objectClass) throws Exception {
        DataObject dbObj = null;
        try {
            if (isLoggedOnUser(userId)) {
                throw new Exception("Can't change the status to logged on user");
            }
            if (userId == 1) {
                throw new Exception("Mandatory account. Can't change the status of it.");
            }
            String statusTable = "AaaUserStatus";
            String statusColumn = "STATUS";
            String userIdColumn = "USER_ID";
            if (!objectClass.equalsIgnoreCase("user")) {
                statusTable = "FAPTechnicianTopLevelConfig";
                statusColumn = "STATUS";
                userIdColumn = "UNIQUE_ID";
            }
            Criteria crit = new Criteria(Column.getColumn(statusTable, userIdColumn), userId, QueryConstants.EQUAL);
            dbObj = CommonUtil.getPersistenceLite().get(statusTable, crit);
            Row row = dbObj.getFirstRow(statusTable);
            if (isEnabled) {
                row.set(statusColumn, "ACTIVE");
            } else {
                row.set(statusColumn, "DISABLED");
            }
            dbObj.updateRow(row);
            CommonUtil.getPersistence().update(dbObj);
            if (!objectClass.equalsIgnoreCase("user")) {
                disableCorrespondingUsers(userId, isEnabled);
            }
            loadUserLists();
            return true;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error in getting Help desk user details");
            e.printStackTrace();
            return false;
        }
    }

    private static void disableCorrespondingUsers(Long uniqueId, Boolean isEnabled) {
        String tableName = "FAPTechUserMapping";
        try {
            Criteria crit = new Criteria(Column.getColumn(tableName, "UNIQUE_ID"), uniqueId, QueryConstants.EQUAL);
            DataObject dObj = CommonUtil.getPersistenceLite().get(tableName, crit);
            Iterator iter = dObj.getRows(tableName);
            while (iter.hasNext()) {
                Row row = (Row) iter.next();
                updateUserStatus((Long) row.get("USER_ID"), isEnabled, "user");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean deleteUser(Long userId, String objectClass) throws Exception {
        if (objectClass.equalsIgnoreCase("user")) {
            if (isLoggedOnUser(userId)) {
                throw new Exception("Can't delete logged on user");
            }

            Criteria crit = new Criteria(Column.getColumn("AaaUser", "USER_ID"), userId, QueryConstants.NOT_EQUAL);
            crit = crit.and(new Criteria(Column.getColumn("AaaRole", "NAME"), "Admin", QueryConstants.EQUAL));
            DataObject dbObj = getUsersDO(crit);
            if (dbObj.isEmpty()) {
                throw new Exception("Atleast one admin user should be there");
            }

            Criteria criteria = new Criteria(Column.getColumn("AaaUser", "USER_ID"), userId, QueryConstants.EQUAL);
            CommonUtil.getPersistence().get("AaaUser", criteria);
            CommonUtil.getPersistence().delete(criteria);
            loadUserLists();
        } else {
            updateUserTopLevel(userId, null, "delete");
        }
        return true;
    }


    public static boolean changePassword(Long userId, String password) throws Exception {
        if (isLoggedOnUser(userId)) {
            throw new Exception("Can't reset password to logged on user");
        }
        String loginName = (String) AuthDBUtil.getObject("AaaLogin", "NAME", "USER_ID", userId);
        AuthUtil.changePasswordForUser(loginName, "System", null, password, "DataSecurityPlus Authentication");

        return true;
    }

    public static Iterator getRoles() {
        Iterator it = null;
        try {
            DataObject obj = CommonUtil.getPersistence().get("AaaRole", (Criteria) null);
            it = obj.getRows("AaaRole");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return it;
    }


    public static Long getRoleId(String roleName) {
        return (Long) roleNameIdMap.get(roleName);
    }


    public static String getRoleName(Long roleId) {
        return (String) roleNameIdMap.inverseBidiMap().get(roleId);
    }


    public static boolean isDomainUserExist() {
        return false;
    }


    public static boolean isLoggedOnUser(Long userId) {
        Credential cred = AuthUtil.getUserCredential();
        if (cred.getUserId().equals(userId)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean personalizeCheck(String userName, Long userId) {
        boolean personalizeCheck = true;
        try {
            Table table = Table.getTable("AaaLogin");
            SelectQuery query = new SelectQueryImpl(table);
            Criteria crit = new Criteria(Column.getColumn("AaaLogin", "NAME"), userName, QueryConstants.EQUAL);
            crit = crit.and(new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userId, QueryConstants.EQUAL));
            query.addSelectColumn(Column.getColumn("AaaLogin", "*"));
            query.setCriteria(crit);
            DataObject dbObj = CommonUtil.getPersistence().get(query);
            if (!dbObj.isEmpty()) {
                Row row = dbObj.getRow("AaaLogin");
                String loginName = (String) row.get("NAME");
                String domainName = (String) row.get("DOMAINNAME");
                if (loginName.equalsIgnoreCase("admin") && domainName.equals("DataSecurityPlus Authentication")) {
                    personalizeCheck = true;
                } else {
                    personalizeCheck = false;
                }
            } else {
                personalizeCheck = false;
            }
        } catch (Exception e) {
            personalizeCheck = false;
            e.printStackTrace();
        }
        return personalizeCheck;
    }


    private static Long createUserTopLevel(Long domainId, String loginName, String password, Long roleId, String objectClass) throws Exception {

        boolean isConf = isConfigured(loginName, domainId);
        if (isConf) {
            throw new Exception(rb.getString("fap.TechnicianHandler.User_Account_Already_Exists"));
        }
        DataObject dobj = CommonUtil.getPersistence().constructDataObject();

        Row userRow = new Row("FAPTechnicianTopLevelConfig");
        userRow.set("OBJECT_GUID", loginName);
        userRow.set("OBJECT_CLASS", objectClass);

        userRow.set("DOMAIN_ID", domainId);
        userRow.set("DESCRIPTION", "User's Top Level Configuration");
        userRow.set("STATUS", "ACTIVE");
        userRow.set("ROLE_ID", roleId);

        dobj.addRow(userRow);
        dobj = CommonUtil.getPersistence().add(dobj);
        loadUserLists();
        return (Long) userRow.get("UNIQUE_ID");
    }


    private static boolean isConfigured(String loginName, Long domainId) throws Exception {
        boolean isConf = true;
        Criteria crit = new Criteria(Column.getColumn("FAPTechnicianTopLevelConfig", "OBJECT_GUID"), loginName, QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("FAPTechnicianTopLevelConfig", "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
        DataObject dObj = CommonUtil.getPersistence().get("FAPTechnicianTopLevelConfig", crit);
        if (dObj.isEmpty()) {
            isConf = false;
        }
        return isConf;
    }


    private static void getUserTopLevel(ArrayList<HashMap<String, Object>> list) throws Exception {

        DataObject dObj = CommonUtil.getPersistence().get("FAPTechnicianTopLevelConfig", (Criteria) null);
        if (!dObj.isEmpty()) {
            Iterator it = dObj.getRows("FAPTechnicianTopLevelConfig");
            while (it.hasNext()) {
                Row row = (Row) it.next();
                HashMap<String, Object> hash = new HashMap<>();
                hash.put("USER_ID", (Long) row.get("UNIQUE_ID"));
                hash.put("ROLE_ID", (Long) row.get("ROLE_ID"));
                hash.put("ROLE", AuthDBUtil.getObject("AaaRole", "NAME", "ROLE_ID", (Long) row.get("ROLE_ID")));
                Row objRow = DirectoryObjectAPI.getInstance().getObjectRow((Long) row.get("DOMAIN_ID"), (String) row.get("OBJECT_GUID"), "OBJECT_GUID", (String) row.get("OBJECT_CLASS"));
                if (objRow != null) {
                    hash.put("NAME", (String) objRow.get("NAME"));
                    hash.put("CANONICAL_NAME", (String) objRow.get("CANONICAL_NAME"));
                }
                hash.put("OBJECT_CLASS", (String) row.get("OBJECT_CLASS"));
                hash.put("DOMAINNAME", DomainDetailsAPI.getDomainName(row.get("DOMAIN_ID")));
                hash.put("ENABLED_STATUS", ((String) row.get("STATUS")).equals("ACTIVE"));
                hash.put("USER_ID_PLUS_OBJECT_CLASS", new String(row.get("UNIQUE_ID") + "-" + (String) row.get("OBJECT_CLASS")));
                list.add(hash);
            }
        }
    }


    public static void deleteTechnicianwithDomain(Long domainId) {
        try {
            String domainName = DomainDetailsAPI.getDomainName(domainId);
            Criteria crit = new Criteria(Column.getColumn("AaaLogin", "DOMAINNAME"), domainName, QueryConstants.EQUAL);
            DataObject dObj = CommonUtil.getPersistence().get("AaaLogin", crit);
            Iterator<Row> iter = dObj.getRows("AaaLogin");
            while (iter.hasNext()) {
                Row row = iter.next();
                try {
                    deleteUser((Long) row.get("USER_ID"), "user");
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Unable to delete technician of the domain", e);
                }
            }
            crit = new Criteria(Column.getColumn("FAPTechnicianTopLevelConfig", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
            dObj = CommonUtil.getPersistence().get("FAPTechnicianTopLevelConfig", crit);
            Iterator<Row> iter1 = dObj.getRows("FAPTechnicianTopLevelConfig");
            while (iter1.hasNext()) {
                Row row = iter1.next();
                try {
                    deleteUser((Long) row.get("UNIQUE_ID"), (String) row.get("OBJECT_CLASS"));
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Unable to delete technician of the domain", e);
                }
            }
            loadUserLists();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private static Boolean updateUserTopLevel(Long userId, Long roleId, String action) throws Exception {
        Boolean status = Boolean.TRUE;
        Criteria crit = new Criteria(Column.getColumn("FAPTechnicianTopLevelConfig", "UNIQUE_ID"), userId, QueryConstants.EQUAL);
        if (action.equalsIgnoreCase("delete")) {
            if (isRelatedWithLoggedOnUser(userId)) {
                throw new Exception("Can't delete this group/OU, Because it is associated with loggedon user");
            }
            logger.log(Level.INFO, "userId is " + userId);
            deleteAssociateUserAccounts(userId);
            CommonUtil.getPersistenceLite().delete(crit);
            loadUserLists();
        } else if (action.equalsIgnoreCase("update")) {
            DataObject dObj = CommonUtil.getPersistence().get("FAPTechnicianTopLevelConfig", crit);
            Row row = dObj.getFirstRow("FAPTechnicianTopLevelConfig");
            row.set("ROLE_ID", roleId);
            dObj.updateRow(row);
            status = updateUserTopLevelUserRoles(userId, roleId, "user");
            if (status) {
                CommonUtil.getPersistence().update(dObj);
            }
            loadUserLists();
        }
        return status;
    }


    private static Boolean updateUserTopLevelUserRoles(Long userId, Long roleId, String action) throws Exception {
        logger.log(Level.INFO, "updating roles for user");
        Criteria crit = new Criteria(Column.getColumn("FAPTechUserMapping", "UNIQUE_ID"), userId, QueryConstants.EQUAL);
        DataObject dObj = CommonUtil.getPersistence().get("FAPTechUserMapping", crit);
        ArrayList<Long> aaaUserIds = new ArrayList<>();
        if (!dObj.isEmpty()) {
            Iterator iter = dObj.getRows("FAPTechUserMapping");
            while (iter.hasNext()) {
                Row row = (Row) iter.next();
                if (row != null) {
                    Long aaaUserId = (Long) row.get("USER_ID");
                    aaaUserIds.add(aaaUserId);
                }
            }
        }
        Long loggedInUserId = AuthUtil.getUserCredential().getUserId();
        if (aaaUserIds.contains(loggedInUserId)) {
            return false;
        }
        for (Long id : aaaUserIds) {
            updateUser(id, roleId, action);
        }
        return true;
    }


    private static boolean isRelatedWithLoggedOnUser(Long id) throws Exception {
        Credential cred = AuthUtil.getUserCredential();
        Long userId = cred.getUserId();
        Criteria crit = new Criteria(Column.getColumn("FAPTechUserMapping", "UNIQUE_ID"), id, QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("FAPTechUserMapping", "USER_ID"), userId, QueryConstants.EQUAL));
        DataObject dObj = CommonUtil.getPersistence().get("FAPTechUserMapping", crit);
        if (!dObj.isEmpty()) {
            return true;
        }
        return false;
    }


    private static void deleteAssociateUserAccounts(Long userId) throws Exception {
        Criteria crit = new Criteria(Column.getColumn("FAPTechUserMapping", "UNIQUE_ID"), userId, QueryConstants.EQUAL);
        DataObject dObj = CommonUtil.getPersistence().get("FAPTechUserMapping", crit);
        if (!dObj.isEmpty()) {
            Iterator iterator = dObj.getRows("FAPTechUserMapping");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                deleteUser((Long) row.get("USER_ID"), "user");
            }
        }
    }

    public static ArrayList checkAndAddRequesterPrivileges(String loginName, Long domainId, AdventNetResourceBundle rb) throws Exception {

        ArrayList<Hashtable> policyList = new ArrayList<>();
        try {
            ArrayList<String> attributeList = new ArrayList<>();
            attributeList.add("memberOf");
            attributeList.add("distinguishedName");
            attributeList.add("objectGUID");
            String bindString = "(&(objectClass=user)(objectCategory=person)(samAccountName=" + escapeLDAPFilterValue(loginName) + "))";
            Properties domainDetails = DomainHandler.getConfiguredValues(domainId, new Long(1));
            ArrayList list = ADHandler.getObjectsWithOutListener(domainDetails, domainDetails.getProperty("DEFAULT_NAMING_CONTEXT"), attributeList, bindString);
            Properties userprop = (Properties) list.get(0);
            ArrayList userDNList = (ArrayList) userprop.get("distinguishedName");
            String userDN = (String) userDNList.get(0);
            ArrayList userGroupList = (ArrayList) userprop.get("memberOf");
            if (userGroupList == null) {
                userGroupList = new ArrayList();
            }
            ArrayList groupList = getOUAndGroupList("ADSMGroupGeneralDetails");
            ArrayList ouList = getOUAndGroupList("ADSMOUDetails");
            getListFromGroup(policyList, groupList, userGroupList);
            getListFromOU(policyList, ouList, userDN);
            if (policyList.isEmpty()) {
                Properties userdetails = getUserPropertiesWithGroupDetails(domainId, domainDetails.getProperty("DEFAULT_NAMING_CONTEXT"), userDN);
                userGroupList.add((Properties) userdetails.get("primaryGroupID"));
                getListFromGroup(policyList, groupList, userGroupList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return policyList;
    }

    /** Escapes LDAP filter special characters (RFC 4515) in a value placed inside a search filter. **/
    private static String escapeLDAPFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\u0000':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }


    private static void getListFromOU(ArrayList policyList, ArrayList ouList, String userDN) throws Exception {
        for (int i = 0; i < ouList.size(); i++) {
            Properties prop = (Properties) ouList.get(i);
            String ouDN = prop.getProperty("DISTINGUISHED_NAME");
            if (userDN.toLowerCase().endsWith(ouDN.toLowerCase())) {
                Long policyId = (Long) prop.get("UNIQUE_ID");
                Hashtable hash = new Hashtable();
                hash.put("policyId", policyId);
                hash.put("key", "OU");
                hash.put("tableName", "ADSMOUDetails");
                hash.put("roleId", (Long) prop.get("ROLE_ID"));
                policyList.add(hash);
            }
        }
    }


    private static void getListFromGroup(ArrayList policyList, ArrayList groupList, ArrayList userGroupList) throws Exception {
        for (int i = 0; i < groupList.size(); i++) {
            Properties prop = (Properties) groupList.get(i);
            String objectGuid = prop.getProperty("OBJECT_GUID");
            for (int j = 0; j < userGroupList.size(); j++) {
                Properties userGroupProp = (Properties) userGroupList.get(j);
                if (userGroupProp != null) {
                    String userGroupGuid = userGroupProp.getProperty("objectGUID");
                    if (userGroupGuid != null && userGroupGuid.equals(objectGuid)) {
                        Long policyId = (Long) prop.get("UNIQUE_ID");
                        Hashtable hash = new Hashtable();
                        hash.put("policyId", policyId);
                        hash.put("key", "Group");
                        hash.put("tableName", "ADSMGroupGeneralDetails");
                        hash.put("roleId", (Long) prop.get("ROLE_ID"));
                        policyList.add(hash);
                    }
                }
            }
        }
    }

    public static ArrayList getOUAndGroupList(String tableName) throws Exception {
        ArrayList<Properties> list = new ArrayList<>();
        Connection connection = null;
        DataSet dataSet = null;
        try {
            Criteria criteria = new Criteria(Column.getColumn("FAPTechnicianTopLevelConfig", "STATUS"), "ACTIVE", QueryConstants.EQUAL);
            Table baseTable = Table.getTable("FAPTechnicianTopLevelConfig");
            Table joinTable = Table.getTable(tableName);
            SelectQuery query = new SelectQueryImpl(baseTable);
            Join join = new Join(baseTable, joinTable, new String[]{"OBJECT_GUID"}, new String[]{"OBJECT_GUID"}, Join.INNER_JOIN);
            query.addJoin(join);
            query.addSelectColumn(Column.getColumn("FAPTechnicianTopLevelConfig", "*"));
            query.addSelectColumn(Column.getColumn(tableName, "*"));
            query.setCriteria(criteria);
            RelationalAPI relationalAPI = RelationalAPI.getInstance();
            connection = relationalAPI.getConnection();
            dataSet = relationalAPI.executeQuery(query, connection);
            while (dataSet.next()) {
                Properties prop = new Properties();
                prop.put("UNIQUE_ID", (Long) dataSet.getValue("UNIQUE_ID"));
                prop.put("OBJECT_GUID", (String) dataSet.getValue("OBJECT_GUID"));
                prop.setProperty("DISTINGUISHED_NAME", (String) dataSet.getValue("DISTINGUISHED_NAME"));
                prop.put("ROLE_ID", (Long) dataSet.getValue("ROLE_ID"));
                list.add(prop);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
        return list;
    }


    public static Properties getUserPropertiesWithGroupDetails(Long domainId, String defaultNamingContext, String userDN) {
        Properties properties = new Properties();
        try {
            ArrayList attrList = new ArrayList();
            for (String string : userLDAPAttributes) {
                attrList.add(string);
            }
            properties = ADHandler.getObjectProperties(domainId, new Long(1), userDN, attrList);
            attrList.add("primaryGroupID");
            properties = ADHandler.getObjectProperties(domainId, new Long(1), userDN, attrList);
            for (String string : userLDAPAttributes) {
                if (properties.get(string) != null) {
                    ArrayList userproplist = (ArrayList) properties.get(string);
                    properties.setProperty(string, userproplist.get(0).toString());
                } else {
                    properties.setProperty(string, "-");
                }
            }
            ArrayList primaryGroupRIDList = (ArrayList) properties.get("primaryGroupID");
            properties.put("primaryGroupID", getPropertiesfromRID(domainId, (String) primaryGroupRIDList.get(0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    private static Properties getPropertiesfromRID(Long domainId, String rid) throws Exception {
        Criteria crit = new Criteria(Column.getColumn("ADSMGroupGeneralDetails", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("ADSMGroupGeneralDetails", "SID_STRING"), "-" + rid, 11));
        DataObject dObj = CommonUtil.getPersistence().get("ADSMGroupGeneralDetails", crit);
        if (!dObj.isEmpty()) {
            Row row = dObj.getFirstRow("ADSMGroupGeneralDetails");
            Properties prop = new Properties();
            prop.setProperty("Display_Name", (String) row.get("NAME"));
            prop.setProperty("Distinguished_Name", (String) row.get("DISTINGUISHED_NAME"));
            prop.setProperty("objectRID", rid);
            prop.setProperty("groupType", (String) row.get("GROUP_TYPE"));
            prop.setProperty("objectGUID", (String) row.get("OBJECT_GUID"));
            return prop;
        }
        return null;
    }


    private static boolean getUserId(String loginName, String domainName) throws Exception {
        Criteria c = new Criteria(Column.getColumn("AaaLogin", "NAME"), loginName, QueryConstants.EQUAL);
        c = c.and(new Criteria(Column.getColumn("AaaLogin", "DOMAINNAME"), domainName, QueryConstants.EQUAL));
        DataObject aaaLoginDO = CommonUtil.getPersistence().get("AaaLogin", c);
        return !aaaLoginDO.isEmpty();
    }


    public static String getUserName(Long userId, JSONArray usersList) {
        String userName = "";
        try {
            for (int i = 0; i < usersList.length(); i++) {
                JSONArray userarray = (JSONArray) usersList.get(i);
                boolean found = false;
                String userNametemp = "";
                for (int j = 0; j < userarray.length(); j++) {
                    JSONObject userObj = userarray.getJSONObject(j);
                    if (userObj.getString("column_name").equalsIgnoreCase("USER_ID") && Long.valueOf(userObj.getLong("column_value")).equals(userId)) {
                        found = true;
                    }
                    if (userObj.getString("column_name").equalsIgnoreCase("NAME")) {
                        userNametemp = userObj.getString("column_value");
                    }
                }
                if (found) {
                    userName = userNametemp;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userName;
    }


    public static String getUserName(Long userId) {
        Criteria criteria = new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userId, QueryConstants.EQUAL);
        try {
            ArrayList<HashMap<String, Object>> userDetail = CommonDBUtils.getTableValues("AaaLogin", criteria);
            if (userDetail != null && userDetail.size() > 0) {
                HashMap<String, Object> detail = userDetail.get(0);
                return (String) detail.get("NAME");
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static ArrayList<Long> getUserListFromOUOrGroup(Long objectId) {
        ArrayList<Long> aaaUserIds = null;
        try {
            Criteria crit = new Criteria(Column.getColumn("FAPTechUserMapping", "UNIQUE_ID"), objectId, QueryConstants.EQUAL);
            DataObject dObj = CommonUtil.getPersistence().get("FAPTechUserMapping", crit);
            aaaUserIds = new ArrayList<>();
            if (!dObj.isEmpty()) {
                Iterator iter = dObj.getRows("FAPTechUserMapping");
                while (iter.hasNext()) {
                    Row row = (Row) iter.next();
                    if (row != null) {
                        Long aaaUserId = (Long) row.get("USER_ID");
                        aaaUserIds.add(aaaUserId);
                    }
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return aaaUserIds;
    }

    public static HashMap getPrivacyConfigurations() {
        try {
            HashMap privacySettings = new HashMap();
            DataObject d = CommonUtil.getPersistence().get("GDPRPrivacySettings", (Criteria) null);
            Row r = new Row("GDPRPrivacySettings");
            if (!d.isEmpty()) {
                r = d.getFirstRow("GDPRPrivacySettings");
                privacySettings.put("isGDPREnabled", (Boolean) r.get("IS_GDPR_ENABLED"));
                privacySettings.put("isAnonymizeEnabled", (Boolean) r.get("IS_ANONYMIZE_ENABLED"));
                privacySettings.put("isExportPassTechnicianBased", (Boolean) r.get("IS_TECH_BASED_PASS_ENABLED"));
                if (r.get("EXPORT_PASSWORD") == null || r.get("EXPORT_PASSWORD").equals("")) {
                    privacySettings.put("isExportPassEnabled", false);
                } else {
                    privacySettings.put("isExportPassEnabled", true);
                }
                if (r.get("DB_PASSWORD") == null || r.get("DB_PASSWORD").equals("")) {
                    privacySettings.put("isDBPassEnabled", false);
                } else {
                    privacySettings.put("isDBPassEnabled", true);
                }
            } else {
                privacySettings.put("isGDPREnabled", false);
                privacySettings.put("isAnonymizeEnabled", false);
                privacySettings.put("isExportPassTechnicianBased", false);
                privacySettings.put("isExportPassEnabled", false);
                privacySettings.put("isDBPassEnabled", false);
            }
            privacySettings.put("isMETrackEnabled", METrack.isEnable());
            privacySettings.put("exportPassword", "");
            privacySettings.put("exportConfirmPassword", "");
            privacySettings.put("dbPassword", "");
            privacySettings.put("dbConfirmPassword", "");
            return privacySettings;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updatePrivacySettings(JSONObject prop) {
        try {
            DataObject d = CommonUtil.getPersistence().get("GDPRPrivacySettings", (Criteria) null);
            Row r = new Row("GDPRPrivacySettings");
            if (!d.isEmpty()) {
                r = d.getFirstRow("GDPRPrivacySettings");
            }
            r.set("IS_GDPR_ENABLED", prop.optBoolean("isGDPREnabled", false));
            r.set("IS_ANONYMIZE_ENABLED", prop.optBoolean("isAnonymizeEnabled", false));
            Boolean isTechBased = prop.optBoolean("isExportPassTechnicianBased", false);
            r.set("IS_TECH_BASED_PASS_ENABLED", isTechBased);
            Boolean isExportPassEnabled = prop.optBoolean("isExportPassEnabled", false);
            Boolean isDBPassEnabled = prop.optBoolean("isDBPassEnabled", false);
            Boolean isExportPassChanged = prop.optBoolean("isExportPassChanged", false);
            if (isExportPassChanged) {
                Long userId = AuthUtil.getUserCredential().getUserId();
                if (isExportPassEnabled) {
                    r.set("EXPORT_PASSWORD", prop.getString("exportPassword"));
                    setTechExportPassword(userId, prop.getString("exportPassword"));
                } else {
                    r.set("EXPORT_PASSWORD", null);
                    r.set("IS_TECH_BASED_PASS_ENABLED", false);
                    setTechExportPassword(userId, "");
                }
            }
            Boolean isDBPassChanged = prop.optBoolean("isDBPassChanged", false);
            if (isDBPassChanged) {
                if (isDBPassEnabled) {
                    r.set("DB_PASSWORD", prop.getString("dbPassword"));
                } else {
                    r.set("DB_PASSWORD", null);
                }
            }
            if (!d.isEmpty()) {
                d.updateRow(r);
            } else {
                d.addRow(r);
            }
            CommonUtil.getPersistence().update(d);
            try {
                logger.log(Level.INFO, "Going to enabling or disabling me tracker");
                Boolean isEnable = prop.getBoolean("isMETrackEnabled");
                if (isEnable) {
                    METrack.enable(null);
                } else {
                    METrack.disable(null);
                }
            } catch (Exception ex) {
                HashMap configureSetting = new HashMap();
                configureSetting.put("ERROR", true);
                configureSetting.put("MESSAGE", rb.getString("fap.admin.connection.me_track.error"));
                logger.log(Level.SEVERE, "Exception while enabling or disabling me tracker ", ex);
            }
            if ((!isExportPassEnabled || !isTechBased)) {
                DataObject d1 = CommonUtil.getPersistence().get("ExportFileAuthentication", (Criteria) null);
                d1.deleteRows("ExportFileAuthentication", (Criteria) null);
                CommonUtil.getPersistence().update(d1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getObjectClass(Long userId) throws Exception {
        Criteria c = new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userId, QueryConstants.EQUAL);
        DataObject aaaLoginDO = CommonUtil.getPersistence().get("AaaLogin", c);
        if (!aaaLoginDO.isEmpty()) {
            return "User";
        } else {
            c = new Criteria(Column.getColumn("FAPTechnicianTopLevelConfig", "UNIQUE_ID"), userId, QueryConstants.EQUAL);
            DataObject topLevelConfigDO = CommonUtil.getPersistence().get("FAPTechnicianTopLevelConfig", c);
            if (!topLevelConfigDO.isEmpty()) {
                Row r = topLevelConfigDO.getFirstRow("FAPTechnicianTopLevelConfig");
                return (String) r.get("OBJECT_CLASS");
            }
        }
        return "";

    }

    public static String getExportPassword() {
        try {
            HashMap privacySettings = new HashMap();
            DataObject d = CommonUtil.getPersistence().get("GDPRPrivacySettings", (Criteria) null);
            Row r = new Row("GDPRPrivacySettings");
            if (!d.isEmpty()) {
                r = d.getFirstRow("GDPRPrivacySettings");
                String exportPwd = (String) r.get("EXPORT_PASSWORD");
                if (exportPwd == null || exportPwd.equals("")) {
                    return null;
                }
                return exportPwd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getArchivePassword() {
        try {
            HashMap privacySettings = new HashMap();
            DataObject d = CommonUtil.getPersistence().get("GDPRPrivacySettings", (Criteria) null);
            Row r = new Row("GDPRPrivacySettings");
            if (!d.isEmpty()) {
                r = d.getFirstRow("GDPRPrivacySettings");
                String password = (String) r.get("DB_PASSWORD");
                if (password == null || password.equals("")) {
                    return "";
                }
                return password;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getExportFilePassword(Long loginId) {
        String password = "";
        try {
            HashMap privacySettings = new HashMap();
            Boolean isTechEnabled = false;
            ///Retrieving Global settings.
            DataObject d = CommonUtil.getPersistence().get("GDPRPrivacySettings", (Criteria) null);
            Row r = new Row("GDPRPrivacySettings");
            if (!d.isEmpty()) {
                r = d.getFirstRow("GDPRPrivacySettings");
                isTechEnabled = (Boolean) r.get("IS_TECH_BASED_PASS_ENABLED");
            }
            if (isTechEnabled) {

                Criteria crit = new Criteria(Column.getColumn("ExportFileAuthentication", "LOGIN_ID"), loginId, QueryConstants.EQUAL);
                DataObject dObj = CommonUtil.getPersistence().get("ExportFileAuthentication", crit);
                if (!dObj.isEmpty()) {
                    Row r1 = dObj.getFirstRow("ExportFileAuthentication");
                    password = (String) r1.get("PASSWORD");

                }
                if (password == null || password.trim().equals("")) // When privacy settings changed and user doesn't have pass means
                {
                    password = (String) r.get("EXPORT_PASSWORD");         // get pass from global settings.
                }
            } else {
                password = (String) r.get("EXPORT_PASSWORD");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    public static void setTechExportPassword(Long loginId, String password) {
        try {
            Criteria crit = new Criteria(Column.getColumn("ExportFileAuthentication", "LOGIN_ID"), loginId, QueryConstants.EQUAL);
            DataObject dObj = CommonUtil.getPersistence().get("ExportFileAuthentication", crit);
            if (!dObj.isEmpty()) {
                dObj.deleteRows("ExportFileAuthentication", crit);
            }
            if (password != null && !password.equalsIgnoreCase("")) {
                Row r = new Row("ExportFileAuthentication");
                r.set("LOGIN_ID", loginId);
                r.set("PASSWORD", password);
                dObj.addRow(r);
            }
            CommonUtil.getPersistence().update(dObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

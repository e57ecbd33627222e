/*
 * Looks up directory objects such as users, computers, OUs and shares that are cached in per-class
 * database tables, and lists and counts them for report views. The constructor builds a
 * case-insensitive map from class name to ObjectClass, and every method resolves its base table
 * through that map. The single-object lookups query that table first; when the row is missing they
 * call ObjectUpdateUtil or UserObjectUtil to pull the object from the directory, then query again.
 * The listing and counting methods first call runObjectUpdate when no recent report exists for the
 * class. They then either build a SelectQuery or assemble raw SQL from custom-view templates
 * through getSQLQuery and getCountSqlQuery. Exceptions are printed and swallowed, so callers see
 * null, an empty result or zero instead of an error.
 */
package com.calvodex.fap.common.server.objects;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.reports.FAPCustomViewAPI;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.model.ObjectClass;
import com.calvodex.fap.common.server.sql.FAPSQLQueryUtil;
import com.calvodex.fap.common.server.sql.query.PSQLQueryBuilder;
import com.calvodex.fap.common.server.sql.query.QueryBuilder;
import com.calvodex.fap.common.server.sql.query.SQLServerQueryBuilder;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton holding the class map; the map is only written during construction, so later reads
 * need no locking.
 */
public class DirectoryObjectAPI {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance rather than a partly initialised one.
     */
    private static volatile DirectoryObjectAPI api = null;
    /**
     * Keys are lower-cased OBJECT_CLASS values and values are ObjectClass instances. The map is
     * filled once in the constructor, so rows added to ADMPObjects afterwards are not visible to
     * this instance.
     */
    private Hashtable objectClasses = null;
    private static Logger reportLogger = Logger.getLogger("ReportLogger");
    /**
     * Chosen once when the class loads; getSQLQuery uses it to fill database-specific paging
     * placeholders.
     */
    private static QueryBuilder queryBuilder;

    static {
        // Only "mssql", in any letter case, selects the SQL Server builder; every other server
        // name falls through to the PostgreSQL builder.
        if (CommonUtil.getDBServerName().equalsIgnoreCase("mssql")) {
            queryBuilder = SQLServerQueryBuilder.getInstance();
        } else {
            queryBuilder = PSQLQueryBuilder.getInstance();
        }
    }

    /**
     * The unsynchronized check skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static DirectoryObjectAPI getInstance() {
        if (api == null) {
            synchronized (DirectoryObjectAPI.class) {
                if (api == null) {
                    api = new DirectoryObjectAPI();
                }
            }
        }
        return api;
    }

    /**
     * Reads every ADMPObjects row whose OBJECT_CLASS is not the empty string and builds an
     * ObjectClass from the name and the whole DataObject. If loading fails part-way, the map keeps
     * whatever was added, and lookups for the missing classes return null.
     */
    private DirectoryObjectAPI() {
        try {
            objectClasses = new Hashtable();
            ArrayList tablesList = new ArrayList();
            tablesList.add("ADMPObjects");
            DataObject obj = CommonUtil.getPersistence().get(tablesList, new Criteria(Column.getColumn("ADMPObjects", "OBJECT_CLASS"), "", QueryConstants.NOT_EQUAL));
            Iterator iterator = obj.getRows("ADMPObjects");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                String objectClass = (String) row.get("OBJECT_CLASS");
                // Lower-casing the key lets getObjectClass match "User", "user" or "USER" alike.
                // Two rows whose names differ only in case collapse to one entry, and the later
                // row wins.
                objectClasses.put(objectClass.toLowerCase(), new ObjectClass(objectClass, obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a class name that was never loaded; a null argument throws
     * NullPointerException from toLowerCase.
     */
    public ObjectClass getObjectClass(String objClass) {
        return (ObjectClass) objectClasses.get(objClass.toLowerCase());
    }

    /**
     * Matches one object by GUID in its class table. If the row is absent and domainId is given,
     * it asks ObjectUpdateUtil to fetch the object from the directory by GUID and then repeats the
     * same query. Returns null when the class is unknown, when the object is still absent, or on
     * any exception.
     */
    public Row getObjectRow(Long domainId, String guid, String objClassName) throws Exception {
        Row r = null;
        try {
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                Criteria crit = null;
                // Share rows are identified by their LOCATION path instead of a GUID, so for
                // shares the guid argument is expected to hold that path.
                if (objClassName.equalsIgnoreCase("share")) {
                    crit = new Criteria(Column.getColumn(tableName, "LOCATION"), guid, QueryConstants.EQUAL, false);
                } else {
                    crit = new Criteria(Column.getColumn(tableName, "OBJECT_GUID"), guid, QueryConstants.EQUAL, false);
                }
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit);
                // With a null domainId the method does no directory fetch, so a missing row simply
                // yields null.
                if (dataObj.isEmpty() && (domainId != null)) {
                    ObjectUpdateUtil.updateObjectFromGUID(domainId, guid, object, null, false);
                    dataObj = CommonUtil.getPersistence().get(tableName, crit);
                }
                if (!dataObj.isEmpty()) {
                    r = dataObj.getRow(tableName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    
    /**
     * Gets the computer row through getComputerObjectRow, which may refresh it from the directory,
     * and reads its VERSION column. The log entry shows the name with a null version when no row
     * was found.
     */
    public String getObjectOsVersion(Long domainId, String guid, String name, String objClassName) throws Exception {
        Row row = null;
        String osVersion = null;
        try {
            row = getComputerObjectRow(objClassName, guid, name, domainId);
            if (row != null) {
                osVersion = (String) row.get("VERSION");
            }
            reportLogger.log(Level.INFO, "Os Version for [{0}]:[{1}]", new Object[]{name, osVersion});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }

    /**
     * Looks up a computer either by OBJECT_GUID, when guid is non-empty, or by NAME or DNS_NAME.
     * It refreshes from the directory not only when the row is missing but also when VERSION is
     * null or empty, so a cached computer with no OS version is fetched again.
     */
    public Row getComputerObjectRow(String objClassName, String guid, String name, Long domainId) {
        Row row = null;
        try {
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                Criteria crit  = null;
                if (guid != null && !guid.equals("")) {
                     crit = new Criteria(Column.getColumn(tableName, "OBJECT_GUID"), guid, QueryConstants.EQUAL, false);
                }else{
                     crit = new Criteria(Column.getColumn(tableName, "NAME"), name, QueryConstants.EQUAL, false);
                
                     Criteria dnsCrit = new Criteria(Column.getColumn(tableName, "DNS_NAME"), name, QueryConstants.EQUAL, false);
                     // Applying the or first and the and second gives (NAME = name OR DNS_NAME =
                     // name) AND DOMAIN_ID = domainId. For example, "srv01" matches a row whose
                     // NAME or DNS_NAME is "srv01", but only within the given domain.
                     crit = crit.or(dnsCrit);
                     if (domainId != null) {
                        Criteria domainCrit = new Criteria(Column.getColumn(tableName, "DOMAIN_ID"), domainId, QueryConstants.EQUAL, false);
                        crit = crit.and(domainCrit);
                     }
                }
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit);
                String osVersion = null;
                if (!dataObj.isEmpty()) {
                    row = dataObj.getRow(tableName);
                    if (row.get("VERSION") != null) {
                        osVersion = row.get("VERSION").toString();
                    }
                }
                // Worked cases: with the row found, VERSION "" and domainId 5, a refresh runs;
                // with the row found and VERSION "10.0", no refresh runs; with domainId null, no
                // refresh runs whatever the row holds.
                if ((dataObj.isEmpty() || osVersion == null ||osVersion.equals("")) && domainId != null) {
                    // The refresh uses the same key as the query: the GUID path when a GUID was
                    // given, otherwise a name-based fetch for the computer.
                    if (guid != null && !guid.equals("")) {
                        ObjectUpdateUtil.updateObjectFromGUID(domainId, guid, object, null, true);
                    }else{
                        ObjectUpdateUtil.updateComputerFromName(domainId, name, true);
                    }
                    dataObj = CommonUtil.getPersistence().get(tableName, crit); //Reloading data object after an update.
                }
                // Takes the row from the reloaded result when a refresh ran, otherwise from the
                // first query.
                row = dataObj.getRow(tableName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return row;
    }
    
    //data fetching from SQL and LDAP
    public Row getObjectRow(Long domainId, String guid, String queryColumnName, String objClassName, String dcName) throws Exception {
        // Matches on any column named by queryColumnName, narrowed by domain. The domainId value
        // is compared with the DOMAIN_NAME column, or with NAME when the base table is
        // ADSMDomainGeneralDetails. When nothing matches, the directory fetch it tries depends on
        // which column was queried.
        Row r = null;
        try {
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                Criteria crit = new Criteria(Column.getColumn(tableName, queryColumnName), guid, QueryConstants.EQUAL);
                String domainNameColumn = "DOMAIN_NAME";
                if(tableName.equalsIgnoreCase("ADSMDomainGeneralDetails")){
                    domainNameColumn = "NAME";
                }
                crit = crit.and(new Criteria(Column.getColumn(tableName, domainNameColumn), domainId, QueryConstants.EQUAL));
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit);
                // Fetch routing: OBJECT_GUID fetches by GUID through the given dcName, and
                // SID_STRING fetches by SID. SAM_ACCOUNT_NAME or LOGON_NAME, for users only,
                // fetches by account name. NAME, for computers only, fetches by computer name. Any
                // other column and class pair skips the fetch and just queries again.
                if (dataObj.isEmpty()) {
                    if (queryColumnName.equalsIgnoreCase("OBJECT_GUID")) {
                        ObjectUpdateUtil.updateObjectFromGUID(domainId, guid, object,dcName, false);

                    } else if (queryColumnName.equalsIgnoreCase("SID_STRING")) {
                        reportLogger.log(Level.INFO, "For domainName [{0}], getting [{1}] with sid [{2}].", new Object[]{domainId, objClassName, guid});

                        ObjectUpdateUtil.updateObjectFromSID(domainId, guid, objClassName);

                    } else if ((queryColumnName.equalsIgnoreCase("SAM_ACCOUNT_NAME")||queryColumnName.equalsIgnoreCase("LOGON_NAME")) && objClassName.equalsIgnoreCase("user")) {
                        String ldapStr ="sAMAccountName";
                        boolean checkForObject = true;
                        // For a logon name the directory attribute becomes userPrincipalName, and
                        // the value is only looked up here when its suffix belongs to this domain.
                        if(queryColumnName.equalsIgnoreCase("LOGON_NAME")){
                            ldapStr ="userPrincipalName";
                            if(!guid.split("@")[1].equalsIgnoreCase(DomainDetailsAPI.getDomainDNSName(domainId))){
                                checkForObject = false;
                            }
                        }
                        if(checkForObject){
                           reportLogger.log(Level.INFO, "For domainName [{0}], getting [{1}] with samaccoutname [{2}] ", new Object[]{domainId, objClassName, guid});

                           UserObjectUtil.updateUserFromAccountName(domainId, guid, dcName,ldapStr); 
                        }else{
                           reportLogger.log(Level.INFO, "For domainName [{0}], [{1}] [{2}] may be from another trusted domain, skipping LDAP Query ", new Object[]{domainId, objClassName, guid}); 
                        }
                    } else if (queryColumnName.equalsIgnoreCase("NAME") && objClassName.equalsIgnoreCase("computer")) {
                        ObjectUpdateUtil.updateComputerFromName(domainId, guid, false);
                    }
                }
                // The query is repeated whether or not a fetch ran, so a row found the first time
                // is read twice.
                dataObj = CommonUtil.getPersistence().get(tableName, crit); //Reloading data object after an update.
                if (!dataObj.isEmpty()) {
                    r = dataObj.getRow(tableName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    //data fetching from SQL, updating from LDAP when missing
        public Row getObjectRow(Long domainId, String guid, String queryColumnName, String objClassName) throws Exception {
        // Same flow as the five-argument variant, but the domain filter is the DOMAIN_ID column.
        // There is no GUID or LOGON_NAME branch, and account-name fetches pass no DC and always
        // use sAMAccountName.
        Row r = null;
        try {
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                Criteria crit = new Criteria(Column.getColumn(tableName, queryColumnName), guid, QueryConstants.EQUAL);
                crit = crit.and(new Criteria(Column.getColumn(tableName, "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit);
                if (dataObj.isEmpty()) {
                    if (queryColumnName.equalsIgnoreCase("SID_STRING")) {
                        reportLogger.log(Level.INFO, "For domainName [{0}], getting [{1}] with sid [{2}].", new Object[]{domainId, objClassName, guid});

                        ObjectUpdateUtil.updateObjectFromSID(domainId, guid, objClassName);
                    } else if (queryColumnName.equalsIgnoreCase("SAM_ACCOUNT_NAME") && objClassName.equalsIgnoreCase("user")) {
                        reportLogger.log(Level.INFO, "For domainName [{0}], getting [{1}] with samaccoutname [{2}] ", new Object[]{domainId, objClassName, guid});

                        UserObjectUtil.updateUserFromAccountName(domainId, guid, null,"sAMAccountName");
                    } else if (queryColumnName.equalsIgnoreCase("NAME") && objClassName.equalsIgnoreCase("computer")) {
                        ObjectUpdateUtil.updateComputerFromName(domainId, guid, false);
                    }
                }
                dataObj = CommonUtil.getPersistence().get(tableName, crit); //Reloading data object after an update.
                r = dataObj.getRow(tableName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
        
        /**
         * Database-only lookup. It never fetches from the directory and applies no domain filter,
         * so domainId does not affect the result.
         */
        public Row getObjectRowFromDB(Long domainId, String guid, String queryColumnName, String objClassName) throws Exception {
        Row r = null;
        try {
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                // SID lookups for foreignSecurityPrincipal read FAPWellKnownSIDDetails instead of
                // the class's base table; queryColumnName must therefore exist in that table too.
                if(objClassName.equalsIgnoreCase("foreignSecurityPrincipal")&&queryColumnName.equalsIgnoreCase("SID_STRING")){
                   tableName= "FAPWellKnownSIDDetails";
                }
                Criteria crit = new Criteria(Column.getColumn(tableName, queryColumnName), guid, QueryConstants.EQUAL);
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit);
                if (!dataObj.isEmpty()) {
                    r = dataObj.getRow(tableName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
        //data fetching from ActiveDirectory
        public Row getObjectRowFromAD(Long domainId, String guid, String queryColumnName, String objClassName) throws Exception {
        // Unlike the other lookups, this one fetches from the directory before querying, with no
        // existence check first. Every SID, user SAM_ACCOUNT_NAME or computer NAME lookup
        // therefore triggers a directory call, while other column and class pairs only query the
        // table.
        Row r = null;
        try {
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                Criteria crit = new Criteria(Column.getColumn(tableName, queryColumnName), guid, QueryConstants.EQUAL);
                crit = crit.and(new Criteria(Column.getColumn(tableName, "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
                if (queryColumnName.equalsIgnoreCase("SID_STRING")) {
                    reportLogger.log(Level.INFO, "-->For domainNameAD [{0}], getting [{1}] with sid [{2}].", new Object[]{domainId, objClassName, guid});

                    ObjectUpdateUtil.updateObjectFromSID(domainId, guid, objClassName);
                } else if (queryColumnName.equalsIgnoreCase("SAM_ACCOUNT_NAME") && objClassName.equalsIgnoreCase("user")) {
                    reportLogger.log(Level.INFO, "-->For domainNameAD [{0}], getting [{1}] with samaccoutname [{2}] ", new Object[]{domainId, objClassName, guid});

                    UserObjectUtil.updateUserFromAccountName(domainId, guid, null,"sAMAccountName");
                } else if (queryColumnName.equalsIgnoreCase("NAME") && objClassName.equalsIgnoreCase("computer")) {
                    ObjectUpdateUtil.updateComputerFromName(domainId, guid, false);
                }
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit); //Reloading data object after an update.
                    r = dataObj.getRow(tableName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Translates an LDAP attribute name into this class's database column using
     * ADSMAttributeDetails. ATTRIB_ID is compared with the class's start and end range values
     * through the comparators given as 4 and 6. Returns null when the class is unknown or no
     * attribute matches.
     */
    public String getColumnName(String objClassName, String ldapName) {
        String columnName = null;
        try {
            ObjectClass objClass = getObjectClass(objClassName);
            if (objClass != null) {
                Criteria crit = new Criteria(Column.getColumn("ADSMAttributeDetails", "ATTRIB_LDAP_NAME"), ldapName, QueryConstants.EQUAL);
                crit = crit.and(new Criteria(Column.getColumn("ADSMAttributeDetails", "ATTRIB_ID"), objClass.getStartRange(), 4));
                crit = crit.and(new Criteria(Column.getColumn("ADSMAttributeDetails", "ATTRIB_ID"), objClass.getEndRange(), 6));
                DataObject dataObj = CommonUtil.getPersistence().get("ADSMAttributeDetails", crit);
                if (!dataObj.isEmpty()) {
                    Row r = dataObj.getRow("ADSMAttributeDetails");
                    columnName = (String) r.get("ATTRIB_COLUMN_NAME");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columnName;
    }

    /**
     * For an OU, it resolves the OU row by GUID, with a directory fetch if it is missing, to get
     * its DISTINGUISHED_NAME, and asks OUHandler for the children under that DN. For a group,
     * GroupHandler receives the GUID directly. Any other class returns an empty list.
     */
    public ArrayList getChildObjects(Long domainId, String objectClass, String childObjectClass, String guid) {
        ArrayList objectsList = new ArrayList();
        try {
            if (objectClass.equalsIgnoreCase("organizationalUnit")) {
                Row objectRow = getObjectRow(domainId, guid, "organizationalUnit");
                if (objectRow != null) {
                    String distinguishedName = (String) objectRow.get("DISTINGUISHED_NAME");
                    objectsList = OUHandler.getChildObjects(childObjectClass, distinguishedName);
                }
            } else if (objectClass.equalsIgnoreCase("group")) {
                objectsList = GroupHandler.getChildObjects(domainId, childObjectClass, guid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectsList;
    }

    /**
     * Delegates to the five-argument getObjectsCount with a null server id, so cvId picks the
     * custom view whose count query is run.
     */
    public int getDomainObjectsCount(Long domainId, String objectClass, String searchPattern, Long cvId) {
        int ret1 = 0;
        ret1 = getObjectsCount(domainId, null, objectClass, searchPattern, cvId);
        return ret1;
    }

    /**
     * Counts matching rows with a COUNT(*) SelectQuery. The recent-report check always runs for
     * login 1, whatever loginId is passed, and a missing recent report triggers a full object
     * update before counting.
     */
    public int getObjectsCount(Long domainId, Long serverId, String objectClass, String searchPattern, Long loginId, ArrayList OUNodes) {
        Connection connection = null;
        DataSet dataSet = null;
        Integer ret = 0;
        try {
            ObjectClass objClass = getObjectClass(objectClass);
            Integer reportId = objClass.getReportId();
            loginId = 1L;
            // A null result means no recent report exists for this class, so runObjectUpdate is
            // called synchronously to fill the table before the count is read.
            Long recentReport = ObjectUpdateHandler.getRecentlyGeneratedReports(reportId, loginId);
            if (recentReport == null) {
                runObjectUpdate(domainId, reportId);
            }
            String tableName = objClass.getBaseTable();
            Column column = Column.getColumn(tableName, "NAME");
            Criteria criteria = new Criteria(Column.getColumn(tableName, "DOMAIN_ID"), domainId, QueryConstants.LIKE);
            if (searchPattern != null) {
                criteria = criteria.and(new Criteria(column, searchPattern, QueryConstants.LIKE, false));
            }
            // OU filter
            Criteria ouCrit = null;
            // Each OU distinguished name becomes a DISTINGUISHED_NAME criterion with comparator
            // 11. The criteria are joined with OR and then ANDed onto the rest, so two OUs give
            // (DN op ou1 OR DN op ou2) AND the domain and name filters.
            if(OUNodes!=null && !OUNodes.isEmpty()){
               for(int i=0;i<OUNodes.size();i++){
                    String ouDN = (String)OUNodes.get(i);
                    Criteria ouCriteria = new Criteria(Column.getColumn(tableName, "DISTINGUISHED_NAME"), ouDN, 11);
                    if(ouCrit ==null){
                        ouCrit = ouCriteria;
                    }else{
                        ouCrit = ouCrit.or(ouCriteria);
                    }
               }
               criteria = criteria.and(ouCrit);
            }
            SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
            if (criteria != null) {
                sq.setCriteria(criteria);
            }
            sq.addSortColumn(new SortColumn(tableName, "NAME", true));
            // The select list holds only COUNT(*), so the result has a single column.
            Column countColumn = Column.getColumn((String) null, "*");
            sq.addSelectColumn(countColumn.count());
            RelationalAPI relationalAPI = RelationalAPI.getInstance();
            connection = relationalAPI.getConnection();
            // The loop body is empty: after each successful next(), the update clause reads column
            // 1 into ret. With no rows, ret stays 0.
            for (dataSet = relationalAPI.executeQuery(sq, connection); dataSet.next(); ret = (Integer) dataSet.getValue(1)) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each resource is closed in its own try, so a failure closing the DataSet does not
            // stop the connection from being closed.
            try {
                if (dataSet != null) {
                    dataSet.close();
                }
            } catch (Exception se) {
                se.printStackTrace();
            }//end finally try
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }//end finally try
        }
        return ret;
    }

    /**
     * Reads the report's ADSMReports row and instantiates its CLASS_NAME by reflection. That class
     * needs a public no-argument constructor and must implement ObjectUpdateTask. The task is
     * initialised with the row and run on a single-element container list. Any failure is printed
     * and swallowed, so callers go on to query the table as it is.
     */
    public static void runObjectUpdate(Long domainId, Integer reportId) {
        try {
            DataObject obj = ObjectUpdateHandler.getReportDetails(reportId);
            Row r = obj.getFirstRow("ADSMReports");
            String className = (String) r.get("CLASS_NAME");
            // trim strips whitespace stored around the class name, which Class.forName would not
            // otherwise resolve.
            Class classToInvoke = Class.forName(className.trim());
            ObjectUpdateTask listener = (ObjectUpdateTask) classToInvoke.newInstance();
            listener.init(r);
            ArrayList containerList = new ArrayList();
            containerList.add(domainId);//the container list carries the domain id

            listener.executeTask(containerList, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same stale-data refresh as the counting methods, then delegates to getObjectProps
     * with login 1 and no OU filter. The class lookup sits outside any try, so an unknown class
     * name reaches the caller as NullPointerException.
     */
    public DataObject getObjects(Long domainId, String objectClass, String searchPattern, int startIndex, int numOfObjects, Criteria c) {
        ObjectClass objClass = getObjectClass(objectClass);
        Integer reportId = objClass.getReportId();
        Long loginId = 1L;
        Long ret = ObjectUpdateHandler.getRecentlyGeneratedReports(reportId, loginId);
        if (ret == null) {
            runObjectUpdate(domainId, reportId);
        }
        return getObjectProps(domainId, objectClass, searchPattern, startIndex, numOfObjects, c, loginId, null);


    }

    /**
     * Builds a SelectQuery on the class table with these filters: domain equality, an optional
     * LIKE on NAME, the optional extra criteria c and the optional OU filter. Rows are sorted
     * ascending by NAME. Returns null if anything throws.
     */
    public DataObject getObjectProps(Long domainId, String objectClass, String searchPattern, int startIndex, int numOfObjects, Criteria c, Long loginId, ArrayList OUNodes) {
        DataObject dataObj = null;
        try {
            ObjectClass objClass = getObjectClass(objectClass);
            String tableName = objClass.getBaseTable();
            Column column = Column.getColumn(tableName, "NAME");
            Criteria criteria = new Criteria(Column.getColumn(tableName, "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
            if (searchPattern != null) {
                // searchPattern is used as given, so callers must supply any LIKE wildcards
                // themselves.
                criteria = criteria.and(new Criteria(column, searchPattern, QueryConstants.LIKE, false));
            }
            if (c != null) {
                criteria = criteria.and(c);
            }
            Criteria ouCrit = null;
            if(OUNodes!=null && !OUNodes.isEmpty()){
               for(int i=0;i<OUNodes.size();i++){
                    String ouDN = (String)OUNodes.get(i);
                    Criteria ouCriteria = new Criteria(Column.getColumn(tableName, "DISTINGUISHED_NAME"), ouDN, 11);
                    if(ouCrit ==null){
                        ouCrit = ouCriteria;
                    }else{
                        ouCrit = ouCrit.or(ouCriteria);
                    }
               }
               criteria = criteria.and(ouCrit);
            }
            SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
            if (criteria != null) {
                sq.setCriteria(criteria);
            }
            sq.addSortColumn(new SortColumn(tableName, "NAME", true));
            // A startIndex of -1 means unpaged. Otherwise the query returns numOfObjects rows
            // starting at startIndex.
            if (startIndex != -1) {
                sq.setRange(new Range(startIndex, numOfObjects));
            }
            sq.addSelectColumn(Column.getColumn(tableName, "*"));
            sq.addSelectColumn(column);
            dataObj = CommonUtil.getPersistence().get(sq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataObj;
    }

    /**
     * Runs the custom view's raw SQL built by getSQLQuery and turns each result row into a map.
     * The keys are NAME, CANONICAL_NAME, SAM_ACCOUNT_NAME (users only), OBJECT_GUID, the class id
     * column and a position index. The id column is the upper-cased class plus "_ID", so "user"
     * gives USER_ID, while exactly "organizationalunit" gives OU_ID.
     */
    public ArrayList<HashMap<String, Object>> getObjects(Long domainId, Long serverId, String objectClass, String searchPattern, int startIndex, int numOfObjects, Long cvId,Long count) {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        ArrayList<HashMap<String, Object>> rowsList = new ArrayList<HashMap<String, Object>>();
        String columnName = "NAME";
        String canonicalName = "CANONICAL_NAME";
        String samAccountName = "SAM_ACCOUNT_NAME";
        String objectGuid = "OBJECT_GUID";
        String uniqueID = "" + objectClass.toUpperCase() + "_ID";
        if (objectClass.equals("organizationalunit")) {
            uniqueID = "OU_ID";
        }
        try {
            // For custom view 897, NAME is read from LOCATION, CANONICAL_NAME from LOCAL_PATH, and
            // OBJECT_GUID also from LOCATION. The stale-data refresh below is also skipped for
            // this view.
            if (cvId.equals(897L)) {
                columnName = "LOCATION";
                canonicalName = "LOCAL_PATH";
                objectGuid = columnName;
            }
            String dbType = CommonUtil.getDBServerName();
            ObjectClass objClass = getObjectClass(objectClass);
            Integer reportId = objClass.getReportId();
            Long loginId = 1L;
            Long ret = ObjectUpdateHandler.getRecentlyGeneratedReports(reportId, loginId);
            if ((ret == null) && (!cvId.equals(897L))) {
                runObjectUpdate(domainId, reportId);
            }
            // count is the total number of rows; getSQLQuery uses it to shrink the last page and
            // to decide whether to page at all.
            String sqlQuery = getSQLQuery(cvId, startIndex, numOfObjects, domainId, serverId, searchPattern,count);
            reportLogger.log(Level.INFO, "  the outcome is    Queryt ----> " + sqlQuery);
            RelationalAPI relationalAPI = RelationalAPI.getInstance();
            connection = relationalAPI.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlQuery); 
            int index = 0;
            while (resultSet.next()) {
                HashMap<String, Object> valueMap = new HashMap<String, Object>();
                valueMap.put("NAME", resultSet.getString(columnName));
                valueMap.put("CANONICAL_NAME", resultSet.getString(canonicalName));
                if (objectClass.equalsIgnoreCase("user")) {
                    valueMap.put("SAM_ACCOUNT_NAME", resultSet.getString(samAccountName));
                }
                valueMap.put("OBJECT_GUID", resultSet.getString(objectGuid));
                // ResultSet.getInt returns 0 when the id column is SQL NULL.
                valueMap.put(uniqueID, resultSet.getInt(uniqueID));
                // index counts from 0 within this result, not from the page's start offset.
                valueMap.put("index", index++);
                rowsList.add(valueMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }//end if
            } catch (SQLException se) {
                se.printStackTrace();
            }//end try
            //finally block used to close resources
            try {
                if (statement != null) {
                    statement.close();
                }//end if
            } catch (SQLException se) {
                se.printStackTrace();
            }//end try
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }//end finally try
        }//end try 

        return rowsList;
    }

    /**
     * Fills the custom view's SQL_STRING and UNION_QUERY templates. It substitutes the search
     * pattern and ${SERVER_DOMAIN_CRITERIA} into the union query, embeds that at ${UNION_QUERY},
     * and lets queryBuilder fill the range placeholders. Returns "" when the view has no
     * FAPSQLQuery row, and the bare SQL_STRING when there is no FAPUnionQuery row.
     */
    public static String getSQLQuery(Long cvId, Integer startIndex, Integer range, Long domainId, Long serverID, String searchPattern,Long count) {
        String sqlQuery = "";
        try {
            DataObject cvDO = FAPCustomViewAPI.getInstance().getCustomViewDO(cvId);
            if ((cvDO != null) && (cvDO.size("FAPSQLQuery") > 0)) {
                Row row = cvDO.getRow("FAPSQLQuery");
                sqlQuery = row.get("SQL_STRING").toString();
                if (cvDO.size("FAPUnionQuery") > 0) {
                    row = cvDO.getRow("FAPUnionQuery");
                    String unionQuery = row.get("UNION_QUERY").toString();
                    unionQuery = replaceSearchPattern(unionQuery, searchPattern, cvId);

                    // A domainId of 0 means the request is scoped to one server. The audited
                    // computer's own domain is used, and when it has none, rows are matched by an
                    // OBJECT_GUID that contains the computer name.
                    if (domainId == 0L) {
                        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
                        Long newdomainID = cObj.getDomainID();
                        if (newdomainID == null) {
                            unionQuery = unionQuery.replace("${SERVER_DOMAIN_CRITERIA}", "OBJECT_GUID like'%" + cObj.getComputerName() + "%'");
                        } else {
                            unionQuery = unionQuery.replace("${SERVER_DOMAIN_CRITERIA}", "DOMAIN_ID='" + newdomainID + "'");
                        }

                    } else {
                        unionQuery = unionQuery.replace("${SERVER_DOMAIN_CRITERIA}", "DOMAIN_ID='" + domainId + "'");
                    }
                    // innerTopVal is the last row number of the requested page. With startIndex 21
                    // and range 10 it is 30. If count is 25, which is below 30, range becomes 25 %
                    // 10 = 5, the size of the final partial page.
                    Integer innerTopVal = (startIndex - 1) + range;
                    Integer countValue = count.intValue();
                    if((countValue>0)&&(countValue<innerTopVal)){
                        range = countValue%range;
                    }
                    // A count of 0 returns the union query alone with all four range placeholders
                    // removed, so the result is neither paged nor wrapped by SQL_STRING.
                    if (countValue == 0) {
                        sqlQuery = unionQuery;
                        sqlQuery = FAPSQLQueryUtil.removeCharSequence(sqlQuery, new String[]{"${TOPVAL}", "${INNERTOPVAL}", "${LIMIT}", "${INNERLIMIT}"});
                    } else {
                        sqlQuery = sqlQuery.replace("${UNION_QUERY}", unionQuery);
                        sqlQuery = queryBuilder.replaceRangeValues(sqlQuery, range.toString(), innerTopVal.toString());
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sqlQuery;
    }
    
    
     /**
      * Runs the custom view's count query from getCountSqlQuery and returns the integer in its
      * last result row, or 0. The stale-data refresh runs first, except for custom view 897.
      * Failures are logged with the query text and yield 0.
      */
     public int getObjectsCount(Long domainId, Long serverID, String objectClass, String searchPattern, Long cvId) {
        int ret1 = 0;
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        String countQuery = null;
        ArrayList<HashMap<String, Object>> rowsList = new ArrayList<HashMap<String, Object>>();
        String dbType = CommonUtil.getDBServerName();
        try {
            ObjectClass objClass = getObjectClass(objectClass);
            Integer reportId = objClass.getReportId();
            Long loginId = 1L;
            Long ret = ObjectUpdateHandler.getRecentlyGeneratedReports(reportId, loginId);
            if ((ret == null) && (!cvId.equals(897L))) {
                runObjectUpdate(domainId, reportId);
            }
            countQuery = getCountSqlQuery(cvId, searchPattern, domainId, serverID);
            RelationalAPI relationalAPI = RelationalAPI.getInstance();
            connection = relationalAPI.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(countQuery);
            while (resultSet.next()) {
                ret1 = resultSet.getInt(1);
            }
        } catch (Exception ex) {
            reportLogger.log(Level.SEVERE, "Psql exception " + countQuery);
            ex.printStackTrace();
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }//end if
            } catch (SQLException se) {
                se.printStackTrace();
            }//end try
            //finally block used to close resources
            try {
                if (statement != null) {
                    statement.close();
                }//end if
            } catch (SQLException se) {
                se.printStackTrace();
            }//end try
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }//end finally try
        }//end try 
        return ret1;
    }
     
     
     /**
      * Counterpart of getSQLQuery for totals: UNION_COUNT_QUERY gets the same search-pattern and
      * server-domain substitution and is embedded at ${UNION_COUNT_QUERY} in COUNT_SQL_STRING,
      * with no range filling. Returns "" when the view has no FAPSQLQuery row.
      */
     public static String getCountSqlQuery(Long cvId, String searchPattern, Long domainId, Long serverID) {
        String countQuery = "";
        try {
            DataObject cvDO = FAPCustomViewAPI.getInstance().getCustomViewDO(cvId);
            if ((cvDO != null) && (cvDO.size("FAPSQLQuery") > 0)) {
                Row row = cvDO.getRow("FAPSQLQuery");
                countQuery = row.get("COUNT_SQL_STRING").toString();

                if (cvDO.size("FAPUnionQuery") > 0) {
                    row = cvDO.getRow("FAPUnionQuery");
                    String unionCountQuery = row.get("UNION_COUNT_QUERY").toString();
                    unionCountQuery = replaceSearchPattern(unionCountQuery, searchPattern, cvId);

                    if (domainId == 0L) {
                        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
                        Long newdomainID = cObj.getDomainID();
                        if (newdomainID == null) {
                            unionCountQuery = unionCountQuery.replace("${SERVER_DOMAIN_CRITERIA}", "OBJECT_GUID like'%" + cObj.getComputerName() + "%'");
                        } else {
                            unionCountQuery = unionCountQuery.replace("${SERVER_DOMAIN_CRITERIA}", "DOMAIN_ID='" + newdomainID + "'");
                        }
                    } else {
                        unionCountQuery = unionCountQuery.replace("${SERVER_DOMAIN_CRITERIA}", "DOMAIN_ID='" + domainId + "'");
                    }
                    countQuery = countQuery.replace("${UNION_COUNT_QUERY}", unionCountQuery);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return countQuery;
    }
     

    /**
     * Loads all rows whose OBJECT_GUID, or LOCATION for the share table, is in the selected list.
     * domainName does not narrow the query. Returns null rather than an empty iterator when
     * nothing matches or the class is unknown.
     */
    public Iterator getObjectRows(String domainName, ArrayList selectedObjectsList, String objClassName) throws Exception {
        Iterator iterator = null;
        try {
            String[] guid = new String[selectedObjectsList.size()];
            for (int k = 0; k < selectedObjectsList.size(); k++) {
                guid[k] = (String) selectedObjectsList.get(k);
            }
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                Criteria crit = null;
                if(tableName.equalsIgnoreCase("ADSMShareGeneralDetails")){
                    crit = new Criteria(Column.getColumn(tableName, "LOCATION"), guid, QueryConstants.IN);
                }else{
                    crit = new Criteria(Column.getColumn(tableName, "OBJECT_GUID"), guid, QueryConstants.IN);
                }
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit);
                if (!dataObj.isEmpty()) {
                    iterator = dataObj.getRows(tableName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iterator;
    }

    /**
     * The domain name comes from dnDomainNameMap using only the first container as key. All of
     * that domain's rows are loaded in order to take their count. An empty containerList throws
     * IndexOutOfBoundsException, which is caught, and the result is 0.
     */
    public int getObjectRowsCount(ArrayList containerList, Hashtable dnDomainNameMap, String objClassName) {
        int doSize = 0;
        try {
            String domainName = (String) dnDomainNameMap.get(containerList.get(0));
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                Criteria crit = new Criteria(Column.getColumn(tableName, "DOMAIN_NAME"), domainName, QueryConstants.EQUAL);
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit);
                if (!dataObj.isEmpty()) {
                    doSize = dataObj.size(tableName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return doSize;
    }

    /**
     * Maps each non-null value of queryColumnName to that row's NAME across the whole table, with
     * no domain filter. On duplicate keys the later row wins. Hashtable rejects null values, so a
     * row with a null NAME stops the loop, and the map filled so far is returned.
     */
    public Hashtable<String, String> getMapFromDB(String queryColumnName, String objClassName) throws Exception {
        Hashtable<String, String> uniqueKeyMap = new Hashtable();
        try {
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                Criteria crit = new Criteria(Column.getColumn(tableName, queryColumnName), null, QueryConstants.NOT_EQUAL);
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit);
                Iterator<Row> iterator = dataObj.getRows(tableName);
                while (iterator.hasNext()) {
                    Row r = iterator.next();
                    String key = (String) r.get(queryColumnName);
                    String value = (String) r.get("NAME");
                    uniqueKeyMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniqueKeyMap;
    }

    /**
     * Adds the GUID of only the first row matching both NAME and DOMAIN_NAME, so the list holds at
     * most one entry even when several objects share the name.
     */
    public ArrayList getObjectGuid(String domainName, String objClassName, String objectName) {
        ArrayList guidList = new ArrayList();
        try {
            ObjectClass object = getObjectClass(objClassName);
            if (object != null) {
                String tableName = object.getBaseTable();
                Criteria crit = new Criteria(Column.getColumn(tableName, "NAME"), objectName, QueryConstants.EQUAL);
                crit = crit.and(new Criteria(Column.getColumn(tableName, "DOMAIN_NAME"), domainName, QueryConstants.EQUAL));
                DataObject dataObj = CommonUtil.getPersistence().get(tableName, crit);
                Row row = dataObj.getFirstRow(tableName);
                guidList.add(row.get("OBJECT_GUID"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return guidList;
    }
    
     /**
      * With a pattern, every ${SCRITERIA} is filled in. Without one, each "AND <col> LIKE
      * '${SCRITERIA}'" clause for NAME, LOCATION, CANONICAL_NAME or PRINTER_NAME is removed, with
      * one or more spaces allowed between the words. For example, "WHERE X=1 AND NAME LIKE
      * '${SCRITERIA}'" becomes "WHERE X=1 ". Placeholders written in any other form stay in the
      * query. cvId is not used.
      */
     private static String replaceSearchPattern(String query,String searchPattern,Long cvId) throws Exception{
         if (searchPattern != null) {
            // the pattern sits inside a quoted SQL literal, so quotes are doubled
            query = query.replace("${SCRITERIA}", searchPattern.replace("'", "''"));
        } else {
            query = query.replaceAll("AND[ ]{1,}NAME[ ]{1,}LIKE[ ]{1,}'\\$\\{SCRITERIA}'", "");
            query = query.replaceAll("AND[ ]{1,}LOCATION[ ]{1,}LIKE[ ]{1,}'\\$\\{SCRITERIA}'", "");
            query = query.replaceAll("AND[ ]{1,}CANONICAL_NAME[ ]{1,}LIKE[ ]{1,}'\\$\\{SCRITERIA}'", "");
            query = query.replaceAll("AND[ ]{1,}PRINTER_NAME[ ]{1,}LIKE[ ]{1,}'\\$\\{SCRITERIA}'", "");
        }
         return query;
    }
}

/*
 * Keeps per-domain directory object records in the database in step with the directory during
 * auditing. updateObjectFromGUID and updateComputerFromName fetch one object's attributes from the
 * directory, using the attribute list configured for the object class's report, and hand the
 * resulting Properties to updateObjects. updateObjects turns each configured attribute into a
 * column value through getDBCustomizedValues. It then inserts a base-table row keyed by
 * OBJECT_GUID when none exists, and otherwise only refreshes VERSION when asked. For users,
 * computers and groups, updateObjectFromSID instead runs a listener-driven report and waits for
 * it; the remaining helpers strip GUID braces, escape filter text and extract the leftmost RDN
 * value.
 */
package com.calvodex.fap.common.server.objects;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.monitor.WellKnownSIDsHandler;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.model.ObjectClass;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Class to handle the updation of objects during auditing.
 */
public class ObjectUpdateUtil {

    /**
     * Shared logger for the per-object trace messages written by every update path in this class.
     */
    protected static Logger reportLogger = Logger.getLogger("ReportLogger");
    /**
     * Group type bit flags that getDBCustomizedValues tests against the parsed groupType value for
     * the GROUP_TYPE and GROUP_SCOPE columns.
     */
    public static final int ADS_GROUP_TYPE_GLOBAL_GROUP = 0x00000002;
    public static final int ADS_GROUP_TYPE_DOMAIN_LOCAL_GROUP = 0x00000004;
    public static final int ADS_GROUP_TYPE_LOCAL_GROUP = 0x00000004;
    public static final int ADS_GROUP_TYPE_UNIVERSAL_GROUP = 0x00000008;
    /**
     * As an int this literal is negative (Integer.MIN_VALUE), so the security bit test matches
     * groupType strings written in signed 32-bit form, such as "-2147483646".
     */
    public static final int ADS_GROUP_TYPE_SECURITY_ENABLED = 0x80000000;

    /**
     * Updates the object info from the given SID of the particular object.
     * 
     * @param domainId
     * @param sid
     * @param objClassName
     * @throws java.lang.Exception
     */
    public static void updateObjectFromSID(Long domainId, String sid, String objClassName) throws Exception {
        reportLogger.log(Level.INFO, "For domain [{0}], Updating [{1}] with SID [{2}]", new Object[]{domainId, objClassName, sid});
        // Class names compare case-insensitively; a name that matches none of the four branches
        // returns without doing anything.
        if (objClassName.equalsIgnoreCase("user")) {
            UserFromSIDListener listener = new UserFromSIDListener(sid);
            // The report runs with the listener, and this thread then sleeps in 200 ms steps until
            // isListenerCompleted returns true, so the method returns only after the listener
            // finishes; the loop has no timeout.
            ObjectUpdateHandler.runReport(domainId, listener, 16);
            while (!listener.isListenerCompleted()) {
                try {
                    // An interruption or other exception during the sleep is printed and polling
                    // simply continues.
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (objClassName.equalsIgnoreCase("computer")) {
            ComputerFromSIDListener listener = new ComputerFromSIDListener(sid);
            ObjectUpdateHandler.runReport(domainId, listener, 211);
            while (!listener.isListenerCompleted()) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (objClassName.equalsIgnoreCase("group")) {
            GroupFromSIDListener listener = new GroupFromSIDListener(sid);
            ObjectUpdateHandler.runReport(domainId, listener, 110);
            while (!listener.isListenerCompleted()) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (objClassName.equalsIgnoreCase("foreignSecurityPrincipal")) {
            // Foreign security principals are not looked up by SID; the domain's well-known SIDs
            // are added instead.
            WellKnownSIDsHandler.addWellKnownSIDs(domainId);
        }

    }

    /**
     * Gets the properties of the object info from the given guid of the particular object.
     * 
     * @param domainId
     * @param guid
     * @param dcName
     * @return Properties
     */
    public static Properties getObjectFromGuid(Long domainId, String guid, String dcName){
    	// Stays null when the lookup throws. That includes a GUID that has "{" but no closing "}",
    	// because substring then gets an end index below its start.
    	Properties objectProps = null;
        ArrayList attributeList = new ArrayList();
        // Only these four attributes are requested, unlike updateObjectFromGUID, which asks for
        // the report's full column list.
        attributeList.add("dc");
        attributeList.add("cn");
        attributeList.add("canonicalName");
        attributeList.add("distinguishedName");
        
        try{
        	// Braces are trimmed, so "{1a2b-3c}" becomes "1a2b-3c"; a GUID without "{" is passed
        	// through as given.
        	if(guid.indexOf("{") != -1) {
                guid = guid.substring(guid.indexOf("{") + 1,guid.lastIndexOf("}"));
            }
        	objectProps = ADHandler.getObjectFromGUID(domainId, 1L, guid, attributeList, dcName);
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        return objectProps;
    }
    
    /**
     * Updates the object info from the given guid of the particular object.
     * 
     * @param domainId
     * @param guid
     * @param object
     * @param dcName
     * @param isNeedUpdate
     */
    public static void updateObjectFromGUID(Long domainId, String guid, ObjectClass object, String dcName,Boolean isNeedUpdate) {
        try {
            // The report tied to the object class decides which LDAP attributes are fetched and,
            // later, which columns are written.
            Integer reportId = object.getReportId();
            ArrayList arrayList = ObjectAttributeHandler.getInstance().getTotalColumn(reportId);
            ArrayList attributeList = new ArrayList();
            for (Object item : arrayList) {
                Properties properties = (Properties) item;
                attributeList.add(properties.getProperty("ATTRIB_LDAP_NAME"));
            }
            // Unlike getObjectFromGuid, the whole fetch-and-update runs only for a brace-wrapped
            // GUID; a GUID without "{" leaves the database untouched.
            if(guid.indexOf("{") != -1) {
                guid = guid.substring(guid.indexOf("{") + 1,guid.lastIndexOf("}"));
                reportLogger.log(Level.INFO, "trimmed guid for [{0}] is [{1}] : ", new Object[]{object.getObjectClass(), guid});
                reportLogger.log(Level.INFO, "attributeList to fetch is [{0}] ", new Object[]{attributeList});
                Properties objectProps = ADHandler.getObjectFromGUID(domainId, 1L, guid, attributeList, dcName);
                // The lookup result carries the SID under "objectSid"; it is moved to the
                // "objectSID" key so that an attribute configured as objectSID finds it in
                // updateObjects.
                ArrayList list = (ArrayList) objectProps.remove("objectSid");
                if (list != null) {
                    objectProps.put("objectSID", list);
                }
                reportLogger.log(Level.INFO, "Properties of Objects From GUID [{0}]", new Object[]{objectProps});
                
                // A null lookup result throws at the remove call above and is caught below, so
                // nothing is written.
                updateObjects(reportId, objectProps, domainId,isNeedUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the object info from the given prop of the particular object.
     * 
     * @param reportId
     * @param prop
     * @param domainId
     * @param isNeedUpdate
     */
    public static void updateObjects(Integer reportId, Properties prop, Long domainId,Boolean isNeedUpdate) {
    	try {
    		String attribName, columnName;
            Integer attributeId;
            ArrayList values;

            // Read before the row is built, because the GUID keys both the new row and the
            // existence check; it is null when the properties hold neither GUID key.
            String guid = getGuid(prop);
                        
            // The ADSMReports row names the base table that the object's columns are written to.
            DataObject obj = ObjectUpdateHandler.getReportDetails(reportId);
            Row reportRow = obj.getFirstRow("ADSMReports");
            String baseTableName = (String) reportRow.get("BASE_TABLE_NAME");
            String resultTableName = (String) reportRow.get("RESULT_TABLE_NAME");
            reportLogger.log(Level.INFO, "ReportRow [{0}]", new Object[]{reportRow});


            /* Make Row for TableName */
            Row r = null;
            Integer relationalType = null;
            ArrayList subAttributeColumns = new ArrayList();

            ArrayList attributeList = ObjectAttributeHandler.getInstance().getTotalColumn(reportId);
            reportLogger.log(Level.INFO, "AttributeList [{0}]", new Object[]{attributeList});
            // Only attributes with RELATIONAL_TYPE 0 become columns of the single base-table row,
            // and other types are skipped here. The row is created lazily, so a report with no
            // such attribute leaves r null and nothing is written.
            for (int j = 0; j < attributeList.size(); j++) {                
                Properties p = (Properties)attributeList.get(j);
                attribName = (String) p.get("ATTRIB_LDAP_NAME");
                columnName = (String) p.get("ATTRIB_COLUMN_NAME");
                attributeId = (Integer)p.get("ATTRIB_ID");
                relationalType = (Integer) p.get("RELATIONAL_TYPE");
                values = (ArrayList)prop.get(attribName);                
                if (relationalType.equals(0)) {
                    // Raw LDAP values are replaced by their database form. Only the first
                    // converted value is stored, and a null or empty result stores "-"; for
                    // example, a group with no recognised scope flag gets "-" for GROUP_SCOPE.
                    values = getDBCustomizedValues(domainId, columnName, attribName, prop);
                    reportLogger.log(Level.INFO, "DB Customised values [{0}]", new Object[]{values});
                    if (r == null) {
						r = new Row(baseTableName);
					}
                    if (values != null && !values.isEmpty()) {
                        r.set(columnName, values.get(0));
                    } else {
                        r.set(columnName, "-");
                    }
                }
            }
            reportLogger.log(Level.INFO, "Object Row [{0}]", new Object[]{r});
            
            if (r != null) {
                r.set("OBJECT_GUID", guid);
                // Existence is checked by OBJECT_GUID equality in the base table.
                Criteria crit = new Criteria(Column.getColumn(baseTableName, "OBJECT_GUID"), guid, QueryConstants.EQUAL);
                DataObject dataObj = CommonUtil.getPersistence().get(baseTableName, crit);
                // A new GUID is inserted with every built column. For an existing one, only
                // VERSION is updated, and only when isNeedUpdate is true, so other changed
                // attributes are not written on this path. A null isNeedUpdate throws on unboxing
                // and is caught below.
                if (dataObj.isEmpty()) {
					CommonUtil.addOrUpdateRow("OBJECT_GUID", guid,r, baseTableName);
				} else if(isNeedUpdate){
                    UpdateQuery query = new UpdateQueryImpl(baseTableName);
                    query.setCriteria(crit);
                    query.setUpdateColumn("VERSION", r.get("VERSION"));
                    CommonUtil.getPersistence().update(query);
                }
            }

        } catch (Exception e) {
        	// On any failure the object's properties are logged before the stack trace, and the
        	// method returns without rethrowing.
        	reportLogger.log(Level.INFO, prop.toString());
            e.printStackTrace();
        }
        
    }
    
    /**
     * Checks "objectGUID" first, then "objectGuid", and returns the first value of whichever list
     * is found; it logs the properties and returns null when neither key is present.
     */
    protected static String getGuid(Properties prop) {
        ArrayList guids = (ArrayList) prop.get("objectGUID");
        if (guids == null) {
            guids = (ArrayList) prop.get("objectGuid");
        }
        if (guids == null) {
            reportLogger.log(Level.INFO, prop.toString());
            return null;
        }
        return (String) guids.get(0);
    }

    /**
     * Converts the LDAP values of the given attribute to the values stored in the DB, like account status, role etc.,
     * 
     * @param domainId
     * @param columnName
     * @param ldapName
     * @param prop
     * @return ArrayList
     */
    public static ArrayList getDBCustomizedValues(Long domainId,String columnName, String ldapName, Properties prop) {

        ArrayList values = (ArrayList) prop.get(ldapName);
        ArrayList ret = new ArrayList();

        // When the attribute is missing or empty, the listed time columns and LOGON_COUNT default
        // to 0L and DOMAIN_NAME defaults to the domain id. Every other column returns null, which
        // updateObjects stores as "-". This default set differs from the non-empty time set below:
        // PASSWORD_LAST_SET, for instance, gets null here.
        if (values == null || values.size() == 0) {
            if (columnName.equalsIgnoreCase("WHEN_CREATED") || columnName.equalsIgnoreCase("WHEN_CHANGED") || columnName.equalsIgnoreCase("LAST_LOGON_TIME") || columnName.equalsIgnoreCase("LAST_LOGOFF_TIME") || columnName.equalsIgnoreCase("BAD_PASSWORD_TIME") || columnName.equalsIgnoreCase("ACCOUNT_EXPIRY_DATE") || columnName.equalsIgnoreCase("ACCOUNT_LOCK_ON_TIME") || columnName.equalsIgnoreCase("CHANGED_ON") || columnName.equalsIgnoreCase("CREATED_ON") || columnName.equalsIgnoreCase("CREATION_TIME") || columnName.equalsIgnoreCase("MODIFIED_TIME") || columnName.equalsIgnoreCase("LOCK_OUT_TIME") || columnName.equalsIgnoreCase("LOGON_COUNT")) {
                ret.add(0L);
                return ret;
            } else if (columnName.equalsIgnoreCase("DOMAIN_NAME")) {
                ret.add(domainId);
                return ret;
            } else {
                return null;
            }
        } else if (ldapName.equalsIgnoreCase("objectclass") || ldapName.equalsIgnoreCase("directReports")) {
            // Multi-valued objectClass and directReports keep only their last value, so [top,
            // person, user] gives "user".
            ret.add(values.get(values.size() - 1));

        } else if (columnName.equalsIgnoreCase("ACCOUNT_STATUS") || columnName.equalsIgnoreCase("COMPUTER_STATUS")) {
            // The value must be a decimal string. A non-numeric value throws NumberFormatException
            // out of this method, and the catch in updateObjects then abandons the whole object
            // update.
            Integer obj = Integer.valueOf((String) values.get(0));
            int val = obj.intValue();
            ret.add(UserAccountControl.getAccountStatus(val));

        } else if (columnName.equalsIgnoreCase("TRUSTED_FOR_DELEGATION")) {
            Integer obj = Integer.valueOf((String) values.get(0));
            int val = obj.intValue();
            ret.add(UserAccountControl.delegationTrust(val));

        } else if (columnName.equalsIgnoreCase("Role")) {

            Integer obj = Integer.valueOf((String) values.get(0));
            int val = obj.intValue();
            // The 0x04000000 test runs first, so a value with both bits, such as 0x04001000, maps
            // to "Read-only DomainController". 4096 (0x1000) maps to "WorkStation or Server", and
            // 0x82000 has neither bit and maps to "DomainController".
            if ((val & 0x04000000) == 0x04000000) {
                ret.add("Read-only DomainController");
            } else if ((val & 0x00001000) == 0x00001000) {
                ret.add("WorkStation or Server");
            } else {
                ret.add("DomainController");
            }
        } else if (columnName.equalsIgnoreCase("GROUP_TYPE")) {
            String bitwtype = (String) values.get(0);
            // Integer.parseInt accepts only the signed form, and an unsigned reading above
            // Integer.MAX_VALUE throws. "-2147483646" (0x80000002) has the security bit set and
            // gives "Security"; "2" gives "Distribution".
            int bitopt = Integer.parseInt(bitwtype);
            if ((bitopt & ADS_GROUP_TYPE_SECURITY_ENABLED) == ADS_GROUP_TYPE_SECURITY_ENABLED) {
                ret.add("Security");
            } else {
                ret.add("Distribution");
            }
        } else if (columnName.equalsIgnoreCase("GROUP_SCOPE")) {
            String bitws = (String) values.get(0);
            int bitops = Integer.parseInt(bitws);
            // Scope flags are tested in the order global, domain local, universal, so the first
            // set bit wins; -2147483644 (0x80000004) gives "Domain Local". When none is set the
            // list stays empty and updateObjects stores "-".
            if ((bitops & ADS_GROUP_TYPE_GLOBAL_GROUP) == ADS_GROUP_TYPE_GLOBAL_GROUP) {
                ret.add("Global");
            } else if ((bitops & ADS_GROUP_TYPE_DOMAIN_LOCAL_GROUP) == ADS_GROUP_TYPE_DOMAIN_LOCAL_GROUP) {
                ret.add("Domain Local");
            } else if ((bitops & ADS_GROUP_TYPE_UNIVERSAL_GROUP) == ADS_GROUP_TYPE_UNIVERSAL_GROUP) {
                ret.add("Universal");
            }
        } else if (columnName.equalsIgnoreCase("DOMAIN_ID")) {

            ret.add(domainId);

        } else if (columnName.equalsIgnoreCase("OU_NAME")) {
            // Only the first value is resolved to an OU name; a null or empty result becomes "-".
            String ouName = ObjectAttributeHandler.getInstance().getOUName(domainId, (String) values.get(0));
            if (ouName != null && !ouName.equals("")) {
                ret.add(ouName);
            } else {
                ret.add("-");
            }
        } else if (columnName.equalsIgnoreCase("WHEN_CREATED") || columnName.equalsIgnoreCase("WHEN_CHANGED") || columnName.equalsIgnoreCase("LAST_LOGON_TIME") || columnName.equalsIgnoreCase("LAST_LOGOFF_TIME") || columnName.equalsIgnoreCase("BAD_PASSWORD_TIME") || columnName.equalsIgnoreCase("ACCOUNT_EXPIRY_DATE") || columnName.equalsIgnoreCase("ACCOUNT_LOCK_ON_TIME") || columnName.equalsIgnoreCase("PASSWORD_LAST_SET") || columnName.equalsIgnoreCase("CHANGED_ON") || columnName.equalsIgnoreCase("CREATED_ON") || columnName.equalsIgnoreCase("MESSAGE_SIZE") || columnName.equalsIgnoreCase("CREATION_TIME") || columnName.equalsIgnoreCase("LAST_ACCESS_TIME") || columnName.equalsIgnoreCase("LAST_WRITE_TIME") || columnName.equalsIgnoreCase("MODIFIED_TIME") || columnName.equalsIgnoreCase("LOCK_OUT_TIME")) {

	            // The current time is only a fallback. It is overwritten by the parsed value and
	            // restored when parsing fails, so an unparsable timestamp is stored as the moment
	            // of conversion.
	            long l = System.currentTimeMillis();
	            try {
	                l = Long.parseLong((String) values.get(0));
	                if (columnName.equalsIgnoreCase("ACCOUNT_EXPIRY_DATE")) {
	                    // For ACCOUNT_EXPIRY_DATE only, values at or above this threshold are
	                    // stored as 0.
	                    if (l >= 5223372036854775807L) {
	                        l = 0L;
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                l = System.currentTimeMillis();
	            }
	            ret.add(l);

        } else if (columnName.equalsIgnoreCase("SIZE")) {

            // Unlike the time columns, SIZE has no fallback, so a non-numeric value throws.
            long l = Long.parseLong((String) values.get(0));
            ret.add(Long.valueOf(l));

        } else if (columnName.equalsIgnoreCase("DAYS_SINCE_PASSWORD_SET")) {
            Long longObj = Long.valueOf((String) values.get(0));
            long noDays = -1;
            // A stored 0 gives -1. Any other value goes through CommonUtil.getNoOfDays and one is
            // subtracted, so a result of 10 days is stored as 9.
            if (longObj.longValue() != 0) {
                long l = CommonUtil.getNoOfDays(longObj);
                noDays = (l - 1);
            }
            ret.add(noDays);

        } else if (columnName.equalsIgnoreCase("LOCK_OUT_DURATION") || columnName.equalsIgnoreCase("LOCK_OUT_OBS_WINDOW")) {

            // converts 100-nanosecond intervals to minutes
            long l = Long.parseLong((String) values.get(0));
            // 600000000 is 60 seconds times 10,000,000 intervals per second, so 18000000000
            // becomes "30". Integer division drops any remainder, and the result is stored as a
            // String, unlike the Long time columns.
            l = l / 600000000L;
            ret.add(((Long) l).toString());

        } else if (columnName.equalsIgnoreCase("PWD_PROPS")) {

            Integer integer = Integer.parseInt((String) values.get(0));
            // Only 0 maps to "Disabled"; any other value counts as enabled.
            if (integer.equals(0)) {
                ret.add("Disabled");
            } else {
                ret.add("Enabled");
            }

        } else if (columnName.equalsIgnoreCase("COMP_CONFIG")) {

            Integer integer = Integer.parseInt((String) values.get(0));
            // Values 2 and 3 map to "Disabled"; 0, 1 and anything else map to "Enabled".
            if (integer.equals(0)) {
                ret.add("Enabled");
            } else if (integer.equals(1)) {
                ret.add("Enabled");
            } else if (integer.equals(2)) {
                ret.add("Disabled");
            } else if (integer.equals(3)) {
                ret.add("Disabled");
            } else {
                ret.add("Enabled");
            }
        } else if (columnName.equalsIgnoreCase("USER_CONFIG")) {

            Integer integer = Integer.parseInt((String) values.get(0));
            // Here the odd values 1 and 3 map to "Disabled", while 0, 2 and anything else map to
            // "Enabled", a different pairing from COMP_CONFIG.
            if (integer.equals(0)) {
                ret.add("Enabled");
            } else if (integer.equals(1)) {
                ret.add("Disabled");
            } else if (integer.equals(2)) {
                ret.add("Enabled");
            } else if (integer.equals(3)) {
                ret.add("Disabled");
            } else {
                ret.add("Enabled");
            }
        } else if (columnName.equalsIgnoreCase("USER_VERSION")) {

            Integer integer = Integer.parseInt((String) values.get(0));
            int ver = integer.intValue();
            // Integer division by 0x10000 keeps the upper 16 bits, so 0x00030005 (196613) gives 3.
            ret.add(ver / 0x10000);
        
        } else if (columnName.equalsIgnoreCase("COMPUTER_VERSION")) {
			
			Integer integer = Integer.parseInt((String) values.get(0));
            int ver = integer.intValue();
            // The remainder keeps the lower 16 bits instead, so 196613 gives 5.
            ret.add(ver % 0x10000);
			
        } else if (ldapName.equalsIgnoreCase("member")) {
            // A member entry may be a plain String, which is added as is for any column, or a
            // Properties map, whose output depends on the column. A Properties entry for a column
            // not named below adds nothing.
            for (int j = 0; j < values.size(); j++) {
                if (values.get(j) instanceof String) {
                    String guid = (String) values.get(j);
                    ret.add(guid);
                } else {
                    Properties p = (Properties) values.get(j);
                    String cn = p.getProperty("cn");
                    if (columnName.equalsIgnoreCase("MEMBERS")) {
                        String dn = p.getProperty("distinguishedName");
                        // Members are formatted as "cn[location]", with "[ Users ]" when no
                        // location is found for the distinguished name.
                        String ouName = ObjectAttributeHandler.getInstance().getLocation(domainId, dn);
                        if (ouName != null && !ouName.equals("")) {
                            ret.add(cn + "[" + ouName + "]");
                        } else {
                            ret.add(cn + "[ Users ]");
                        }
                    } else if (columnName.equalsIgnoreCase("DISPLAY_MEMBERS")) {
                        ret.add(cn);
                    } else if (columnName.equalsIgnoreCase("GROUP_MEMBER_OBJECTGUID") || columnName.equalsIgnoreCase("MR_MEMBER_OBJECTGUID")) {
                        String guid = p.getProperty("objectGUID");
                        ret.add(guid);
                    }

                }
            }
        } else if (ldapName.equalsIgnoreCase("memberOf")) {

            // Every memberOf entry must be a Properties map. The two checks below test distinct
            // column names, so each entry adds at most one value, and a column named in neither
            // check adds nothing.
            for (int j = 0; j < values.size(); j++) {
                Properties p = (Properties) values.get(j);
                String guid = p.getProperty("objectGUID");
                String cn = p.getProperty("cn");
                if (columnName.equalsIgnoreCase("MEMBER_OF")) {
                    ret.add(cn);
                }

                if (columnName.equalsIgnoreCase("MEMBEROF_LOCATION")) {
                    String dn = p.getProperty("distinguishedName");
                    String ouName = ObjectAttributeHandler.getInstance().getLocation(domainId, dn);
                    if (ouName != null && !ouName.equals("")) {
                        ret.add(cn + "[" + ouName + "]");
                    } else {
                        ret.add(cn + "[ Users ]");
                    }
                } else if (columnName.equalsIgnoreCase("GROUP_OBJECT_GUID") || columnName.equalsIgnoreCase("COMPUTERS_GROUP_GUID") || columnName.equalsIgnoreCase("MAILRECIPIENTS_GROUP_GUID") || columnName.equalsIgnoreCase("GROUP_MEMBEROF_OBJECTGUID") || columnName.equalsIgnoreCase("CONTACTS_GROUP_GUID")) {
                    ret.add(guid);
                }
            }
        } else {
            // Attributes with no conversion rule return the same list held in prop, not a copy.
            ret = values;
        }

        return ret;
    }

    /**
     * Updates the object info from the given name of the particular object.
     * 
     * @param domainId
     * @param name
     * @param isNeedUpdate
     */
    public static void updateComputerFromName(Long domainId, String name, Boolean isNeedUpdate) {
        try {
            // The computer class's report supplies both the attributes fetched and the report id
            // that updateObjects writes under.
            ObjectClass object = DirectoryObjectAPI.getInstance().getObjectClass("computer");
            Integer reportId = object.getReportId();
            ArrayList arrayList = ObjectAttributeHandler.getInstance().getTotalColumn(reportId);
            ArrayList attributeList = new ArrayList();
            for (Object item : arrayList) {
                Properties properties = (Properties) item;
                attributeList.add(properties.getProperty("ATTRIB_LDAP_NAME"));
            }
            // The name is escaped before it goes into the filter, which matches either the
            // computer's name or its DNS host name.
            String filterName = escapeFilterValue(name);
            String searchString = "(&(objectClass=computer)(|(name="+filterName+")(dNSHostName="+filterName+")))";
            reportLogger.log(Level.INFO, "searchString : "+searchString);
            ArrayList objectsList = null;
            Properties domainDetails = DomainHandler.getConfiguredValues(domainId, 1L);
            
            System.out.println("attributeList : "+attributeList);
            // The search starts at the domain's default naming context. When several computers
            // match, only the first one returned is written, and an empty or null result changes
            // nothing.
            objectsList = ADHandler.getObjectsWithOutListener(domainDetails, domainDetails.getProperty("DEFAULT_NAMING_CONTEXT"), attributeList, searchString);
            reportLogger.log(Level.INFO, "objectsList : "+objectsList);
            if(objectsList != null && !objectsList.isEmpty()) {
            	Properties properties = (Properties) objectsList.get(0);
                updateObjects(reportId, properties, domainId,isNeedUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter.
     */
    private static String escapeFilterValue(String value) {
        // A null value is returned as null.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Each backslash, asterisk, parenthesis and NUL becomes a backslash followed by its
        // two-digit hex code. The backslash is its own case, so it is escaped only once, and
        // "PC(1)*" becomes "PC\281\29\2a".
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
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
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Returns the value of the leftmost RDN. LdapName orders its RDNs right to left, so the last
     * index holds the most specific one, and "CN=PC01,OU=Sales,DC=corp,DC=local" gives "PC01". A
     * malformed name, or one with no RDNs, is printed and yields null.
     */
    public static String getRDN(String distinguishedName) {
    	String rdnString = null;
    	try {
    		LdapName ldapName = new LdapName(distinguishedName);
    		List<Rdn> rdnList = ldapName.getRdns();
    		Rdn rdn = rdnList.get(rdnList.size()-1);
    		rdnString = rdn.getValue().toString();
    	}catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	return rdnString;
    }
}

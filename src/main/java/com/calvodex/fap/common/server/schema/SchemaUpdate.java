/*
 * Copies schema permission data for one domain from the directory into three persistence tables:
 * property sets, attributes, and the class-to-attribute map. It can run as its own thread, with
 * the domain id given at construction. For every schema class that SchemaAPI knows, updateSchema
 * finds the class entry and reads its permissions. It then hands the extended permissions and
 * schema permissions to helpers that queue new rows in shared DataObjects. A list of known
 * attribute GUIDs is loaded first and grows as rows are queued, so each attribute is added once;
 * all queued rows are written after every class is processed.
 */
package com.calvodex.fap.common.server.schema;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SchemaUpdate extends Thread {

    private static final String AUDCLASSATTRIBUTEMAP = "AUDClassAttributeMap";
    private static final String SYSTEM_ID_GUID = "SYSTEM_ID_GUID";
    private static final String SCHEMA_ID_GUID = "SCHEMA_ID_GUID";
    private static final String AUDATTRIBUTES = "AUDAttributes";
    private static final String AUDPROPERTYSETS = "AUDPropertySets";
    private static final String RIGHTS_GUID = "RIGHTS_GUID";
    private static final String COMMON_NAME = "COMMON_NAME";
    private static final String DISPLAY_NAME = "DISPLAY_NAME";
    private static final String LDAP_DISPLAY_NAME = "LDAP_DISPLAY_NAME";

    private static Logger logger = Logger.getLogger(SchemaUpdate.class.getName());
    /**
     * The domain that run processes; it is set only by the constructor.
     */
    private Long domainId = null;

    public SchemaUpdate(Long domainId) {
        this.domainId = domainId;
    }

    @Override
    public void run() {
        try {
            logger.log(Level.INFO, "domain Name is : " + domainId);
            // run passes the field, but updateSchema can also be called directly with any domain
            // id.
            updateSchema(domainId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateSchema(Long domainId) {
        try {
            // A null id skips all directory and database work, but the attribute map is still
            // reset below.
            if (domainId != null) {
                String schemaNamingContext = DomainDetailsAPI.getSchemaNamingContext(domainId);
                Properties domainDetails = DomainHandler.getConfiguredValues(domainId, 1L);
                String ldapURL = "LDAP://" + DomainDetailsAPI.getDomainDNSName(domainId) + "/" + schemaNamingContext;
                ArrayList attributeList = new ArrayList();
                attributeList.add("distinguishedName");
                attributeList.add("objectGUID");
                attributeList.add("schemaIDGUID");
                // These three DataObjects start empty and gather new rows across every class, and
                // each is written once after the loop.
                DataObject attributesdataObject = CommonUtil.getPersistence().constructDataObject();
                DataObject propSetsdataObject = CommonUtil.getPersistence().constructDataObject();
                DataObject classAttributeMapdataObject = CommonUtil.getPersistence().constructDataObject();
                // This list is shared with setAttributesDataObject, which appends to it, so an
                // attribute queued for one class is not queued again for a later one.
                ArrayList systemIdGuidList = getAttributesGuidList();
                for (String schemaClassGuid : SchemaAPI.getInstance().getSchemas()) {
                    // The query matches the classSchema entry whose lDAPDisplayName equals the
                    // class's display name in SchemaAPI.
                    String queryString = "(&(objectClass=classSchema)(lDAPDisplayName=" + SchemaAPI.getInstance().getSchemaClass(schemaClassGuid).getLdapDisplayName() + "))";
                    ArrayList classList = ADHandler.getObjectsWithOutListener(domainDetails, schemaNamingContext, attributeList, queryString);
                    String classLdapURL = ldapURL;
                    if (!classList.isEmpty()) {
                        Properties properties = (Properties) classList.get(0);
                        // When a match exists, its first distinguishedName replaces the LDAP URL
                        // as the permission target.
                        classLdapURL = (String) ((ArrayList) properties.get("distinguishedName")).get(0);
                    }
                    // The class GUID is wrapped in braces here, and the helpers strip braces again
                    // when they build rows.
                    Properties prop = ADHandler.getPermissions(domainId, 1L, classLdapURL, "{" + schemaClassGuid + "}");
                    ArrayList extendedPermissionList = (ArrayList) prop.get("extendedPermission");
                    // The property sets are read again from the database for each class, and rows
                    // queued for earlier classes are not in that read yet. This is why
                    // setExendedPermissions also checks propSetsdataObject.
                    DataObject dataObject = getPropertysetsDataObject();
                    // If extendedPermissionList is null, size() throws outside the per-entry try,
                    // and the outer catch ends the whole domain update before anything is written.
                    setExendedPermissions(extendedPermissionList, systemIdGuidList, schemaClassGuid, dataObject, propSetsdataObject, attributesdataObject, classAttributeMapdataObject);
                    Properties schemaPermission = (Properties) prop.get("schemaPermission");
                    setSchemaPermissions(schemaPermission, systemIdGuidList, schemaClassGuid, attributesdataObject, classAttributeMapdataObject);
                }
                // Each table is written only when rows were queued, in this order: property sets,
                // then attributes, then the class map.
                if (propSetsdataObject != null && !propSetsdataObject.isEmpty()) {
                    CommonUtil.getPersistence().update(propSetsdataObject);
                }
                if (attributesdataObject != null && !attributesdataObject.isEmpty()) {
                    CommonUtil.getPersistence().update(attributesdataObject);
                }
                if (classAttributeMapdataObject != null && !classAttributeMapdataObject.isEmpty()) {
                    CommonUtil.getPersistence().update(classAttributeMapdataObject);
                }
            }
            // This reset runs even for a null domain id, and it runs after the three updates.
            SchemaAPI.resetAttributeMap();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setExendedPermissions(ArrayList extendedPermissionList, ArrayList systemIdGuidList, String schemaClassGuid, DataObject dataObject, DataObject propSetsdataObject, DataObject attributesdataObject, DataObject classAttributeMapdataObject)
    {
        // Each entry needs rightsGUID and properties lists, and only the first value of each list
        // is used.
        for (int i = 0; i < extendedPermissionList.size(); i++) {
            try {
                Properties propertyProp = (Properties) extendedPermissionList.get(i);
                ArrayList rightsGuidList = (ArrayList) propertyProp.get("rightsGUID");
                String rightsGuid = (String) rightsGuidList.get(0);
                // For example, "{AB12-CD34} " becomes "ab12-cd34" after the braces are removed,
                // the string is trimmed and it is lowercased.
                rightsGuid = rightsGuid.replace("{", "");
                rightsGuid = rightsGuid.replace("}", "");
                rightsGuid = rightsGuid.trim().toLowerCase();
                ArrayList propList = (ArrayList) propertyProp.get("properties");
                Row row;
                // When the property-set read failed, dataObject is null and the entry is skipped,
                // so none of its attributes are added either.
                if (dataObject != null) {
                    Criteria crit = new Criteria(Column.getColumn(AUDPROPERTYSETS, RIGHTS_GUID), rightsGuid, QueryConstants.EQUAL);
                    row = dataObject.getRow(AUDPROPERTYSETS, crit);
                    // For a property set already in the database, only its attributes are queued.
                    if (row != null) {
                        if (!propList.isEmpty()) {
                            setAttributesDataObject(systemIdGuidList, propList, attributesdataObject, rightsGuid, classAttributeMapdataObject, schemaClassGuid);
                        }
                    } else {
                        Criteria propCrit = new Criteria(Column.getColumn(AUDPROPERTYSETS, RIGHTS_GUID), rightsGuid, QueryConstants.EQUAL);
                        // This check keeps a property set that another class already queued in
                        // this run from being added twice.
                        Row critRow = propSetsdataObject.getRow(AUDPROPERTYSETS, propCrit);
                        if (critRow == null) {
                            // If the displayName or cn list is missing, an exception is thrown
                            // here, and the catch drops only this entry.
                            ArrayList displayNameList = (ArrayList) propertyProp.get("displayName");
                            String displayName = (String) displayNameList.get(0);
                            ArrayList cnList = (ArrayList) propertyProp.get("cn");
                            String cn = (String) cnList.get(0);
                            Row propRow = new Row(AUDPROPERTYSETS);
                            propRow.set(RIGHTS_GUID, rightsGuid);
                            propRow.set(COMMON_NAME, cn);
                            propRow.set(DISPLAY_NAME, displayName);
                            propSetsdataObject.addRow(propRow);
                        }
                        if (!propList.isEmpty()) {
                            setAttributesDataObject(systemIdGuidList, propList, attributesdataObject, rightsGuid, classAttributeMapdataObject, schemaClassGuid);
                        }
                    }
                }
            } catch (Exception e) {
                // The catch sits inside the loop, so a failing entry does not stop later ones.
                e.printStackTrace();
            }
        }
    }

    public void setSchemaPermissions(Properties schemaPermission, ArrayList systemIdGuidList, String schemaClassGuid, DataObject attributesdataObject, DataObject classAttributeMapdataObject)
    {
        // All four attribute lists of the class go through the same path, and a missing or empty
        // list is skipped.
        String[] propTypeArray = new String[]{"mayContain", "mustContain", "systemMayContain", "systemMustContain"};
        for (String propType : propTypeArray) {
            try {
                ArrayList list = (ArrayList) schemaPermission.get(propType);
                if (list != null && !list.isEmpty()) {
                    // Every schema-permission attribute is filed under this one fixed rights GUID
                    // instead of one read from the directory.
                    setAttributesDataObject(systemIdGuidList, list, attributesdataObject, "771727b1-31b8-4cdf-ae62-4fe39fadf89e", classAttributeMapdataObject, schemaClassGuid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The method returns the last value of the list, or null when the list is empty. If the key is
     * missing, the for-each throws a NullPointerException.
     */
    private String getAttributeValue(Properties properties, String attributeName) {
        String attributeValue = null;
        for (Object object : (ArrayList) properties.get(attributeName)) {
            attributeValue = (String) object;
        }
        return attributeValue;
    }

    /**
     * The method returns all AUDPropertySets rows, or null when the read fails.
     * setExendedPermissions treats null as "skip every entry".
     */
    public static DataObject getPropertysetsDataObject() {
        DataObject propertyDataObject = null;
        try {
            propertyDataObject = CommonUtil.getPersistence().get(AUDPROPERTYSETS, (Criteria) null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return propertyDataObject;
    }

    /**
     * The result is null when AUDAttributes cannot be read. Otherwise it holds each row's
     * SYSTEM_ID_GUID, and is empty when the table is empty.
     */
    public ArrayList getAttributesGuidList() {
        ArrayList attributesGuidList = null;
        try {
            DataObject dataObject = CommonUtil.getPersistence().get(AUDATTRIBUTES, (Criteria) null);
            attributesGuidList = new ArrayList();
            if (!dataObject.isEmpty()) {
                Iterator iterator = dataObject.getRows(AUDATTRIBUTES);
                while (iterator.hasNext()) {
                    Row r = (Row) iterator.next();
                    String systemIdGuid = (String) r.get(SYSTEM_ID_GUID);
                    attributesGuidList.add(systemIdGuid);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return attributesGuidList;
    }

    /**
     * For each attribute, an AUDAttributes row is queued if its GUID is new, and a
     * class-to-attribute map row is queued if the pair is in neither the database nor the batch.
     */
    public void setAttributesDataObject(ArrayList systemIdGuidList, ArrayList propList, DataObject attributesdataObject, String rightsGuid, DataObject classAttributeMapdataObject, String schemaClassId) {
        try {
            for (int i = 0; i < propList.size(); i++) {
                Properties attributeList = (Properties) propList.get(i);
                ArrayList schemaIdGuidList = (ArrayList) attributeList.get("schemaIDGUID");
                // For example, "{Ab-Cd}" becomes "Ab-Cd" after stripping and trimming, and it is
                // lowercased to "ab-cd" at every use below.
                String schemaIdGuid = (String) schemaIdGuidList.get(0);
                schemaIdGuid = schemaIdGuid.replace("{", "");
                schemaIdGuid = schemaIdGuid.replace("}", "");
                schemaIdGuid = schemaIdGuid.trim();
                ArrayList cnList = (ArrayList) attributeList.get("cn");
                String cn = (String) cnList.get(0);
                ArrayList ldapDisplayNameList = (ArrayList) attributeList.get("ldapDisplayName");
                Row classAttributeMapRow;
                String ldapDisplayName = (String) ldapDisplayNameList.get(0);
                Row attributeRow = new Row(AUDATTRIBUTES);
                attributeRow.set(SYSTEM_ID_GUID, schemaIdGuid.toLowerCase());
                attributeRow.set(COMMON_NAME, cn);
                attributeRow.set(LDAP_DISPLAY_NAME, ldapDisplayName);
                attributeRow.set(RIGHTS_GUID, rightsGuid);
                classAttributeMapRow = new Row(AUDCLASSATTRIBUTEMAP);
                // The class id has its braces stripped but keeps its case, unlike the attribute
                // GUID. Repeating the strip on each pass leaves the value unchanged.
                schemaClassId = schemaClassId.replace("{", "");
                schemaClassId = schemaClassId.replace("}", "");
                schemaClassId = schemaClassId.trim();
                classAttributeMapRow.set(SYSTEM_ID_GUID, schemaIdGuid.toLowerCase());
                classAttributeMapRow.set(SCHEMA_ID_GUID, schemaClassId);
                // The first rights GUID seen for an attribute is the one stored. A null list,
                // meaning AUDAttributes could not be read, blocks every attribute row while map
                // rows are still queued.
                if (systemIdGuidList != null && !systemIdGuidList.contains(schemaIdGuid.toLowerCase())) {
                    systemIdGuidList.add(schemaIdGuid.toLowerCase());
                    attributesdataObject.addRow(attributeRow);
                }
                // This checks the pair against the database, while critRow checks rows already
                // queued in this run; both must be absent before a row is added.
                boolean b = getBooleanValue(schemaClassId, schemaIdGuid.toLowerCase());
                Criteria crit = new Criteria(Column.getColumn(AUDCLASSATTRIBUTEMAP, SYSTEM_ID_GUID), schemaIdGuid.toLowerCase(), QueryConstants.EQUAL);
                crit = crit.and(new Criteria(Column.getColumn(AUDCLASSATTRIBUTEMAP, SCHEMA_ID_GUID), schemaClassId, QueryConstants.EQUAL));
                Row critRow = classAttributeMapdataObject.getRow(AUDCLASSATTRIBUTEMAP, crit);
                if (!b && critRow == null) {
                    classAttributeMapdataObject.addRow(classAttributeMapRow);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The method returns true only when the database already holds a map row for this class and
     * attribute pair. A failed read returns false, so the pair is treated as absent.
     */
    public static boolean getBooleanValue(String schemaIdGuid, String systemIdGuid) {
        boolean returnVal = false;
        try {
            Criteria crit = new Criteria(Column.getColumn(AUDCLASSATTRIBUTEMAP, SYSTEM_ID_GUID), systemIdGuid, QueryConstants.EQUAL);
            crit = crit.and(new Criteria(Column.getColumn(AUDCLASSATTRIBUTEMAP, SCHEMA_ID_GUID), schemaIdGuid, QueryConstants.EQUAL));
            DataObject dataObject = CommonUtil.getPersistence().get(AUDCLASSATTRIBUTEMAP, crit);
            returnVal = !dataObject.isEmpty();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnVal;
    }
}

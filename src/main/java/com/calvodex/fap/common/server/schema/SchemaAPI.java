/*
 * Loads directory schema metadata from persistence tables into static lookup maps and answers
 * lookups by guid or name. The private constructor, reached once through getInstance, fills
 * property sets, attributes, schema classes, access masks and configuration classes in that order.
 * Each loader assigns fresh maps and then fills them from rows, printing any exception, so a
 * failed query leaves its maps empty or partly filled rather than null. updateSchemaClasses and
 * updateAttributes write a row built from directory properties and reload the matching maps.
 * resetAttributeMap reloads the property set, attribute and schema class maps.
 */
package com.calvodex.fap.common.server.schema;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class SchemaAPI {
	private static volatile SchemaAPI schemaAPI = null;
	private static HashMap<String,PropertySet> propertySetMap = null; //rights guid , property set
	private static AdventNetResourceBundle rb= ResourceBundleMgr.getInstance().getBundle();
	private static HashMap<String,SchemaClass> schemaMap = null;//schema guid, schema object
	private static HashMap<String,SchemaClass> schemaLdapNameMap = null;//lowercase ldap display name, schema object
	private static HashMap<String,Attribute> attributeMap = null; //system id guid , object
	private static Properties attributeDisplayNameMap = null; //lowercase ldapdisplayname, commonname
	private static HashMap<String,Long> attributeCommonNameMap = null; //commonname, attributecategoryid
	/**
	 * Every RIGHTS_GUID seen among attribute rows; isExtendedAttribute treats any guid outside
	 * this set as extended.
	 */
	private static HashSet propertySetRightsGuid = null; 
	private static HashMap<String,ArrayList> stringAccessMaskMap = null; //object type, access mask properties.
	/**
	 * Maps each object type to a Hashtable from the decoded numeric access mask to its localized
	 * display name.
	 */
	private static Hashtable accessMaskMap = null;
	/**
	 * Maps a configuration sub-category to the lowercased schema id guids of classes flagged as
	 * configuration classes; rows with no sub-category fall under 0.
	 */
	private static HashMap<Integer,ArrayList<String>> configurationClassList=null;
	
	
	/**
	 * Double-checked locking on a volatile field means only the first caller runs the loaders;
	 * later callers get the same instance without locking.
	 */
	public static SchemaAPI getInstance(){
		if(schemaAPI == null){
			synchronized (SchemaAPI.class) {
				if(schemaAPI == null){
					schemaAPI = new SchemaAPI();
				}
			}
		}
		return schemaAPI;
	}
	
	
	private SchemaAPI(){
		setPropertySetMap();
		setAttributeMap();
		setSchemaClassMap();
		setAccessMaskMap();
		setConfigurationClasses();
	}
	
	private static void setPropertySetMap(){
		// The map is replaced before querying, so a caller still holding the old map keeps its
		// contents, while lookups through this class see the new one.
		propertySetMap = new HashMap<String,PropertySet>();
		try{
			DataObject dataObject = CommonUtil.getPersistence().get("AUDPropertySets", (Row) null);
			Iterator iterator = dataObject.getRows("AUDPropertySets");
			while( iterator.hasNext() ){
				Row propertySetRow = (Row) iterator.next();
				String rightsGuid = (String)propertySetRow.get("RIGHTS_GUID");
				// Rows sharing a RIGHTS_GUID overwrite one another, and the last row read wins.
				propertySetMap.put(rightsGuid, new PropertySet(propertySetRow));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	
	private static void setAttributeMap(){
		// All four structures are rebuilt together from the same AUDAttributes rows, so they stay
		// consistent with one another.
		attributeMap = new HashMap<String,Attribute>();
		attributeDisplayNameMap = new Properties();
		attributeCommonNameMap = new HashMap<String,Long>();
		propertySetRightsGuid = new HashSet();
		
		try{
			DataObject dataObject = CommonUtil.getPersistence().get("AUDAttributes", (Row) null);
			Iterator iterator = dataObject.getRows("AUDAttributes");
			while( iterator.hasNext() ){
				Row attributeRow = (Row) iterator.next();
				Attribute attribute = new Attribute(attributeRow);
				String systemIdGuid = ((String) attributeRow.get("SYSTEM_ID_GUID"));
				attributeMap.put(systemIdGuid, attribute);
				
				String rightsGuid = ((String) attributeRow.get("RIGHTS_GUID"));
				propertySetRightsGuid.add(rightsGuid);
				
				String ldapDisplayName=((String) attributeRow.get("LDAP_DISPLAY_NAME"));
				// COMMON_NAME is a resource bundle key; the localized text becomes the key of
				// attributeCommonNameMap, so getAttributeCategoryId must be given localized names.
				String commonName=rb.getString(((String) attributeRow.get("COMMON_NAME")));
				// Keys are lowercased so getAttributeCommonName can match any case; for example
				// "Description" and "description" share one entry.
				attributeDisplayNameMap.setProperty(ldapDisplayName.toLowerCase(),commonName);
				attributeCommonNameMap.put(commonName,((Long) attributeRow.get("ATTRIBUTE_CATEGORY_ID")));
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static void setSchemaClassMap(){
		schemaMap = new HashMap<String,SchemaClass>();
		schemaLdapNameMap = new HashMap<String,SchemaClass>();
		try{
			ArrayList tableList = new ArrayList();
			tableList.add("AUDSchemaClasses");
			tableList.add("AUDClassAttributeMap");
			ArrayList leftJoinList = new ArrayList();
			leftJoinList.add("AUDClassAttributeMap"); //LEFT JOIN for making a SINGLE query
			// Only classes with a non-null SCHEMA_ID_GUID are fetched, joined to their attribute
			// mappings in a single query.
			Criteria criteria = new Criteria(Column.getColumn("AUDSchemaClasses","SCHEMA_ID_GUID"),null,QueryConstants.NOT_EQUAL);
			DataObject dataObject = CommonUtil.getPersistence().get(tableList,leftJoinList,criteria);
			Iterator iterator = dataObject.getRows("AUDSchemaClasses");
			while( iterator.hasNext() ){
				Row schemaRow = (Row) iterator.next();
				String schemaIdGuid = (String)schemaRow.get("SCHEMA_ID_GUID");
				String schemaLdapName = (String)schemaRow.get("LDAP_DISPLAY_NAME");
				ArrayList<String> attributeList = new ArrayList<String>();
				
				// Mapping rows are filtered in memory from the joined result, so no further query
				// runs per class; a class with no mapping rows gets an empty list.
				Criteria criteria2 = new Criteria(Column.getColumn("AUDClassAttributeMap","SCHEMA_ID_GUID"),schemaIdGuid,QueryConstants.EQUAL);
				Iterator iterator2 = dataObject.getRows("AUDClassAttributeMap",criteria2);
				while(iterator2.hasNext()){
					Row attributeRow = (Row)iterator2.next();
					attributeList.add((String)attributeRow.get("SYSTEM_ID_GUID"));	
				}
				SchemaClass schemaClass = new SchemaClass(schemaRow,attributeList); 
				schemaMap.put(schemaIdGuid, schemaClass);
				// The lowercased key means getSchemaClassByName callers must pass the name
				// lowercased, as the two-argument isConfigurationClass does.
				schemaLdapNameMap.put(schemaLdapName.toLowerCase(), schemaClass);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static void setAccessMaskMap(){
		stringAccessMaskMap = new HashMap<String,ArrayList>();
		accessMaskMap = new Hashtable();
		try{
			DataObject dataObject = CommonUtil.getPersistence().get("AUDAccessMask",(Row)null);
			Iterator iterator = dataObject.getRows("AUDAccessMask");
			while( iterator.hasNext() ){
				Row accessMaskRow = (Row) iterator.next();
				String objectType = (String) accessMaskRow.get("OBJECT_TYPE");
				// An existing list for the object type is reused so masks accumulate; a new list
				// is made the first time the type appears.
				ArrayList stringAccessMaskList = stringAccessMaskMap.get(objectType);
				if(stringAccessMaskList==null){
					stringAccessMaskList = new ArrayList();
				}
				Properties properties = new Properties();
				String accessMaskString=(String) accessMaskRow.get("ACCESS_MASK");
				properties.setProperty("ACCESS_MASK",accessMaskString);
				properties.setProperty("DISPLAY_NAME",rb.getString((String) accessMaskRow.get("DISPLAY_NAME")));
				properties.setProperty("VISIBLE",(accessMaskRow.get("VISIBLE")).toString());
				stringAccessMaskList.add(properties);
				stringAccessMaskMap.put((String) accessMaskRow.get("OBJECT_TYPE"), stringAccessMaskList);
				
				Hashtable accessMaskTable = (Hashtable)accessMaskMap.get(objectType);
				if(accessMaskTable==null){
					accessMaskTable = new Hashtable();
				}
				// Long.decode accepts decimal, 0x or # hex, and leading-zero octal, so "0x10" and
				// "16" both become 16. A string it cannot parse throws, which ends the loop and
				// leaves the remaining rows unloaded.
				accessMaskTable.put(Long.decode(accessMaskString),rb.getString((String) accessMaskRow.get("DISPLAY_NAME")));
				accessMaskMap.put(objectType,accessMaskTable);
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Returns, per object type, the list of Properties built in setAccessMaskMap, reloading when
	 * the map is absent.
	 */
	private HashMap<String,ArrayList> getAccessMaskMap(){
		if(stringAccessMaskMap == null){
			setAccessMaskMap();
		}
		return stringAccessMaskMap;
	}
	
	/**
	 * Returns null for an object type with no AUDAccessMask rows.
	 */
	public Hashtable getAccessMaskMap(String objectType){
		if(accessMaskMap == null){
			setAccessMaskMap();
		}
		return (Hashtable)accessMaskMap.get(objectType);
	}
	
	//Returns the schema id guids of all loaded schema classes
	public Set<String> getSchemas(){
		// The key set is a view of the map present at call time; a later reload assigns a new map,
		// so the returned set does not see it.
		return schemaMap.keySet();
	}
	
	//Returns object of a SchemaClass
	public SchemaClass getSchemaClass(String schemaIdGuid){
		if(schemaMap == null){
			setSchemaClassMap();
		}
		return schemaMap.get(schemaIdGuid);
	}
	
	/**
	 * Looks up schemaLdapNameMap, whose keys are lowercased LDAP display names, so the argument
	 * must already be lowercase; an unknown name returns null.
	 */
	public SchemaClass getSchemaClassByName(String schemaIdGuid){
		if(schemaLdapNameMap == null){
			setSchemaClassMap();
		}
		return schemaLdapNameMap.get(schemaIdGuid);
	}
	
	//Returns object of a Attribute, for every Attribute in ArrayList of Schema object
	public Attribute getAttribute(String systemIdGuid){
		if(attributeMap == null){
			setAttributeMap();
		}
		return attributeMap.get(systemIdGuid);
	}
	
	public String getAttributeCommonName(String ldapDisplayName){
		ldapDisplayName=ldapDisplayName.toLowerCase();
		// The input is already lowercased, so any case of these two names gets its fixed text
		// without a map lookup.
		if(ldapDisplayName.equalsIgnoreCase("nTSecurityDescriptor")){
			return "NT-Security-Descriptor";
		}else if(ldapDisplayName.equalsIgnoreCase("msExchMailboxSecurityDescriptor")){
			return "ms-Exch-Mailbox-Security-Descriptor";
		}
		if(attributeDisplayNameMap == null){
			setAttributeMap();
		}
		// Falls back to the lowercased input when unmapped; for example "fooBar" returns "foobar".
		return (attributeDisplayNameMap.getProperty(ldapDisplayName) != null ? attributeDisplayNameMap.getProperty(ldapDisplayName) : ldapDisplayName);
	}
	
	public Long getAttributeCategoryId(String commonName){
		if(attributeCommonNameMap == null){
			setAttributeMap();
		}
		// The key is the localized common name; an unknown name returns null.
		return attributeCommonNameMap.get(commonName);
	}
	
	//Returns the object of PropertySet class for a particular rights guid
	public PropertySet getPropertySetMap(String schemaIdGuid){
		if(propertySetMap == null){
			setPropertySetMap();
		}
		// The argument is used as a rights guid key of propertySetMap; null when absent.
		return propertySetMap.get(schemaIdGuid);
	}
	
	//Returns True,if it is Extended Property
	public boolean isExtendedAttribute(String rightsGuid){
		// A guid counts as extended only when no attribute row carries it as RIGHTS_GUID, even if
		// AUDPropertySets lists it.
		if(propertySetRightsGuid.contains(rightsGuid)){
			return false;
		}else{
			return true;
		}
	}
	
	//Reset for static
	public static void resetAttributeMap(){
		// Access masks and configuration classes are not reloaded here.
		setPropertySetMap();
		setAttributeMap();
		setSchemaClassMap();
	}
	
	public static void updateSchemaClasses(Properties schemaProp){
		String guid,name,cn,ldapName;
		try{
			// Each property value is an ArrayList and only its first element is used; a missing
			// key throws inside the try, so nothing is written.
			guid = ((String)((ArrayList)schemaProp.get("schemaIDGUID")).get(0));
			// Drops the first and last characters and lowercases; for example "{AB-CD}" becomes
			// "ab-cd".
			guid = guid.substring(1,guid.length()-1).toLowerCase();
			name = ((String)((ArrayList)schemaProp.get("name")).get(0));
			cn = ((String)((ArrayList)schemaProp.get("cn")).get(0));
			ldapName = ((String)((ArrayList)schemaProp.get("lDAPDisplayName")).get(0));
			DataObject dataObject = CommonUtil.getPersistence().constructDataObject();
			Row row = new Row("AUDSchemaClasses");
			row.set("SCHEMA_ID_GUID",guid);
			row.set("COMMON_NAME",name);
			row.set("COMMON_DISPLAY_NAME",cn);
			row.set("LDAP_DISPLAY_NAME",ldapName);
			dataObject.addRow(row);
			CommonUtil.getPersistence().add(dataObject);
			
			// Rebuilds both schema class maps so the new class is found by guid and by name;
			// configuration classes are not reloaded.
			setSchemaClassMap();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void updateAttributes(Properties schemaProp){
		String guid,cn,ldapName,rightsGuid;
		try{
			guid = ((String)((ArrayList)schemaProp.get("schemaIDGUID")).get(0));
			guid = guid.substring(1,guid.length()-1).toLowerCase();
			cn = ((String)((ArrayList)schemaProp.get("cn")).get(0));
			ldapName = ((String)((ArrayList)schemaProp.get("lDAPDisplayName")).get(0));
			
			// Used when the directory properties carry no attributeSecurityGUID.
			rightsGuid = "771727b1-31b8-4cdf-ae62-4fe39fadf89e"; //default
			if(((ArrayList)schemaProp.get("attributeSecurityGUID")) != null){
				rightsGuid = ((String)((ArrayList)schemaProp.get("attributeSecurityGUID")).get(0));
				// The same first-and-last character strip and lowercasing as the schema guid
				// above.
				rightsGuid = rightsGuid.substring(1,rightsGuid.length()-1).toLowerCase();
			}
			
			Row row = new Row("AUDAttributes");
			row.set("SYSTEM_ID_GUID",guid);
			row.set("COMMON_NAME",cn);
			row.set("LDAP_DISPLAY_NAME",ldapName);
			row.set("RIGHTS_GUID",rightsGuid);
			row.set("ATTRIBUTE_CATEGORY_ID","0");
			// The row is written through CommonUtil.addOrUpdateRow keyed on SYSTEM_ID_GUID, then
			// all attribute maps reload so lookups see it.
			CommonUtil.addOrUpdateRow("SYSTEM_ID_GUID", guid, row, "AUDAttributes");
			setAttributeMap();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setConfigurationClasses(){
		// Only AUDSchemaClasses rows whose IS_CONFIGURATION_CLASS is true are read.
		Criteria criteria = new Criteria(Column.getColumn("AUDSchemaClasses", "IS_CONFIGURATION_CLASS"), true, QueryConstants.EQUAL);
		try{
			configurationClassList = new HashMap<Integer,ArrayList<String>>();
			DataObject dataObject = CommonUtil.getPersistence().get("AUDSchemaClasses", criteria);
			Iterator<Row> iterator = dataObject.getRows("AUDSchemaClasses");
			while(iterator.hasNext()){
				Row row = iterator.next();
				// A null sub-category is grouped under 0.
				int configSubCategory = row.get("CONFIG_SUB_CATEGORY") == null ? 0 : (int)row.get("CONFIG_SUB_CATEGORY");
				ArrayList<String> classesList = configurationClassList.get(configSubCategory) == null ? new ArrayList<String>() : configurationClassList.get(configSubCategory);
				// Guids are lowercased here, so isConfigurationClass matches only lowercase input.
				classesList.add(row.get("SCHEMA_ID_GUID").toString().toLowerCase());
				configurationClassList.put(configSubCategory,classesList);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int isConfigurationClass(String classId,String idType){
		
		// classId is lowercased and resolved as an LDAP display name to its schema class, whose
		// schema id guid is then checked.
		return isConfigurationClass(getSchemaClassByName(classId.toLowerCase()).getSchemaIdGuid());	
	}	
	
	//-1 if not config class, otherwise its config sub category
	public int isConfigurationClass(String classGuid){
		int configClass = -1;
		if(configurationClassList == null){
			setConfigurationClasses();
		}
		Set<Integer> keySet = configurationClassList.keySet();
		// Walks the sub-categories and returns the first whose list holds the guid; if none does,
		// the method falls through to -1.
		for(int integer:keySet){
			if(configurationClassList.get(integer).contains(classGuid)){
				return integer;
			}
		}
		return configClass;
	}
}

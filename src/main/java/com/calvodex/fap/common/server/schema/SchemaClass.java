/*
 * Holds one directory schema class: four strings from an AUDSchemaClasses row plus the
 * SYSTEM_ID_GUIDs of its attributes. SchemaAPI.setSchemaClassMap builds each instance from a
 * joined query and keys it both by guid and by lowercased LDAP name. getAttributeList returns the
 * same list object the constructor received.
 */
package com.calvodex.fap.common.server.schema;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.util.ArrayList;

public class SchemaClass {
	private String schemaIdGuid = null;
	private String ldapDisplayName = null;
	private String commonName = null;
	private String commonDisplayName = null;
	private ArrayList<String> attributeList = null;
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	public SchemaClass(Row row,ArrayList<String> attributeList){
		this.schemaIdGuid = (String) row.get("SCHEMA_ID_GUID");
		this.ldapDisplayName = (String) row.get("LDAP_DISPLAY_NAME");
		// Unlike Attribute, the common name stays raw; only COMMON_DISPLAY_NAME is looked up in
		// the resource bundle.
		this.commonName = (String) row.get("COMMON_NAME");
		this.commonDisplayName = rb.getString((String) row.get("COMMON_DISPLAY_NAME"));
		// The list is stored by reference, so changes to the caller's list show here and in
		// getAttributeList.
		this.attributeList = attributeList;
	}

	public String getSchemaIdGuid() {
		return schemaIdGuid;
	}

	public void setSchemaIdGuid(String schemaIdGuid) {
		this.schemaIdGuid = schemaIdGuid;
	}

	public String getLdapDisplayName() {
		return ldapDisplayName;
	}

	public void setLdapDisplayName(String ldapDisplayName) {
		this.ldapDisplayName = ldapDisplayName;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getCommonDisplayName() {
		return commonDisplayName;
	}

	public void setCommonDisplayName(String commonDisplayName) {
		this.commonDisplayName = commonDisplayName;
	}

	public ArrayList<String> getAttributeList() {
		return attributeList;
	}

	public void setAttributeList(ArrayList<String> attributeList) {
		this.attributeList = attributeList;
	}
}

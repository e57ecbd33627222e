/*
 * Holds one directory attribute read from an AUDAttributes row, as built by
 * SchemaAPI.setAttributeMap. The constructor copies three columns unchanged and localizes the
 * common name. The setters change only this object, never the stored row.
 */
package com.calvodex.fap.common.server.schema;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

public class Attribute {
	
	private String systemIdGuid = null;
	private String ldapDisplayName = null;
	private String commonName = null;
	private String rightsGuid = null;
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	public Attribute(Row row){
		this.systemIdGuid = (String) row.get("SYSTEM_ID_GUID");
		this.ldapDisplayName = (String) row.get("LDAP_DISPLAY_NAME");
		// COMMON_NAME holds a resource bundle key; the stored value is its localized text, the
		// same text SchemaAPI uses as a key in attributeCommonNameMap.
		this.commonName = rb.getString((String) row.get("COMMON_NAME"));
		this.rightsGuid = (String)row.get("RIGHTS_GUID");
	}

	public String getSystemIdGuid() {
		return systemIdGuid;
	}

	public void setSystemIdGuid(String systemIdGuid) {
		this.systemIdGuid = systemIdGuid;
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

	public String getRightsGuid() {
		return rightsGuid;
	}	
	
	public void setRightsGuid(String rightsGuid) {
		this.rightsGuid = rightsGuid;
	}
}

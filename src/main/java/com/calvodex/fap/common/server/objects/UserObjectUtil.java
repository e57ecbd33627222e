/*
 * Refreshes one stored user from the directory. It collects the LDAP attribute names of the user
 * report's columns, then searches the domain's default naming context for a person whose given
 * attribute equals the account name. The first hit goes to ObjectUpdateUtil.updateObjects.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.model.ObjectClass;

import java.util.ArrayList;
import java.util.Properties;

public class UserObjectUtil {

	public static void updateUserFromAccountName(Long domainId, String accountName, String dcName, String ldapStr) {
		try {
			ObjectClass object = DirectoryObjectAPI.getInstance().getObjectClass("user");
			Integer reportId = object.getReportId();
			ArrayList arrayList = ObjectAttributeHandler.getInstance().getTotalColumn(reportId);
			ArrayList attributeList = new ArrayList();
			for(Object columnEntry : arrayList) {
				Properties properties = (Properties) columnEntry;
				attributeList.add(properties.getProperty("ATTRIB_LDAP_NAME"));
			}
			// Only the value is escaped; ldapStr is placed in the filter as given, so it must be a
			// plain attribute name. Example: ldapStr sAMAccountName and name a*b give
			// (&(objectClass=user)(objectCategory=person)(sAMAccountName=a\2ab)).
			String searchString = "(&(objectClass=user)(objectCategory=person)("+ldapStr+"="+escapeFilterValue(accountName)+"))";
			Properties domainDetails = DomainHandler.getConfiguredValues(domainId, 1L, dcName);
			ArrayList objectsList = ADHandler.getObjectsWithOutListener(domainDetails, domainDetails.getProperty("DEFAULT_NAMING_CONTEXT"), attributeList, searchString);
			// With several matches only the first is applied; with none, nothing is updated and no
			// error is raised.
			if(objectsList != null && !objectsList.isEmpty()) {		
				Properties properties = (Properties)objectsList.get(0);	
				ObjectUpdateUtil.updateObjects(reportId, properties, domainId, false);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	// Escapes LDAP filter special characters (RFC 4515) in an assertion value.
	private static String escapeFilterValue(String value) {
		if(value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for(char c : value.toCharArray()) {
			switch(c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}

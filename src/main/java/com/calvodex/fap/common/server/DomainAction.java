/*
 * Looks up and caches general details of an Active Directory domain in the
 * ADSMDomainGeneralDetails table. getDomainGeneralDetails reads the stored row and, when none
 * exists, falls back to addDomainGeneralDetails, which queries the domain object through
 * ADHandler, stores one row and returns its identifiers. deleteDomainDatas removes the domain's
 * ADSDomainConfiguration rows. Every method prints and swallows exceptions instead of throwing
 * them.
 */
package com.calvodex.fap.common.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Properties;

public class DomainAction {

	/**
	 * Returns SID_STRING, OBJECT_GUID and DOMAIN_ID; the first two stay empty strings when the
	 * lookup finds nothing, lacks the attribute, or fails. domainId must not be null, since
	 * Properties rejects null values.
	 */
	public static Properties addDomainGeneralDetails(Long domainId) {
		String objectSID = "";
		String objectGUID = "";

		try {
			ArrayList attributeList = new ArrayList();
			attributeList.add("objectSID");
			attributeList.add("objectGUID");
			attributeList.add("distinguishedName");
			attributeList.add("canonicalName");

			ArrayList domainPropsList = ADHandler.getDomainObjectProps(domainId, attributeList, "(objectClass=domainDNS)");

			if (domainPropsList != null && !domainPropsList.isEmpty()) {

				Row row = new Row("ADSMDomainGeneralDetails");

				// Only the first matching domainDNS object is used, and only the first value of
				// each multi-valued attribute.
				Properties properties = (Properties) domainPropsList.get(0);

				ArrayList sidList = (ArrayList) properties.get("objectSID");
				if (sidList != null && !sidList.isEmpty()) {
					objectSID = (String) sidList.get(0);
					row.set("SID_STRING", objectSID);
				}

				ArrayList guidList = (ArrayList) properties.get("objectGUID");
				if (guidList != null && !guidList.isEmpty()) {
					objectGUID = (String) guidList.get(0);
					row.set("OBJECT_GUID", objectGUID);
				}

				ArrayList dnList = (ArrayList) properties.get("distinguishedName");
				if (dnList != null && !dnList.isEmpty()) {
					row.set("DISTINGUISHED_NAME", dnList.get(0));
				}

				ArrayList canonList = (ArrayList) properties.get("canonicalName");
				if (canonList != null && !canonList.isEmpty()) {
					row.set("CANONICAL_NAME", canonList.get(0));
				}

				row.set("DOMAIN_ID", domainId);

				// A row is stored only when the query returned an entry; otherwise nothing is
				// saved, and the next getDomainGeneralDetails call queries the directory again.
				DataObject dataObject = CommonUtil.getPersistence().constructDataObject();
				dataObject.addRow(row);
				CommonUtil.getPersistence().add(dataObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Properties domainProps = new Properties();
		domainProps.put("SID_STRING", objectSID);
		domainProps.put("OBJECT_GUID", objectGUID);
		domainProps.put("DOMAIN_ID", domainId);
		return domainProps;
	}

	public static Properties getDomainGeneralDetails(Long domainId) {
		Properties domainProps = new Properties();
		try {
			Criteria criteria = new Criteria(Column.getColumn("ADSMDomainGeneralDetails", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
			DataObject dataObject = CommonUtil.getPersistence().get("ADSMDomainGeneralDetails", criteria);

			// The stored-row path also returns CANONICAL_NAME when it is set, whereas the fallback
			// path returns only SID_STRING, OBJECT_GUID and DOMAIN_ID.
			if (dataObject.size("ADSMDomainGeneralDetails") > 0) {
				Row row = dataObject.getRow("ADSMDomainGeneralDetails");

				domainProps.put("DOMAIN_ID", domainId);
				if (row.get("SID_STRING") != null) domainProps.put("SID_STRING", (String) row.get("SID_STRING"));
				if (row.get("OBJECT_GUID") != null) domainProps.put("OBJECT_GUID", (String) row.get("OBJECT_GUID"));
				if (row.get("CANONICAL_NAME") != null) domainProps.put("CANONICAL_NAME", (String) row.get("CANONICAL_NAME"));
			} else {
				domainProps = addDomainGeneralDetails(domainId);
			}
		} catch (Exception e) {
			// On failure the caller gets whatever was filled in so far, which may be an empty
			// Properties.
			e.printStackTrace();
		}
		return domainProps;
	}

	public static void deleteDomainDatas(Long domainId) {
		try {
			Column column = Column.getColumn("ADSDomainConfiguration", "DOMAIN_ID");
			Criteria criteria = new Criteria(column, domainId, QueryConstants.EQUAL);
			CommonUtil.getPersistenceLite().delete(criteria);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

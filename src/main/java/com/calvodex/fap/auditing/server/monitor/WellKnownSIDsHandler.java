/*
 * Reads and seeds per-domain rows of the ADSMWellKnownSIDDetails table from directory objects of
 * class foreignSecurityPrincipal. getWellKnownSIDsCount reports how many rows a domain already
 * has. addWellKnownSIDs makes the same count check itself and inserts only when it finds none, so
 * calling it again for a seeded domain adds nothing. The two parallel arrays decide which
 * directory attributes are fetched and which table column each one fills.
 */
package com.calvodex.fap.auditing.server.monitor;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WellKnownSIDsHandler {

	private static Logger logger = Logger.getLogger(WellKnownSIDsHandler.class.getName());

	public static final String ADMINISTRATORS = "S-1-5-32-544";
	public static final String ADMINISTRATOR = "500";
	public static final String GUEST = "501";
	public static final String KRBTGT = "502";
	public static final String DOMAIN_ADMINS = "512";
	public static final String DOMAIN_USERS = "513";
	public static final String DOMAIN_GUESTS = "514";
	public static final String DOMAIN_COMPUTERS = "515";
	public static final String DOMAIN_CONTROLLERS = "516";
	public static final String CERT_PUBLISHERS = "517";
	public static final String GROUP_POLICY_CREATOR_OWNERS = "520";
	public static final String RAS_AND_IAS_SERVERS = "533";
	public static final String SCHEMA_ADMINS = "518";
	public static final String ENTERPRISE_ADMINS = "519";

	/**
	 * Parallel by index with attributeColumnNames: the value of attributes[i] is stored in column
	 * attributeColumnNames[i], so both arrays must keep the same length and order; for example
	 * objectSID at index 4 goes to SID_STRING.
	 */
	public static String[] attributes = {"canonicalName","cn","name","distinguishedName","objectSID","objectGUID"};
	public static String[] attributeColumnNames = {"CANONICAL_NAME","COMMON_NAME","NAME","DISTINGUISHED_NAME","SID_STRING","OBJECT_GUID"};

	/**
	 * Returns 0 both when the domain has no rows and when the read throws DataAccessException, so
	 * a zero result does not prove the table is empty. The Long argument is compared with
	 * DOMAIN_ID.
	 */
	public static int getWellKnownSIDsCount(Long domainName){
		int count = 0;
		try{
			// 0 = equal comparison
			Criteria criteria = new Criteria(Column.getColumn("ADSMWellKnownSIDDetails", "DOMAIN_ID"), domainName, QueryConstants.EQUAL);
			DataObject dataObject = CommonUtil.getPersistence().get("ADSMWellKnownSIDDetails",criteria);
			count = dataObject.size("ADSMWellKnownSIDDetails");
			logger.log(Level.FINE,"count of Well known SIDs for domain {0} is {1}:",new Object[]{domainName, count});
		}catch(DataAccessException e){
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Each mapped field of a row is filled from the first value of the matching attribute. All
	 * rows are written together by the single update call at the end.
	 */
	public static void addWellKnownSIDs(Long domainName) throws Exception{
		// 0 = equal comparison; a failed read propagates instead of being taken as no rows
		Criteria existingCriteria = new Criteria(Column.getColumn("ADSMWellKnownSIDDetails", "DOMAIN_ID"), domainName, QueryConstants.EQUAL);
		if(CommonUtil.getPersistence().get("ADSMWellKnownSIDDetails",existingCriteria).size("ADSMWellKnownSIDDetails") <= 0){
			// Copies the attribute array into a list because the directory search takes an
			// ArrayList of attribute names.
			ArrayList attributeList = new ArrayList();
			for(String attribute:attributes){
				attributeList.add(attribute);
			}
			Properties domainDetails = DomainHandler.getConfiguredValues(domainName, 1L);
			// The search base is the CONFIGURATION_NAMING_CONTEXT property from the domain's
			// configured values, and only objects of class foreignSecurityPrincipal are returned.
			ArrayList list = ADHandler.getObjectsWithOutListener(domainDetails, domainDetails.getProperty("CONFIGURATION_NAMING_CONTEXT"), attributeList, "(objectClass=foreignSecurityPrincipal)");
			logger.log(Level.FINE,"List of WellKnown SIDs :"+list);
			DataObject dataObject = CommonUtil.getPersistence().constructDataObject();
			for(Object object:list){
				Properties properties = (Properties) object;
				Row row = new Row("ADSMWellKnownSIDDetails");
				row.set("DOMAIN_ID", domainName);
				ArrayList arrayList = null;
				for(int i=0;i<attributes.length;i++){
					// An attribute that is absent or has no values leaves its column unset in the
					// row instead of failing the insert.
					arrayList = (ArrayList) properties.get(attributes[i]);
					if(arrayList != null && !(arrayList.isEmpty())){
						row.set(attributeColumnNames[i], arrayList.get(0));
					}
				}

				dataObject.addRow(row);
			}
			// When the search returns no objects, update is still called, with a data object that
			// holds no rows.
			CommonUtil.getPersistence().update(dataObject);
		}	
	}

}

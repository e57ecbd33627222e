package com.calvodex.ads.fw.domain;

import com.adventnet.adsf.ADSCREDENTIALS;
import com.adventnet.adsf.ADSDCCONFIGURATION;
import com.adventnet.adsf.ADSDOMAINCONFIGURATION;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.DomainHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Domains (ADSDomainConfiguration), their domain controllers (ADSDCConfiguration) and stored
 * credentials (ADSCredentials). The boolean flags are the DB-sync flags handed to getPersistence;
 * IS_* flags are written as booleans (stored as "true"/"false" in text columns).
 * Lookups by name go through DomainDetailsAPI, which accepts a DOMAIN_NAME or DOMAIN_FLAT_NAME.
 */
public class ADSDomainHandler {

	private static final String DOMAIN = ADSDOMAINCONFIGURATION.TABLE;
	private static final String DC = ADSDCCONFIGURATION.TABLE;
	private static final String CRED = ADSCREDENTIALS.TABLE;
	private static final String DOMAIN_ID = ADSDOMAINCONFIGURATION.DOMAIN_ID;
	private static final String CREDENTIAL_ID = ADSDOMAINCONFIGURATION.CREDENTIAL_ID;
	private static final String USER_NAME = ADSCREDENTIALS.USER_NAME;
	private static final String PASSWORD = ADSCREDENTIALS.PASSWORD;
	private static final String USER_DN = "USER_DISTINGUISHED_NAME";
	private static final String DC_LIST = "DOMAIN_CONTROLLER_LIST";
	// Properties key -> ADSDomainConfiguration column
	private static final String[][] COLUMNS = {
		{"DOMAIN_NAME", ADSDOMAINCONFIGURATION.DOMAIN_NAME}, {"DOMAIN_DNS_NAME", ADSDOMAINCONFIGURATION.DOMAIN_DNS_NAME},
		{"DOMAIN_FLAT_NAME", ADSDOMAINCONFIGURATION.DOMAIN_FLAT_NAME}, {"DEFAULT_NAMING_CONTEXT", ADSDOMAINCONFIGURATION.DEFAULT_NAMING_CONTEXT},
		{"FUNCTIONAL_LEVEL", ADSDOMAINCONFIGURATION.DOMAIN_FUNCTIONAL_LEVEL}, {"MESSAGE", ADSDOMAINCONFIGURATION.STATUS_MESSAGE},
		{"IS_AUTHENTICATION_REQUIRED", ADSDOMAINCONFIGURATION.IS_AUTHENTICATION_REQUIRED}, {"IS_DEFAULT_DOMAIN", ADSDOMAINCONFIGURATION.IS_DEFAULT_DOMAIN}};

	/**
	 * Every stored column of the domain plus USER_NAME and PASSWORD of its credential; empty when
	 * the domain is unknown.
	 */
	public static JSONObject getDomainDetails(String domainName) throws Exception {
		Long domainId = DomainDetailsAPI.getDomainID(domainName);
		JSONObject details = domainId == null ? new JSONObject() : DomainHandler.getDomainDetails(domainId);
		JSONObject credential = details.has(CREDENTIAL_ID) ? getCredential(details.getLong(CREDENTIAL_ID)) : null;
		if (credential != null) {
			details.put(USER_NAME, credential.opt(USER_NAME));
			details.put(PASSWORD, credential.opt(PASSWORD));
		}
		return details;
	}

	/**
	 * The ADSCredentials row as JSON, null when there is none.
	 */
	public static JSONObject getCredential(Long credentialId) throws Exception {
		Row row = credentialId == null ? null : DomainDetailsAPI.getDomainCredential(credentialId);
		if (row == null) {
			return null;
		}
		JSONObject credential = new JSONObject();
		for (Object col : row.getColumns()) {
			credential.put((String) col, row.get((String) col));
		}
		return credential;
	}

	/**
	 * Stored domain details with the DCs in priority order and the credential as
	 * USER_DISTINGUISHED_NAME (as stored), USER_NAME (account part), USER_DOMAIN_NAME and PASSWORD.
	 */
	public static Properties getDomainCredentialValues(String domainName) throws Exception {
		Long domainId = DomainDetailsAPI.getDomainID(domainName);
		if (domainId == null) {
			throw new Exception("Domain not configured : " + domainName);
		}
		Properties p = DomainHandler.getUnAuthenticatedDomainDetails(domainId, DOMAIN_ID);
		p.put(DC_LIST, getDCList(domainName));
		Object credentialId = p.get(CREDENTIAL_ID);
		JSONObject credential = credentialId == null ? null : getCredential(((Number) credentialId).longValue());
		if (credential != null) {
			String dn = credential.optString(USER_NAME);
			String user = dn;
			int pos = dn.indexOf('\\');
			if (pos != -1) {
				user = dn.substring(pos + 1);
				p.put("USER_DOMAIN_NAME", dn.substring(0, pos));
			} else if ((pos = dn.indexOf('@')) != -1) {
				user = dn.substring(0, pos);
				p.put("USER_DOMAIN_NAME", dn.substring(pos + 1));
			}
			p.put(USER_DN, dn);
			p.put(USER_NAME, user);
			p.put(PASSWORD, credential.optString(PASSWORD));
		}
		p.put("IS_AUTHENTICATION_REQUIRED", String.valueOf(p.getOrDefault("IS_AUTHENTICATION_REQUIRED", credential != null)));
		return p;
	}

	/**
	 * Adds the domain, its credential (when USER_DISTINGUISHED_NAME is given) and its DCs. A domain
	 * of the same name may not be added twice.
	 */
	public static void addDomainDetails(Properties domainDetails, boolean... flags) throws Exception {
		String domainName = domainDetails.getProperty("DOMAIN_NAME");
		if (domainName == null || checkDomainExists(domainName)) {
			throw new Exception("Domain already configured or has no name : " + domainName);
		}
		Persistence persistence = CommonUtil.getPersistence(flags);
		Row row = new Row(DOMAIN);
		row.set(ADSDOMAINCONFIGURATION.DOMAIN_FLAT_NAME, domainName);
		row.set(ADSDOMAINCONFIGURATION.IS_DEFAULT_DOMAIN, false);
		setDomainColumns(row, domainDetails, saveCredential(domainDetails, null, persistence));
		DataObject dataObject = persistence.constructDataObject();
		dataObject.addRow(row);
		persistence.add(dataObject);
		afterSave((Long) row.get(DOMAIN_ID), domainDetails, persistence);
	}

	/**
	 * Updates the given columns, credential and DC list of the domain named DOMAIN_NAME; false when
	 * it is not configured.
	 */
	public static boolean updateDomainDetails(Properties domainDetails, boolean... flags) throws Exception {
		Long domainId = DomainDetailsAPI.getDomainID(domainDetails.getProperty("DOMAIN_NAME"));
		if (domainId == null) {
			return false;
		}
		Persistence persistence = CommonUtil.getPersistence(flags);
		DataObject dataObject = persistence.get(DOMAIN, new Criteria(Column.getColumn(DOMAIN, DOMAIN_ID), domainId, QueryConstants.EQUAL));
		Row row = dataObject.getFirstRow(DOMAIN);
		setDomainColumns(row, domainDetails, saveCredential(domainDetails, (Long) row.get(CREDENTIAL_ID), persistence));
		dataObject.updateRow(row);
		persistence.update(dataObject);
		afterSave(domainId, domainDetails, persistence);
		return true;
	}

	/**
	 * Ids (as text) of the named domains that are configured.
	 */
	public static ArrayList getDomainIDList(ArrayList domainNames) throws Exception {
		ArrayList<String> ids = new ArrayList<String>();
		for (Object name : domainNames) {
			Long id = DomainDetailsAPI.getDomainID((String) name);
			if (id != null) {
				ids.add(id.toString());
			}
		}
		return ids;
	}

	/**
	 * Removes the domain with its DCs and credential; false when it is not configured.
	 */
	public static boolean deleteDomain(String domainName, boolean dbSync) throws Exception {
		Long domainId = DomainDetailsAPI.getDomainID(domainName);
		if (domainId == null) {
			return false;
		}
		Persistence persistence = CommonUtil.getPersistence(dbSync);
		Criteria criteria = new Criteria(Column.getColumn(DOMAIN, DOMAIN_ID), domainId, QueryConstants.EQUAL);
		DataObject dataObject = persistence.get(DOMAIN, criteria);
		if (dataObject.isEmpty()) {
			return false;
		}
		Object credentialId = dataObject.getFirstRow(DOMAIN).get(CREDENTIAL_ID);
		persistence.delete(new Criteria(Column.getColumn(DC, DOMAIN_ID), domainId, QueryConstants.EQUAL));
		persistence.delete(criteria);
		if (credentialId != null) {
			persistence.delete(new Criteria(Column.getColumn(CRED, CREDENTIAL_ID), credentialId, QueryConstants.EQUAL));
		}
		refresh();
		return true;
	}

	/**
	 * Null, not "", when no domain is the default.
	 */
	public static String getDefaultDomainName() throws Exception {
		String name = DomainDetailsAPI.getDefaultDomainName();
		return name == null || name.isEmpty() ? null : name;
	}

	public static void setDefaultDomain(String domainName, boolean... flags) throws Exception {
		DomainHandler.setDefaultDomain(DomainDetailsAPI.getDomainID(domainName), flags);
	}

	public static boolean checkDomainExists(String domainName) throws Exception {
		return DomainDetailsAPI.getDomainID(domainName) != null;
	}

	/**
	 * DC names of the domain in PRIORITY_ID order.
	 */
	public static ArrayList<String> getDCList(String domainName) throws Exception {
		ArrayList<String> dcs = new ArrayList<String>();
		Long domainId = DomainDetailsAPI.getDomainID(domainName);
		if (domainId == null) {
			return dcs;
		}
		SelectQuery query = new SelectQueryImpl(Table.getTable(DC));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.setCriteria(new Criteria(Column.getColumn(DC, DOMAIN_ID), domainId, QueryConstants.EQUAL));
		query.addSortColumn(new SortColumn(Column.getColumn(DC, ADSDCCONFIGURATION.PRIORITY_ID), true));
		Iterator it = CommonUtil.getPersistence().get(query).getRows(DC);
		while (it.hasNext()) {
			dcs.add((String) ((Row) it.next()).get(ADSDCCONFIGURATION.DOMAIN_CONTROLLER_NAME));
		}
		return dcs;
	}

	private static void setDomainColumns(Row row, Properties p, Long credentialId) {
		for (String[] col : COLUMNS) {
			Object value = p.get(col[0]);
			if (value != null) {
				row.set(col[1], col[0].startsWith("IS_") ? Boolean.valueOf(String.valueOf(value)) : value);
			}
		}
		if (credentialId != null) {
			row.set(CREDENTIAL_ID, credentialId);
		}
		if (row.get(ADSDOMAINCONFIGURATION.IS_AUTHENTICATION_REQUIRED) == null) {
			row.set(ADSDOMAINCONFIGURATION.IS_AUTHENTICATION_REQUIRED, credentialId != null);
		}
	}

	/**
	 * Stores USER_DISTINGUISHED_NAME/PASSWORD in the existing credential row or a new one; returns
	 * its id, or the existing id when no user is given. A missing PASSWORD keeps the stored one.
	 */
	private static Long saveCredential(Properties p, Long credentialId, Persistence persistence) throws Exception {
		String dn = p.getProperty(USER_DN);
		if (dn == null || dn.isEmpty()) {
			return credentialId;
		}
		DataObject dataObject = credentialId == null ? persistence.constructDataObject()
				: persistence.get(CRED, new Criteria(Column.getColumn(CRED, CREDENTIAL_ID), credentialId, QueryConstants.EQUAL));
		Row row = dataObject.isEmpty() ? new Row(CRED) : dataObject.getFirstRow(CRED);
		row.set(USER_NAME, dn);
		row.set(ADSCREDENTIALS.DOMAIN_NAME, p.getProperty("USER_DOMAIN_NAME", p.getProperty("DOMAIN_NAME")));
		if (p.getProperty(PASSWORD) != null) {
			row.set(PASSWORD, p.getProperty(PASSWORD));
		}
		if (dataObject.isEmpty()) {
			dataObject.addRow(row);
			persistence.add(dataObject);
		} else {
			dataObject.updateRow(row);
			persistence.update(dataObject);
		}
		return (Long) row.get(CREDENTIAL_ID);
	}

	/**
	 * Replaces the DC rows when a DOMAIN_CONTROLLER_LIST (names, or Properties with
	 * DOMAIN_CONTROLLER_NAME and PRIORITY_ID) is given, and clears the default flag of the other
	 * domains when this one is the default.
	 */
	private static void afterSave(Long domainId, Properties p, Persistence persistence) throws Exception {
		List dcList = (List) p.get(DC_LIST);
		if (dcList != null) {
			persistence.delete(new Criteria(Column.getColumn(DC, DOMAIN_ID), domainId, QueryConstants.EQUAL));
			DataObject dataObject = persistence.constructDataObject();
			for (int i = 0; i < dcList.size(); i++) {
				Object dc = dcList.get(i);
				Properties dcProps = dc instanceof Properties ? (Properties) dc : new Properties();
				Row row = new Row(DC);
				row.set(ADSDCCONFIGURATION.DOMAIN_ID, domainId);
				row.set(ADSDCCONFIGURATION.DOMAIN_CONTROLLER_NAME, dc instanceof Properties ? dcProps.get("DOMAIN_CONTROLLER_NAME") : dc);
				row.set(ADSDCCONFIGURATION.PRIORITY_ID, Long.valueOf(String.valueOf(dcProps.getOrDefault("PRIORITY_ID", i + 1))));
				row.set(ADSDCCONFIGURATION.MESSAGE, p.get("MESSAGE"));
				dataObject.addRow(row);
			}
			if (!dcList.isEmpty()) {
				persistence.add(dataObject);
			}
		}
		if ("true".equalsIgnoreCase(String.valueOf(p.get("IS_DEFAULT_DOMAIN")))) {
			DomainHandler.updateOtherDomainDefaultStatus(domainId, "false");
		}
		refresh();
	}

	private static void refresh() {
		DomainDetailsAPI.resetValues();
		DomainDetailsAPI.loadDomainIdMap();
	}
}

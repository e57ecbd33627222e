/*
 * Answers SSO questions for named applications by reading the IAM tables on every call. Most
 * lookups start at getApp, which scans all applications for an APP_NAME match ignoring case and
 * throws for an unknown name. From its APP_ID they follow on to the configuration and its
 * parameters, the property table or the API table. Methods that return Boolean catch these
 * failures, log them and report false.
 */
package com.calvodex.ads.fw.iamapps.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.iamapps.IAMConstants;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SSO applications (ADSIAMApplications, matched by APP_NAME ignoring case), their configuration
 * (ADSIAMAppConfig with ADSIAMAppConfigParams), properties (ADSIAMApplicationsProps) and API
 * classes (ADSIAMAppAPIs).
 */
public class IAMAppHandler {

	private static Logger out = Logger.getLogger("ADSLogger");

	public static String getACSUrl(String provider) throws Exception {
		// A configured ACS_URL parameter wins; otherwise the application's DEFAULT_ACS_URL
		// property is used, and an unknown provider throws from getApp.
		String url = getConfigParamValue(provider, "ACS_URL");
		return url != null ? url : getParam(IAMConstants.IAM_PROVIDER_PROP_TABLE, IAMConstants.IAM_APP_ID, getApp(provider).get(IAMConstants.IAM_APP_ID), IAMConstants.DEFAULT_ACS_URL);
	}

	public static Boolean isSSOModuleEnabled(String provider) {
		try {
			Row config = getConfig(provider);
			// The enabled flag is read as text, so only a stored true in any letter case enables
			// SSO; no configuration row, or any failure, gives false.
			return config != null && Boolean.parseBoolean(String.valueOf(config.get(IAMConstants.IAM_IS_ENABLED)));
		} catch (Exception e) {
			out.log(Level.INFO, "", e);
			return false;
		}
	}

	/**
	 * SSO is enabled per application here, alike for every policy.
	 */
	public static boolean isSSOModuleEnabledForPolicy(Long policyId, String provider) {
		return isSSOModuleEnabled(provider);
	}

	public static String getClassLocation(String provider, String apiName) throws Exception {
		Iterator it = rows(IAMConstants.IAM_APP_API_TABLE, IAMConstants.IAM_APP_ID, getApp(provider).get(IAMConstants.IAM_APP_ID));
		while (it.hasNext()) {
			Row api = (Row) it.next();
			// The API name must match exactly, case included, and the first matching row wins.
			if (apiName.equals(api.get(IAMConstants.IAM_API_NAME))) {
				return (String) api.get(IAMConstants.IAM_API_CLASS);
			}
		}
		return null;
	}

	public static String[] getListOfSSOApps() {
		List<String> apps = new ArrayList<String>();
		try {
			Iterator it = rows(IAMConstants.IAM_PROVIDERS_TABLE, null, null);
			while (it.hasNext()) {
				apps.add((String) ((Row) it.next()).get(IAMConstants.IAM_APP_NAME));
			}
		} catch (Exception e) {
			// A read failure returns the names collected so far, possibly none.
			out.log(Level.INFO, "", e);
		}
		return apps.toArray(new String[0]);
	}

	/**
	 * The application whose HOST_NAME occurs in the issuer, both compared with every pattern of
	 * the stack removed; null when none does.
	 */
	public static String getProviderName(String samlIssuer, Stack patterns) throws Exception {
		String issuer = strip(samlIssuer, patterns);
		Iterator it = rows(IAMConstants.IAM_PROVIDERS_TABLE, null, null);
		while (it.hasNext()) {
			Row app = (Row) it.next();
			Object host = app.get(IAMConstants.IAM_HOST_NAME);
			// An empty or missing HOST_NAME is skipped, and the first application in row order
			// whose host occurs wins.
			if (host != null && !host.toString().isEmpty() && issuer.contains(strip(host.toString(), patterns))) {
				return (String) app.get(IAMConstants.IAM_APP_NAME);
			}
		}
		return null;
	}

	public static Boolean isSSOConfiguredForApp(String appName, String configId) {
		try {
			Row config = getConfig(appName);
			// The config id is compared as text, so a stored 7 matches "7"; enablement is then
			// checked again through isSSOModuleEnabled.
			return config != null && String.valueOf(config.get(IAMConstants.IAM_APP_CONFIG_ID)).equals(configId) && isSSOModuleEnabled(appName);
		} catch (Exception e) {
			out.log(Level.INFO, "", e);
			return false;
		}
	}

	public static String getConfigParamValue(String provider, String paramName) throws Exception {
		Row config = getConfig(provider);
		// Null when the application has no configuration row.
		return config == null ? null : getParam(IAMConstants.IAM_CONF_PARAMS_TABLE, IAMConstants.IAM_APP_CONFIG_ID, config.get(IAMConstants.IAM_APP_CONFIG_ID), paramName);
	}

	private static String strip(String text, Stack patterns) {
		text = text.toLowerCase();
		for (Object pattern : patterns) {
			// replaceAll treats each entry as a regex, so a dot has to be escaped to match only a
			// dot.
			text = text.replaceAll(pattern.toString(), "");
		}
		return text;
	}

	private static Row getApp(String provider) throws Exception {
		Iterator it = rows(IAMConstants.IAM_PROVIDERS_TABLE, null, null);
		while (it.hasNext()) {
			Row app = (Row) it.next();
			if (provider.equalsIgnoreCase((String) app.get(IAMConstants.IAM_APP_NAME))) {
				return app;
			}
		}
		throw new Exception("Unknown SSO application : " + provider);
	}

	private static Row getConfig(String provider) throws Exception {
		Iterator it = rows(IAMConstants.IAM_CONF_TABLE, IAMConstants.IAM_APP_ID, getApp(provider).get(IAMConstants.IAM_APP_ID));
		// Only the first configuration row of the application is used.
		return it.hasNext() ? (Row) it.next() : null;
	}

	private static String getParam(String table, String keyColumn, Object key, String paramName) throws Exception {
		Iterator it = rows(table, keyColumn, key);
		while (it.hasNext()) {
			Row param = (Row) it.next();
			// Parameter names must match exactly; the first row with the name gives the value, and
			// null comes back when none does.
			if (paramName.equals(param.get(IAMConstants.IAM_PARAM_NAME))) {
				return (String) param.get(IAMConstants.IAM_PARAM_VALUE);
			}
		}
		return null;
	}

	private static Iterator rows(String table, String column, Object value) throws Exception {
		// A null column reads the whole table; otherwise one equality criteria on the value is
		// applied.
		return CommonUtil.getPersistence().get(table, column == null ? null : new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL)).getRows(table);
	}
}

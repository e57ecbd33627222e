/*
 * Reads and writes log forwarder configurations and keeps the assembled list in memory.
 * getAllConfigs builds the list from both tables on first use and keeps it until a change. Each
 * writing method clears that cache, and every method is synchronized on the shared instance, so a
 * read never sees a list that is only half rebuilt. LogForwarderAPI calls getAllConfigs for every
 * event it sends, so a change takes effect on the next event.
 */
package com.calvodex.ads.fw.logforward;

import com.adventnet.adsf.ADSLOGFORWARDCONFIG;
import com.adventnet.adsf.ADSLOGFORWARDCONFIGPARAMS;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Log forwarder (SIEM) configurations: ADSLogForwardConfig rows with their
 * ADSLogForwardConfigParams as PARAMS. The list is cached until a configuration changes.
 */
public class LogForwardHandler {

	private static final String CONFIG = ADSLOGFORWARDCONFIG.TABLE;
	private static final String PARAMS = ADSLOGFORWARDCONFIGPARAMS.TABLE;
	private static final String CONFIG_ID = ADSLOGFORWARDCONFIG.CONFIG_ID;
	/**
	 * A single shared instance, so every caller shares one cache and one lock.
	 */
	private static final LogForwardHandler INSTANCE = new LogForwardHandler();
	private static Logger out = Logger.getLogger("ADSLogger");
	/**
	 * Null means not loaded or stale; it is set only by a read that finishes and cleared by each
	 * write.
	 */
	private JSONArray configs;

	public static LogForwardHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * One object per forwarder: CONFIG_ID, HOST and PORT as text, IS_DEFAULT and IS_ENABLED as
	 * booleans, PARAMS {name: value}. Empty when the tables cannot be read.
	 */
	public synchronized JSONArray getAllConfigs() {
		if (configs != null) {
			// The cached array itself is returned, not a copy.
			return configs;
		}
		JSONArray all = new JSONArray();
		try {
			// Both tables are read in full once, and the params are then filtered in memory for
			// each config instead of being queried per config.
			DataObject dataObject = CommonUtil.getPersistence().get(CONFIG, (Criteria) null);
			DataObject paramsObject = CommonUtil.getPersistence().get(PARAMS, (Criteria) null);
			Iterator it = dataObject.getRows(CONFIG);
			while (it.hasNext()) {
				Row row = (Row) it.next();
				JSONObject config = new JSONObject();
				for (Object col : row.getColumns()) {
					Object value = row.get((String) col);
					if (value != null) {
						// Every value becomes text except columns whose names start with IS_,
						// which become booleans. For example, a stored port of 514 becomes "514",
						// which is why LogForwarderAPI parses PORT back with Integer.parseInt.
						// Null columns are left out.
						config.put((String) col, ((String) col).startsWith("IS_") ? Boolean.parseBoolean(value.toString()) : value.toString());
					}
				}
				JSONObject params = new JSONObject();
				Iterator pit = paramsObject.getRows(PARAMS, new Criteria(Column.getColumn(PARAMS, CONFIG_ID), row.get(CONFIG_ID), QueryConstants.EQUAL));
				while (pit.hasNext()) {
					Row param = (Row) pit.next();
					params.put((String) param.get(ADSLOGFORWARDCONFIGPARAMS.PARAM_NAME), param.get(ADSLOGFORWARDCONFIGPARAMS.PARAM_VALUE));
				}
				config.put("PARAMS", params);
				all.put(config);
			}
			// Set only after every row is built. If an exception occurs, the cache stays null, so
			// the next call reads again, and the rows built so far are returned.
			configs = all;
		} catch (Exception e) {
			out.log(Level.INFO, "Unable to read log forwarder configurations", e);
		}
		return all;
	}

	/**
	 * Adds the forwarder, or updates it when CONFIG_ID is given; PARAMS replace the stored ones.
	 */
	public synchronized void setLogForwarderProfile(JSONObject profile) throws Exception {
		Persistence persistence = CommonUtil.getPersistence();
		DataObject dataObject;
		Row row;
		if (profile.has(CONFIG_ID)) {
			// The id may arrive as a number or as text; a non-numeric value throws
			// NumberFormatException before anything is written.
			Long configId = Long.valueOf(profile.get(CONFIG_ID).toString());
			dataObject = persistence.get(CONFIG, new Criteria(Column.getColumn(CONFIG, CONFIG_ID), configId, QueryConstants.EQUAL));
			row = dataObject.getFirstRow(CONFIG);
		} else {
			dataObject = persistence.constructDataObject();
			row = new Row(CONFIG);
		}
		// Keys that are absent store null, so an update clears any field the profile does not
		// carry.
		row.set(ADSLOGFORWARDCONFIG.FORWARDER_NAME, profile.optString(ADSLOGFORWARDCONFIG.FORWARDER_NAME, null));
		row.set(ADSLOGFORWARDCONFIG.FORWARDER_CLASS, profile.optString(ADSLOGFORWARDCONFIG.FORWARDER_CLASS, null));
		row.set(ADSLOGFORWARDCONFIG.TYPE, profile.optString(ADSLOGFORWARDCONFIG.TYPE, null));
		row.set(ADSLOGFORWARDCONFIG.HOST, profile.optString(ADSLOGFORWARDCONFIG.HOST, null));
		// PORT is required: a missing key makes get throw before any write. IS_DEFAULT defaults to
		// false and IS_ENABLED to true.
		row.set(ADSLOGFORWARDCONFIG.PORT, Integer.valueOf(profile.get(ADSLOGFORWARDCONFIG.PORT).toString()));
		row.set(ADSLOGFORWARDCONFIG.IS_DEFAULT, profile.optBoolean(ADSLOGFORWARDCONFIG.IS_DEFAULT));
		row.set(ADSLOGFORWARDCONFIG.IS_ENABLED, profile.optBoolean(ADSLOGFORWARDCONFIG.IS_ENABLED, true));
		if (profile.has(CONFIG_ID)) {
			dataObject.updateRow(row);
			persistence.update(dataObject);
			// The old params are removed only after the config row is stored. The new ones are
			// added below, so an update without PARAMS leaves the forwarder with none.
			persistence.delete(new Criteria(Column.getColumn(PARAMS, CONFIG_ID), row.get(CONFIG_ID), QueryConstants.EQUAL));
		} else {
			dataObject.addRow(row);
			// The CONFIG_ID given to the params below is read from the row after this add.
			persistence.add(dataObject);
		}
		JSONObject params = profile.optJSONObject("PARAMS");
		if (params != null && params.length() > 0) {
			DataObject paramsObject = persistence.constructDataObject();
			for (Iterator keys = params.keys(); keys.hasNext();) {
				String name = (String) keys.next();
				Row param = new Row(PARAMS);
				param.set(CONFIG_ID, row.get(CONFIG_ID));
				param.set(ADSLOGFORWARDCONFIGPARAMS.PARAM_NAME, name);
				// Every value is stored as text, and a nested object as its JSON text.
				param.set(ADSLOGFORWARDCONFIGPARAMS.PARAM_VALUE, params.get(name).toString());
				paramsObject.addRow(param);
			}
			persistence.add(paramsObject);
		}
		// Cleared only when every write above succeeded; an exception leaves the cache as it was.
		configs = null;
	}

	/**
	 * False when no such forwarder exists.
	 */
	public synchronized boolean removeSyslogConfig(Long configId) throws Exception {
		Criteria criteria = new Criteria(Column.getColumn(CONFIG, CONFIG_ID), configId, QueryConstants.EQUAL);
		// Checked first, so the caller can tell an unknown id apart from a completed deletion.
		if (CommonUtil.getPersistence().get(CONFIG, criteria).isEmpty()) {
			return false;
		}
		// The params are deleted before their config row.
		CommonUtil.getPersistence().delete(new Criteria(Column.getColumn(PARAMS, CONFIG_ID), configId, QueryConstants.EQUAL));
		CommonUtil.getPersistence().delete(criteria);
		configs = null;
		return true;
	}

	/**
	 * Sets IS_ENABLED of the named forwarders; null names are skipped.
	 */
	public synchronized void enableDisableProfiles(String[] forwarderNames, Boolean enable) {
		try {
			for (String name : forwarderNames) {
				if (name == null) {
					continue;
				}
				// Matches by name, so every forwarder with that name changes together; a name with
				// no match updates nothing.
				DataObject dataObject = CommonUtil.getPersistence().get(CONFIG, new Criteria(Column.getColumn(CONFIG, ADSLOGFORWARDCONFIG.FORWARDER_NAME), name, QueryConstants.EQUAL));
				Iterator it = dataObject.getRows(CONFIG);
				while (it.hasNext()) {
					Row row = (Row) it.next();
					row.set(ADSLOGFORWARDCONFIG.IS_ENABLED, enable);
					dataObject.updateRow(row);
				}
				CommonUtil.getPersistence().update(dataObject);
			}
		} catch (Exception e) {
			out.log(Level.INFO, "Unable to change log forwarder status", e);
			// Names handled before the failure stay changed; the error is rethrown as an unchecked
			// exception.
			throw new IllegalStateException("Unable to change log forwarder status", e);
		} finally {
			// Cleared on success and on failure, because earlier names may already be stored.
			configs = null;
		}
	}
}

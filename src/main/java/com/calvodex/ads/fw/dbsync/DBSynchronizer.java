/*
 * Holds a queue of sync events for the whole process. PublisherImpl fills it through addEvent, and
 * syncWithSubscribers drains it, posting the whole batch as JSON to each subscribing product. Each
 * subscription row keeps a LAST_EVENT_ID counter, which moves forward by the batch size only after
 * that product accepts the post, and all counters are written back in one update.
 */
package com.calvodex.ads.fw.dbsync;

import com.adventnet.adsf.ADSDBSYNCSUBSCRIPTION;
import com.adventnet.adsf.ADSPRODUCTAPIS;
import com.adventnet.adsf.ADSPRODUCTS;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Delivers the queued sync events to the subscribing products (ADSDBSyncSubscription), posting
 * them as JSON to each product's DB-sync API (ADSProductAPIs.IS_DB_SYNC_ENABLED) at its
 * ADSProductDetails address. With no subscriber nothing is queued or sent.
 */
public class DBSynchronizer {

	/**
	 * Every access locks on this list, so adds and the drain never interleave.
	 */
	private static final ArrayList<JSONObject> EVENTS = new ArrayList<JSONObject>();
	private static Logger out = Logger.getLogger("ADSDBSyncLogger");

	static void addEvent(JSONObject event) {
		synchronized (EVENTS) {
			EVENTS.add(event);
		}
	}

	static boolean hasSubscribers() throws Exception {
		// True when at least one ADSDBSyncSubscription row exists, whatever product it names.
		return DBSyncModulesContainer.rows(ADSDBSYNCSUBSCRIPTION.TABLE, null, null).hasNext();
	}

	public static void syncWithSubscribers(JSONObject options) {
		JSONArray events;
		synchronized (EVENTS) {
			// The batch is copied and the queue cleared in one locked step, so events added while
			// posting wait for the next call.
			events = new JSONArray(EVENTS);
			EVENTS.clear();
		}
		if (events.length() == 0) {
			return;
		}
		try {
			DataObject dataObject = CommonUtil.getPersistence().get(ADSDBSYNCSUBSCRIPTION.TABLE, (Row) null);
			Iterator it = dataObject.getRows(ADSDBSYNCSUBSCRIPTION.TABLE);
			while (it.hasNext()) {
				Row subscription = (Row) it.next();
				Object productId = subscription.get(ADSDBSYNCSUBSCRIPTION.PRODUCT_ID);
				// A null counter starts at 0; a stored 10 with 3 queued events sends LAST_EVENT_ID
				// 13 and stores 13 after a successful post.
				long lastEventId = subscription.get(ADSDBSYNCSUBSCRIPTION.LAST_EVENT_ID) == null ? 0 : ((Number) subscription.get(ADSDBSYNCSUBSCRIPTION.LAST_EVENT_ID)).longValue();
				String url = getSyncURL(productId);
				// A product with no product row, no base URL or no enabled DB-sync API is skipped,
				// and its counter stays as it is.
				if (url == null) {
					continue;
				}
				JSONObject payload = new JSONObject();
				payload.put("PRODUCT_NAME", CommonUtil.getProductName());
				payload.put("LAST_EVENT_ID", lastEventId + events.length());
				payload.put("EVENTS", events);
				try {
					post(url, payload);
					subscription.set(ADSDBSYNCSUBSCRIPTION.LAST_EVENT_ID, lastEventId + events.length());
					dataObject.updateRow(subscription);
				} catch (Exception e) {
					// A failed post leaves this subscriber's counter unchanged and moves on to the
					// next subscriber.
					out.log(Level.INFO, "Unable to sync with " + url, e);
				}
			}
			CommonUtil.getPersistence().update(dataObject);
		} catch (Exception e) {
			out.log(Level.INFO, "Unable to sync with subscribers", e);
		}
	}

	private static String getSyncURL(Object productId) throws Exception {
		Iterator pit = DBSyncModulesContainer.rows(ADSPRODUCTS.TABLE, ADSPRODUCTS.PRODUCT_ID, productId);
		Iterator ait = DBSyncModulesContainer.rows(ADSPRODUCTAPIS.TABLE, ADSPRODUCTAPIS.PRODUCT_ID, productId);
		String productURL = pit.hasNext() ? CommonUtil.getProductURL((String) ((Row) pit.next()).get(ADSPRODUCTS.PRODUCT_NAME)) : null;
		while (productURL != null && ait.hasNext()) {
			Row api = (Row) ait.next();
			if (Boolean.parseBoolean(String.valueOf(api.get(ADSPRODUCTAPIS.IS_DB_SYNC_ENABLED)))) {
				// The address is the product's base URL followed by API_URL, taken from the first
				// API row flagged IS_DB_SYNC_ENABLED.
				return productURL + api.get(ADSPRODUCTAPIS.API_URL);
			}
		}
		return null;
	}

	private static void post(String url, JSONObject payload) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			try (OutputStream os = con.getOutputStream()) {
				os.write(payload.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Any status of 300 or more, such as 404, becomes the exception "HTTP 404", which the
			// caller logs.
			if (con.getResponseCode() >= 300) {
				throw new Exception("HTTP " + con.getResponseCode());
			}
		} finally {
			con.disconnect();
		}
	}
}

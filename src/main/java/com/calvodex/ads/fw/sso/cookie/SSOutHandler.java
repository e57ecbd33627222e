/*
 * Decides whether single sign-out is on from the ADSCentralizedSettings row and, on logout, walks
 * every ADSProductDetails row. For each integrated product it looks up that product's LOGOUT row
 * in ADSProductAPIs and its base URL from CommonUtil.getProductURL, then requests base plus
 * API_URL carrying the caller's Cookie header. Products are handled one at a time and
 * independently: a failed call is logged at INFO and the loop moves on, so one unreachable product
 * does not stop the others.
 */
package com.calvodex.ads.fw.sso.cookie;

import com.adventnet.adsf.ADSCENTRALIZEDSETTINGS;
import com.adventnet.adsf.ADSPRODUCTAPIS;
import com.adventnet.adsf.ADSPRODUCTDETAILS;
import com.adventnet.adsf.ADSPRODUCTS;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Single sign-out: when ADSCentralizedSettings.SINGLE_SIGNOUT is set, a logout also calls the
 * "LOGOUT" API (ADSProductAPIs) of every integrated product, with the user's cookies.
 */
public class SSOutHandler {

	private static Logger out = Logger.getLogger("ADSLogger");

	public static boolean isSSOutEnabled() throws Exception {
		Row row = CommonUtil.getPersistence().get(ADSCENTRALIZEDSETTINGS.TABLE, (Criteria) null).getRow(ADSCENTRALIZEDSETTINGS.TABLE);
		// String.valueOf then parseBoolean means a Boolean true or the text "true" in any case
		// enables it; a null value or no row at all reads as disabled.
		return row != null && Boolean.parseBoolean(String.valueOf(row.get(ADSCENTRALIZEDSETTINGS.SINGLE_SIGNOUT)));
	}

	public void logoutIntegratedProducts(HttpServletRequest request) throws Exception {
		Iterator it = CommonUtil.getPersistence().get(ADSPRODUCTDETAILS.TABLE, (Criteria) null).getRows(ADSPRODUCTDETAILS.TABLE);
		while (it.hasNext()) {
			Row details = (Row) it.next();
			Object productId = details.get(ADSPRODUCTDETAILS.PRODUCT_ID);
			// Rows whose IS_INTEGRATED is null or anything but true are skipped before any further
			// query is made.
			if (!Boolean.parseBoolean(String.valueOf(details.get(ADSPRODUCTDETAILS.IS_INTEGRATED)))) {
				continue;
			}
			Criteria criteria = new Criteria(Column.getColumn(ADSPRODUCTAPIS.TABLE, ADSPRODUCTAPIS.PRODUCT_ID), productId, QueryConstants.EQUAL);
			Row api = CommonUtil.getPersistence().get(ADSPRODUCTAPIS.TABLE, criteria.and(new Criteria(Column.getColumn(ADSPRODUCTAPIS.TABLE, ADSPRODUCTAPIS.API_NAME), "LOGOUT", QueryConstants.EQUAL))).getRow(ADSPRODUCTAPIS.TABLE);
			Row product = CommonUtil.getPersistence().get(ADSPRODUCTS.TABLE, new Criteria(Column.getColumn(ADSPRODUCTS.TABLE, ADSPRODUCTS.PRODUCT_ID), productId, QueryConstants.EQUAL)).getRow(ADSPRODUCTS.TABLE);
			String url = product == null ? null : CommonUtil.getProductURL((String) product.get(ADSPRODUCTS.PRODUCT_NAME));
			// A product without a LOGOUT API row, without an ADSProducts row or without a details
			// row is skipped silently.
			if (api == null || url == null) {
				continue;
			}
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) new URL(url + api.get(ADSPRODUCTAPIS.API_URL)).openConnection();
				if (request.getHeader("Cookie") != null) {
					con.setRequestProperty("Cookie", request.getHeader("Cookie"));
				}
				// getResponseCode is the call that actually sends the request; the status is only
				// logged, never checked.
				out.log(Level.INFO, "Single sign-out of " + url + " : " + con.getResponseCode());
			} catch (Exception e) {
				out.log(Level.INFO, "Single sign-out failed for " + url, e);
			} finally {
				// Disconnect runs in finally so the connection is released on failure as well.
				if (con != null) {
					con.disconnect();
				}
			}
		}
	}
}

/*
 * Static front over the product's own utilities, plus lookups in ADSProducts, ADSProductDetails
 * and ADSProductParams. Product-scoped lookups start from the licensed product name, resolve its
 * ADSProducts row by PRODUCT_NAME, then use that PRODUCT_ID to reach the details or parameter
 * rows. getFirstRow and getParamRow build the equality criteria, and each lookup is a fresh
 * database read through getPersistence. Also runs external commands to completion and writes
 * plain-text servlet responses.
 */
package com.calvodex.ads.fw.util;

import com.adventnet.adsf.ADSPRODUCTDETAILS;
import com.adventnet.adsf.ADSPRODUCTPARAMS;
import com.adventnet.adsf.ADSPRODUCTS;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.LicenseUtil;

import java.io.InputStream;
import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

/**
 * Framework-level product facts: the product is the ADSProducts row named as LicenseUtil names
 * it, its parameters live in ADSProductParams and the integrated products in ADSProductDetails.
 * Persistence, build number and version come from the product's own CommonUtil.
 */
public class CommonUtil {

	/**
	 * The varargs are passed through unchanged, so calling with no argument leaves the choice to
	 * the product's CommonUtil.
	 */
	public static Persistence getPersistence(boolean... dbSync) {
		return com.calvodex.fap.common.server.util.CommonUtil.getPersistence(dbSync);
	}

	public static String getBuildNumber() {
		return com.calvodex.fap.common.server.util.CommonUtil.getBuildNumber();
	}

	public static String getProductVerion() {
		return com.calvodex.fap.common.server.util.CommonUtil.getProductVersion();
	}

	public static String getProductName() {
		return LicenseUtil.getProductName();
	}

	public static Long getProductId() throws Exception {
		Row row = getProductRow(getProductName());
		// Null when the licensed name has no ADSProducts row.
		return row == null ? null : (Long) row.get(ADSPRODUCTS.PRODUCT_ID);
	}

	/**
	 * TAG_NAME of the product, or its name without spaces when it has no row.
	 */
	public static String getProductTagName() throws Exception {
		Row row = getProductRow(getProductName());
		// The fallback also covers a row with a null TAG_NAME; for example a product named "Some
		// Product" gives "SomeProduct".
		return row != null && row.get(ADSPRODUCTS.TAG_NAME) != null ? (String) row.get(ADSPRODUCTS.TAG_NAME) : getProductName().replace(" ", "");
	}

	/**
	 * protocol://host:port[/context] of the named product from ADSProductDetails; null when unknown.
	 */
	public static String getProductURL(String productName) throws Exception {
		Row product = getProductRow(productName);
		// The details row is looked up only when the product row exists, so an unknown name yields
		// null at the next check.
		Row details = product == null ? null : getFirstRow(ADSPRODUCTDETAILS.TABLE, ADSPRODUCTDETAILS.PRODUCT_ID, product.get(ADSPRODUCTS.PRODUCT_ID));
		if (details == null) {
			return null;
		}
		String context = details.get(ADSPRODUCTDETAILS.CONTEXT) == null ? "" : details.get(ADSPRODUCTDETAILS.CONTEXT).toString();
		if (!context.isEmpty() && !context.startsWith("/")) {
			context = "/" + context;
		}
		return details.get(ADSPRODUCTDETAILS.PROTOCOL) + "://" + details.get(ADSPRODUCTDETAILS.HOST) + ":" + details.get(ADSPRODUCTDETAILS.PORT) + context;
	}

	public static String getProductParamValue(String paramName) throws Exception {
		// Uses this product's own id; null when no parameter of that name is stored.
		Row row = getParamRow(getProductId(), paramName).getRow(ADSPRODUCTPARAMS.TABLE);
		return row == null ? null : (String) row.get(ADSPRODUCTPARAMS.PARAM_VALUE);
	}

	/**
	 * Inserts the parameter when absent, otherwise updates PARAM_VALUE in place. productId must be
	 * a decimal number or Long.valueOf throws; persistence errors propagate, so a return always
	 * means true.
	 */
	public static boolean setProductParamValue(String productId, String paramName, String paramValue) throws Exception {
		DataObject dataObject = getParamRow(Long.valueOf(productId), paramName);
		Row row = dataObject.getRow(ADSPRODUCTPARAMS.TABLE);
		if (row == null) {
			row = new Row(ADSPRODUCTPARAMS.TABLE);
			row.set(ADSPRODUCTPARAMS.PRODUCT_ID, Long.valueOf(productId));
			row.set(ADSPRODUCTPARAMS.PARAM_NAME, paramName);
			row.set(ADSPRODUCTPARAMS.PARAM_VALUE, paramValue);
			// A new row is added to the DataObject returned by getParamRow, and that DataObject is
			// then persisted with add.
			dataObject.addRow(row);
			getPersistence().add(dataObject);
		} else {
			row.set(ADSPRODUCTPARAMS.PARAM_VALUE, paramValue);
			dataObject.updateRow(row);
			getPersistence().update(dataObject);
		}
		return true;
	}

	/**
	 * True when some product in ADSProductDetails is marked IS_INTEGRATED.
	 */
	public static boolean isProductIntegrated() throws Exception {
		Iterator it = getPersistence().get(ADSPRODUCTDETAILS.TABLE, (Criteria) null).getRows(ADSPRODUCTDETAILS.TABLE);
		while (it.hasNext()) {
			// An empty table, or one whose IS_INTEGRATED values are all null or false, gives
			// false.
			if (Boolean.parseBoolean(String.valueOf(((Row) it.next()).get(ADSPRODUCTDETAILS.IS_INTEGRATED)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the command to its end; true when it exits with 0.
	 */
	public static boolean processCmd(String[] command) throws Exception {
		// Standard error is merged into standard output so that a single stream carries everything
		// the command prints.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (InputStream in = process.getInputStream()) {
			// The output must be drained; otherwise a process that fills the pipe buffer blocks
			// and waitFor never returns.
			in.transferTo(java.io.OutputStream.nullOutputStream());
		}
		// Waiting only after the stream has reached its end avoids that deadlock; any nonzero exit
		// code gives false.
		return process.waitFor() == 0;
	}

	public static void setResponseText(HttpServletResponse response, String text) throws Exception {
		// The content type with its charset is set before getWriter, which is when the servlet
		// writer fixes its character encoding.
		response.setContentType("text/plain; charset=UTF-8");
		response.getWriter().write(text);
	}

	private static Row getProductRow(String productName) throws Exception {
		return getFirstRow(ADSPRODUCTS.TABLE, ADSPRODUCTS.PRODUCT_NAME, productName);
	}

	private static Row getFirstRow(String table, String column, Object value) throws Exception {
		// Returns the table's row from a single equality query, or null when nothing matches.
		return getPersistence().get(table, new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL)).getRow(table);
	}

	/**
	 * Returns the whole DataObject rather than a row, so that setProductParamValue can add to it
	 * or update it and persist the same object.
	 */
	private static DataObject getParamRow(Long productId, String paramName) throws Exception {
		Criteria criteria = new Criteria(Column.getColumn(ADSPRODUCTPARAMS.TABLE, ADSPRODUCTPARAMS.PRODUCT_ID), productId, QueryConstants.EQUAL);
		return getPersistence().get(ADSPRODUCTPARAMS.TABLE, criteria.and(new Criteria(Column.getColumn(ADSPRODUCTPARAMS.TABLE, ADSPRODUCTPARAMS.PARAM_NAME), paramName, QueryConstants.EQUAL)));
	}
}

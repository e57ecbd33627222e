/*
 * Routes REST API calls to handler methods loaded at startup from the FapRestApiMapping table. The
 * private constructor of the lazily created singleton builds a URL-path map. Each entry holds the
 * handler's singleton object, the reflected method taking the request and response, a demo block
 * flag and a usage-tracking feature id. execute strips the format prefix from the request URI,
 * looks up the entry, stops demo-blocked calls, records click tracking and invokes the method. The
 * map is filled once and afterwards only read.
 */
package com.calvodex.fap.api;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.modules.metracker.FapUrlClickTracker;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class RestAPIHandler {
	private static volatile RestAPIHandler instance = null;
	private static final Logger CLIENT_LOGGER = Logger.getLogger("ClientLogger");

	/**
	 * Keyed by URL path after the format prefix is removed; each value uses the four key constants
	 * below.
	 */
	private Hashtable<String, Hashtable<String, Object>> apiMapping = new Hashtable<>();
	private static final String CLASS_INSTANCE = "CLASS_INSTANCE";
	private static final String METHOD_INSTANCE = "METHOD_INSTANCE";
	private static final String GET_INSTANCE_METHOD = "getInstance";
	private static final String ISDEMOBLOCKED = "isDemoBlocked";
	private static final String ME_TRACKER_FEATURE_ID = "meTrackerFeatureID";

        private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	public static RestAPIHandler getInstance() {
		if (instance == null) {
			synchronized (RestAPIHandler.class) {
				if (instance == null) {
					instance = new RestAPIHandler();
				}
			}
		}
		return instance;
	}

	private RestAPIHandler() {
		try {
			initializeAPIMap();
		} catch (Exception ex) {
			CLIENT_LOGGER.log(Level.SEVERE, "Exception while initialing RestAPI map", ex);
		}
	}

	/**
	 * Each mapped class needs a public static no-argument getInstance and a public method taking
	 * (HttpServletRequest, HttpServletResponse). A row that fails either lookup is logged and
	 * skipped, and a later row with the same URL_PATH replaces an earlier one.
	 */
	private void initializeAPIMap() {
		try {
			Object obj;
			Method executionMethod;
			DataObject dataObject = CommonUtil.getPersistence(new boolean[0]).get("FapRestApiMapping",
					(Row) null);
			Iterator iterator = dataObject.getRows("FapRestApiMapping");
			while (iterator.hasNext()) {
				try {
					Row row = (Row) iterator.next();
					String urlPath = (String) row.get("URL_PATH");
					String className = (String) row.get("CLASS_NAME");
					String methodName = (String) row.get("METHOD_NAME");
					Boolean isDemoBlocked = (Boolean) row.get("IS_BLOCKED");
					Long meTrackerFeatureId = (Long) row.get("ME_TRACKER_FEATURE_ID");

					try {
						Class<?> caller = Class.forName(className);

						Class<?>[] argTypes = new Class[] {};
						Method getInstanceMethod = caller.getMethod(GET_INSTANCE_METHOD, argTypes);
						// The receiver is ignored for a static method, so passing the class object
						// here has no effect.
						obj = getInstanceMethod.invoke(caller);

						argTypes = new Class[] { HttpServletRequest.class, HttpServletResponse.class };
						executionMethod = caller.getMethod(methodName, argTypes);

						Hashtable<String, Object> mappingInfo = new Hashtable<>();
						mappingInfo.put(CLASS_INSTANCE, obj);
						mappingInfo.put(METHOD_INSTANCE, executionMethod);
						mappingInfo.put(ISDEMOBLOCKED, isDemoBlocked);
						mappingInfo.put(ME_TRACKER_FEATURE_ID, meTrackerFeatureId);

						apiMapping.put(urlPath, mappingInfo);
					} catch (Exception ex) {
						CLIENT_LOGGER.log(Level.SEVERE, "No Method for RestAPI Call Row " + row);
					}
				} catch (Exception ex) {
					CLIENT_LOGGER.log(Level.SEVERE, "Exception while initialing RestAPI map for ", ex);
				}
			}
			CLIENT_LOGGER.log(Level.INFO, " Rest API map initialized in RestAPIHandler");

		} catch (Exception ex) {
			CLIENT_LOGGER.log(Level.SEVERE, "Exception while initialing RestAPI map", ex);
		}
	}

	public int execute(HttpServletRequest request, HttpServletResponse response) {
		int errCode = 200;
		// Turns /api/json/, /api/xml/ or /api/agent/ into one slash, so /api/json/reports/list
		// becomes /reports/list and all three formats share a single entry.
		String urlPath = request.getRequestURI().replaceFirst("/api/(json|xml|agent)/", "/");

		try {
			Hashtable<String, Object> mappingInfo = apiMapping.get(urlPath);
			if (mappingInfo != null) {
				Object obj = mappingInfo.get(CLASS_INSTANCE);
				Method executionMethod = (Method) mappingInfo.get(METHOD_INSTANCE);
				// In demo mode, a blocked call is answered with an explanatory JSON message and
				// reported as 200 without running the handler.
				if (CommonUtil.isDemo() && (Boolean) mappingInfo.get(ISDEMOBLOCKED)) {
					JSONObject jObj = new JSONObject();
					jObj.put("isDemoVersion", Boolean.TRUE);
					jObj.put("message",
							rb.getString("fap.common.demo.action_not_permitted"));
					JsonResponse.getInstance().sendResponse(response, jObj.toString());
					CLIENT_LOGGER.log(Level.INFO, "Demo Site Rest API call blocked",
							new String[] { urlPath, obj.getClass().getName(), executionMethod.getName() });
					return errCode;
				}
				// agentData calls skip both the access logging and the click tracking.
				if(!urlPath.contains("agentData")) {
					CLIENT_LOGGER.log(Level.INFO, "Accessing URL: {0}, Class: {1}, Method : {2}",
							new String[] { urlPath, obj.getClass().getName(), executionMethod.getName() });

					Long featureID = (Long) mappingInfo.get(ME_TRACKER_FEATURE_ID);
					// -1 marks export/report calls, 0 means no tracking
					if (featureID.equals(-1L)) {
						FapUrlClickTracker.getInstance().updateExportOrReportClicks(request);
					} else if(!featureID.equals(0L)) {
						FapUrlClickTracker.getInstance().updateEmberClicks(featureID);
					}
				}
				// The handler writes its own output; execute adds nothing to the response on
				// success.
				executionMethod.invoke(obj, new Object[] { request, response });
				if (!urlPath.contains("agentData")) {
					CLIENT_LOGGER.log(Level.FINE, "URL accessed successfully: {0}", urlPath);
				}
			} else {
				CLIENT_LOGGER.log(Level.INFO, "RestAPI unavailable for " + urlPath);
				// Only an unmapped path yields 404; when the handler throws, Invalid Params called
				// is sent and 200 is still returned.
				errCode = 404;
			}
		} catch (Exception ex) {
			CLIENT_LOGGER.log(Level.SEVERE, "Exception while executing RestAPI", ex);
			JsonResponse.getInstance().sendResponse(response, "Invalid Params called");
		}
		return errCode;
	}
}

package com.calvodex.ads.fw.layout;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * Supplies the data model of a dashboard component; named by its container's DATA_PROVIDER.
 */
public interface ComponentDataProvider {

	boolean isDataAvailable();

	JSONObject getDataModel(HttpServletRequest request, JSONObject params);
}

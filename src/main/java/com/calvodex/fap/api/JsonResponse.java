/*
 * Writes API results to the servlet response as JSON, or as JSONP when the request carried a
 * callback name shaped like a dotted JavaScript identifier, and builds the standard error body.
 * One lazily created instance is shared. sendResponse chooses between the two output paths, and
 * the list responses pass lists held in the inherited prop through APIUtil's JSON conversion
 * before sending them.
 */
package com.calvodex.fap.api;

import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class JsonResponse extends APIResponse {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile JsonResponse instance = null;
	private static final Logger CLIENT_LOGGER = Logger.getLogger("ClientLogger");
	/**
	 * Accepts names like cb or app.handlers.onData; a name with parentheses, brackets, spaces or a
	 * leading digit, such as alert(1), fails, and the plain JSON path is taken.
	 */
	private static final Pattern CALLBACK_NAME_PATTERN = Pattern
			.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

	public static JsonResponse getInstance() {
		if (instance == null) {
			synchronized (JsonResponse.class) {
				if (instance == null) {
					instance = new JsonResponse();
				}
			}
		}
		return instance;
	}

	private JsonResponse() {
	}

	@Override
	public void sendResponse(HttpServletResponse response, String jsonData) {
		try {
			response.setContentType("text/plain; charset=UTF-8");

			String jsoncallback = APIUtil.getInstance().getjsoncallback();
			// Both conditions must hold; a null or ill-formed callback falls through to plain JSON
			// output.
			if (jsoncallback != null && isValidCallbackName(jsoncallback)) {
				sendJSONPResponse(response, jsonData, jsoncallback);
				return;
			}
			StringBuilder sb = new StringBuilder();
			response.setContentType("application/json");

			PrintWriter out = response.getWriter();
			sb.append(jsonData);
			out.println(sb.toString());
			out.flush();
			// The writer is closed here, so nothing more can be written to this response
			// afterwards.
			out.close();
			CLIENT_LOGGER.log(Level.INFO, "  The Json data sent  From JsonRsponse.java");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String getErrorResponse(int errCode, String message) {
		try {
			return new JSONObject()
					.put("error", new JSONObject().put("code", errCode).put("message", message))
					.toString();
		} catch (Exception ex) {
			CLIENT_LOGGER.log(Level.INFO, "REST API:getErrorResponse:: Exception occurred ", ex);
		}
		return "";
	}

	public void getTableConfigListResponse(APIRequestParams params, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		List tabsList = (List) prop.get("tableConfigList");
		new JSONObject();
		sendResponse(response, APIUtil.getInstance().listToJSON(tabsList));

	}

	public void getDCListResponse(APIRequestParams params, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		List tabsList = (List) prop.get("DCList");
		new JSONObject();
		sendResponse(response, APIUtil.getInstance().listToJSON(tabsList));
	}

	public void sendJSONPResponse(HttpServletResponse response, String jsonData, String functionName) {
		try {
			StringBuilder sb = new StringBuilder();

			response.setContentType("application/json");
			PrintWriter out = response.getWriter();
			// Checked again so that a direct caller passing a name that fails the pattern gets
			// bare JSON without a wrapper.
			if (isValidCallbackName(functionName)) {
				sb.append(functionName + "(");
				sb.append(jsonData);
				sb.append(")");
			} else {
				sb.append(jsonData);
			}

			out.println(sb.toString());
			out.flush();
			out.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static boolean isValidCallbackName(String name) {
		return name != null && CALLBACK_NAME_PATTERN.matcher(name).matches();
	}

}

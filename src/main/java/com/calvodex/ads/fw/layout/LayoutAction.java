/*
 * Runs the authorization check named by the Struts mapping before any dispatch, then lets
 * DispatchAction pick the handler method. loadComponent looks up a container through Container,
 * copies its COMPONENT_ID into the request's params, builds the named ComponentDataProvider by
 * reflection and writes its model as JSON. Both methods write the JSON reply to the response
 * themselves and return null, so Struts forwards nowhere.
 */
package com.calvodex.ads.fw.layout;

import com.calvodex.ads.fw.api.RestAPIAuthorization;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.json.JSONObject;

/**
 * Serves dashboard layouts; products extend it with their own dispatch methods.
 */
public class LayoutAction extends DispatchAction {

	private static Logger out = Logger.getLogger("ADSLogger");

	/**
	 * The mapping's "authorization" property names a RestAPIAuthorization checked first; a refusal
	 * writes {ERROR_CODE} with the exception's message.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// With no such property, no check is made and the request goes straight to dispatch.
		String authorization = mapping.getProperty("authorization");
		if (authorization != null) {
			String error = null;
			try {
				// The class is loaded and built with its no-argument constructor on every request;
				// a false answer gives the fixed code "00000004".
				if (!((RestAPIAuthorization) Class.forName(authorization).getDeclaredConstructor().newInstance()).isAuthorized(request)) {
					error = "00000004";
				}
			} catch (Exception e) {
				// A class that cannot be loaded, built, cast or run also refuses the request;
				// String.valueOf turns a null message into the text "null", so the request is
				// refused even then.
				error = String.valueOf(e.getMessage());
			}
			if (error != null) {
				response.setContentType("application/json");
				response.getWriter().write(new JSONObject().put("ERROR_CODE", error).toString());
				return null;
			}
		}
		// DispatchAction calls the method named by the request parameter that the mapping
		// configures.
		return super.execute(mapping, form, request, response);
	}

	/**
	 * Writes {IS_DATA_AVAILABLE, DATA} for the component of params.containerId, as built by the
	 * container's DATA_PROVIDER (a ComponentDataProvider) from params plus componentId.
	 */
	public ActionForward loadComponent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			JSONObject params = new JSONObject(request.getParameter("params"));
			// A missing or non-numeric containerId throws into the catch below. An unknown
			// container gives an empty object, so the reply is {IS_DATA_AVAILABLE: false}.
			JSONObject container = new Container().getDataModel(params.getLong("containerId"));
			if (container.has("COMPONENT_ID")) {
				params.put("componentId", container.get("COMPONENT_ID"));
			}
			JSONObject result = new JSONObject();
			if (container.has("DATA_PROVIDER")) {
				ComponentDataProvider provider = (ComponentDataProvider) Class.forName(container.getString("DATA_PROVIDER")).getDeclaredConstructor().newInstance();
				// isDataAvailable is asked only after getDataModel, so a provider can decide its
				// answer while building the model.
				JSONObject dataModel = provider.getDataModel(request, params);
				if (provider.isDataAvailable()) {
					result.put("DATA", dataModel);
				}
			}
			// Derived from the presence of DATA, so the two keys agree.
			result.put("IS_DATA_AVAILABLE", result.has("DATA"));
			response.setContentType("application/json");
			response.getWriter().write(result.toString());
		} catch (Exception e) {
			out.log(Level.INFO, "Exception in loadComponent : ", e);
			try {
				response.setContentType("application/json");
				// Errors are reported in the same {ERROR_CODE} shape as a refused authorization.
				response.getWriter().write(new JSONObject().put("ERROR_CODE", String.valueOf(e.getMessage())).toString());
			} catch (Exception ex) {
				out.log(Level.INFO, "Exception in loadComponent : ", ex);
			}
		}
		return null;
	}
}

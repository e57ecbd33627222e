/*
 * Looks up group objects that match one SID string in a domain, with this instance as the result
 * callback. GroupHandler.updateGroupDetails runs one per SID and polls it until it completes. The
 * JSON path and the attribute check are empty.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.model.NativeListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupFromSIDListener extends ObjectListener {
	private String sidString = null;
	private String objectClass = null;

	public GroupFromSIDListener(String sidString) {
		this.sidString = sidString;
		this.objectClass = "group";
	}

	protected void checkAttributeList(ArrayList attributeList) {

	}

	protected void doAction(Long domainId, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception {
		ADHandler.getObjectsWithSid(domainId, sidString, objectClass, attributeList, this);
	}

	protected void doAction(JSONObject serverObject, NativeListener listener) throws Exception {

	}

}

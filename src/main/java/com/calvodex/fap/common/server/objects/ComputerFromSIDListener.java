/*
 * Runs a directory lookup for computer objects that match one SID string, and passes itself as the
 * callback for the results. The JSON path and the attribute check do nothing.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.model.NativeListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ComputerFromSIDListener extends ObjectListener{
	private String sidString = null;
	private String objectClass = null;
	public ComputerFromSIDListener(String sidString){
		this.sidString = sidString;
		this.objectClass= "computer";
	}
	@Override
	protected void checkAttributeList(ArrayList attributeList) {
	
	}

	@Override
	protected void doAction(Long domainID, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception {
		// This passes this object, not the listener argument, so results arrive through this
		// instance's own callbacks.
		ADHandler.getObjectsWithSid(domainID,sidString,objectClass,attributeList,this);
	}

	@Override
	protected void doAction(JSONObject serverObject, NativeListener listener) throws Exception {
		
	}


}

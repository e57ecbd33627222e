/*
 * Looks up directory objects of class user that match one SID string by handing the stored SID and
 * class to ADHandler.getObjectsWithSid. The server-JSON path and the attribute check are empty.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.model.NativeListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserFromSIDListener extends ObjectListener{

	private String sidString = null;
	private String objectClass = null;

	public UserFromSIDListener(String sidString){
		this.sidString = sidString;
		this.objectClass = "user";
	}

	protected void checkAttributeList(ArrayList attributeList){

	}

	protected void  doAction(Long domainID, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception{
		// Passes this listener instead of the listener argument.
		ADHandler.getObjectsWithSid(domainID, sidString, objectClass, attributeList, UserFromSIDListener.this);
	}

	protected void  doAction(JSONObject serverObject, NativeListener listener) throws Exception{
	}

}

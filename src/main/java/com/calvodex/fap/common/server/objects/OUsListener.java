/*
 * An ObjectListener with category id -1 that accepts any attribute list and passes domain and
 * login requests, with the caller's listener, to ADHandler.getAllOUs; the JSON variant does
 * nothing.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.model.NativeListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class OUsListener extends ObjectListener{
	
	@Override
	public Long getCategoryId() {
		return new Long(-1);
	}
	@Override
	protected void checkAttributeList(ArrayList attributeList) {
		
	}

	@Override
	protected void doAction(Long domainID, Long loginId, ArrayList attributes, NativeListener listener) throws Exception {
		ADHandler.getAllOUs(domainID, loginId, attributes, listener);	
	}
	@Override
	protected void doAction(JSONObject serverObject, NativeListener listener) throws Exception {
	}
}

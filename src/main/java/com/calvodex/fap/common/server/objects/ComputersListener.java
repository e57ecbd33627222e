/*
 * Forwards a request for every computer in a domain to ADHandler, and results go to the caller's
 * listener. The JSON path and the attribute check are empty.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.model.NativeListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ComputersListener extends ObjectListener {


  
    protected void checkAttributeList(ArrayList attributeList) {
        
    
    }

    protected void doAction(Long domainId, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception {
        ADHandler.getAllComputers(domainId,loginId,attributeList,listener);
    }

	protected void doAction(JSONObject serverObject, NativeListener listener) throws Exception {
		
	}

}

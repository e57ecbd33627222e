/*
 * Acts as the ObjectListener for user objects and forwards both lookups to ADHandler, each with
 * the caller's listener: by domain and login through getUsers, and by a server JSON object through
 * getUsersForServer. The attribute check is empty.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.model.NativeListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class UsersListener extends ObjectListener{ 
	
	public UsersListener(){
		
	}
	
	protected void checkAttributeList(ArrayList attributeList){
		
	}
	
	protected void  doAction(Long domainID, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception{
		ADHandler.getUsers(domainID, loginId, attributeList, listener);
	}
	
	protected void  doAction(JSONObject serverObject, NativeListener listener) throws Exception{
		ADHandler.getUsersForServer(serverObject, listener);
	}
	
}

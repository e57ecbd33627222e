/*
 * Entry points for server records. updateServer turns a list of requested update names into an
 * "update" request for the shared ServerProcess, keyed by the current time. The other methods read
 * stored credentials for a server, build connection properties from submitted server data, or
 * check whether a computer is recorded as a domain controller.
 */
package com.calvodex.fap.common.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerHandler {

	public static void updateServer(JSONObject domainId,JSONArray jsonArray) throws Exception {
		// Each array element must be a String or the cast fails; this overload always passes a
		// login id of 1.
		String[] selectedUpdates = new String[jsonArray.length()];
		for(int i=0;i<jsonArray.length();i++) {
			selectedUpdates[i] = (String)jsonArray.get(i);
		}
		updateServer(domainId,Long.valueOf(1),selectedUpdates);
	}

	public static void updateServer(JSONObject domainId,Long loginId ,String[] selectedUpdates) throws Exception{
		Hashtable props = new Hashtable();
		ArrayList updates = new ArrayList();
		for(int j=0;j<selectedUpdates.length;j++){
			updates.add(selectedUpdates[j]);
		}
		// ProcessObject.updateDomainDatas reads this actionList; SERVER_ID must be present in the
		// JSON, while DOMAIN_ID is copied only when present and non-zero.
		props.put("actionList",updates);
		props.put("SERVER_ID",domainId.getLong("SERVER_ID"));
		if(domainId.has("DOMAIN_ID") && domainId.getLong("DOMAIN_ID") != 0L){
			props.put("DOMAIN_ID",domainId.getLong("DOMAIN_ID"));
		}
		// The current time in milliseconds serves as the key; the call throws if a blocking action
		// is still running.
		ServerProcess.getInstance().process(Long.valueOf(System.currentTimeMillis()).toString(),domainId,loginId ,"update",props);
	}

	public static Properties getConfiguredValues(JSONObject serverObject,Long loginId) throws Exception {
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(Long.parseLong(serverObject.get("SERVER_ID").toString()));
	        return cObj.getCredentialsMapFromDB();
	}

	public static Properties convertserverDataToProperties(JSONObject serverData) throws JSONException {
		Properties p = new Properties();
		String username = serverData.getString("USER_NAME");
		String[] tokenizedUsername = username.split("\\\\");
		if(tokenizedUsername.length>1) {
			p.put("USER_NAME", tokenizedUsername[tokenizedUsername.length-1]);
		}
		else {
			p.put("USER_NAME", serverData.getString("USER_NAME"));
		}
		p.put("PASSWORD",serverData.getString("PASSWORD"));
		p.put("IS_AUTHENTICATION_REQUIRED","true");
		// The server name fills both domain-name entries.
		p.put("DOMAIN_NAME",serverData.getString("SERVER_NAME"));
		p.put("USER_DOMAIN_NAME",serverData.getString("SERVER_NAME"));
		return p;
	}

	public static Boolean isDomainController(String serverName) throws DataAccessException {
		Boolean isDC = Boolean.FALSE;
		Criteria crit = new Criteria(Column.getColumn("ADSMComputerGeneralDetails", "NAME"),serverName,QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("ADSMComputerGeneralDetails", "ROLE"),"DomainController",QueryConstants.LIKE));
		DataObject obj = CommonUtil.getPersistence().get("ADSMComputerGeneralDetails",crit);
		// Returns TRUE when at least one row has this exact NAME and a ROLE matching
		// "DomainController".
		if(!obj.isEmpty()) {
			System.out.println(obj);
			Row row = obj.getRow("ADSMComputerGeneralDetails");
			if(row != null) {
				System.out.println(row);
				isDC = Boolean.TRUE;
			}
		}
		return isDC;
	}
}

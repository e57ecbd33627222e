/*
 * Applies incoming database-sync rows on the receiving side. Rows for the DomainConfiguration
 * module are turned from their COLUMNS array into properties. Those properties are merged with any
 * domain record already stored, then used either to add the domain (operation 1) or to update its
 * default flag or credentials (operation 2). Rows for every other module go to the superclass. Any
 * exception is caught and its message becomes the returned result instead of propagating.
 */
package com.calvodex.fap.common.server.dbsync;

import com.calvodex.ads.fw.dbsync.ExecutorImpl;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.DomainProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FAPExecutorImpl extends ExecutorImpl  {
	
    private static Logger out = Logger.getLogger("ADSDBSyncLogger");
	
	/**
	 * Returns "success" for skipped modules and completed rows. On failure it returns the
	 * exception message, or the exception's toString when the message is null.
	 */
	public String execute(JSONObject jsonRow){
		String result = "success";
		try{
			String moduleName = jsonRow.getString("MODULE_NAME");
			if(!super.canExecute(moduleName)){
				return result;
			}
			if(moduleName.equals("DomainConfiguration")){
				Properties domainProperties = getDomainDetails(jsonRow);
				String domainName = domainProperties.getProperty("DomainName");
				String userName = domainProperties.getProperty("UserName");
				String password = domainProperties.getProperty("Password");
				JSONObject domainDetails = ADSDomainHandler.getDomainDetails(domainName);
				// An existing stored record replaces the supplied domain name with the stored one.
				// Stored credentials are used only when the row carried no UserName.
				if(domainDetails.length()!=0){
					domainName = domainDetails.getString("DOMAIN_NAME");
					if(domainDetails.has("USER_NAME") && userName == null){
						userName = domainDetails.getString("USER_NAME");
						password = domainDetails.getString("PASSWORD");
					}
				}
				int operation = jsonRow.getInt("OPERATION");
				// Only operations 1 and 2 change anything; any other operation value is
				// acknowledged as success with no effect.
				if(operation!=1 && operation!=2){
					return result;
				}
				String authenticationRequired = domainProperties.getProperty("IsAuthRequired");
				String domainFlatName = domainProperties.getProperty("DomainFlatName");
				String isDefaultDomain = domainProperties.getProperty("IsDefaultDomain");
				// DCList is comma-separated and each controller gets a priority from its position,
				// starting at 1. For example, "dc1,dc2" gives dc1 priority 1 and dc2 priority 2.
				// If DCList is absent, this line throws and the catch reports the row as failed.
				String[] dcs = domainProperties.getProperty("DCList").split(",");
				List<String> dcList = Arrays.asList(dcs);
				ArrayList dcArrayList = new ArrayList();
				long priority = 1;
				for(String dcName : dcList){
					Properties dcProp = new Properties();
					dcProp.put("DOMAIN_CONTROLLER_NAME", dcName);
					dcProp.put("PRIORITY_ID", priority);
					dcArrayList.add(dcProp);
					priority = priority+1;
				}
				Properties prop = new Properties();
				prop.put("DOMAIN_NAME", domainName);
				if(domainProperties.containsKey("DomainDN")){					
					prop.put("DEFAULT_NAMING_CONTEXT", domainProperties.getProperty("DomainDN"));
				}
				if(domainProperties.containsKey("DomainFunctionalLevel")){
					prop.put("FUNCTIONAL_LEVEL", domainProperties.getProperty("DomainFunctionalLevel"));
				}
				if(domainProperties.containsKey("DomainDNSName")){
					prop.put("DOMAIN_DNS_NAME", domainProperties.getProperty("DomainDNSName"));
				}
				if(domainFlatName!=null){
					prop.put("DOMAIN_FLAT_NAME", domainFlatName);
				}
				// Credentials are copied only when IsAuthRequired is present in the row, whatever
				// its value.
				if(authenticationRequired!=null){
					prop.put("USER_DISTINGUISHED_NAME", userName);
					prop.put("PASSWORD", password);
					prop.put("IS_AUTHENTICATION_REQUIRED", authenticationRequired);
				}
				// Anything other than a case-insensitive "true", including an absent value, is
				// stored as "false".
				if(isDefaultDomain!=null && isDefaultDomain.equalsIgnoreCase("true")){
					prop.put("IS_DEFAULT_DOMAIN", "true");
				}else{
					prop.put("IS_DEFAULT_DOMAIN", "false");
				}
				prop.put("DOMAIN_CONTROLLER_LIST", dcArrayList);
				// The domain must be stored first so that its id can be looked up by name. The
				// domain process, graph load, templates and default exclusions are all keyed on
				// that id or name.
				if(operation==1){
					ADSDomainHandler.addDomainDetails(prop, new boolean[] { false });
					Long domainId = DomainHandler.getDomainIdFromName(domainName);
					DomainProcess.getInstance().process(Long.valueOf(System.currentTimeMillis()).toString(), domainId, 1l, "add", null);
					DomainHandler.loadDomainGraph(domainId);
					DomainHandler.addWorkstationTemplates(domainName);
					DomainHandler.addDefaultExcludeConfiguration(domainName);
					// The new domain becomes the default when no default exists yet or when the
					// row marks it as default.
					if(ADSDomainHandler.getDefaultDomainName() == null || prop.getProperty("IS_DEFAULT_DOMAIN").equalsIgnoreCase("true")){
						ADSDomainHandler.setDefaultDomain(domainName,new boolean[] { true });
					}
				}else if(authenticationRequired == null &&  prop.getProperty("IS_DEFAULT_DOMAIN").equalsIgnoreCase("true")){
					if(ADSDomainHandler.checkDomainExists(domainName)){
						ADSDomainHandler.setDefaultDomain(domainName,new boolean[] { true });
					}
				}else if ( authenticationRequired != null){
					ADSDomainHandler.updateDomainDetails(prop,new boolean[]{true});
				}
			}else{
				return super.execute(jsonRow);
			}			
		}catch(Exception exp){
			result = exp.getMessage() != null ? exp.getMessage() : exp.toString();
			out.log(Level.INFO, "Unable to Execute Module : "+jsonRow.optString("MODULE_NAME"));
			out.log(Level.FINE, "Unable to Execute Row - Reason : "+result);
		}
		return result;
	}
	

	/**
	 * Flattens the row's COLUMNS array into NAME to VALUE properties. A repeated NAME overwrites
	 * the earlier one, and an entry lacking NAME or VALUE throws, failing the whole row.
	 */
	private Properties getDomainDetails(JSONObject row) throws Exception{
		Properties properties = new Properties();
		JSONArray columns = row.getJSONArray("COLUMNS");
		for(int i=0;i<columns.length();i++){
			JSONObject column = columns.getJSONObject(i);
			properties.put(column.getString("NAME"), column.getString("VALUE"));
		}
		return properties;
	}
}

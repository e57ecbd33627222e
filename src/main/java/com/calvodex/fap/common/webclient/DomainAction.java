/*
 * Saves a domain's settings from a detail map sent by the web layer and returns a message key for
 * the page, with DomainHandler doing the storage. getInstance hands out one shared, lazily built
 * instance. save copies the map into a Properties object, then either adds the domain and loads
 * its graph, or updates the stored domain and refreshes its Exchange and Policy data.
 */
package com.calvodex.fap.common.webclient;

import com.calvodex.fap.common.server.DomainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

public class DomainAction 
{
	protected static Logger logger = Logger.getLogger(DomainAction.class.getName());
	private static DomainAction handle=null;
	
	public synchronized static DomainAction getInstance()
	{
		if(handle==null)
		{
			handle = new DomainAction();
		}
		return handle;
	}
	
	/**
	 * Returns an i18n key from the add or update branch, or the exception's message when a call
	 * inside the try throws; params equal to "add" in any case adds, and any other value updates.
	 */
	public String save(HashMap<String,Object> domainDetails,String  params)
	{
		Long loginId=1L;
		String showDetailsPage="false";
		String userName="";
		String userPwd="";
		Properties prop = new Properties();
		if(domainDetails.get("USER_DISTINGUISHED_NAME")!=null)
		{
			userName=(String)domainDetails.get("USER_DISTINGUISHED_NAME");
		}
		if(domainDetails.get("PASSWORD")!=null)
		{
			userPwd=(String)domainDetails.get("PASSWORD");
		}	
		// A missing user name or password becomes an empty string, but the puts below store raw
		// map values; Properties is a Hashtable and rejects null, so DOMAIN_NAME,
		// IS_AUTHENTICATION_REQUIRED and dcList must be present or save throws before the try.
		prop.put("USER_DISTINGUISHED_NAME", userName);
		prop.put("PASSWORD", userPwd);
		String message = null;
		prop.put("DOMAIN_NAME",(String)domainDetails.get("DOMAIN_NAME"));
		prop.put("IS_AUTHENTICATION_REQUIRED",domainDetails.get("IS_AUTHENTICATION_REQUIRED"));
		HashMap<String,Object> selectedDomainMap = DomainHandler.getSelectedDomain((Long)domainDetails.get("LOGIN_ID"));
		// Inverts the selected domain's IS_DEFAULT_DOMAIN: absent or "false" in any case gives
		// "true", and any other value, such as "true", gives "false".
		String isDefaultDomain = Boolean.toString(selectedDomainMap.get("IS_DEFAULT_DOMAIN") == null || ((String)selectedDomainMap.get("IS_DEFAULT_DOMAIN")).equalsIgnoreCase("false"));
		prop.put("IS_DEFAULT_DOMAIN",isDefaultDomain);
		prop.put("DOMAIN_CONTROLLER_LIST", (ArrayList)domainDetails.get("dcList"));
		try
		{
			Long domainId=null;
			//Retained the IS_DEFAULT_DOMAIN properties for edit operation as well.
			prop.put("IS_DEFAULT_DOMAIN",isDefaultDomain);
			if(params.equalsIgnoreCase("add"))
			{
                   domainId = DomainHandler.addDomainDetails(prop);
                 if(domainId!=null)
                 {
                       message="fap.DomainAction.Domain_added_successfully";
                       //---------------------------Graph Added------------------//
                       DomainHandler.loadDomainGraph(domainId);
                 }
                 else
                 {  
                       message="fap.DomainAction.Problem_in_Adding_the_Domain";
                       showDetailsPage="true";
                 }
			}
			else
			{
                  domainId = Long.valueOf(domainDetails.get("DOMAIN_ID").toString());
                  Properties p = DomainHandler.getConfiguredValues(domainId,loginId);
                  // Replaces the derived flag with the value already stored for this domain, so an
                  // edit keeps its existing default setting.
                  prop.put("IS_DEFAULT_DOMAIN",(String)p.get("IS_DEFAULT_DOMAIN"));
                  DomainHandler.updateDomainDetails(prop);
                  if(domainId!=null)
                  {
                        String [] selectedUpdates = {"Exchange","Policy"};
                        DomainHandler.updateDomain(domainId,loginId,selectedUpdates);
                        message="fap.DomainAction.Successfully_Updated_the_Values";
                 
                  }
                  else
                  {
                        message="fap.DomainAction.Problem_in_Updating_the_Domain";
                        showDetailsPage="true";
                  }
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			message=e.getMessage();
		}
		return message;
	}
}

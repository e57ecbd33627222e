/*
 * Resolves a SID string to a name, an id and a domain id. It checks a per-type in-memory cache
 * first, then the database, then the directory. The single instance builds one access-ordered map
 * per security principal type in a shared static table, and each lookup locks the individual map
 * it touches.
 */
package com.calvodex.fap.common.server.objects;

import com.adventnet.persistence.Row;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FAPObjectCacheAPI {
	private volatile static FAPObjectCacheAPI objectCacheAPI = null;
	private static final String[] SECURITY_PRINCIPALS = {"user","foreignSecurityPrincipal","computer","group"};
	
	@SuppressWarnings("unchecked")
	private static Hashtable sidMap =new Hashtable();
	public static FAPObjectCacheAPI getInstance(){
		if(objectCacheAPI == null){
			synchronized (FAPObjectCacheAPI.class) {
				if(objectCacheAPI ==null){
					objectCacheAPI = new FAPObjectCacheAPI();
				}
			}
		}
		return objectCacheAPI;
	}
	
	private FAPObjectCacheAPI(){
		updateSidMap();
	}
	
	public String getObjectNameFromSID(String domainName,String sidString,String nameType,String sidType){
		return null;
	}
	
	private void updateSidMap(){
		try
		{
			for(String securityPrincipalType : SECURITY_PRINCIPALS){
				final int MAX_ENTRIES = 100;
				// Access order plus removeEldestEntry makes this a least-recently-used cache:
				// putting a 101st entry evicts the entry fetched or written longest ago.
				LinkedHashMap uniqueKeyMap = new LinkedHashMap(101, (float).75, true) {
					@Override
					protected  boolean removeEldestEntry(Map.Entry eldest) {
						return size() > MAX_ENTRIES;
					}
				};
				sidMap.put(securityPrincipalType, uniqueKeyMap);
				
			}
			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	
	
	
	
	public Object[] getObjectNameFromSID(Long domainId,String sidString,String sidType){
		Row r = null;
		// The result holds name, id and domain id in that order. With a null SID the name stays
		// "-".
		Object returnObject[] = { "-",null,null };
		if(sidString != null)
		{
			returnObject[0]=sidString;
		}
		LinkedHashMap uniqueKeyMap =null;
		String[] security_principals2 = SECURITY_PRINCIPALS;
		// A given sidType narrows both the cache check and the lookups to that one type. Otherwise
		// the types are tried in the order user, foreignSecurityPrincipal, computer, group.
		if(sidType !=null){
			security_principals2 = new String[1];
			security_principals2[0] = sidType; 
		}
		for(String securityPrincipalType :security_principals2){
			uniqueKeyMap = (LinkedHashMap) sidMap.get(securityPrincipalType);
			if(uniqueKeyMap !=null)
			synchronized (uniqueKeyMap) {
				if(uniqueKeyMap.containsKey(sidString))
				{
					// A cache hit returns the stored array itself, so a caller that writes into it
					// changes the cache entry.
					return (Object[]) uniqueKeyMap.get(sidString);
				}
			}
		}
		
		try
		{
			for(String securityPrincipalType :security_principals2){
				r = DirectoryObjectAPI.getInstance().getObjectRowFromDB(domainId,sidString,"SID_STRING",securityPrincipalType);
				// The directory is queried only when the database has no row and a domain id is
				// known.
				if(r == null && domainId != null)
				{
					r = DirectoryObjectAPI.getInstance().getObjectRowFromAD(domainId,sidString,"SID_STRING", securityPrincipalType);
				}
				if(r != null){
					uniqueKeyMap = (LinkedHashMap) sidMap.get(securityPrincipalType);
					if(securityPrincipalType.equalsIgnoreCase("user"))
					{
						returnObject[0] = r.get("SAM_ACCOUNT_NAME");
						returnObject[1] = r.get("USER_ID");
						returnObject[2] = (Long) r.get("DOMAIN_ID");
					}
					else if(securityPrincipalType.equalsIgnoreCase("group"))
					{
						returnObject[0] = (String) r.get("NAME");
						returnObject[1] = r.get("GROUP_ID");
						returnObject[2] = (Long) r.get("DOMAIN_ID");
					}
					else if(securityPrincipalType.equalsIgnoreCase("computer"))
					{
						returnObject[0] = (String) r.get("NAME");
						returnObject[1] = r.get("COMPUTER_ID");
						returnObject[2] = (Long) r.get("DOMAIN_ID");
					}
					else if(securityPrincipalType.equalsIgnoreCase("foreignSecurityPrincipal"))
					{
						returnObject[0] = (String) r.get("NAME");
						returnObject[1] = r.get("UNIQUE_ID");
						returnObject[2] = domainId;
					}
					if(returnObject[0] == null)
					{
						returnObject[0] = sidString;
					}
					synchronized (uniqueKeyMap) { uniqueKeyMap.put(sidString, returnObject); }
					return returnObject;
				
				}
				else{
					returnObject[0] = sidString;
					returnObject[1] = 0L;
					returnObject[2] = domainId;
					// A copy is cached because returnObject is written again on later loop turns.
					// On a full miss the caller gets the SID as name, 0 as id and the given domain
					// id.
					synchronized (uniqueKeyMap) { uniqueKeyMap.put(sidString, returnObject.clone()); }
				}
			}
			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return returnObject;
	}

}

/*
 * Resolves domains stored in the ADSDomainConfiguration table, and related tables, to names, IDs,
 * naming contexts, credentials and server lists. Several lookups keep static caches that are
 * filled by a scan of the whole table the first time a key is missing, and scanned again on each
 * later miss. resetValues drops those caches, and loadDomainIdMap rebuilds the three ID maps. The
 * remaining methods query the persistence layer on every call. Most methods print exceptions and
 * return null, an empty collection or a partly filled result, while isDomainPrivileged,
 * getDefaultDomainName and getWorkgroupServerCredentials pass exceptions on to the caller.
 */
package com.calvodex.fap.common.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.json.JSONObject;

public class DomainDetailsAPI {
    /**
     * Bundle for localized labels; getDomainIdList uses it to name its pseudo-domain entries.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Lazy caches, each null until its getter first runs. Values are keyed by domain ID, default
     * naming context or domain name, as noted at each getter.
     */
    private static Hashtable domainNameVsDNSDomainName = null;
    private static Hashtable domainNameVsFlatDomainName = null;
    private static Hashtable defaultNamingContextVsFlatDomainName = null;
    private static Hashtable defaultNamingContextVsDomainName = null;
    private static Hashtable domainNameVsRDNC = null;
    private static Hashtable domainNameVsDNSServers = null; 
    
    /**
     * Domain ID to domain name, for every configured domain with a non-blank name. Written by
     * loadDomainIdMap and updateDomainIdMap.
     */
    private static Hashtable<Long, String> domainNameIdMap;
    
    /**
     * The same ID-to-name pairs as a bidirectional map, so that getDomainID can look up an ID by
     * name through the inverse view. DualHashBidiMap keeps values unique: if two IDs share a name,
     * only the last one loaded remains here.
     */
    private static BidiMap  domainMap;
    
    /**
     * Flat name to domain ID. getDomainID uses it as the fallback when a name is not a full domain
     * name.
     */
    private static BidiMap  domainFlatNameMap;

    
    /**
     * Nulls the six lazy caches so that each getter scans the table again on its next call. The
     * three ID maps are not touched; only loadDomainIdMap replaces them.
     */
    public  static void resetValues(){
    	domainNameVsDNSDomainName = null;
    	domainNameVsFlatDomainName = null;
    	defaultNamingContextVsFlatDomainName = null;
    	defaultNamingContextVsDomainName = null;
    	domainNameVsRDNC = null;
    	domainNameVsDNSServers  = null; 
    }

    /**
     * Replaces all three ID maps with fresh empty ones before querying, so entries for deleted
     * domains disappear. If the query fails partway, the maps stay empty or partly filled rather
     * than keeping their old contents.
     */
    public static void loadDomainIdMap(){
    	
    	domainNameIdMap = new Hashtable<Long, String>();
    	domainMap = new DualHashBidiMap();
    	domainFlatNameMap = new DualHashBidiMap();
    	
    	
    	
        try{
            // Skips rows whose DOMAIN_NAME is blank.
            Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_NAME"), "",QueryConstants.NOT_EQUAL);
            DataObject obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", crit);
			    Iterator it = obj.getRows("ADSDomainConfiguration");
			    while (it.hasNext()) {
			        Row r = (Row) it.next();
			       domainNameIdMap.put((Long)r.get("DOMAIN_ID"), (String)r.get("DOMAIN_NAME"));
			       domainMap.put((Long)r.get("DOMAIN_ID"), (String)r.get("DOMAIN_NAME"));
			       domainFlatNameMap.put((String)r.get("DOMAIN_FLAT_NAME"), (Long)r.get("DOMAIN_ID"));
			    }
        }catch(Exception ex){
            ex.printStackTrace();
        }
}
    
    
    /**
     * Reloads all maps when the map is missing or has no entry for this ID, so an unknown ID
     * causes a table scan on every call. domainId must be a non-null Long: Hashtable rejects null
     * keys, and the return line casts to Long.
     */
    public static String getDomainName(Object domainId){
        
    	if(domainNameIdMap==null||domainNameIdMap.get(domainId)==null){
    		loadDomainIdMap();
    	}
    	return domainNameIdMap.get((Long)domainId);
    	
    }
    
    
    
    /**
     * Resolves either a full domain name or a flat name to its ID. The full-name map is tried
     * first, and a miss there reloads the maps before the flat-name fallback. For example, a name
     * present only as a flat name reloads the maps, misses the inverse lookup, then is found in
     * domainFlatNameMap. Returns null if neither map knows the name.
     */
    public static Long getDomainID(String domainName) {
    	
    	
    	if(domainMap==null||domainMap.inverseBidiMap().get(domainName)==null){
    		loadDomainIdMap();
    	}
    	
    	if((Long)domainMap.inverseBidiMap().get(domainName)!=null){
    		return (Long)domainMap.inverseBidiMap().get(domainName);
    	}
    	
    	return (Long) domainFlatNameMap.get(domainName);
    	
    	
    }
    
    

    /**
     * Adds or overwrites a single ID-to-name pair without touching domainMap or domainFlatNameMap.
     * loadDomainIdMap must have run first, because domainNameIdMap starts out null.
     */
    public static void updateDomainIdMap(Long domainId, String domainName) {
    	domainNameIdMap.put(domainId, domainName);
		
	}


	/**
	 * Cache keyed by domain ID. On a miss, every row with a non-blank name is reloaded into the
	 * same table, overwriting existing keys. A row whose DOMAIN_DNS_NAME is null makes
	 * Hashtable.put throw; the catch then leaves later rows uncached and returns null.
	 */
	public static String getDomainDNSName(Object domainId){
        String domainDNSName = null;
        try{
            if(domainNameVsDNSDomainName == null)
                domainNameVsDNSDomainName = new Hashtable();
            if(domainNameVsDNSDomainName.get(domainId) == null){
                Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_NAME"), "",QueryConstants.NOT_EQUAL);
                DataObject obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", crit);
                 Iterator it = obj.getRows("ADSDomainConfiguration");
                 while (it.hasNext()) {
                     Row r = (Row) it.next();
                     domainNameVsDNSDomainName.put(r.get("DOMAIN_ID"), r.get("DOMAIN_DNS_NAME"));
                 }
            }
            domainDNSName = (String) domainNameVsDNSDomainName.get(domainId);
        }catch(Exception e){
            e.printStackTrace();
        }
        return domainDNSName;
    }
    /**
     * Like getDomainDNSName, but caches flat names by domain ID. The query keeps only rows with a
     * non-null, non-blank flat name, so every value passed to Hashtable.put is non-null.
     */
    public static String getDomainFlatName(Object domainId)  {
        String domainFlatName = null;
        try{
            if(domainNameVsFlatDomainName == null)
                domainNameVsFlatDomainName = new Hashtable();
            if(domainNameVsFlatDomainName.get(domainId) == null){
                Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_FLAT_NAME"), null,QueryConstants.NOT_EQUAL);
                    crit = crit.and(new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_FLAT_NAME"), "",QueryConstants.NOT_EQUAL));
                DataObject obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", crit);
                Iterator it = obj.getRows("ADSDomainConfiguration");

                while (it.hasNext()) {
                    Row r = (Row) it.next();
                    domainNameVsFlatDomainName.put(r.get("DOMAIN_ID"), r.get("DOMAIN_FLAT_NAME"));
                }
            }
            domainFlatName = (String) domainNameVsFlatDomainName.get(domainId);
         }catch(Exception ex){
            ex.printStackTrace();
        }
        return domainFlatName;
    }

    /**
     * Builds the domain choices keyed by ID, with two pseudo-entries around the real domains. A
     * null key means all servers; HashMap accepts null keys, unlike the Hashtables above. Key 0L
     * means workgroup servers and is inserted last, so it would replace a real domain with ID 0.
     * On failure, the entries built so far are returned.
     */
    public static HashMap<Long, Object> getDomainIdList(){
        HashMap<Long, Object> domainsMap = new HashMap<Long, Object>();

        try{
            HashMap<String, Object> domainData = new HashMap<String, Object>();
            domainData.put("OBJECT_NAME", rb.getString("fap.common.all_servers"));
            domainData.put("OBJECT_ID", null);
            domainData.put("Object_Class", rb.getString("fap.common.text.domain_name"));
            domainData.put("IS_DEFAULT", Boolean.TRUE);
            // The all-servers entry and the workgroup entry both take the default file server for
            // 0.
            domainData.put("defaultServer", FileServerHandler.getDefaultFileServer(0));
            domainsMap.put(null, domainData);
            Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_NAME"), "",QueryConstants.NOT_EQUAL);
            DataObject obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", crit);
            Iterator it = obj.getRows("ADSDomainConfiguration");

            while (it.hasNext()) {
                Row r = (Row) it.next();
                domainData = new HashMap<String, Object>();
                domainData.put("OBJECT_NAME", (String) r.get("DOMAIN_NAME"));
                domainData.put("OBJECT_ID", (Long) r.get("DOMAIN_ID"));
                // Stores the column value exactly as read, whereas both pseudo-entries store
                // Boolean constants.
                domainData.put("IS_DEFAULT", r.get("IS_DEFAULT_DOMAIN"));
                domainData.put("Object_Class", rb.getString("fap.common.text.domain_name"));
                domainData.put("defaultServer", FileServerHandler.getDefaultFileServer(r.get("DOMAIN_ID")));
                domainsMap.put((Long) r.get("DOMAIN_ID"), domainData);
            }
            domainData = new HashMap<String, Object>();
            domainData.put("OBJECT_NAME", rb.getString("fap.common.workgroup_servers"));
            domainData.put("OBJECT_ID", 0L);
            domainData.put("Object_Class", rb.getString("fap.common.text.domain_name"));
            domainData.put("IS_DEFAULT", Boolean.FALSE);
            domainData.put("defaultServer", FileServerHandler.getDefaultFileServer(0));
            domainsMap.put(0L, domainData);
         } catch (Exception ex){
            ex.printStackTrace();
        }
        return domainsMap;
    }

    /**
     * Cache keyed by default naming context, holding flat names. Rows are selected by a non-blank
     * naming context. A miss scans the table again and then reads whatever the refreshed table
     * holds, possibly still null.
     */
    public static String getDnFlatName(String defaultNamingContext){
        String domainFlatName = null;
        try{
            if(defaultNamingContextVsFlatDomainName == null)
                defaultNamingContextVsFlatDomainName = new Hashtable();
            if(defaultNamingContextVsFlatDomainName.get(defaultNamingContext) == null){
                Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DEFAULT_NAMING_CONTEXT"), "",QueryConstants.NOT_EQUAL);
                DataObject obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", crit);
                Iterator it = obj.getRows("ADSDomainConfiguration");

                while (it.hasNext()) {
                    Row r = (Row) it.next();
                    defaultNamingContextVsFlatDomainName.put(r.get("DEFAULT_NAMING_CONTEXT"), r.get("DOMAIN_FLAT_NAME"));
                }
            }
            domainFlatName = (String) defaultNamingContextVsFlatDomainName.get(defaultNamingContext);
         }catch(Exception ex){
            ex.printStackTrace();
        }
        return domainFlatName;
    }

    /**
     * Same scheme as getDnFlatName, but the values are full domain names.
     */
    public static String getDNCDomainName(String defaultNamingContext){
        String domainName = null;
        try{
            if(defaultNamingContextVsDomainName == null)
                defaultNamingContextVsDomainName = new Hashtable();
            if(defaultNamingContextVsDomainName.get(defaultNamingContext) == null){
                Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DEFAULT_NAMING_CONTEXT"), "",QueryConstants.NOT_EQUAL);
                DataObject obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", crit);
                Iterator it = obj.getRows("ADSDomainConfiguration");

                while (it.hasNext()) {
                    Row r = (Row) it.next();
                    defaultNamingContextVsDomainName.put(r.get("DEFAULT_NAMING_CONTEXT"), r.get("DOMAIN_NAME"));
                }
            }
            domainName = (String) defaultNamingContextVsDomainName.get(defaultNamingContext);
         }catch(Exception ex){
            ex.printStackTrace();
        }
        return domainName;
    }

    /**
     * Reads OBJECT_GUID from the first general-details row for the domain. Any failure is printed
     * and gives null.
     */
    public static String getDomainObjectGuid(Long domainId){
        String guid = null;
        try {
            Criteria crit = new Criteria(Column.getColumn("ADSMDomainGeneralDetails","DOMAIN_ID"), domainId,QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("ADSMDomainGeneralDetails",crit);
            Row r= dataObject.getFirstRow("ADSMDomainGeneralDetails");
            guid = (String)r.get("OBJECT_GUID");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return guid;
    }

    /**
     * Returns the domain's DEFAULT_NAMING_CONTEXT despite the method name; getDefaultNamingContext
     * does the same query.
     */
    public static String getUserDistinguishedName(Long domainId){
        String distinguishedName = null;
        try {
            Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_ID"), domainId,QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("ADSDomainConfiguration",crit);
            Row r= dataObject.getFirstRow("ADSDomainConfiguration");
            distinguishedName = (String)r.get("DEFAULT_NAMING_CONTEXT");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return distinguishedName;
    }

    /**
     * Accepts a default naming context, a DNS name or a flat name, because the three criteria are
     * ORed. Returns DOMAIN_NAME from the first matching row, or null when no row matches.
     */
    public static String getDomainName(String defaultNamingContext){
        String domainName = null;
        try {
            Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DEFAULT_NAMING_CONTEXT"), defaultNamingContext,QueryConstants.EQUAL);
            crit = crit.or(new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_DNS_NAME"), defaultNamingContext,QueryConstants.EQUAL));
            crit = crit.or(new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_FLAT_NAME"), defaultNamingContext,QueryConstants.EQUAL));
            DataObject dataObject = CommonUtil.getPersistence().get("ADSDomainConfiguration",crit);
            if(!dataObject.isEmpty()){
                Row r= dataObject.getFirstRow("ADSDomainConfiguration");
                domainName = (String)r.get("DOMAIN_NAME");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domainName;
    }
    /**
     * Prefixes the domain's naming context. For example, DC=corp,DC=local becomes
     * DC=DomainDNSZones,DC=corp,DC=local. If the lookup returns null, string concatenation yields
     * the text null after the comma.
     */
    public static String getDomainDNSZone(Object domainId){
        return "DC=DomainDNSZones," + getDefaultNamingContext(domainId) ;
    }
    public static String getForestDNSZone(Object domainId){
        return "DC=ForestDNSZones," + getDefaultNamingContext(domainId);
    }

    /**
     * Returns the raw credential row, or null after printing the error.
     */
    public static Row getDomainCredential(Object credentialId){
        try {
            Criteria crit = new Criteria(Column.getColumn("ADSCredentials","CREDENTIAL_ID"), credentialId,QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("ADSCredentials",crit);
            return dataObject.getFirstRow("ADSCredentials");
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        return null;
    }
    /**
     * Queried on every call with no caching. Prints and returns null when the lookup fails.
     */
    public static String getDefaultNamingContext(Object domainId) {
        String defaultNamingContext = null;
        try {
            Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_ID"), domainId,QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("ADSDomainConfiguration",crit);
            Row r= dataObject.getFirstRow("ADSDomainConfiguration");
            defaultNamingContext = (String)r.get("DEFAULT_NAMING_CONTEXT");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultNamingContext;
    }

    /**
     * For example, DC=corp,DC=local gives CN=Schema,CN=Configuration,DC=corp,DC=local.
     */
    public static String getSchemaNamingContext(Object domainId) {
        String schemaNamingContext = null;
        try {
            Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_ID"), domainId,QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("ADSDomainConfiguration",crit);
            Row r= dataObject.getFirstRow("ADSDomainConfiguration");
            // The domain is taken as the forest root, as getForestDNSZone does.
            schemaNamingContext = "CN=Schema,CN=Configuration," + r.get("DEFAULT_NAMING_CONTEXT");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return schemaNamingContext;
    }
    /**
     * For example, DC=corp,DC=local gives CN=Configuration,DC=corp,DC=local. The local variable
     * name is reused from the schema method.
     */
    public static String getConfigurationNamingContext(Object domainId) {
        String schemaNamingContext = null;

        try {
            Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_ID"), domainId,QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("ADSDomainConfiguration",crit);
            Row r= dataObject.getFirstRow("ADSDomainConfiguration");
            schemaNamingContext = "CN=Configuration," + r.get("DEFAULT_NAMING_CONTEXT");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return schemaNamingContext;
    }
    /**
     * True only when a row for this ID is flagged as the default domain with the string true and
     * its MESSAGE equals Success. A non-default domain therefore always gives false. A null flag
     * or message makes equals throw, and that exception, like any query error, reaches the caller.
     */
    public static boolean isDomainPrivileged(Object domainId) throws Exception{
        boolean status = false;
        String msg = null;
        String defaultDomain  = null;

        DataObject obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", new Criteria(Column.getColumn("ADSDomainConfiguration", "DOMAIN_ID"), domainId, QueryConstants.EQUAL));

        for (Iterator ite = obj.getRows("ADSDomainConfiguration"); ite.hasNext();){
            Row r = (Row) ite.next();
            defaultDomain = (String) r.get("IS_DEFAULT_DOMAIN");
            if (!defaultDomain.equals("true")) {
                continue;
            }
            msg = (String) r.get("MESSAGE");
            if (msg.equals("Success")) {
                status = true;
                break;
            }
        }
        return status;
    }
    /**
     * Scans all rows with a non-blank name. If several are flagged true, the last one iterated
     * wins. Returns the empty string when none is flagged.
     */
    public static String getDefaultDomainName() throws Exception{

        String defaultDomainName = "";
        String msg = null;
        String defaultDomain  = null;

        DataObject obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", new Criteria(Column.getColumn("ADSDomainConfiguration", "DOMAIN_NAME"), "", QueryConstants.NOT_EQUAL));
        for (Iterator ite = obj.getRows("ADSDomainConfiguration"); ite.hasNext();) {
            Row r = (Row) ite.next();
            defaultDomain = (String) r.get("IS_DEFAULT_DOMAIN");
            if (defaultDomain.equals("true")){
                defaultDomainName = (String)r.get("DOMAIN_NAME");
            }
        }
       return defaultDomainName;
    }
    /**
     * The cache keys are DOMAIN_NAME values, not IDs. The argument is therefore matched against
     * domain names, and getContext passes its domainId string straight through.
     */
    public static String getRootDomainNamingContext(Object domainID) {
        String rootDNC = null;
        try{
            if(domainNameVsRDNC == null)
                domainNameVsRDNC = new Hashtable();
            if(domainNameVsRDNC.get(domainID) == null){
                Criteria crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DEFAULT_NAMING_CONTEXT"), "",QueryConstants.NOT_EQUAL);
                DataObject obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", crit);
                Iterator it = obj.getRows("ADSDomainConfiguration");
                while (it.hasNext()) {
                    Row r = (Row) it.next();
                    domainNameVsRDNC.put(r.get("DOMAIN_NAME"), r.get("DEFAULT_NAMING_CONTEXT"));
                }
            }
            rootDNC = (String) domainNameVsRDNC.get(domainID);
         }catch(Exception ex){
            ex.printStackTrace();
        }

        return rootDNC;
    }

    /**
     * Cache keyed by domain ID, holding the names of computers whose ROLE matches
     * DomainController.
     */
    public static ArrayList<String> getDNSServers(Object domainID){
        ArrayList<String> dnsServersList = new ArrayList<String>();
        try{
            if(domainNameVsDNSServers == null)
                domainNameVsDNSServers = new Hashtable();
            if(domainNameVsDNSServers.get(domainID) == null){
                Criteria crit = new Criteria(Column.getColumn("ADSMComputerGeneralDetails","DOMAIN_ID"), domainID,QueryConstants.EQUAL);
                crit = crit.and(new Criteria(Column.getColumn("ADSMComputerGeneralDetails","ROLE"), "DomainController",QueryConstants.LIKE));
                DataObject obj = CommonUtil.getPersistence().get("ADSMComputerGeneralDetails", crit);
                Iterator<Row> it = obj.getRows("ADSMComputerGeneralDetails");

                while (it.hasNext()) {
                    Row r = it.next();
                    dnsServersList.add(r.get("NAME").toString());
                }
                // Even an empty list is cached. Because it is non-null, that domain is not queried
                // again until resetValues runs.
                domainNameVsDNSServers.put(domainID, dnsServersList);
            }
            // Returns the cached list instance itself, so a caller that modifies it also changes
            // later results.
            dnsServersList = (ArrayList<String>) domainNameVsDNSServers.get(domainID);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return dnsServersList;
    }
    /**
     * A domain ID of null leaves the criteria null. A positive ID selects that domain's servers,
     * except rows with MACHINE_TYPE 3. A non-Long ID fails the cast, and the catch returns an
     * empty list.
     */
    public static ArrayList<Long> getServersList(Object domainId){
        ArrayList<Long> serverIdList = new ArrayList<Long>();
        Criteria criteria = null;
        try{

             if (domainId != null) {
                // ID 0 stands for workgroup servers, which have no domain
                if (((Long) domainId).longValue() == 0){
                    criteria = new Criteria(Column.getColumn("FAPServerConfig","DOMAIN_ID"), null,QueryConstants.EQUAL);
                } else {
                    criteria = new Criteria(Column.getColumn("FAPServerConfig","DOMAIN_ID"), domainId,QueryConstants.EQUAL);
                    criteria = criteria.and(new Criteria(Column.getColumn("FAPServerConfig","MACHINE_TYPE"),Integer.valueOf(3),QueryConstants.NOT_EQUAL));
                }
            }

            DataObject dobj = CommonUtil.getPersistence().get("FAPServerConfig",criteria);
            for (Iterator iter = dobj.getRows("FAPServerConfig"); iter.hasNext();)
            {
                Row row = (Row) iter.next();
                serverIdList.add((Long) row.get("FILE_SERVER_ID"));
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
        return serverIdList;
    }

    /**
     * Copies every key of the domain's credential JSON into the caller's map, overwriting keys
     * that already exist there. A failure partway leaves detailsMap partly filled.
     */
    public static void getDomainPrevilages(Object domainId, HashMap detailsMap) {

        try {
                JSONObject dataTempMap = getDomainPrevilages(domainId);
                Iterator iter = dataTempMap.keys();

                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    detailsMap.put(key,dataTempMap.get(key));
                }
            }
        catch(Exception ex){
              ex.printStackTrace();
        }
    }

    /**
     * Looks up the domain's CREDENTIAL_ID and delegates to ADSDomainHandler.getCredential. Gives
     * an empty JSONObject when the domain has no row or the lookup fails.
     */
    public static JSONObject getDomainPrevilages(Object domainId) {

        JSONObject domainPrevilages = new JSONObject();
        Criteria crit = null;
        DataObject obj = null;
        try{
             crit = new Criteria(Column.getColumn("ADSDomainConfiguration","DOMAIN_ID"), domainId,QueryConstants.EQUAL);
             obj = CommonUtil.getPersistence().get("ADSDomainConfiguration", crit);
             if(!obj.isEmpty()){
                 Row row = obj.getFirstRow("ADSDomainConfiguration");
                 domainPrevilages = ADSDomainHandler.getCredential((Long)row.get("CREDENTIAL_ID"));
            }
         } catch (Exception ex) {
            ex.printStackTrace();
        }
        return domainPrevilages;
    }
    /**
     * Chooses the workgroup server by ID, or by name when the ID is null. A query or row-access
     * failure reaches the caller.
     */
    public static Properties getWorkgroupServerCredentials(Long fileServerId,String fileServerName) throws Exception{
        Properties credentials = new Properties();
        Table one = Table.getTable("FAPWorkgroupServerConfiguration");
        SelectQuery sq = new SelectQueryImpl(one);
        sq.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria =  new Criteria(Column.getColumn("FAPWorkgroupServerConfiguration","WORKGROUP_SERVER_ID"),fileServerId,QueryConstants.EQUAL);
        if(fileServerId==null){
            criteria =  new Criteria(Column.getColumn("FAPWorkgroupServerConfiguration","SERVER_NAME"),fileServerName,QueryConstants.EQUAL);
        }
        sq.setCriteria(criteria);
        DataObject dataObj = CommonUtil.getPersistence().get(sq);
        Row row = dataObj.getFirstRow("FAPWorkgroupServerConfiguration");
        String username= row.get("USER_NAME").toString();
        // The regex matches one backslash, so a user name such as HOST\admin splits to HOST and
        // admin, and only admin is kept. Names without a backslash are stored whole.
        String[] tokenizedUsername=username.split("\\\\"); 
        if(tokenizedUsername.length>1)
        credentials.put("USER_NAME",tokenizedUsername[tokenizedUsername.length - 1]);
        else
        credentials.put("USER_NAME",row.get("USER_NAME").toString());
        credentials.put("PASSWORD", row.get("PASSWORD").toString());
        // Workgroup servers are marked as always requiring authentication. The server name serves
        // as both the domain and the user domain.
        credentials.put("IS_AUTHENTICATION_REQUIRED","true");
        credentials.put("DOMAIN_NAME", row.get("SERVER_NAME"));
        credentials.put("USER_DOMAIN_NAME", row.get("SERVER_NAME"));
        return credentials;
    }

    /**
     * Collects DOMAIN_NAME from every row returned for the null row argument, blank names
     * included. Only DataAccessException is caught here.
     */
    public static ArrayList<String> getConfiguredDomainList() {
        ArrayList<String> domainList = new ArrayList<String>();
        try{
        DataObject dataObject = CommonUtil.getPersistence().get("ADSDomainConfiguration", (Row) null);
        Iterator<Row> rowIterator = dataObject.getRows("ADSDomainConfiguration");
            while(rowIterator.hasNext()){
                Row row = rowIterator.next();
                domainList.add((String)row.get("DOMAIN_NAME"));
            }
        } catch (DataAccessException ex) {
            ex.printStackTrace();
        }
        return domainList;
    }

    /**
     * Maps a placeholder token, matched without regard to case, to the naming-context builder for
     * that token. Any other token gives null, and a null contextType throws. The String domainId
     * is passed to lookups that compare it against DOMAIN_ID, except the RDNC case, which matches
     * it against domain names.
     */
    public static String getContext(String domainId, String contextType) {
        if (contextType.equalsIgnoreCase("${defaultNamingContext}"))
        {
           return getDefaultNamingContext(domainId);
        } else if (contextType.equalsIgnoreCase("${schemaNamingContext}"))
        {
           return getSchemaNamingContext(domainId);
        } else if (contextType.equalsIgnoreCase("${configurationNamingContext}"))
        {
            return getConfigurationNamingContext(domainId);
        } else if (contextType.equalsIgnoreCase("${domainDNSZones}"))
        {
           return getDomainDNSZone(domainId);
        } else if (contextType.equalsIgnoreCase("${forestDNSZones}"))
        {
           return getForestDNSZone(domainId);
        } else if (contextType.equalsIgnoreCase("${RDNC}"))
        {
           return getRootDomainNamingContext(domainId);
        }
        return null;

    }

}

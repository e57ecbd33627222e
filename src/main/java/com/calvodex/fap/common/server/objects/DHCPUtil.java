/*
 * Finds a domain's DHCP servers in the directory's configuration partition, stores them in the
 * FAPDHCPDetails table and keeps a per-domain list of their flat names in memory. On first use,
 * getDHCPServers runs updateDHCPServers, which parses the directory entries, replaces the domain's
 * stored rows and rebuilds the in-memory list from the table. isDHCPServer answers from that list,
 * while isDNSServer asks the domain details API directly.
 */
package com.calvodex.fap.common.server.objects;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class DHCPUtil {
	private volatile static DHCPUtil dhcpUtil = null;
	/**
	 * Maps a domain id to the SERVER_FLAT_NAME values last read from the table. A missing key
	 * means the domain is not loaded yet, while an empty list means it was loaded and has no
	 * servers.
	 */
	private static HashMap<Long,ArrayList<String>> domainDHCPMap = new HashMap<Long, ArrayList<String>>(); 
	public static DHCPUtil getInstance(){
		if(dhcpUtil ==null){
			synchronized(DHCPUtil.class){
				if(dhcpUtil == null){
					dhcpUtil = new DHCPUtil();
				}
			}
		}
		return dhcpUtil;
	}
	private DHCPUtil(){
		
	}
	/**
	 * Loads only on a miss. If the update fails before the map is rebuilt, no key is stored and
	 * null is returned, so the next call tries again.
	 */
	public synchronized ArrayList<String> getDHCPServers(Long domainId){
		if(domainDHCPMap.get(domainId) == null){
			updateDHCPServers(domainId);
		}
		return(domainDHCPMap.get(domainId));
	}
	
	public synchronized void updateDHCPServers(Long domainId){
		ArrayList<Properties> dhcpServerList = getDHCPServersFromAD(domainId);
		DataObject dataObject = null;
		try{
			dataObject = CommonUtil.getPersistence().constructDataObject();
			for(Properties properties : dhcpServerList){
				String serverName = properties.getProperty("SERVER_NAME");
				// If a computer row is known, its stored NAME becomes the flat name; otherwise the
				// directory's name is kept. The SERVER_NAME column keeps the directory form either
				// way.
				Row row = DirectoryObjectAPI.getInstance().getComputerObjectRow("computer", null,serverName,domainId);
				if(row!=null){
					serverName = (String) row.get("NAME");
				}
				row = new Row("FAPDHCPDetails");
				row.set("SERVER_NAME", properties.getProperty("SERVER_NAME"));
				row.set("SERVER_IP_ADDRESS", properties.getProperty("SERVER_IP_ADDRESS"));
				row.set("REL_ADS_PATH", properties.getProperty("REL_ADS_PATH"));
				row.set("SERVER_FLAT_NAME", serverName);
				row.set("DOMAIN_ID", domainId);
				dataObject.addRow(row);
			}
			// Deleting all of the domain's rows before writing the new set makes this a full
			// replacement, so servers no longer listed in the directory drop out.
			CommonUtil.getPersistence().delete(new Criteria(Column.getColumn("FAPDHCPDetails", "DOMAIN_ID"), domainId,QueryConstants.EQUAL));
			CommonUtil.getPersistence().update(dataObject);
			updateDHCPServerMap(domainId);
			
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	private void updateDHCPServerMap(Long domainId){
		ArrayList<String> dhCPServerList = new ArrayList<String>();
		Criteria criteria = new Criteria(Column.getColumn("FAPDHCPDetails", "DOMAIN_ID"), domainId,QueryConstants.EQUAL);
		try {
			DataObject dataObject = CommonUtil.getPersistence().get("FAPDHCPDetails", criteria);
			Iterator<Row> iterator = dataObject.getRows("FAPDHCPDetails");
			while(iterator.hasNext()){
				Row row = iterator.next();
				dhCPServerList.add((String)row.get("SERVER_FLAT_NAME"));
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		domainDHCPMap.put(domainId, dhCPServerList);
	}
	
	
	public ArrayList<Properties> getDHCPServersFromAD(Long domainId){
		ArrayList<Properties> dhcpServerList = new ArrayList<Properties>();
		try{
			String configurationNamingContext = DomainDetailsAPI.getConfigurationNamingContext(domainId);
			Properties domainDetails = DomainHandler.getConfiguredValues(domainId, 1L);
			String searchString = "(&(objectClass=dHCPClass)(!(name=DhcpRoot)))";
			ArrayList attributeList = new ArrayList();
			attributeList.add("distinguishedName");
			attributeList.add("cn");
			attributeList.add("dhcpServers");
			ArrayList dhcpClassList = ADHandler.getObjectsWithOutListener(domainDetails, configurationNamingContext, attributeList, searchString);
			// Only the first dHCPClass entry returned is read, and any others are ignored.
			if(!dhcpClassList.isEmpty()){
				Properties properties = (Properties) dhcpClassList.get(0);
				ArrayList dhcpServers = (ArrayList)properties.get("dhcpServers");
				Iterator itr = dhcpServers.iterator();
				while(itr.hasNext()){
					String string = (String)itr.next();
					// each value holds '$'-separated fields, each led by a one-letter type prefix
					String[] dsArray = string.split("\\$");
					Properties dhcpServerProperty = new Properties();
					// Fields that start with any other letter are skipped. For example, "iA$rB$sC"
					// yields SERVER_IP_ADDRESS A, REL_ADS_PATH B and SERVER_NAME C.
					for(String string2:dsArray){
						if(string2.startsWith("i")){
							dhcpServerProperty.setProperty("SERVER_IP_ADDRESS",string2.substring(1));
						}else if(string2.startsWith("r")){
							dhcpServerProperty.setProperty("REL_ADS_PATH",string2.substring(1));
						}else if(string2.startsWith("f")){
							dhcpServerProperty.setProperty("FLAGS",string2.substring(1));
						}else if(string2.startsWith("s")){
							dhcpServerProperty.setProperty("SERVER_NAME",string2.substring(1));
						}
					}
					dhcpServerList.add(dhcpServerProperty);
				}
			}
		}catch(Exception exp){
			exp.printStackTrace();
		}
		return dhcpServerList;
		
	}
	public boolean isDHCPServer(String serverName , Long domainId){
			ArrayList<String> dhcpServers = getDHCPServers(domainId);
			// Matching is case-sensitive against the flat names. A null list from a failed load
			// counts as not a DHCP server.
			return dhcpServers != null && dhcpServers.contains(serverName);
	}
	
	public boolean isDNSServer(String serverName , Long domainId){
		boolean isDNSServer = false;
		try{
			DataObject dataObject = DomainHandler.getDomainDetailsDO(domainId);
			if(dataObject!=null && !dataObject.isEmpty()){
				Row row = dataObject.getRow(DomainHandler.tableName);
				// The domain id is re-read from the stored domain details row before DNS servers
				// are fetched. A missing row, an empty list or any exception gives false.
				domainId = (Long) row.get("DOMAIN_ID");
				ArrayList<String> dnsServersList = DomainDetailsAPI.getDNSServers(domainId);
				if(dnsServersList!=null && !dnsServersList.isEmpty()){
					isDNSServer = dnsServersList.contains(serverName);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return isDNSServer;
	}

}

/*
 * Tracks asynchronous actions for one domain id and runs each on its own thread. Each entry in
 * hash maps a caller key to a small table holding an action name and an isCompleted flag stored as
 * the text "true" or "false". startProcess records the entry as unfinished and launches an Action
 * thread, which dispatches on the action name to the handlers below and marks the entry finished
 * when done. getCurrentActions reports the actions still marked "false", which callers use to
 * refuse overlapping work.
 */
package com.calvodex.fap.common.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.objects.DHCPUtil;
import com.calvodex.fap.common.server.objects.GroupHandler;
import com.calvodex.fap.common.server.objects.ObjectUpdateHandler;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 *
 *creates the new <code>ProcessObject</code>
 * <br> The constructer Creates new ProcessObject
 * @param domainId ID of the domain
 *
 */

public class ProcessObject
{
	private static Logger logger = Logger.getLogger(ProcessObject.class.getName());

	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	/**
	 * Passed by every Action thread to the handlers it calls; the handler methods themselves use
	 * their own domainId parameter.
	 */
	private Long domainId = null;
	/**
	 * Keyed by caller-supplied String keys; values are Hashtables with "action" and "isCompleted"
	 * entries, written both by callers and by Action threads.
	 */
	private Hashtable hash = null;
	public ProcessObject(Long domainId)
	{
		this.domainId = domainId;
		this.hash = new Hashtable();
	}
	public ArrayList getCurrentActions()
	{
		ArrayList list = new ArrayList();
		logger.log(Level.INFO," Properties in the Process Object for the domain "+this.domainId+" is : "+hash);
		// Finished entries stay in the table, so this scans every key ever registered and keeps
		// only those whose flag is "false".
		for(Enumeration e = this.hash.keys();e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			Hashtable stat = (Hashtable)this.hash.get(key);
			String action = (String)stat.get("action");
			String isCompleted = (String)stat.get("isCompleted");
			if(isCompleted.equalsIgnoreCase("false"))
			{
				list.add(action);
			}
		}
		return list;
	}
	/**
	 * Registers an action as running without starting any thread; finished must be called later to
	 * clear it.
	 */
	public void set(String key, String action )
	{
		Hashtable status = new Hashtable();
		status.put("action",action);
		status.put("isCompleted", "false");
		this.hash.put(key,status);
	}
	/**
	 * Expects the key to have been registered already through set or startProcess.
	 */
	public void finished(String key )
	{
		Hashtable stat = (Hashtable)this.hash.get(key);
		stat.put("isCompleted", "true");
	}
	public void startProcess(String key,Long loginId ,String action,Hashtable props)
	{
		logger.log(Level.INFO,"Starting the Process in ProcessObject.startProcess the Action is  "+action);

		Hashtable status = new Hashtable();
		status.put("action",action);
		status.put("isCompleted", "false");
		// The entry is stored before the thread is created, so the action is already visible as
		// running when startProcess returns.
		this.hash.put(key, status);
		// The Action constructor starts the thread itself, so no reference needs to be kept here.
		new Action(key,action,loginId ,props);
	}

	/**
	 *
	 * creates an Action Thread
	 *
	 */
	private class Action extends Thread
	{
		private String action = null;
		private String key = null;
		private Long loginId = null;
		private Hashtable props = null;
		public Action(String key,String action,Long loginId ,Hashtable props)
		{
			this.key = key;
			this.loginId = loginId;
			this.action = action;
			this.props = props;
			// Because the thread starts inside the constructor, run may begin before the creating
			// call returns.
			start();
		}
		public void run()
		{
			try
			{
			// Matching is case-insensitive; an unrecognised action name runs nothing and is still
			// marked completed by the finally block.
			if(this.action.equalsIgnoreCase("add"))
			{
				addDomainDatas(domainId,this.loginId);
			}
			else if(this.action.equalsIgnoreCase("update"))
			{
				updateDomainDatas(domainId,this.loginId,this.props);
			}
			else if(this.action.equalsIgnoreCase("scheduleUpdate"))
			{
				scheduleUpdate(domainId,this.loginId);
			}
			else if(this.action.equalsIgnoreCase("delete"))
			{
				DomainAction.deleteDomainDatas(domainId);
			}
			else if(this.action.equalsIgnoreCase("home"))
			{
				ObjectUpdateHandler.runSelectedReport(domainId,this.loginId,this.props);
			}
			}
			finally
			{
			// Marking happens whether the handler returns normally or throws, so the entry
			// never stays "false" and blocks later actions.
			Hashtable status  = (Hashtable)hash.get(key);
			status.put("isCompleted", "true");
			}
		}
	}


	/**
	 *
	 * used to add the Domain datas of the <code>ADSMComputerObject,ADSMDomainGeneralDetails</code> objects
	 *
	 *
	 * @param domainId id of the domain
	 * @param loginId id of the Login
	 */
	public void addDomainDatas(Long domainId,Long loginId)
	{
		logger.log(Level.INFO,"  Came to add Domain Datas for the Domain  "+ domainId +"  For the Login Id  "+ loginId);

		// The domain's general details supply SID_STRING, the base for the domain-relative group
		// SIDs built next.
		Properties domainProperties = DomainAction.addDomainGeneralDetails(domainId);
		domainProperties.put("DOMAIN_ID",domainId);
		String domainName = null;
		String domainSID = domainProperties.getProperty("SID_STRING");
		String[] groupSIDs = {"S-1-5-32-544",domainSID+"-"+"512"};
		try
		{

			// Configured values are read with a login id of 1, not the caller's loginId.
			Properties properties = DomainHandler.getConfiguredValues(domainId,Long.valueOf(1));
			domainName = properties.getProperty("DEFAULT_NAMING_CONTEXT");
			// Replaces the two-entry list with four SIDs, three of them built by appending a
			// suffix to the domain SID.
			groupSIDs = new String[] {"S-1-5-32-544",domainSID+"-"+"512",domainSID+"-"+"518",domainSID+"-"+"519"};
			GroupHandler.updateGroups(domainId,groupSIDs);
			logger.log(Level.INFO," The ProcessObject.addDomainDatas Thread Going to sleep ");
			// Waits 20 seconds between updating the groups and running the daily report, holding
			// this Action thread the whole time.
			java.lang.Thread.sleep(20000);
			ObjectUpdateHandler.runDailyReport(domainId,loginId);
		}catch(Exception ex)
		{
			// Any failure in the group update, the wait or the report is logged and swallowed, so
			// the calling thread still reaches its finally block.
			logger.log(Level.INFO,"ProcessObject: Error while fetching event data!");
			ex.printStackTrace();
		}
	}

	/**
	 *
	 * used to schedule the Update
	 *
	 *
	 * @param domainId id of the domain
	 * @param loginId id of the Login
	 */
	public void scheduleUpdate(Long domainId,Long loginId)
	{
	}

	/**
	 *
	 * used to update the Domain datas of the <code>ADSMUser,ADSMGroup,ADSMContact,ADSMOrganizationUnit</code> objects
	 *
	 *
	 * @param domainId id of the domain
	 * @param loginId id of the Login
	 */
	public void updateDomainDatas(Long domainId,Long loginId,Hashtable props)
	{
		try
		{
			String message = rb.getString("fap.DomainAction.Success");
			String tableDCName = "ADSDCConfiguration";
			Boolean serverStatus = Boolean.FALSE;
			// An id of 0 takes the workgroup check, with props copied key by key into a
			// JSONObject; ServerProcess always creates its object with id 0, so its updates take
			// this branch.
			if(domainId.equals(0l))
			{
				JSONObject temp = new JSONObject();
				Set<String> keys = props.keySet();
				for(String key : keys) {
					temp.put(key,props.get(key));
				}
				serverStatus = ADHandler.checkWorkgroupServerStatus(temp,loginId);
			}
			else
			{
				serverStatus= ADHandler.checkServerStatus(domainId,loginId);
			}

			if(serverStatus)
			{
				// actionList must be present in props; its String entries are handled in list
				// order.
				ArrayList updates = (ArrayList)props.get("actionList");
				Column column=null;
				Criteria criteria=null;
				for(int i=0;i<updates.size();i++)
				{
					String update = (String)updates.get(i);
					Integer reportId = null;

					// Each recognised object type picks a single report id; "objectsAttributes"
					// refreshes DHCP servers instead and leaves reportId null, as does any
					// unrecognised entry.
					if(update.equalsIgnoreCase("OU"))
					{
						reportId = 701;
					}
					else if(update.equalsIgnoreCase("Group"))
					{
						reportId = 109;
					}
					else if(update.equalsIgnoreCase("Users"))
					{
						reportId = 15;
					}
					else if(update.equalsIgnoreCase("Computers"))
					{
						reportId = 210;
					}
					else if(update.equalsIgnoreCase("Contacts"))
					{
						reportId = 901;
					}
					else if(update.equalsIgnoreCase("objectsAttributes"))
					{
						DHCPUtil.getInstance().updateDHCPServers(domainId);
					}
					ArrayList reportIds = new  ArrayList();
					if(reportId != null)
					{
						Hashtable reportTable = new Hashtable();
						reportTable.put("report_id",reportId);
						reportIds.add(reportTable);
					}
					// The report runs once per list entry, even when reportIds is empty, and
					// always with a login id of 1.
					ObjectUpdateHandler.runDailyReport(domainId,Long.valueOf(1),reportIds,props);		
				}	
			}
			else
			{
				message = rb.getString("fap.DomainHandler.Unable_to_contact_AD_Server");
			}
			// The outcome text, success or the unreachable-server message, is written to the
			// MESSAGE column of the domain's priority-1 configuration rows whether or not updates
			// ran.
			try
			{
				Criteria criteria = new Criteria(Column.getColumn(tableDCName, "DOMAIN_ID"),domainId,QueryConstants.EQUAL);
				criteria = criteria.and(new Criteria(Column.getColumn(tableDCName, "PRIORITY_ID"),Integer.valueOf(1),QueryConstants.EQUAL));
				DataObject dataObject= CommonUtil.getPersistence().get(tableDCName,criteria);
				if(!dataObject.isEmpty()) 
				{
					Iterator it = dataObject.getRows(tableDCName,criteria);
					while(it.hasNext()) 
					{
						Row r=(Row)it.next();
						r.set("MESSAGE",message);
						dataObject.updateRow(r);
					}
					CommonUtil.getPersistence().update(dataObject);
				}
			}
			catch(Exception e) 
			{
				// Failures while saving the message are only printed, so they do not affect the
				// updates already run.
				e.printStackTrace();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

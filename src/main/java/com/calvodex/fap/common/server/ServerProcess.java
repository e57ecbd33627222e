/*
 * Process-wide gate for server actions. A lazily created singleton keeps ProcessObject instances
 * in hash keyed by id. process refuses a new action while a tracked add, update, delete or home
 * action is unfinished, and otherwise starts it on a ProcessObject thread. set and finished mark
 * actions as running or done without starting a thread.
 */
package com.calvodex.fap.common.server;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerProcess
{
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile ServerProcess instance = null;
	private static Logger reportLogger = Logger.getLogger("ReportLogger");
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

	public static ServerProcess getInstance()
	{
		if(instance == null)
		{
			synchronized(DomainProcess.class)
			{
				if(instance == null)
				{
					instance=new ServerProcess();
				}
			}
		}
		return instance;
	}
	private Hashtable hash = null;
	public ServerProcess()
	{
		this.hash = new Hashtable();
	}

	public synchronized void set(String key, Long domainId, String action)throws Exception
	{
		ProcessObject process = null;
		// set uses the given domainId as key, whereas process always uses the 0 entry, so the two
		// track the same entry only when domainId is 0.
		if(this.hash.get(domainId) == null)
		{
			process = new ProcessObject(domainId );
		}
		else
		{
			process = (ProcessObject)this.hash.get(domainId);
		}
		ArrayList currentActions = process.getCurrentActions();
		reportLogger.log(Level.INFO," List of current actions in domain process for the domain "+domainId+" is : "+currentActions);
		// Any unfinished action of any name blocks here, unlike process, which checks four
		// specific names.
		if(currentActions.size() > 0)
		{
			throw new Exception(rb.getString("fap.DomainProcess.Updating_this_domain_is_inprogress"));
		}
		process.set(key,action);
		this.hash.put(domainId, process);
	}

	public void finished(String key, Long domainId)
	{
		// Not synchronized, and it expects the domain to already have an entry.
		ProcessObject process = (ProcessObject)this.hash.get(domainId);
		process.finished(key);
	}

	public synchronized boolean process(String key,Object domainId,Long loginId, String action,Hashtable props) throws Exception
	{
		ProcessObject process = null;
		long dummy = 0l;
		// all server processes share the single entry stored under key 0
		if(this.hash.get(dummy) == null)
		{
			process = new ProcessObject(dummy);
		}
		else
		{
			process = (ProcessObject)this.hash.get(dummy);
		}
		this.hash.put(dummy,process);
		ArrayList currentActions = process.getCurrentActions();
		reportLogger.log(Level.INFO," List of current actions in domain process for the domain "+dummy+" is : "+currentActions);
		// Only these four names block; an unfinished "scheduleUpdate" does not. Each check throws
		// before anything new is recorded.
		if(currentActions.contains("add"))
		{
			throw new Exception(rb.getString("fap.DomainProcess.Updating_this_domain_is_inprogress"));
		}
		else if(currentActions.contains("update"))
		{
			throw new Exception(rb.getString("fap.DomainProcess.Updating_this_domain_is_inprogress"));
		}
		else if(currentActions.contains("delete"))
		{
			throw new Exception(rb.getString("fap.DomainProcess.Deleting_this_domain_inprogress_So"));
		}
		else if(currentActions.contains("home"))
		{
			throw new Exception(rb.getString("fap.DomainProcess.Updation_of_Dashboard_is_inprogress"));
		}

		// Runs while this method holds the instance lock, so two callers cannot both pass the
		// checks; the action itself then runs on its own thread.
		process.startProcess(key,loginId,action,props);
		return true;
	}
}

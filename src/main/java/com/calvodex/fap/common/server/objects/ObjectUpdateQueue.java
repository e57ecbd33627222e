/*
 * Collects object rows from producer threads and writes them in batches from one background
 * thread, which the constructor starts. Producers call setProps for a generation, then addToQueue
 * for each GUID. The worker wakes every 300 ms, or sooner once 500 GUIDs are pending. It swaps out
 * the pending collections under the obj lock, writes them with DBObjectUtil.addOrUpdate, and
 * records results for each generation. Pollers call isCompleted, which reads the per-generation
 * Hashtable.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.util.DBObjectUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectUpdateQueue extends Thread{



	private boolean shutDown=false;
	private ArrayList guidList= null;
	private Hashtable tableRowMap=null ;
	private Hashtable relationalTableRowMap = null;
	private Object obj = new Object();
	private int totalCount = 0;
	private int failedPasses = 0;
	/**
	 * Per generation id, this holds resultTableName, resultHandling, isCompleted as the string
	 * "true" or "false", and guids, the GUIDs queued but not yet taken by process.
	 */
	private Hashtable generationIdPropMap = null;
	private String baseTableName = null;
	protected String tableKey="OBJECT_GUID";
	
	public static Logger reportLogger = Logger.getLogger("ReportLogger");
	
	public ObjectUpdateQueue(){
		reportLogger.log(Level.INFO,"Initialiazing Report Queue");
		guidList= new ArrayList();
		tableRowMap=new Hashtable();
		relationalTableRowMap = new Hashtable();
		generationIdPropMap = new Hashtable();
		this.start();
	}
	
	/**
	 * A generation is done once no GUIDs are pending and isCompleted is "true"; after shutDown
	 * this always returns true. setProps must have run for the id first, because its entry is read
	 * directly.
	 */
	public boolean isCompleted(Long generationId){
		if(shutDown){
			if(guidList.size()>0){
				reportLogger.log(Level.INFO,"BUG : It Should not happen "+guidList);
			}
			return true;
		}
		Hashtable genProp = (Hashtable)generationIdPropMap.get(generationId);
		ArrayList guids = (ArrayList)genProp.get("guids");
		if(guids!=null && guids.size()>0){
			return false;
		}else{
			if(genProp.get("isCompleted").equals("false")){
				return false;
			}else{
				return true;
			}
		}
		
	}
	
	public void shutDown(){
		shutDown=true;
	}
	
	/**
	 * baseTableName and tableKey are instance fields, so the latest call decides them for every
	 * batch, whatever its generation.
	 */
	public void setProps(Long generationId,Hashtable props){
		baseTableName =(String)props.get("baseTableName");
		if(props.get("tableKey")!=null){
			this.tableKey = (String)props.get("tableKey");
		}
		Hashtable genProp = (Hashtable)generationIdPropMap.get(generationId);
		if(genProp == null){
			genProp = new Hashtable();
		}
		genProp.put("resultTableName",props.get("resultTableName"));
		genProp.put("resultHandling",props.get("resultHandling"));
		genProp.put("isCompleted","true");
		generationIdPropMap.put(generationId,genProp);
	}
	
	
	public synchronized void waitForUpdate(long t){
		try {
			super.wait(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setUpdateResult(Long generationId){
		Hashtable genProp = (Hashtable)generationIdPropMap.get(generationId);
		genProp.put("updateResult","true");
	}
	
	/**
	 * Holding this monitor lets notifyAll wake the worker in waitForUpdate, and holding obj keeps
	 * the method from interleaving with the swap in process. A GUID enters guidList only once, but
	 * the rows from every call are appended.
	 */
	public synchronized void addToQueue(Long generationId,String guid,Hashtable map,Hashtable relationalMap){
		synchronized(obj){
			if(!guidList.contains(guid)){
				guidList.add(guid);
			}
			addToQueue(map,tableRowMap);
			addToQueue(relationalMap,relationalTableRowMap);
			Hashtable genProp = (Hashtable)generationIdPropMap.get(generationId);
			ArrayList guids = (ArrayList)genProp.get("guids");
			genProp.put("isCompleted","false");
			if(guids==null){
				guids = new ArrayList();
			} 
			guids.add(guid);
			genProp.put("guids",guids);
			// wake the worker early once a large batch is pending
			if(guidList.size()>=500){
				this.notifyAll();
			}
		}
	}
	
	private void addToQueue(Hashtable map,Hashtable tableRowMap){
		Enumeration enumeration = map.keys();
		while(enumeration.hasMoreElements()){
			String tableName = (String)enumeration.nextElement();
			ArrayList source =(ArrayList)map.get(tableName);
			ArrayList destination=(ArrayList)tableRowMap.get(tableName);
			if(destination==null){
				destination = new ArrayList();
				tableRowMap.put(tableName,destination);
			}
			destination.addAll(source);
		}
	}
	
	public void checkForNextUpdate(){
		
	}
	
	public void process(){
		try{
			ArrayList l=null;
			Hashtable h=null;
			Hashtable relMap=null;
			Hashtable genGuidMap = new Hashtable();
			synchronized (obj) {
				if(this.guidList.size()==0){
					return;
				}
				l=this.guidList;
				h=tableRowMap;
				relMap=relationalTableRowMap;
				this.guidList = new ArrayList();
				tableRowMap= new Hashtable();
				relationalTableRowMap = new Hashtable();
				Enumeration e =generationIdPropMap.keys();
				while(e.hasMoreElements()){
					Long generationId=(Long)e.nextElement();
					Hashtable genProp = (Hashtable)generationIdPropMap.get(generationId);
					// Removing guids ties each generation to this batch; GUIDs queued afterwards
					// start a new list for a later pass.
					ArrayList guidList=(ArrayList)genProp.remove("guids");
					if(guidList!=null){
						genGuidMap.put(generationId, guidList);
					}
				}
			}
			// A failed write is queued again for two more passes. After the third failure the rows
			// are dropped and the generations still get their result, so pollers do not wait forever.
			try{
				DBObjectUtil.addOrUpdate(baseTableName,tableKey, l, h, relMap);
				failedPasses = 0;
			}catch(Exception ex){
				// Trace: the first failure sets failedPasses to 1 and the second to 2; both
				// requeue and rethrow to the outer catch, which skips the result step. The third
				// sets it to 3, so the rows are dropped and processResult still runs.
				if(++failedPasses < 3){
					requeue(l, h, relMap, genGuidMap);
					throw ex;
				}
				failedPasses = 0;
				reportLogger.log(Level.SEVERE, "Rows dropped after three failed writes", ex);
			}
			this.totalCount = this.totalCount + l.size();
			processResult(genGuidMap);
			reportLogger.log(Level.INFO,"Completing the Updation with the total count of "+totalCount);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Puts a failed batch ahead of anything queued meanwhile. Newer GUIDs are appended to l if
	 * absent, newer rows are merged into the saved maps, and each generation's newer guids follow
	 * its saved ones before the merged structures replace the fields.
	 */
	private void requeue(ArrayList l, Hashtable h, Hashtable relMap, Hashtable genGuidMap) {
		synchronized (obj) {
			for(int i=0;i<guidList.size();i++){
				if(!l.contains(guidList.get(i))){
					l.add(guidList.get(i));
				}
			}
			guidList = l;
			addToQueue(tableRowMap,h);
			tableRowMap = h;
			addToQueue(relationalTableRowMap,relMap);
			relationalTableRowMap = relMap;
			Enumeration e = genGuidMap.keys();
			while(e.hasMoreElements()){
				Long generationId = (Long)e.nextElement();
				Hashtable genProp = (Hashtable)generationIdPropMap.get(generationId);
				ArrayList guids = (ArrayList)genGuidMap.get(generationId);
				ArrayList pending = (ArrayList)genProp.get("guids");
				if(pending!=null){
					guids.addAll(pending);
				}
				genProp.put("guids",guids);
			}
		}
	}

	private void processResult(Hashtable genGuidMap) {
		Enumeration e = genGuidMap.keys();
		while(e.hasMoreElements()){
			Long generationId = (Long)e.nextElement();
			ArrayList guidList = (ArrayList)genGuidMap.get(generationId);
			if(guidList!=null){
				updateResult(generationId,guidList);
			}
		}
	}
	
	private void updateResult(Long generationId,ArrayList guids){
		Hashtable genProp = (Hashtable)generationIdPropMap.get(generationId);
		String resultTableName = (String)genProp.get("resultTableName");
		String resultHandling = (String)genProp.get("resultHandling");
		// Only "add" and "addOrUpdate" record results, compared case-insensitively; any other
		// value records nothing but still lets the generation complete.
		if(resultHandling.equalsIgnoreCase("add")){
			ObjectUpdateHandler.addSIDReportResult(generationId, resultTableName,guids);
		}else if(resultHandling.equalsIgnoreCase("addOrUpdate")){
			ObjectUpdateHandler.checkAndAddSIDReportResult(generationId, resultTableName, guids);
		}
		synchronized (obj) {
			ArrayList guidList =(ArrayList)genProp.get("guids");
			// The generation is marked complete only if none of its GUIDs were queued since the
			// swap; otherwise a later pass marks it.
			if(guidList==null||guidList.size()==0){
				genProp.put("isCompleted","true");
			}
		}
	}
	
	public void checkAndProcess(){
		waitForUpdate(300);
		process();
	}
	
	/**
	 * Each loop waits up to 300 ms, less if notified, then processes; process catches its own
	 * exceptions, so the loop keeps going.
	 */
	public void run(){
		try{
			while(!shutDown) {
				
				checkAndProcess();
			}
			process();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}

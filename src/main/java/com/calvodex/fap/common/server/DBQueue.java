/*
 * Keeps one process-wide registry that sends row updates to per-table ObjectUpdateQueue instances,
 * found by generation id. Callers register a generation with registerForUpdation, feed rows
 * through add, drive processing with checkForNextUpdate, poll isCompleted, then call deRegister.
 */
package com.calvodex.fap.common.server;

import com.calvodex.fap.common.server.objects.ObjectUpdateQueue;

import java.util.Hashtable;

public class DBQueue {
	private Hashtable queues = null;
	/**
	 * Maps a generation id to the queue it was first registered with; a later registration under
	 * another table keeps the first mapping.
	 */
	private Hashtable generationIdQueueMap = null;

	private static volatile DBQueue instance = null;

	public static DBQueue getInstance() {
		if (instance == null) {
			synchronized (DBQueue.class) {
				if (instance == null) {
					instance = new DBQueue();
				}
			}
		}
		return instance;
	}

	private DBQueue() {
		queues = new Hashtable();
		generationIdQueueMap = new Hashtable();
	}

	public synchronized void registerForUpdation(String tableName, Long generationId, Hashtable prop) {
		ObjectUpdateQueue queue = null; 
		if (queues.get(tableName) == null) {
			queue = new ObjectUpdateQueue();
			queues.put(tableName, queue);
		} else {
			queue = (ObjectUpdateQueue)queues.get(tableName); 
		}
		queue.setProps(generationId, prop);
		if (generationIdQueueMap.get(generationId) == null) {
			generationIdQueueMap.put(generationId, queue);
		}
	}
	
	public void deRegister(Long generationId) {
		generationIdQueueMap.remove(generationId);
	}
	
	/**
	 * The generation must already be registered: the looked-up queue is used without a null check,
	 * so an unknown or deregistered id throws NullPointerException.
	 */
	public void add(Long generationId, String guid, Hashtable singleRowMap, Hashtable multiRowMap) {
		ObjectUpdateQueue queue = (ObjectUpdateQueue)generationIdQueueMap.get(generationId);
		queue.addToQueue(generationId, guid, singleRowMap, multiRowMap);
	}
	
	public void checkForNextUpdate(Long generationId) {
		ObjectUpdateQueue queue = (ObjectUpdateQueue)generationIdQueueMap.get(generationId);
		queue.checkForNextUpdate();
	}
	
	/**
	 * Returns true when no queue is mapped, so a generation that was never registered or was
	 * already deregistered counts as finished.
	 */
	public boolean isCompleted(Long generationId) {
		boolean status = true;
		ObjectUpdateQueue queue = (ObjectUpdateQueue)generationIdQueueMap.get(generationId);
		if(queue != null) {
			status = queue.isCompleted(generationId);
		}
		return status;
	}

}

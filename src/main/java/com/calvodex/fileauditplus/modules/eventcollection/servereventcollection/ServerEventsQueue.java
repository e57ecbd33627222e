/*
 * Background thread that drains the server collector's spilled-request backlog. Whenever the
 * combined active count of all three collectors is below 14, it starts each request as a plain
 * AuditProcessTask on that collector's executor. It sleeps a second once the backlog is empty or
 * the cap is hit.
 */
package com.calvodex.fileauditplus.modules.eventcollection.servereventcollection;

import com.calvodex.fileauditplus.modules.eventcollection.DumpRequestToFile;
import com.calvodex.fileauditplus.modules.eventcollection.auditeventcollection.AuditEventCollector;
import com.calvodex.fileauditplus.modules.eventcollection.auditeventcollection.AuditProcessTask;

import java.util.HashMap;

public class ServerEventsQueue extends Thread {

	private AuditEventCollector serverEventCollector;

	public ServerEventsQueue(AuditEventCollector server_EventCollector) {
		this.serverEventCollector = server_EventCollector;
	}

	public void run() {
		while (true) {
			try {
				while (true) {
					String fileName = null;
					do {
						fileName = null;
						int threadCount = ServerEventCollector.getTotalActiveCount();
						// Example: with 5, 6 and 3 active threads the total is 14, so poll is
						// skipped, fileName stays null and draining stops until after the sleep.
						if ((threadCount < ServerEventCollector.MAX_TOTAL_THREAD_COUNT)
								&& (fileName = serverEventCollector.dataList.poll()) != null) {
							HashMap object = DumpRequestToFile.ReadFromFile(fileName);
							if (object != null) {
								AuditProcessTask task = new AuditProcessTask(object, serverEventCollector);
								serverEventCollector.executor.execute(task);
							}
						}
					} while (fileName != null);
					
					Thread.sleep(1000);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}

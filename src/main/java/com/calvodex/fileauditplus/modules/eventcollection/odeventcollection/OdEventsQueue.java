/*
 * Background thread that drains the OD collector's spilled-request backlog. While the combined
 * active count of all three collectors stays under MAX_TOTAL_THREAD_COUNT, it polls file names,
 * reads each request back and runs it as an OdProcessTask, then sleeps a second and repeats.
 */
package com.calvodex.fileauditplus.modules.eventcollection.odeventcollection;

import com.calvodex.fileauditplus.modules.eventcollection.DumpRequestToFile;
import com.calvodex.fileauditplus.modules.eventcollection.servereventcollection.ServerEventCollector;

import java.util.HashMap;

public class OdEventsQueue extends Thread {

	private OdEventCollector odEventCollector;

	public OdEventsQueue(OdEventCollector od_EventCollector) {
		this.odEventCollector = od_EventCollector;
	}

	public void run() {
		// The outer loop restarts draining after any exception, including an interrupted sleep, so
		// the thread never ends.
		while (true) {
			try {
				while (true) {
					String fileName = null;
					do {
						fileName = null;
						int threadCount = ServerEventCollector.getTotalActiveCount();
						// The count is checked before polling, so nothing leaves the backlog while
						// the cap is reached; a file that reads back null is dropped and draining
						// goes on.
						if ((threadCount < OdEventCollector.MAX_TOTAL_THREAD_COUNT)
								&& (fileName = odEventCollector.dataList.poll()) != null) {
							HashMap object = DumpRequestToFile.ReadFromFile(fileName);
							if (object != null) {
								OdProcessTask task = new OdProcessTask(object, odEventCollector);
								odEventCollector.executor.execute(task);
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

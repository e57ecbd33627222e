/*
 * Provides the lazily built server-report collector, with its own temp folders, writer name and
 * server dump instance. It also holds the process-wide cap that all three collectors' queue
 * threads check. getTotalActiveCount adds the active counts of the audit, server and OD executors,
 * so one cap of 14 covers them together.
 */
package com.calvodex.fileauditplus.modules.eventcollection.servereventcollection;

import com.calvodex.fileauditplus.modules.dumptodb.DumpFileToDB;
import com.calvodex.fileauditplus.modules.eventcollection.auditeventcollection.AuditEventCollector;
import com.calvodex.fileauditplus.modules.eventcollection.odeventcollection.OdEventCollector;

import java.io.File;

public class ServerEventCollector extends AuditEventCollector {

	private static volatile ServerEventCollector eventDataCollector = null;
	public static final int MAX_TOTAL_THREAD_COUNT = 14;

	public static AuditEventCollector getInstance() {
		if (eventDataCollector == null) {
			synchronized (ServerEventCollector.class) {
				if (eventDataCollector == null) {
					// readTmpFileList runs before the ServerEventsQueue thread starts. The
					// instance is already assigned, so the thread's getTotalActiveCount call gets
					// it without waiting on this lock.
					eventDataCollector = new ServerEventCollector(System.getProperty("server.home") + File.separator
							+ "server_event_temp" + File.separator, "ServerReportsFileWriter",
							System.getProperty("server.home") + File.separator + "serverTemp" + File.separator,
							DumpFileToDB.getServerDumpInstance());
					eventDataCollector.readTmpFileList();
					ServerEventsQueue eventQueue = new ServerEventsQueue(eventDataCollector);
					eventQueue.start();
				}
			}
		}
		return eventDataCollector;
	}

	// Sum of active threads across the audit, server and OD collectors
	public static int getTotalActiveCount() {
		int count = 0;
		try {
			// Each getInstance call may build that collector and start its queue thread. If one
			// throws, the partial sum is returned: for example, audit 5 followed by a failure
			// gives 5.
			count += AuditEventCollector.getInstance().executor.getActiveCount();
			count += getInstance().executor.getActiveCount();
			count += OdEventCollector.getInstance().executor.getActiveCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	protected ServerEventCollector(String tmpFolderPath, String file_WriterName, String file_WriterTmpFolder,
			DumpFileToDB dump_FileToDb) {
		super(tmpFolderPath, file_WriterName, file_WriterTmpFolder, dump_FileToDb);
	}

}

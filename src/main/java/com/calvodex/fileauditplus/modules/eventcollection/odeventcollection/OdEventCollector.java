/*
 * Collects OD event requests and either runs each one at once as an OdProcessTask on the inherited
 * executor or spills it to a temp file whose name joins the inherited dataList backlog. One lazily
 * built instance owns the OD temp folders and DumpOdFileToDB. Its OdEventsQueue thread later
 * drains that backlog under the shared thread cap.
 */
package com.calvodex.fileauditplus.modules.eventcollection.odeventcollection;

import com.calvodex.fileauditplus.modules.dumptodb.DumpFileToDB;
import com.calvodex.fileauditplus.modules.dumptodb.DumpOdFileToDB;
import com.calvodex.fileauditplus.modules.eventcollection.DumpRequestToFile;
import com.calvodex.fileauditplus.modules.eventcollection.servereventcollection.ServerEventCollector;

import java.io.File;
import java.util.HashMap;

public class OdEventCollector extends ServerEventCollector {

	private static volatile OdEventCollector eventDataCollector = null;

	public static OdEventCollector getInstance() {
		if (eventDataCollector == null) {
			synchronized (OdEventCollector.class) {
				if (eventDataCollector == null) {
					// The instance is built once under the class lock. It is assigned before
					// readTmpFileList and the queue thread start, so the thread's own getInstance
					// calls see it and never wait on this lock.
					eventDataCollector = new OdEventCollector(System.getProperty("server.home") + File.separator
							+ "od_event_temp" + File.separator, "OdFileWriter",
							System.getProperty("server.home") + File.separator + "odTemp" + File.separator,
							DumpOdFileToDB.getInstance());
					eventDataCollector.readTmpFileList();
					OdEventsQueue eventQueue = new OdEventsQueue(eventDataCollector);
					eventQueue.start();
				}
			}
		}

		return eventDataCollector;
	}

	protected OdEventCollector(String tmpFolderPath, String file_WriterName, String file_WriterTmpFolder,
			DumpFileToDB dump_FileToDb) {
		super(tmpFolderPath, file_WriterName, file_WriterTmpFolder, dump_FileToDb);
	}

	@Override
	public synchronized void addEventsInQueue(HashMap object) {
		try {
			int threadCount = executor.getActiveCount();
			// A request runs at once only when this collector's own executor is under the cap and
			// no backlog exists, so a fresh request never overtakes spilled ones. The method is
			// synchronized, which keeps this check and the add together.
			if ((threadCount < OdEventCollector.MAX_TOTAL_THREAD_COUNT) && dataList.isEmpty()) {
				OdProcessTask task = new OdProcessTask(object, this);
				executor.execute(task);
			} else {
				// Busy or backlog pending: spill the request to a temp file for the queue thread
				String fileName = DumpRequestToFile.WriteToFile(object, tmpFolder);
				if (fileName != null) {
					dataList.add(fileName);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

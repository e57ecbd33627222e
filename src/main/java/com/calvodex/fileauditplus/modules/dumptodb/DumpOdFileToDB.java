/*
 * Extends the temp-file loader for on-demand reports, with its own folders, and lets a caller be
 * told when a report's data is in. A caller registers a notifier under its report generation id
 * and maps file names to that id. When a mapped file is loaded or indexed, the notifier fires and
 * the file mapping is dropped. reportCompleted starts a watcher thread that fires a notifier still
 * registered once the queue is empty and no file is mid-load. Firing removes the notifier, so each
 * one runs at most once.
 */
package com.calvodex.fileauditplus.modules.dumptodb;

import com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport.OndemandSuccessNotifier;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;

public class DumpOdFileToDB extends DumpFileToDB {
	private static volatile DumpOdFileToDB dumpOdFileToDB = null;
	private HashMap<Long, OndemandSuccessNotifier> callBackMap = new HashMap<Long, OndemandSuccessNotifier>();
	private HashMap<String, Long> fileListMap = new HashMap<String, Long>();
	/**
	 * True for the whole of each process call, so the watcher does not fire while a file taken off
	 * the queue is still loading.
	 */
	private volatile boolean loading = false;

	public DumpOdFileToDB(String name, String tmp_Folder, String backup_folder) {
		super(name, tmp_Folder, backup_folder);
	}

	/**
	 * Unlike the base singletons, this one does not queue leftover files in its folder when it is
	 * created.
	 */
	public static DumpOdFileToDB getInstance() {
		if (dumpOdFileToDB == null) {
			synchronized (DumpFileToDB.class) {
				if (dumpOdFileToDB == null) {
					dumpOdFileToDB = new DumpOdFileToDB("DumpOdFileToDB", System.getProperty("server.home") + File.separator + "odTemp" + File.separator,
							System.getProperty("server.home") + File.separator + "odTempOld");
				}
			}
		}
		return dumpOdFileToDB;
	}

	public synchronized void registerCallBack(OndemandSuccessNotifier odSuccessNotifier) {
		if (odSuccessNotifier.getReportGenerationId() != null) {
			callBackMap.put(odSuccessNotifier.getReportGenerationId(), odSuccessNotifier);
			logger.log(Level.INFO, "registering call back for reportgeneration id" + odSuccessNotifier.getReportGenerationId());
		} else {
			logger.log(Level.SEVERE, "trying to register callback without reportgeneration id failed");
		}
	}

	/**
	 * The file mapping is removed only when a notifier was registered and fired; otherwise it
	 * stays.
	 */
	private void triggerCallBack(String fileName) {
		logger.log(Level.INFO, "triggering callback for fileName " + fileName);
		synchronized (fileListMap) {
			Long reportGenerationId = fileListMap.get(fileName);
			if (callBack(reportGenerationId)) {
				fileListMap.remove(fileName);
			}
		}
	}

	public synchronized boolean callBack(Long reportGenerationId) {
		boolean status = false;
		if (callBackMap.containsKey(reportGenerationId)) {
			logger.log(Level.INFO, "triggering callback for reportgenerationid " + reportGenerationId);
			callBackMap.get(reportGenerationId).callBack();
			callBackMap.remove(reportGenerationId);
			status = true;
		}
		return status;
	}

	/**
	 * Polls every 5 seconds while the notifier is still registered. Once the queue is empty and no
	 * file taken off it is still being loaded, it fires the notifier.
	 */
	public void reportCompleted(final long reportGenerationId) {
		new Thread("OdCleanUp" + reportGenerationId) {
			@Override
			public void run() {
				try {
					logger.info("cleanup initialized for reportgenerationid" + reportGenerationId);
					boolean flag = true;
					while (flag) {
						// Exits without firing once the notifier is gone, as when a file load has
						// already fired it.
						if (callBackMap.containsKey(reportGenerationId)) {
							if (tempFileList.isEmpty() && !loading) {
								callBack(reportGenerationId);
								flag = false;
							} else {
								Thread.sleep(5000);
							}
						} else {
							flag = false;
							logger.info("cleanup completed for reportgenerationid" + reportGenerationId);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void process() {
		loading = true;
		try {
			super.process();
		} finally {
			loading = false;
		}
	}

	@Override
	protected void dumpToDatabase(String tableName, String tmpFileName) {
		logger.log(Level.INFO, "dumpod" + tmpFileName);
		synchronized (fileListMap) {
			for (String fileName : fileListMap.keySet()) {
				logger.log(Level.INFO, fileName);
			}
		}
		super.dumpToDatabase(tableName, tmpFileName);
		// Takes the text after the last backslash, or the whole path when there is none. For the
		// notifier to fire, this must equal the name given to addtoFileListMap.
		String fileName = tmpFileName.substring(tmpFileName.lastIndexOf("\\") + 1);
		if (fileListMap.containsKey(fileName)) {
			triggerCallBack(fileName);
		}
	}

	@Override
	protected void IndexFile(String tableName, String tmpFileName) throws Exception {
		logger.log(Level.INFO, "index od " + tmpFileName);
		synchronized (fileListMap) {
			for (String fileName : fileListMap.keySet()) {
				logger.log(Level.INFO, fileName);
			}
		}
		super.IndexFile(tableName, tmpFileName);
		// Here the argument is the bare queued name, because process passes it before adding the
		// folder path.
		String fileName = tmpFileName.substring(tmpFileName.lastIndexOf("\\") + 1);
		if (fileListMap.containsKey(fileName)) {
			triggerCallBack(fileName);
		}
	}

	public void addtoFileListMap(String fileName, Long reportGenerationId) {
		synchronized (fileListMap) {
			fileListMap.put(fileName, reportGenerationId);
		}
	}

}

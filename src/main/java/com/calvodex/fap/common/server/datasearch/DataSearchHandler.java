/*
 * Walks each input folder recursively and submits one FileSearchTask per file to a static, shared,
 * fixed-size thread pool whose work queue holds 15 tasks. The static doSearch builds an instance
 * and hands it to ADHandler.impersonateForDLP for the domain. Worker tasks take further work
 * straight from the pool's queue through getNextInQueue. When a worker finds a task for another
 * domain, it returns it through addForReExecution, and the instance doSearch resubmits it.
 * Submission waits while the queue is nearly full, and a stop or exclude-time check aborts the
 * walk with a marked exception.
 */
package com.calvodex.fap.common.server.datasearch;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.dlp.DLPExecutionTask;
import com.calvodex.fap.common.server.dlp.DLPScheduleUtil;
import com.calvodex.fap.common.server.dlp.Policy;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataSearchHandler {
	private static Logger logger = Logger.getLogger(DataSearchHandler.class.getName());

	/**
	 * Core and maximum size are both no_of_threads, so the pool never grows past that count, and
	 * extra tasks wait in the bounded queue.
	 */
	private static ThreadPoolExecutor threadPoolExecutor;

	/**
	 * The executor's own work queue, exposed so that running tasks can poll tasks out of it
	 * themselves.
	 */
	private static BlockingQueue queue;
	/**
	 * Unbounded, and fed only by addForReExecution.
	 */
	private static BlockingQueue reExecuteQueue;

	private static final String EXCLUDE_TIME_INTERRUPT = "excludeTimeInterrupt";
	private static final String STOP_EXECUTION_INTERRUPT = "stopExecutionInterrupt";
	/**
	 * Replaced by DLPScheduleUtil.getScanThreadCount when the class loads, and also used in the
	 * queue back-pressure threshold.
	 */
	private static Integer no_of_threads = 2;
	private static final Integer THREAD_POOL_QUEUE_SIZE = 15;
	private static final Integer QUEUE_THREAD_WAITING_TIME = 3000;

	static {
		if (threadPoolExecutor == null) {
			no_of_threads = DLPScheduleUtil.getScanThreadCount();

			threadPoolExecutor = new ThreadPoolExecutor(no_of_threads, no_of_threads, 4000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(THREAD_POOL_QUEUE_SIZE));
			// Lets idle threads end after 4000 ms even though core equals maximum.
			threadPoolExecutor.allowCoreThreadTimeOut(true);
			reExecuteQueue = new LinkedBlockingQueue();
		}
		queue = threadPoolExecutor.getQueue();
	}

	/**
	 * Shrinking from 4 to 2 sets the maximum to max(2,4)=4, then the core to 2, then the maximum
	 * to 2. Growing from 2 to 6 sets the maximum to 6 before the core.
	 */
	public static void updateNoOfThreadsCount(int count) {
		no_of_threads = count;

		if (threadPoolExecutor != null) {
			// the core size may not exceed the maximum at any moment, so growing sets the maximum first
			threadPoolExecutor.setMaximumPoolSize(Math.max(count, threadPoolExecutor.getCorePoolSize()));
			threadPoolExecutor.setCorePoolSize(count);
			threadPoolExecutor.setMaximumPoolSize(count);
		}

	}

	private DLPExecutionTask executionHandler = null;
	private ArrayList<Policy> policies;
	private ArrayList<String> inputSharesList;
	private Long domainId = null;

	// -1 means no limit on the sub folder depth
	private int subFolderMax = -1; 

	/**
	 * Always returns null, and an exception from the impersonation call is printed, not thrown.
	 */
	public static ArrayList<String> doSearch(ArrayList<String> foldersList, Long domainId, ArrayList<Policy> policies, DLPExecutionTask executionHandler) {
		logger.log(Level.INFO, "DataSearchHandler no_of_threads -- " + no_of_threads);

		DataSearchHandler handler = new DataSearchHandler(foldersList, policies);
		handler.setExecutionHandler(executionHandler);
		handler.setDomainId(domainId);

		try {
			ADHandler.impersonateForDLP(domainId, handler);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;

	}

	private void setExecutionHandler(DLPExecutionTask executionHandler) {
		this.executionHandler = executionHandler;
	}

	private void setDomainId(Long domainId) {
		this.domainId = domainId;

	}

	private DataSearchHandler(ArrayList<String> foldersList, ArrayList<Policy> policies) {
		this.inputSharesList = foldersList;
		this.policies = policies;

	}

	/**
	 * Walks every share in list order, so one interrupt exception stops the remaining shares as
	 * well; all outcomes return true.
	 */
	public boolean doSearch() {
		logger.log(Level.INFO, "Impersonated doSearch called");
		try {
			for (int i = 0; i < inputSharesList.size(); i++) {
				String entityName = inputSharesList.get(i);

				performSearch(entityName, 0);
			}
			// resubmit tasks handed back after the last file was submitted, until the pool is idle
			while (threadPoolExecutor.getActiveCount() > 0 || !reExecuteQueue.isEmpty()) {
				FileSearchTask task = (FileSearchTask) reExecuteQueue.poll(QUEUE_THREAD_WAITING_TIME, TimeUnit.MILLISECONDS);
				if (task != null) {
					threadPoolExecutor.execute(task);
				}
			}
		} catch (Exception e) {
			// Interrupts are told apart only by the exception message set in performSearch, and
			// only exclude time is reported to the execution handler.
			if (EXCLUDE_TIME_INTERRUPT.equals(e.getMessage())) {
				logger.log(Level.INFO, "Exclude Time Interrupt");
				executionHandler.setTimeInteruppted();
			} else if (STOP_EXECUTION_INTERRUPT.equals(e.getMessage())) {
				logger.log(Level.INFO, "Stop Execution for the data discovery");
			} else {
				e.printStackTrace();
			}

		}
		return true;

	}

	/**
	 * Depth counts from 0 at the share, so with subFolderMax 1 a share's children (level 1) are
	 * handled and its grandchildren (level 2) return at once.
	 */
	private void performSearch(String entityName, int subFolderLevel) throws Exception {
		if (subFolderMax != -1 && subFolderLevel > subFolderMax) return;

		File entityObj = new File(entityName);
		if (entityObj.isDirectory()) {
			if (executionHandler.isStopExecution()) {
				throw new Exception(STOP_EXECUTION_INTERRUPT);
			}
			executionHandler.folderExecutionStarted(entityName);
			executionHandler.addSubFolderForProcessing(entityName, entityObj.list());
			executionHandler.folderExecutionFinished(entityName);

			String filesList[] = entityObj.list();
			if (filesList != null) {
				for (String filename : entityObj.list()) {
					// Child paths are joined with a backslash, so paths are built in Windows form.
					String newEntityName = entityName + "\\" + filename;
					performSearch(newEntityName, subFolderLevel + 1);

				}
			}

		} else {

			// Plain exceptions with fixed messages unwind the whole recursion up to doSearch's
			// catch, so no later file or folder is submitted.
			if (!executionHandler.isExecutionAllowed()) {
				throw new Exception(EXCLUDE_TIME_INTERRUPT);
			}

			if (executionHandler.isStopExecution()) {
				throw new Exception(STOP_EXECUTION_INTERRUPT);
			}

			// wait until the pool queue has room beyond one slot per thread, capped below the queue size
			while (queue.remainingCapacity() <= Math.min(no_of_threads, THREAD_POOL_QUEUE_SIZE - 1)) {
				// With 2 threads it waits while 2 or fewer slots are free, so it submits only
				// while at most 12 of 15 are taken; with 20 threads min(20,14)=14 means it waits
				// for an empty queue.
				Thread.sleep(QUEUE_THREAD_WAITING_TIME);

			}

			try {
				// resubmit tasks handed back by threads impersonated for another domain
				FileSearchTask task;
				while (!reExecuteQueue.isEmpty()) {
					// The 10 ms poll returns null if a worker drained the queue meanwhile, which
					// ends the loop.
					task = (FileSearchTask) reExecuteQueue.poll(10, TimeUnit.MILLISECONDS);
					if (task == null)
						break;
					logger.log(Level.INFO, "reExecuteQueue oda capacity is not full - "+task.getFileName());
					threadPoolExecutor.execute(task);
					while (queue.remainingCapacity() <= Math.min(no_of_threads, THREAD_POOL_QUEUE_SIZE - 1)) {
						Thread.sleep(QUEUE_THREAD_WAITING_TIME);

					}

				}
			} catch (Exception ex) {
				// A failure here is only printed, and the current file is still submitted below.
				ex.printStackTrace();
			}

			FileSearchTask task = new FileSearchTask(entityName, policies, domainId, executionHandler);
			threadPoolExecutor.execute(task);

		}

	}

	/**
	 * Waits up to 3500 ms. It returns null on timeout or error, and the polled task is removed, so
	 * the executor will not also run it.
	 */
	public static FileSearchTask getNextInQueue() {
		try {
			return (FileSearchTask) queue.poll(QUEUE_THREAD_WAITING_TIME + 500, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public static void addForReExecution(FileSearchTask task) {
		reExecuteQueue.add(task);
	}

}

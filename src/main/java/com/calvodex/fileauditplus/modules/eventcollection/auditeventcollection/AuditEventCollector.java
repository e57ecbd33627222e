/*
 * Takes incoming audit event maps and either hands each one straight to a pool of ten worker
 * threads running AuditProcessTask, or writes it to a .txt file in a temp folder and queues that
 * file's path in dataList. getInstance builds the single collector. It first queues any .txt files
 * already in that folder, then starts an AuditEventsQueue thread that drains dataList into the
 * same executor. The executor, dataList and fileWriteObject are public fields that the queue
 * thread and the tasks use directly.
 */
package com.calvodex.fileauditplus.modules.eventcollection.auditeventcollection;

import com.calvodex.fap.common.server.ActionManager;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fileauditplus.modules.dumptodb.DumpFileToDB;
import com.calvodex.fileauditplus.modules.eventcollection.DumpRequestToFile;
import com.calvodex.fileauditplus.modules.eventcollection.FileWriterObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AuditEventCollector {

    //    singleton instance
    protected static volatile AuditEventCollector eventDataCollector = null;
    protected static volatile AuditEventCollector commonDataCollector = null;

    //    logger
    protected Logger logger = Logger.getLogger(AuditEventCollector.class.getName());
    protected HashMap<Long, String> tablePrefixList = new HashMap<Long, String>();
    protected ArrayList<HashMap<String, Object>> actionMAPList = null;

    //    thread pool executor
    public static final int THREAD_POOL_SIZE = 10;
    /**
     * Paths of event files waiting to be processed; filled here under this object's lock and
     * polled by AuditEventsQueue.
     */
    public Queue<String> dataList = new LinkedList<String>();
    /**
     * The cast holds because newFixedThreadPool returns a ThreadPoolExecutor, whose getActiveCount
     * is used for the busy checks.
     */
    public ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    //    file write object
    public FileWriterObject fileWriteObject = null;

    //    tmp folder for event collection
    protected File tmpFolder = null;

    //Counter for Incoming records from Computers
    private static Long incomingCounter = 0L;

    //    to get event data collector instance object
    public static AuditEventCollector getInstance() {
        // Double-checked locking: the volatile field lets a thread that sees a non-null value also
        // see the fully built collector.
        if (eventDataCollector == null) {
            synchronized (AuditEventCollector.class) {
                if (eventDataCollector == null) {
                    eventDataCollector = new AuditEventCollector(System.getProperty("server.home") + File.separator + "event_temp" + File.separator, "AuditFileWriter", System.getProperty("server.home") + File.separator + "temp" + File.separator, DumpFileToDB.getInstance());
                    // Files are queued before the drain thread starts, so events already spilled
                    // to disk are picked up first.
                    eventDataCollector.readTmpFileList();
                    new AuditEventsQueue(eventDataCollector).start();
                }
            }
        }
        return eventDataCollector;
    }

    protected AuditEventCollector(String tmpFolderPath, String file_WriterName, String file_WriterTmpFolder, DumpFileToDB dump_FileToDb) {
        tmpFolder = new File(tmpFolderPath);

        fileWriteObject = new FileWriterObject(file_WriterName, file_WriterTmpFolder, dump_FileToDb);

        ActionManager.getInstance();
        actionMAPList = ActionManager.getAllActions(true);
    }

    public String getTablePrefix(Long reportID) {
        return DataTableUtil.getTablePrefixForReportId(reportID);
    }

    protected synchronized void readTmpFileList() {
        try {
            if (!tmpFolder.exists()) {
                tmpFolder.mkdir();
            }
            // list() returns null if the path is not a readable directory; the loop then throws,
            // and the exception is printed by the catch below.
            String[] listOfTmpFiles = tmpFolder.list();

            for (String listOfTmpFile : listOfTmpFiles) {
                if (listOfTmpFile.endsWith(".txt")) {
                    String fileName = tmpFolder.getPath() + File.separator + listOfTmpFile;
                    dataList.add(fileName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized so that the counter update and the check-then-add on dataList are not
     * interleaved between concurrent callers.
     */
    public synchronized void addEventsInQueue(HashMap object){
        try{
              Long incomingCounter = AuditEventCollector.incomingCounter;
              AuditEventCollector.incomingCounter =AuditEventCollector.incomingCounter+1;
            int threadCount = executor.getActiveCount();
            // Events go directly to the pool only when a thread is free and nothing is backlogged,
            // so new events do not overtake ones already on disk; with ten active threads, the
            // event goes to a file.
            if (threadCount < THREAD_POOL_SIZE && dataList.isEmpty()) {
                AuditProcessTask task = new AuditProcessTask(object, this);
                executor.execute(task);
            }
            else {
                String fileName = DumpRequestToFile.WriteToFile(object,tmpFolder);
                // A null name leaves the event unqueued.
                if(fileName!=null){
                    dataList.add(fileName);
                }
            }
            // The counter is incremented before this test, so the first log line comes on the
            // 10,000th call, then on the 20,000th, and so on.
            if(AuditEventCollector.incomingCounter%10000==0){
                logger.log(Level.INFO, "Incoming HTTP Counter " + AuditEventCollector.incomingCounter + " Time " + System.currentTimeMillis());
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
 
}

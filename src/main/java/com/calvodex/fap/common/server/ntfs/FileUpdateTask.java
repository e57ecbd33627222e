/*
 * Loads files and folders for each share of one server on background threads, while keeping the
 * number of concurrent per-share readers across all instances at most maxThreadCount. The
 * constructor resolves the target table through NTFSTableUtil and can start the task as its own
 * thread, whose run calls updateFiles. updateFiles builds a FilesAndFolderListener per share,
 * waits for a free slot in the shared counter, then starts a ShareFileReadThread. That thread runs
 * the report with the listener and frees the slot once the listener reports completion.
 */
package com.calvodex.fap.common.server.ntfs;

import com.calvodex.fap.common.server.objects.ObjectUpdateHandler;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.EscapeUtil;

import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileUpdateTask extends Thread 
{
    public static final Logger REPORT_LOGGER = Logger.getLogger("ReportLogger");
    protected Properties shareProperties = null;
    private Long domainId = null;
    private String serverName = null;
    private String tableName = null;
    /**
     * Number of share reader threads running across all instances. It is raised by one before each
     * reader starts and lowered by one when that reader finishes.
     */
    private static volatile int workingThreadCount = 0;
    private static int maxThreadCount = 5;
    /**
     * Static synchronized, so it locks the same class monitor as the wait loop in updateFiles. It
     * adds tc: +1 takes a slot and -1 frees one.
     */
    public static synchronized void setWorkingThreadCount(int tc) {
        workingThreadCount += tc;
    }

    /**
     * Constructs class instance
     * @param domainId
     * @param serverName
     * @param shareProperties 
     * @param continueInSeperateThread
     */
    public FileUpdateTask(Long domainId, String serverName, Properties shareProperties, boolean continueInSeperateThread) 
    {
        this.domainId = domainId;
        this.serverName = serverName;
        this.tableName = NTFSTableUtil.getTableName(null, serverName, domainId, "newType");
        this.shareProperties = shareProperties;
        // When false, the caller must invoke updateFiles or start the thread itself. The table
        // name is set before start, so run sees it.
        if(continueInSeperateThread){
            this.start();
        }
    }
    
    @Override
    public void run(){
        try{
        // Exceptions from updateFiles, including an interrupt while waiting for a slot, are
        // printed and end the task.
        updateFiles();
        }catch(Exception ex){
        ex.printStackTrace();
        }
    }
    
    /**
     * This methods iterates through each share in the share properties and
     * starts the files & folder listener for each shares.
     * @throws Exception 
     */
    public void updateFiles() throws Exception 
    {
            REPORT_LOGGER.log(Level.INFO, "Getting Files and Folders for Server [{0}] started.", new Object[]{serverName});

            REPORT_LOGGER.log(Level.INFO, "Creating table for Server [{0}].", new Object[]{serverName});

            REPORT_LOGGER.log(Level.INFO, "Share List for Server [{0}] started.", new Object[]{serverName});

            
            if (shareProperties != null && !shareProperties.isEmpty()) {
                Enumeration e1 = shareProperties.keys();
                while (e1.hasMoreElements()) {                    
                    String sharePath = (String) e1.nextElement();
                    String shareLocalPath = shareProperties.getProperty(sharePath);
                    // The local path is read with the unescaped key first. Only the share path
                    // passed on to the listener and reader is escaped for MSSQL.
                    if(CommonUtil.getDBServerName().equalsIgnoreCase("mssql")){
                        sharePath = EscapeUtil.escSplCharsAsMSSQL(sharePath);
                    }
                    REPORT_LOGGER.log(Level.INFO, "Started getting Shares for [{0}]. The local path is [{1}].", new Object[]{sharePath, shareLocalPath});

                    
                    Properties props = new Properties();
                    props.put("sharePath", sharePath);
                    props.put("shareLocalPath", shareLocalPath);
                    props.put("tableName", tableName);
                    props.put("serverName", serverName);
                    props.put("domainId", domainId);
                    
                    // Each share gets its own listener, carrying share path, local path, table,
                    // server and domain id, plus this task.
                    FilesAndFolderListener listner = new FilesAndFolderListener(props,this);
                    // Wait until fewer than maxThreadCount share threads are running
                    while(true){
                        // Checking and taking a slot happen under one class lock, so two waiting
                        // tasks cannot both take the last slot; the nested synchronized call
                        // re-enters the same lock. Without a free slot the loop sleeps 300 ms and
                        // tries again, so with five readers running, the sixth share waits until
                        // one finishes.
                        synchronized(FileUpdateTask.class){
                            if(workingThreadCount<maxThreadCount){
                                setWorkingThreadCount(1);
                                break;
                            }
                        }
                        Thread.sleep(300);
                    }
                    new ShareFileReadThread(domainId,sharePath,shareLocalPath,listner,"ShareFileReadThread").start();
                }
               
            }
    }
  /**
   * Runs the report for one share and holds its slot until the listener reports completion.
   */
  static class ShareFileReadThread extends Thread{

        String domainName;
        String sharePath;
        String shareLocalPath;
        FilesAndFolderListener listener;
        FileUpdateTask fileUpdateTask;
        Long domainId;
        public ShareFileReadThread(Long domainId, String sharePath, String shareLocalPath, FilesAndFolderListener listener,String threadName) {
            super(threadName);
            this.domainId = domainId;
            this.sharePath = sharePath;
            this.shareLocalPath = shareLocalPath;
            this.listener = listener;
            this.fileUpdateTask = fileUpdateTask;
        }

        @Override
        public void run() {
            // runReport is given the listener. Completion is then polled once a second, and only
            // after that is the slot released.
            ObjectUpdateHandler.runReport(domainId, listener, 810);
            REPORT_LOGGER.log(Level.INFO, "Is Listener Completed : "+listener.isListenerCompleted());
            while(!listener.isListenerCompleted()){
                try {
                    REPORT_LOGGER.log(Level.INFO, "Waiting for Files and Folder Listener to complete ...");
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            REPORT_LOGGER.log(Level.INFO, "Finished getting Shares for [{0}]. The local path is [{1}].", new Object[]{sharePath, shareLocalPath});
            setWorkingThreadCount(-1);
        }
    }
}

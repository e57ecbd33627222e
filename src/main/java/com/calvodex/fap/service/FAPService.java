/*
 * Starts the application's file-auditing back end as a service with a create, start, stop and
 * destroy lifecycle. start runs its steps in a fixed order on the calling thread: a scheduler
 * check, domain discovery, backup table setup, resetting two parameters, then RPC,
 * dump-to-database, licensing and usage-tracking setup. It then hands port sync, agent status,
 * disk space, event collector and heap-dump cleanup work to one background thread and installs a
 * JVM-wide uncaught exception handler last. stop shuts down the usage tracker that start launched.
 */
package com.calvodex.fap.service;

import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataObject;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.FAPUncaughtExceptionHandler;
import com.calvodex.fap.common.server.ScheduleHandler;
import com.calvodex.fap.common.server.rpc.FsRpcHandler;
import com.calvodex.fap.common.server.util.BackupTableUtil;
import com.calvodex.fap.common.server.util.CreateThreadDump;
import com.calvodex.fap.common.server.util.FAPPersUtil;
import com.calvodex.fap.common.server.util.LicenseUtil;
import com.calvodex.fap.common.server.wengine.AgentDriverStatusTask;
import com.calvodex.fap.common.server.wengine.ServerPortSyncTask;
import com.calvodex.fileauditplus.modules.dumptodb.DumpFileToDB;
import com.calvodex.fileauditplus.modules.dumptodb.DumpOdFileToDB;
import com.calvodex.fileauditplus.modules.eventcollection.auditeventcollection.AuditEventCollector;
import com.calvodex.fileauditplus.modules.eventcollection.odeventcollection.OdEventCollector;
import com.calvodex.fileauditplus.modules.eventcollection.servereventcollection.ServerEventCollector;
import com.calvodex.fileauditplus.modules.scheduled_task.CheckServerDiskSpaceTask;
import com.me.tools.zcutil.METrack;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FAPService implements Service {
    private Logger logger = null;

    public FAPService() {
        logger = Logger.getLogger(FAPService.class.getName());
    }

    public void create(DataObject dobj) {
        logger.log(Level.INFO, "Creating FAP Service... ");
    }

    public void destroy() {
        logger.log(Level.INFO, "Destroying FAP Service...");
    }

    /**
     * Steps before the first try block are unguarded, so an exception there propagates out of
     * start and none of the later steps run.
     */
    public void start() throws Exception {
        logger.log(Level.INFO, "Starting FAP Service...");
                System.setProperty("file.encoding", "UTF-8");

                logger.log(Level.INFO, "Checking Scheduler Status...");
                // The scheduler status check runs only when the previous start is reported as
                // crashed; a normal restart skips it.
                boolean crash = ScheduleHandler.isCrashOccuredOnPreviousStart();
                if (crash) {
                    ScheduleHandler.checkSchedulerStatus();
                }
                logger.log(Level.INFO," Before Domain Discovery" );
                DomainHandler.startDomainDiscovery(true);
                logger.info("Started archive settings");
                BackupTableUtil.CreatebackupTableData();
                // Both parameters are written back to their idle values on every start, so a value
                // left behind by an earlier run does not carry into this one.
                FAPPersUtil.updateSyMParameter("IsFileUpdateSchedulerRunning", "false"); // No I18N
                FAPPersUtil.updateSyMParameter("IS_SUMMARY_REPORT_RUNNING", "no"); // No I18N
                logger.log(Level.INFO, "  Started Daily Report"); // No I18N

                // One catch covers this whole chain, so the first failing call skips every call
                // after it. The error is only printed, and start still goes on to the background
                // thread.
                try {
                    logger.log(Level.INFO, "Initializing FsRpcHandler...");
                    FsRpcHandler.initialize();
                    DumpFileToDB.getInstance().start();
                    DumpFileToDB.getServerDumpInstance().start();
                    DumpOdFileToDB.getInstance().start();
                    FileServerHandler.updateFileServerLicense();
                    LicenseUtil.updateDataDiscoveryServerLicense();
                    // Called only so that the singleton gets created; the returned instance is
                    // discarded.
                    FileServerManager.getInstance();
                    try {
                        logger.log(Level.INFO, "METracker Starts Here");
                        // If server.home is unset, the concatenation yields the path "null"
                        // followed by the separator and "conf" rather than failing here.
                        String homeDir = System.getProperty("server.home"); // No I18N
                        String confDir = homeDir + File.separator + "conf"; // No I18N
                        METrack me = new METrack(confDir, homeDir, "mickeylite", null); // No I18N
                        // The tracker runs on its own thread so start is not blocked; stop later
                        // calls METrack.shutdown to end it.
                        Thread metrack = new Thread(me);
                        metrack.start();
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Error occured while initializing me tracker ->", e); // No I18N
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {

                    // The task objects below are built while this Runnable is constructed on the
                    // calling thread, so a constructor failure lands in the outer catch and no
                    // thread starts.
                    Thread thread = new Thread(new Runnable() {
                        ServerPortSyncTask serverPortSync = new ServerPortSyncTask();
                        AgentDriverStatusTask agentDriverStatusTask = new AgentDriverStatusTask();
                        CreateThreadDump manageHeapMemory = new CreateThreadDump();
                        CheckServerDiskSpaceTask diskSpaceTask = new CheckServerDiskSpaceTask();
                        @Override
                        public void run() {

                            // Each task has its own try block, so one failure is logged and the
                            // later tasks still run in this order.
                            try {
                                // Every task here is run once at startup with a null argument.
                                serverPortSync.executeTask(null);
                            } catch (Exception e) {
                                logger.log(Level.SEVERE, "serverport Sync thread failed", e);
                            }
                            
                            //Agent Install Task
                            try {
                                agentDriverStatusTask.executeTask(null);
                            } catch (Exception e) {
                                logger.log(Level.SEVERE, "Agent install task failed on startup due to -> ", e);
                            }
                            
                            try {
                                diskSpaceTask.executeTask(null);
                            } catch (Exception e) {
                                logger.log(Level.SEVERE, "Error while executing the check server disk space task -> ", e);
                            }

                            try {
                                // The collectors are obtained only to create their singletons; if
                                // one throws, the collectors after it in this block are not
                                // created.
                                AuditEventCollector.getInstance();
                                ServerEventCollector.getInstance();
                                OdEventCollector.getInstance();
                            } catch (Exception e) {
                                logger.log(Level.SEVERE, "Error occured while initializing data colletor ->", e); // No I18N
                            }

                            try {
                                logger.info("Started managing java heap dump"); // No I18N
                                manageHeapMemory.heapFileCleaner();
                                logger.info("Started calculating disk space"); // No I18N
                            } catch (Exception e) {
                                logger.log(Level.SEVERE, "Error occured while checking java_pid file ->", e); // No I18N
                            }
                        }

                    });
                    // start returns without waiting for this thread, so these tasks may still be
                    // running after the service reports it has started.
                    thread.start();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The handler is installed last, so an uncaught exception thrown before this
                // point, including one in the background thread, goes to whatever default handler
                // was in place before.
                setUncaughtEceptionHandling();
      
    }

    /**
     * Shuts down the tracker before logging; nothing else started in start is stopped here.
     */
    public void stop() throws Exception {
                    METrack.shutdown();
                    logger.log(Level.INFO, "Stopping FAP Service...");
    
    }

    private void setUncaughtEceptionHandling() {
        FAPUncaughtExceptionHandler exceptionHandler = new FAPUncaughtExceptionHandler();
        logger.log(Level.INFO, "Setting UncaughtException Handler..");
        // Replaces the process-wide default, which applies to every thread that has no handler of
        // its own.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }
}

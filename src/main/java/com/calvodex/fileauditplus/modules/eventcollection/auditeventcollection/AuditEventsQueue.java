/*
 * Background loop that feeds spilled events back into the collector's pool. While fewer than ten
 * threads are active, it polls a path, reads the event map back from that file and submits an
 * AuditProcessTask. When the pool is full or the queue is empty, it sleeps one second and tries
 * again.
 */
package com.calvodex.fileauditplus.modules.eventcollection.auditeventcollection;

import com.calvodex.fileauditplus.modules.eventcollection.DumpRequestToFile;

import java.util.HashMap;

public class AuditEventsQueue extends Thread {

    private AuditEventCollector auditEventCollector = null;

    public AuditEventsQueue(AuditEventCollector audit_EventCollector)
    {
        this.auditEventCollector = audit_EventCollector;
    }

    @Override
    public void run() {

        while (true) {
            try {
                String fileName = null;
                do{
                    fileName = null;
                    int threadCount = auditEventCollector.executor.getActiveCount();
                    // The active-count test comes first, so no path is taken from the queue while
                    // the pool is full; a file that reads back as null is skipped.
                    if (threadCount < AuditEventCollector.THREAD_POOL_SIZE && (fileName = auditEventCollector.dataList.poll())!=null) {
                        HashMap object = (HashMap) DumpRequestToFile.ReadFromFile(fileName);
                        if(object!=null){
                            AuditProcessTask task = new AuditProcessTask(object, auditEventCollector);
                            auditEventCollector.executor.execute(task);
                        }
                    }
                }while(fileName!=null);

                sleep(1000);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
}

/*
 * Holds one process-wide flag saying whether event collection is stopped, kept in a lazily created
 * singleton. Stopping sends an administrator notification mail only on the change from running to
 * stopped, while starting just clears the flag.
 */
package com.calvodex.fileauditplus.modules.eventcollection;

import com.calvodex.fileauditplus.modules.notification.AdminNotificationMailer;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EventCollectionStatus {

    private volatile Boolean stopEventCollection = null;
    private static Logger logger = Logger.getLogger(EventCollectionStatus.class.getName());
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile EventCollectionStatus instance = null;

    public static EventCollectionStatus getInstance() {
        if (instance == null) {
            synchronized (EventCollectionStatus.class) {
                if (instance == null) {
                    instance = new EventCollectionStatus();
                }
            }
        }
        return instance;
    }

    private EventCollectionStatus() {
        this.stopEventCollection = Boolean.FALSE;
    }

    public synchronized void startEventCollection() {
        logger.info("Going to start event collection");
        stopEventCollection = Boolean.FALSE;
    }

    public synchronized void stopEventCollection() {
        logger.info("Going to stop event collection");
        // The mail goes out only when the flag was false, so repeated stop calls send a single
        // mail; a mail failure is logged and the flag is still set.
        if (!stopEventCollection) {
            AdminNotificationMailer adminNotificationMailer = new AdminNotificationMailer();
            try {
                adminNotificationMailer.sendEventCollectionStopMail();
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error while sending event collection stopped mail", e);
            }
        }
        stopEventCollection = Boolean.TRUE;
    }

    /**
     * Not synchronized; the volatile field makes the latest start or stop visible to readers.
     */
    public Boolean isEventCollectionStopped() {
        return stopEventCollection;
    }
}

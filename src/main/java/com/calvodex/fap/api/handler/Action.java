/*
 * Runs one table backup on its own thread and uses the static isRunning flag to skip a run while
 * another is active; a skipped run only sets the in-progress message key on
 * AdminHandler.archivalMessage and returns without backing anything up.
 */
package com.calvodex.fap.api.handler;

import com.calvodex.fap.common.server.util.BackupTableUtil;

class Action extends Thread {

    public static volatile boolean isRunning = false;
    public static Object lockObj = new Object();
    public static Object lock = new Object();

    @Override public void run() {
        try {
            synchronized(lockObj) { //prevent a second archival run when the user clicks twice
                if(isRunning) {
                    AdminHandler.archivalMessage = "fap.admin.Archival_in_progress"; //No I18N
                    return;
                }
                isRunning = true;
                AdminHandler.archivalMessage = "fap.admin.started_Archival_Process"; //No I18N
            }
            try {
                BackupTableUtil.backupData();
            } finally {
                synchronized(lock) {
                    isRunning = false;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
}

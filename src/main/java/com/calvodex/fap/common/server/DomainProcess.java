/*
 * Tracks the work running on each domain so that conflicting operations on the same domain are
 * refused. A shared instance from getInstance keeps a Hashtable mapping domain id to
 * ProcessObject. set and process look up or create that domain's entry and read its current
 * actions. They throw a localized exception on a conflict, and otherwise record the new action.
 * finished later ends the keyed action on an entry created by those calls.
 */
package com.calvodex.fap.common.server;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainProcess {
  /**
   * Volatile, so the double-checked lock in getInstance hands other threads a fully built object.
   */
  private static volatile DomainProcess instance = null;
  private static Logger reportLogger = Logger.getLogger("ReportLogger");
  private static AdventNetResourceBundle rb = ResourceBundleMgr
      .getInstance().getBundle();
  private Hashtable hash = null;

  public static DomainProcess getInstance() {
    if (DomainProcess.instance == null) {
      synchronized (DomainProcess.class) {
        if (DomainProcess.instance == null) {
          DomainProcess.instance = new DomainProcess();
        }
      }
    }
    return DomainProcess.instance;
  }

  public DomainProcess() {
    hash = new Hashtable();

  }

  public synchronized void set(String key, Long domainId, String action) throws Exception {

    ProcessObject process = null;
    if (hash.get(domainId) == null) {
      process = new ProcessObject(domainId);
    } else {
      process = (ProcessObject) hash.get(domainId);
    }

    ArrayList currentActions = process.getCurrentActions();
    reportLogger.log(Level.INFO, " List of current actions in domain process for the domain " +domainId+ " is : " + currentActions);
    // Refuses when any action at all is recorded, unlike process, which refuses only four named
    // ones.
    if (currentActions.size() > 0) {
      throw new Exception(rb.getString("fap.DomainProcess.Updating_this_domain_is_inprogress"));
    }
    process.set(key, action);
    // Stored only after the check passes, so a refused call adds no new entry.
    hash.put(domainId, process);
  }

  public void finished(String key, Long domainId) {
    ProcessObject process = (ProcessObject) hash.get(domainId);
    process.finished(key);
  }

  public synchronized boolean process(String key, Long domainId, Long loginId,
                         String action, Hashtable props) throws Exception {

    ProcessObject process = null;

    long dummy = 0l;
    if (hash.get(domainId) == null) {
      process = new ProcessObject(domainId);
    } else {
      process = (ProcessObject) hash.get(domainId);
    }
    
    dummy = domainId;
    // Registered before the checks, so a new entry stays in the table even when one of the
    // exceptions below is thrown; a null domainId already fails at the Hashtable lookup.
    hash.put(domainId, process);
    
    ArrayList currentActions = process.getCurrentActions();
    reportLogger.log(Level.INFO, " List of current actions in domain process for the domain " +dummy+ " is : " + currentActions);
    // Checked in this order: add or update give the same message, then delete, then home. Any
    // other recorded action does not block the call.
    if(currentActions.contains("add")) {
      throw new Exception(rb.getString("fap.DomainProcess.Updating_this_domain_is_inprogress"));
    }
    else if(currentActions.contains("update")) {
      throw new Exception(rb.getString("fap.DomainProcess.Updating_this_domain_is_inprogress"));
    }
    else if(currentActions.contains("delete")) {
      throw new Exception(rb.getString("fap.DomainProcess.Deleting_this_domain_inprogress_So"));
    }
    else if(currentActions.contains("home")) {
      throw new Exception(rb.getString("fap.DomainProcess.Updation_of_Dashboard_is_inprogress"));
    }
    process.startProcess(key, loginId, action, props);

    return true;
  }
}

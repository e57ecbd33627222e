/*
 * Holds machine-type flags as enabled/disabled pairs, event-collection mode codes, and a lookup
 * that turns four of the enabled machine types into localized labels. The labels come from a
 * resource bundle fetched once when the class loads and shared by every call.
 */
package com.calvodex.fap.auditing.server.config;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

public final class ServerConfigConstants {

    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Each machine-type value is a distinct power of two, so values can be joined with bitwise OR;
     * for example 1 | 4 gives 5, a domain controller that is also a file server.
     */
    public static final int DOMAIN_CONTROLLER_ENABLED = 1;
    public static final int DOMAIN_CONTROLLER_DISABLED = 2;
    public static final int FILE_SERVER_ENABLED = 4;
    public static final int FILE_SERVER_DISABLED = 8;
    public static final int MEMBER_SERVER_ENABLED = 16;
    public static final int MEMBER_SERVER_DISABLED = 32;
    public static final int CLUSTER_FILE_SERVER_ENABLED = 64;
    public static final int CLUSTER_FILE_SERVER_DISABLED = 128;
    public static final int NETAPP_FILER_ENABLED = 256;
    public static final int NETAPP_FILER_DISABLED = 512;
    public static final int COLLECTOR_ENABLED = 1024;
    public static final int COLLECTOR_DISABLED = 2048;
    public static final int WORK_STATION_ENABLED = 4096;
    public static final int WORK_STATION_DISABLED = 8192;
    public static final int FILE_INTEGRITY_MONITORING_ENABLED = 16384;
    public static final int BACKUP_IMPORT_LOG_ENABLED = 65536;
    public static final int EMC_STATION_ENABLED = 131072;
    public static final int EMC_STATION_DISABLED = 262144;
    /**
     * Collection modes are sequential codes 0 to 3 compared by equality, not bit flags, so they
     * are not meant to be OR-ed together.
     */
    public static final int WMI_EVENT_COLLECTION = 0;
    public static final int NATIVE_EVENT_COLLECTION = 1;
    public static final int EVT_QUERY_EVENT_COLLECTION = 2;
    public static final int REAL_TIME_EVENT_COLLECTION = 3;

    /**
     * Matches by equality only, so a combined value such as 5, any disabled flag, or types like
     * collector or cluster file server return the empty string.
     */
    public static String getStringMachineType(int machineType) {
        String macType = "";
        if (machineType == ServerConfigConstants.DOMAIN_CONTROLLER_ENABLED) {
            macType = rb.getString("adap.SERVER_CONFIG_CONSTANTS.Domain_Controller");
        } else if (machineType == ServerConfigConstants.FILE_SERVER_ENABLED) {
            macType = rb.getString("adap.SERVER_CONFIG_CONSTANTS.File_Server");
        } else if (machineType == ServerConfigConstants.MEMBER_SERVER_ENABLED) {
            macType = rb.getString("adap.SERVER_CONFIG_CONSTANTS.Member_Server");
        } else if (machineType == ServerConfigConstants.WORK_STATION_ENABLED) {
            macType = rb.getString("adap.SERVER_CONFIG_CONSTANTS.Workstation");
        }
        return macType;
    }
}

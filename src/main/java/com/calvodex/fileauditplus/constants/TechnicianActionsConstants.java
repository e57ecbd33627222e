/*
 * Numeric codes for the kinds of action a technician can perform, each a boxed Long, with most
 * actions paired with a code for its failed form.
 */
package com.calvodex.fileauditplus.constants;

public class TechnicianActionsConstants {
    /**
     * The four file operations use 1 to 4 and their failures use 5 to 8, so each failure code is
     * its operation's code plus four.
     */
    public static final Long READ = 1L;
    public static final Long CREATE = 2L;
    public static final Long DELETE = 3L;
    public static final Long UPDATE = 4L;
    public static final Long READ_FAIL = 5L;
    public static final Long CREATE_FAIL = 6L;
    public static final Long DELETE_FAIL = 7L;
    public static final Long UPDATE_FAIL = 8L;
    /**
     * From here to 16, each failure code directly follows its action's code.
     */
    public static final Long AGENT_INSTALL = 9L;
    public static final Long AGENT_INSTALL_FAIL = 10L;
    public static final Long RPC = 11L;
    public static final Long RPC_FAIL = 12L;
    public static final Long HTTP = 13L;
    public static final Long HTTP_FAIL = 14L;
    public static final Long AGENT_START_STOP = 15L;
    public static final Long AGENT_START_STOP_FAIL = 16L;
    /**
     * EXPORT has no failure code.
     */
    public static final Long EXPORT = 17L;
}

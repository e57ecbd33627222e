/*
 * Maps each agent or driver state to a resource-bundle key and a numeric code from 1 to 19, so a
 * stored code can be turned back into display text.
 */
package com.calvodex.fap.common.server.agent;

public enum AgentAndDriverStatus {
    AGENT_STARTING("fap.agent.status.starting",1),
    AGENT_STOPPING("fap.agent.status.stopping",2),
    AGENT_STOPPED("fap.agent.status.stopped",3),
    AGENT_RUNNING("fap.agent.status.running",4),
    DRIVER_STARTING("fap.driver.status.starting",5),
    DRIVER_STOPPING("fap.driver.status.stopping",6),
    DRIVER_STOPPED("fap.driver.status.stopped",7),
    DRIVER_RUNNING("fap.driver.status.running",8),
    AGENT_NOT_INSTALLED("fap.agent.status.not_installed",9),
    DRIVER_NOT_INSTALLED("fap.driver.status.not_installed",10),
    ACCESS_DENIED("fap.agent.status.access_denied",11),
    NO_HOST_FOUND("fap.agent.status.no_host_found",12),
    DRIVER_PAUSED("fap.driver.status.paused",13),
    DRIVER_PAUSED_PENDING("fap.driver.status.pause.pending",14),
    DRIVER_CONTINUE_PENDING("fap.driver.status.continue.pending",15),
    AGENT_PAUSED("fap.agent.status.paused",16),
    AGENT_PAUSED_PENDING("fap.agent.status.paused.pending",17),
    AGENT_CONTINUE_PENDING("fap.agent.status.continue.pending",18),
    RPC_UNAVAILABLE("fap.agent.status.rpc_unavailable",19);

    private String i18nString;
    private Integer value;

    private AgentAndDriverStatus(String i18nString , Integer value) {
        this.i18nString = i18nString;
        this.value = value;
    }
    /**
     * Returns the resource-bundle key rather than the constant name, so logging or string
     * concatenation yields the key.
     */
    public String toString() {
        return i18nString;    }

    public Integer toValue() {
        return value;
    }
    /**
     * Scans all constants in order; an id with no match, including null, falls back to the
     * not-installed key, e.g. 20 gives fap.agent.status.not_installed.
     */
    public static String getI18nString(Integer id) {
        for (AgentAndDriverStatus status : AgentAndDriverStatus.values()) {
            if (status.value.equals(id)) {
                return status.i18nString;
            }
        }
        return AGENT_NOT_INSTALLED.toString();
    }

}

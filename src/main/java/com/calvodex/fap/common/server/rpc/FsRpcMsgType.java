/*
 * Message types whose ordinal notifyAgent sends as the native notification id, so constant order
 * matters.
 */
package com.calvodex.fap.common.server.rpc;

public enum FsRpcMsgType {

	FS_SERVER_CONF, FS_REPORT_CONF, FS_EXCLUDE_CONF, PROTOCOL_INFO, FA_REQ_SERVER_CONF, FA_REQ_REPORT_CONF, FA_REQ_EXCLUDE_CONF,
	SERVER_REPORTS_CONF, TEST_COMMUNICATION, GENERATE_ONDEMAND_REPORT, FS_CLUSTER_CONF
}

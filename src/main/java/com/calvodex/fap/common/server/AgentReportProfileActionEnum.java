package com.calvodex.fap.common.server;

/**
 * Enum of Possible actions to be performed in profile in Alert
 */
public enum AgentReportProfileActionEnum {
	/**
	 * Reordering constants changes their ordinal() values and values() order.
	 */
	UPDATE_ALL,  // update all Rules and Closing sequence
	UPDATE,    // update only the data
	DISABLE,   // disable the profile data
	DELETE,     // delete the profile in data
	ENABLE;

}//end of Enum

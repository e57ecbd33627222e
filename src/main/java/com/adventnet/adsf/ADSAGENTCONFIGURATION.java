package com.adventnet.adsf;

/**
 * ADS Agent Configuration
 *
 **/
public final class ADSAGENTCONFIGURATION
{
 /**
  * Private so the class stays a holder of constants and is never instantiated.
  */
 private ADSAGENTCONFIGURATION()
 {
 }

 /**
  * Table name. Each column below pairs its name with a 1-based position, numbered 1 to 8 without
  * gaps.
  */
 public static final String TABLE="ADSAgentConfiguration";

 /**
  * <p/> The value is the agent id unique value
  **/
 public static final String AGENT_ID="AGENT_ID";

 public static final int AGENT_ID_IDX=1;

 /**
  * <p/> The value is the generated GUID for the agent
  **/
 public static final String AGENT_GUID="AGENT_GUID";

 public static final int AGENT_GUID_IDX=2;

 /**
  * <p/> The value is the agent name
  **/
 public static final String AGENT_NAME="AGENT_NAME";

 public static final int AGENT_NAME_IDX=3;

 /**
  * <p/> The value is the agent display name
  **/
 public static final String AGENT_DISPLAY_NAME="AGENT_DISPLAY_NAME";

 public static final int AGENT_DISPLAY_NAME_IDX=4;

 /**
  * <p/> The value is the agent location
  **/
 public static final String AGENT_LOCATION="AGENT_LOCATION";

 public static final int AGENT_LOCATION_IDX=5;

 /**
  * <p/> The value is the agent version
  **/
 public static final String AGENT_VERSION="AGENT_VERSION";

 public static final int AGENT_VERSION_IDX=6;

 /**
  * The two wait-time columns carry no unit here. Positions 7 and 8 continue the sequence.
  */
 public static final String REMCOM_WAIT_TIME="REMCOM_WAIT_TIME";

 public static final int REMCOM_WAIT_TIME_IDX=7;

 public static final String RESTART_WAIT_TIME="RESTART_WAIT_TIME";

 public static final int RESTART_WAIT_TIME_IDX=8;

}

package com.adventnet.adsf;

/**
 * Constants for the workstation audit table: one column name plus a 1-based position for each
 * column, numbered 1 to 12 without gaps.
 */
public final class ADSAGENTWORKSTATIONAUDIT
{
 /**
  * Private so no instance is ever created.
  */
 private ADSAGENTWORKSTATIONAUDIT()
 {
 }

 /**
  * Name of the table the columns below belong to.
  */
 public static final String TABLE="ADSAgentWorkstationAudit";

 /**
  * <p/> ObjectGuid of the entry
  **/
 public static final String OBJECT_GUID="OBJECT_GUID";

 public static final int OBJECT_GUID_IDX=1;

 /**
  * <p/> The machine name of the entry
  **/
 public static final String MACHINE_NAME="MACHINE_NAME";

 public static final int MACHINE_NAME_IDX=2;

 /**
  * <p/> The IP address of the entry
  **/
 public static final String MACHINE_IP="MACHINE_IP";

 public static final int MACHINE_IP_IDX=3;

 /**
  * <p/> The OS of the entry
  **/
 public static final String MACHINE_OS="MACHINE_OS";

 public static final int MACHINE_OS_IDX=4;

 /**
  * <p/> The DNS name of the entry
  **/
 public static final String DNS_NAME="DNS_NAME";

 public static final int DNS_NAME_IDX=5;

 /**
  * <p/> The domain name of the entry
  **/
 public static final String DOMAIN_NAME="DOMAIN_NAME";

 public static final int DOMAIN_NAME_IDX=6;

 /**
  * <p/> The DN of the entry
  **/
 public static final String DISTINGUISHED_NAME="DISTINGUISHED_NAME";

 public static final int DISTINGUISHED_NAME_IDX=7;

 /**
  * <p/> The agent id of this entry
  **/
 public static final String AGENT_ID="AGENT_ID";

 /**
  * AGENT_ID shares its column name with the agent tables, where it sits at position 1; here it is
  * 8.
  */
 public static final int AGENT_ID_IDX=8;

 /**
  * <p/> The operation of the entry
  **/
 public static final String OPERATION="OPERATION";

 public static final int OPERATION_IDX=9;

 /**
  * <p/> status of the entry
  **/
 public static final String IS_SUCCESS="IS_SUCCESS";

 public static final int IS_SUCCESS_IDX=10;

 /**
  * <p/> The completed time value
  **/
 public static final String COMPLETED_TIME="COMPLETED_TIME";

 public static final int COMPLETED_TIME_IDX=11;

 /**
  * <p/> The failure message if any
  **/
 public static final String STATUS_MESSAGE="STATUS_MESSAGE";

 /**
  * Position 12 is the last one, so a new column takes 13.
  */
 public static final int STATUS_MESSAGE_IDX=12;

}

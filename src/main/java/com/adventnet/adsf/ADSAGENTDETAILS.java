package com.adventnet.adsf;

/**
 * ADS Agent related information table
 *
 **/
public final class ADSAGENTDETAILS
{
 /**
  * The private constructor keeps this a constants-only holder.
  */
 private ADSAGENTDETAILS()
 {
 }

 /**
  * Column positions are 1-based and run 1 to 6 in declaration order.
  */
 public static final String TABLE="ADSAgentDetails";

 /**
  * <p/> The value is the Agent id unique value
  **/
 public static final String AGENT_ID="AGENT_ID";

 public static final int AGENT_ID_IDX=1;

 /**
  * <p/> The value is the Agent IP address
  **/
 public static final String IP_ADDRESS="IP_ADDRESS";

 public static final int IP_ADDRESS_IDX=2;

 /**
  * <p/> The value is the machine name of the agent
  **/
 public static final String MACHINE_NAME="MACHINE_NAME";

 public static final int MACHINE_NAME_IDX=3;

 /**
  * <p/> The value is the domain name of the agent
  **/
 public static final String DOMAIN_NAME="DOMAIN_NAME";

 public static final int DOMAIN_NAME_IDX=4;

 /**
  * The salt and type columns extend the sequence at 5 and 6.
  */
 public static final String ENCRYPTION_SALT="ENCRYPTION_SALT";

 public static final int ENCRYPTION_SALT_IDX=5;

 public static final String ENCRYPTION_TYPE="ENCRYPTION_TYPE";

 public static final int ENCRYPTION_TYPE_IDX=6;

}

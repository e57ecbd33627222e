/*
 * Names the AgentMSIDetails table and its twelve columns as string constants, each with an int
 * index running from 1 to 12 in declaration order. The string values match the constant names, so
 * the name and the index identify the same column either way. Lookups by position depend on this
 * order, so moving a constant without renumbering its _IDX would make the two disagree.
 */
package com.adventnet.fap;

public final class AGENTMSIDETAILS
{
	private AGENTMSIDETAILS() {}      
	public static final String TABLE = "AgentMSIDetails";
	public static final String AGENT_MSI_ID = "AGENT_MSI_ID";
	public static final int AGENT_MSI_ID_IDX = 1;
	public static final String FILE_SERVER_ID = "FILE_SERVER_ID";
	public static final int FILE_SERVER_ID_IDX = 2;
	public static final String LAST_SYNCH_TIME = "LAST_SYNCH_TIME";
	public static final int LAST_SYNCH_TIME_IDX = 3;
	public static final String AGENT_NAME = "AGENT_NAME";
	public static final int AGENT_NAME_IDX = 4;
	public static final String AGENT_STATUS = "AGENT_STATUS";
	public static final int AGENT_STATUS_IDX = 5;
	public static final String DRIVER_STATUS = "DRIVER_STATUS";
	public static final int DRIVER_STATUS_IDX = 6;
	public static final String INSTALL_STATUS = "INSTALL_STATUS";
	public static final int INSTALL_STATUS_IDX = 7;
	public static final String INSTALLATION_TIME = "INSTALLATION_TIME";
	public static final int INSTALLATION_TIME_IDX = 8;
	public static final String DRIVER_INSTALL_STATUS = "DRIVER_INSTALL_STATUS";
	public static final int DRIVER_INSTALL_STATUS_IDX = 9;
	public static final String DOMAIN_ID = "DOMAIN_ID";
	public static final int DOMAIN_ID_IDX = 10;
	public static final String INSTALLED_VERSION = "INSTALLED_VERSION";
	public static final int INSTALLED_VERSION_IDX = 11;
	/**
	 * AGENT_UID is the last column at index 12; a new column would follow it at 13, with a name
	 * constant and an _IDX added together.
	 */
	public static final String AGENT_UID = "AGENT_UID";
	public static final int AGENT_UID_IDX = 12;
}

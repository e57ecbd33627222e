package com.calvodex.fileauditplus.objects.server;

import com.adventnet.persistence.Row;

import java.util.logging.Logger;

/*
 * WorkgroupServer class extends ComputerObject class. This is used to create ComputerObject for workgroup servers and 
 * overrides some methods in ComputerObject class with separate implementation for workgroup servers.
 * 
 */
public class WorkgroupServer  extends ComputerObject{

	private static Logger logger;
	
	static 
	{
		logger = Logger.getLogger(WorkgroupServer.class.getName());
	}
	
	public WorkgroupServer(Row computerObjRow) 
	{
		super(computerObjRow);
	}

	/*
	 * Workgroup servers are never domain servers
	 */
	@Override
	public boolean isDomainServer()
	{
		// Unboxes to false for every workgroup server, independent of the row passed to the
		// constructor.
		return Boolean.FALSE;
	}
}

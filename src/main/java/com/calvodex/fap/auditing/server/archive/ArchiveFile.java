/*
 * Writes archived events for one domain controller to a text file named by its opening time, in
 * that controller's subdirectory of DataArchiver's base directory. Batches are appended one event
 * table per line and flushed. close and reopen stop and resume writing to the same path. The
 * stored creation time is what the archiver compares with its file interval to decide when to
 * start a new file.
 */
package com.calvodex.fap.auditing.server.archive;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArchiveFile {
	
	/**
	* logger object for printing the logs.
	*/

	private static final Logger LOGGER= Logger.getLogger(ArchiveFile.class.getName());
	
	private String fileName=null;
	private BufferedWriter writer=null;
	/**
	 * Milliseconds since the epoch when the file was opened; stays 0 if opening failed.
	 */
	private Long fileCreationTime=0L;
	
	/**
	 * On any exception the failure is logged and writer stays null.
	 */
	public ArchiveFile(String domainController)
	{
		String dateString=null;
		try{
			String dcDirName=DataArchiver.getBaseArchiveDirectory()+File.separator+domainController;
			File dcDir=new File(dcDirName);
			if(!dcDir.exists())
			{
				dcDir.mkdirs();
			}
			SimpleDateFormat format= new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
			dateString=format.format(new Date());
			// The name is the current time as day_month_year_hour_minute_second, the same pattern
			// DataArchiver parses back from file names when zipping.
			fileName=dcDir.getAbsolutePath()+File.separator+dateString;
			writer = new BufferedWriter(new FileWriter(fileName));
			fileCreationTime=System.currentTimeMillis();
			LOGGER.log(Level.INFO, " New Archive File Opened for Writing =={0}",fileName);
			
		}catch(Exception ee)
		{
			LOGGER.log(Level.WARNING, "Exception while creating file for host =={0}::"+
					" on{1}", new Object[]{domainController,dateString});
			ee.printStackTrace();
		}
		
	}
	public void writeInFile(Vector recordList)
	{
		try{
			Iterator iter=recordList.iterator();
			while(iter.hasNext())
			{
				Hashtable eventTable=(Hashtable)iter.next();
				// Each element must be a Hashtable; its toString form becomes one line, and the
				// whole batch is flushed once at the end.
				writer.write(eventTable.toString());
				writer.newLine();
			}
			writer.flush();
			}catch(Exception ee)
			{
				LOGGER.log(Level.INFO, " Exeption while writing file {0}",fileName);
				ee.printStackTrace();
			}
	}
	private void createFolder(String domainName, String domainController)
	{
		String dir=".."+File.separator+"archive"+File.separator+domainName+File.separator+domainController;
		File f=new File(dir);
		if(!f.exists())
		{
			f.mkdirs();
		}
	}
	public void reopen()
	{
		try{
			// Opens the same path in append mode, so events already archived are kept.
			writer=new BufferedWriter(new FileWriter(fileName, true));
			}catch(Exception ee)
			{
				LOGGER.log(Level.INFO, " Exeption while reopening file {0}",fileName);
				ee.printStackTrace();
			}
	}
	public void close()
	{
		try{
			writer.flush();
			writer.close();
			}catch(Exception ee)
			{
				LOGGER.log(Level.INFO, " Exeption while closing file {0}",fileName);
				ee.printStackTrace();
			}
	}
	public Long getFileCreationTime() {
		return fileCreationTime;
	}
	public void setFileCreationTime(Long lastFileCreationTime) {
		this.fileCreationTime = lastFileCreationTime;
	}
	
}

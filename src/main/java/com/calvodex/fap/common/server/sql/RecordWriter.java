/*
 * Stages rows for one database table in a temporary text file, then bulk-loads that file with the
 * loader of the configured database. The constructor opens the file, writeData appends one line
 * per guid, and flush closes the file, loads it and deletes it on success. After flush the writer
 * is null, so later writeData calls are ignored and an instance serves a single load.
 */
package com.calvodex.fap.common.server.sql;

import com.adventnet.db.api.RelationalAPI;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.MssqlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a dedicated class for a Database table.
 * This dumps the flow data to the Database
 *
 */
public class RecordWriter 
{
	static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	private static Logger LOGGER = Logger.getLogger("ReportLogger");
	
	private FileWriter fWriter = null;
	private PrintWriter writer = null;
	
	private String fileName = null;
	private String tableName = null;
	
	/**
	 * Constructor for RecordWriter.
	 * 
	 * @param tableName
	 *            represents the table to be loaded
	 */
	public RecordWriter(String tableName) 
	{
		LOGGER.log(Level.INFO, "RecordWriter Constructor Called for  {0}", tableName);
		this.tableName = tableName;
		initTempFile();
	}
	
	/**
	 * Writes one delimited line per guid to the temp file
	 */
	public void writeData(Long generationId, ArrayList guids) 
	{
		if (writer == null)
		{
			return;
		}
		// Each line is generationId, delimiter, guid. For postgres the delimiter is ^ with nothing
		// after the guid; otherwise |**| also ends the line, e.g. 7|**|abc|**|. Lines stay
		// buffered until flush.
		String delimiter = "|**|";
		String dbServerName = CommonUtil.getDBServerName();
		
		if (dbServerName.equalsIgnoreCase("postgres"))
		{
			delimiter = "^";
		}
		int size = guids.size();
		for (int i=0; i<size; i++)
		{
			String guid = (String)guids.get(i);
			if (dbServerName.equalsIgnoreCase("postgres"))
			{
				// Each backslash is doubled, so a\b is written as a\\b, and a loader that reads
				// backslash as an escape gets the original value back.
				writer.println(generationId + delimiter + guid.replaceAll("\\\\", "\\\\\\\\"));
			}
			else
			{
				writer.println(generationId + delimiter + guid.replaceAll("\\\\", "\\\\\\\\") + delimiter); 
			}
		}
	}
	
	/**
	 * Flushes the temp file and loads it into the table
	 */
	public synchronized void flush() 
	{
		// The buffered lines must reach disk and the file must be closed before the database reads
		// it, hence this order.
		writeToFile();
		dumpToDatabase();
	}

	/*
	 * Initializes the temp file in which the table entry flows will be cached
	 */
	private void initTempFile() 
	{
		try 
		{
			// The temp directory under the server.home property is created if absent. The current
			// milliseconds in the name keep files for the same table apart unless they are created
			// in the same millisecond.
			String dirName = System.getProperty("server.home") + File.separator + "temp";
			File dir = new File(dirName);
			if(!dir.exists()) 
			{
				dir.mkdir();
			}
			fileName = dirName + File.separator + tableName + "_" + System.currentTimeMillis() + ".txt";
			fWriter = new FileWriter(fileName, false);
			writer = new PrintWriter( new BufferedWriter(fWriter), false);
			LOGGER.log(Level.FINER, "[RecordWriter.initTempFile()] Created new temp file as {0}{1}{2}", new Object[]{ dirName , File.separator , fileName });
		}
		catch (IOException e) 
		{
			LOGGER.log(Level.WARNING," Exception while opening file for table: {0}", tableName);
			LOGGER.log(Level.WARNING," Exception while opening file to log flows: {0}", e);
			// Clearing fileName makes dumpToDatabase skip the load; writer stays null, so writes
			// are dropped.
			fileName = null;
		}
	}

	/*
	 * Flushes the in memory cache to the tmp file
	 */
	private void writeToFile() 
	{
		if (writer == null)
		{
			return;
		}
		writer.flush();
		closeWriters();
	}

	/*
	 * Closes the currently associated writers
	 */
	private void closeWriters() 
	{
		try 
		{
			writer.close();
			fWriter.close();
			writer = null;
			fWriter = null;
		}
		catch (IOException e) 
		{
			LOGGER.log(Level.FINER," Exception while closing file {0}", e.getMessage());
		}
	}

	/*
	 * Bulk loads the temp file into the table using the database specific loader
	 */
	private synchronized void dumpToDatabase() 
	{
		RelationalAPI rapi = RelationalAPI.getInstance();

		Connection con = null;
		Statement stmt = null;
		if(fileName != null) 
		{
			try 
			{
				String dbServerName = CommonUtil.getDBServerName();
				File tmpFile = new File(fileName);
				String filePath = tmpFile.getCanonicalPath();
				// Forward slashes keep backslashes out of the quoted path in the MySQL statement,
				// where they would be read as escapes.
				filePath = filePath.replace('\\', '/');
				
				String sql = null;
				if (dbServerName.equalsIgnoreCase("mssql"))
				{
					MssqlUtil.getInstance();
					sql = MssqlUtil.getRecordWriterQuery(tableName, filePath);			
					executeCommand(sql);
				}
				else if (dbServerName.equalsIgnoreCase("mysql"))
				{
					// REPLACE lets rows with an existing unique key overwrite the old ones; the
					// field terminator matches the |**| delimiter from writeData.
					sql = "load data infile '" + filePath + "' replace into table " + tableName + " fields terminated by '|**|' ";
					con = rapi.getConnection();
					stmt = con.createStatement();
					stmt.executeUpdate(sql);
				}
				else
				{
					sql = "COPY " + tableName + " from '" + filePath + "' NULL AS ''";
					QueryUtil.copyDataToDB(tableName, null, filePath);
				}

				// Deletion happens only when the load did not throw; after a failure the file
				// stays in the temp directory.
				deleteFile();
			}
			catch(Exception exp) 
			{
				LOGGER.log(Level.FINER, "[RecordWriter.run()] Exception while loading data to table {0}", tableName);
				exp.printStackTrace();
			}
			finally
			{
				try
				{
					if (stmt != null)
					{
						stmt.close();
					}
					if (con != null)
					{
						con.close();
					}
				}
				catch (Exception exp)
				{
					stmt = null;
					con = null;
				}
			}
		}
	}
	
	public synchronized static void executeCommand(String command) throws Exception
	{
		// Scans the command's standard output and throws once an upper-cased line contains the
		// bundle's bcp error marker. The reader is always closed and the process awaited. Being
		// static and synchronized, only one command runs at a time across all instances.
		Process process = Runtime.getRuntime().exec(command);
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	    String line = null;
		try
		{
		    while ((line = bufReader.readLine()) != null)
			{
				if(line.toUpperCase().contains(rb.getString("adap.common.bcp_ERROR")))
				{
					LOGGER.log(Level.INFO,"BCP Return line in RecordWriter "+line);
					throw new Exception("BCP Error came in RecordWriter");
				}
			}
		}
		finally
		{
			bufReader.close();
			process.waitFor();
		}
	}

	/*
	 * Deletes the temp file.
	 */
	private void deleteFile() 
	{
		try 
		{  
			if(fileName == null) 
			{
				return;
			}
			File tmpFile = new File(fileName);
			boolean del = tmpFile.delete();
			tmpFile = null;
			LOGGER.log(Level.FINER," Deleted tmp file {0} when closing service{1}", new Object[]{ fileName , del });
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
}

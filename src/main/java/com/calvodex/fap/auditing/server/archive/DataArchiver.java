/*
 * Background thread that archives audit events per domain controller. archiveEvent buffers each
 * event table under its controller. While archiving is on, each pass of run swaps out the whole
 * buffer and writes every batch through the controller's ArchiveFile from ArchiveFileAPI. After
 * writing, a controller's file is closed once the file interval has passed, so the next write
 * opens a new file. Once the zip interval has passed, its directory is zipped, the originals are
 * deleted and the zip is recorded in the database. Intervals, base directory and the on/off flag
 * are static, loaded in the static block from the stored config or written there as defaults.
 */
package com.calvodex.fap.auditing.server.archive;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DataArchiver extends Thread {
	
	/**
	* logger object for printing the logs.
	*/

	private final static Logger LOGGER =
		Logger.getLogger(DataArchiver.class.getName());
	/**
	 * Notified when a controller's buffer reaches noOfEvents and by createInstantZipFile.
	 */
	private final Integer waitObject = new Integer(0);
    private volatile boolean shutdown = false;
    /**
     * Maps controller name to a Vector of pending event tables; storeEvent swaps in a new empty
     * map on each pass.
     */
    private HashMap eventMap=new HashMap();
    private static String baseArchiveDirectory=null;
    /**
     * Sorted creation times parsed from the file names of the last successful zip.
     */
    public TreeSet sort=null;
    private static boolean needToArchive=false;
    private static long waitTime=500;
    private static int noOfEvents=500;
    /**
     * Defaults in milliseconds: 86400000 is 24 hours before a new file, and 172800000 is 48 hours
     * between zips.
     */
    private static long archiveFileCreationTime=86400000;
    private static long archiveZipCreationTime=172800000;
    private static int archiveBufferSize=8192;//8K
    // Initialised before the static block, which may already create the instance.
    private static volatile DataArchiver dataArchiver =null;
    
    public static String getBaseArchiveDirectory() {
        return baseArchiveDirectory;
    }
    public static void setBaseArchiveDirectory(String archiveDirectory)
    {
    	if(!archiveDirectory.endsWith("\\"))
    	{
    		archiveDirectory=archiveDirectory+File.separator;
    	}
    	baseArchiveDirectory=archiveDirectory;
    }
    static{
    	 // Runs when the class is first used. With no config row, it creates server.home/archive,
    	 // stores its canonical path and writes a default row with archiving disabled. Otherwise
    	 // it reads the directory, both intervals and the enable flag from the row, which must
    	 // hold Long and Boolean values.
    	 Row archiveConfigRow=ArchiveFileAPI.getInstance().getArchiveConfig();
     	if(archiveConfigRow==null)
    	{
    		String dirName=System.getProperty("server.home");
    		baseArchiveDirectory=dirName+File.separator+"archive"+File.separator;
    		File baseArchiveDir=new File(baseArchiveDirectory);
    		if(!baseArchiveDir.exists())
    		{
    			baseArchiveDir.mkdirs();
    		}
    		try{
    			baseArchiveDirectory=baseArchiveDir.getCanonicalPath()+File.separator;
    		}catch(Exception e)
    		{
    			e.printStackTrace();;
    		}
    		HashMap archiveConfigMap = new HashMap();
    		archiveConfigMap.put("BASE_ARCHIVE_DIRECTORY", baseArchiveDirectory);
    		archiveConfigMap.put("FILE_CREATION_INTERVAL", archiveFileCreationTime);
    		archiveConfigMap.put("ZIP_CREATION_INTERVAL", archiveZipCreationTime);
    		archiveConfigMap.put("ENABLE_ARCHIVING", false);
    		ArchiveFileAPI.getInstance().addOrUpdateArchiveConfig(archiveConfigMap);
    	}
    	else
    	{
    		baseArchiveDirectory = (String)archiveConfigRow.get("BASE_ARCHIVE_DIRECTORY");
    		if(!baseArchiveDirectory.endsWith("\\"))
    		{
    			baseArchiveDirectory=baseArchiveDirectory+File.separator;
    		}
    		archiveFileCreationTime=(Long)archiveConfigRow.get("FILE_CREATION_INTERVAL");
    		archiveZipCreationTime=(Long)archiveConfigRow.get("ZIP_CREATION_INTERVAL");
    		needToArchive=(Boolean)archiveConfigRow.get("ENABLE_ARCHIVING");;
        }
      LOGGER.log(Level.INFO, " BASE ARCHIVE DIRECTORY IS ==={0}",baseArchiveDirectory);
    }
    /**
     * Double-checked locking on the volatile field creates one instance per class loader.
     */
    public static DataArchiver getInstance(){
        if(dataArchiver ==null){
            synchronized (DataArchiver.class) {
                if(dataArchiver ==null){
                    dataArchiver =new DataArchiver();
                }
            }
        }
        return dataArchiver ;
    }
    
    /**
     * The thread starts only if archiving is enabled when the instance is built; setNeedToArchive
     * later changes the flag but starts nothing.
     */
    private DataArchiver() {
        super("DATA ARCHIVER");
        if(needToArchive)
        {
        	start();
        }
    }
    
    @Override
    public void run() {
    	
        LOGGER.log(Level.FINER, " DATA ARCHIVER SUCCESSFULLY STARTED =========>>>>>>>>");
        // Each pass calls storeEvent directly; shutdown is volatile, so a shutdown call ends the
        // loop after the current pass.
        while(!shutdown){
        	storeEvent();
        }
    }
    /**
     * Events are dropped while archiving is off. The event's DomainController value keys the
     * buffer, and once that controller's batch holds 500 or more events, waitObject is notified.
     */
    public void archiveEvent(Hashtable eventTable)
    {
    	if(!needToArchive)
    	{
    		return;
    	}
    	String domainController=(String)eventTable.get("DomainController");
        Vector eventList=null;
        synchronized (eventMap) {
        	eventList=(Vector)eventMap.get(domainController);
        	if(eventList==null)
        	{
        		eventList=new Vector();
        	}
        	eventList.add(eventTable);
        	eventMap.put(domainController, eventList);
		}
        if(eventList.size()>=noOfEvents)
        {	
        	synchronized(waitObject){
        		waitObject.notify(); 
             }
        	
        }
    }
    /**
     * Swaps the buffer under its lock, so producers keep adding to a fresh map while the old
     * batches are written outside the lock. Each controller's batch is written before its rollover
     * and zip checks run.
     */
    private void storeEvent()
    {
    	if(!needToArchive)
    	{
    		return;
    	}
    	HashMap tempRecordMap=null;
    	synchronized (eventMap) {
    		tempRecordMap=eventMap;
        	eventMap=new HashMap();
		}
        
        Iterator iter=tempRecordMap.entrySet().iterator();
        while(iter.hasNext())
        {
        	Map.Entry entry=(Map.Entry)iter.next();
        	String domainController=(String)entry.getKey();
            Vector records=(Vector)entry.getValue();
            ArchiveFile file=ArchiveFileAPI.getInstance().getArchiveFile(domainController);
            file.writeInFile(records);
            checkForFileCreation(domainController);
        	
        }
    	
    }
    /**
     * Example: with the 24-hour default, a file opened at time T is closed and dropped from the
     * map on the first pass after T plus 24 hours and 1 ms, and the next batch goes to a new file.
     * The zip check runs on every call, whether or not the file rolled over.
     */
    private void checkForFileCreation(String domainController)
    {
    	//Close the current file once the file creation interval has elapsed.
    	ArchiveFile file=ArchiveFileAPI.getInstance().getArchiveFile(domainController);
    	Long lastFileCreatedTime=file.getFileCreationTime();
    	long fileDiff=System.currentTimeMillis()-lastFileCreatedTime;
    	if(fileDiff>archiveFileCreationTime)
    	{
    		closeFiles(domainController);
    	}
    	checkForZipFileCreation(domainController);
    	
    	
    }
    /**
     * A controller with no zip on record has time 0, so on its first pass zipDiff equals the
     * current time, far above any interval, and it is zipped at once. Returns false when a zip was
     * attempted and true when the interval has not yet passed.
     */
    private boolean checkForZipFileCreation(String domainController)
    {
    	//Compare the current time with the last zip creation time
    	//for this domain controller against the zip creation interval.
    	Long lastZipFileCreatedTime=ArchiveFileAPI.getInstance().getZipCreationTime(domainController);
		long zipDiff=System.currentTimeMillis()-lastZipFileCreatedTime;
    	if(zipDiff>archiveZipCreationTime)
    	{
    		// Closing first makes the current file's buffered lines reach the disk before it is
    		// read into the zip; if no file is open, getArchiveFile creates an empty one that is
    		// then closed.
    		closeFiles(domainController);
    		String directoryName=baseArchiveDirectory+domainController;
    		String zipFileName=null;
    		try{
    			zipFileName=createZipFile(directoryName,domainController);
    			if(zipFileName==null)
    			{
    				LOGGER.log(Level.INFO, "Unable to create zip for =={0}",directoryName);
    				// The files stay and the zip is tried again after the next interval.
    				ArchiveFileAPI.getInstance().setZipCreationTime(domainController, System.currentTimeMillis());
    			} 
    			if(zipFileName!=null)
    			{
    				updateDatabase(new File(zipFileName),domainController);
    			}
    		}  catch (Exception ee) {
    		    LOGGER.log(Level.WARNING, "Exception while searching file =={0}",directoryName);
    		    ee.printStackTrace();
    		}
    		return false;
    	}
    	return true;
    }
    /**
     * Zips every file in the controller directory into a sibling named <dir>_<timestamp>.zip. It
     * returns null when the directory does not exist or the zip could not be completed.
     */
    private String createZipFile(String directoryName,String dcName)
    {
    	File directory=new File(directoryName);
    	if(!directory.isDirectory())
    	{
    		return null;
    	}
    	File[] files=directory.listFiles();
    	ArrayList arr = new ArrayList(files.length);
    	SimpleDateFormat format= new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
    	String dateString=format.format(new Date());
    	String zipFileName=directory.getAbsolutePath()+"_"+dateString+".zip";
    	FileOutputStream dest=null;
    	BufferedInputStream origin=null;
    	FileInputStream fi=null;
    	ZipOutputStream out=null;
    	boolean zipped=false;
    	try{
    		dest = new FileOutputStream(zipFileName); 
    		out= new ZipOutputStream(new BufferedOutputStream(dest));
    		byte data[] = new byte[archiveBufferSize];
    		for(int i=0; i<files.length; i++) 
    		{
    			String filename= files[i].getName();
    			// Every file name must parse as a day_month_year_hour_minute_second timestamp; any
    			// other name throws, so the zip is deleted and all source files are kept.
    			arr.add(i,new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").parse(filename).getTime());
    			LOGGER.log(Level.INFO, "ADDING  {0} To zip {1}",new Object[]{filename, zipFileName});
    			fi = new FileInputStream(files[i]);
    			origin = new BufferedInputStream(fi, archiveBufferSize);
    			ZipEntry entry = new ZipEntry(filename); 
    			out.putNextEntry(entry); 
    			int count;
    			// Copies the file in chunks of archiveBufferSize bytes, 8192 by default.
    			while((count = origin.read(data, 0, archiveBufferSize)) != -1) 
    			{
    				out.write(data, 0, count); 
    			}
    			origin.close();
    		}
    		sort=new TreeSet(arr);
    		zipped=true;
    	}catch(Exception e)
    	{
    		LOGGER.log(Level.WARNING, " Exception while creating Zip file {0}",zipFileName);
    		e.printStackTrace();
    	}
    	finally
    	{	
    		try{
    			if(fi!=null)
    			{
    				fi.close();
    			}
    			if(origin!=null)
    			{
    				origin.close();
    			}
    			if(out!=null)
    			{
    				out.close();
    			}
    			if(dest!=null)
    			{
    				dest.close();
    			}
    			// Originals and the controller directory are removed only after a complete zip;
    			// the next ArchiveFile for the controller recreates the directory.
    			if(zipped)
    			{
    				for(int i=0; i<files.length; i++)
    				{
    					files[i].delete();
    				}
    				directory.delete();
    			}
    			else
    			{
    				new File(zipFileName).delete();
    			}
    		}catch(Exception e)
    		{
    			
    			e.printStackTrace();
    		}
    		
    	}
    	return zipped?zipFileName:null;
    }
    /**
     * Closes the controller's writer and removes it from the map, so getArchiveFile opens a new
     * timestamped file next time.
     */
    private void closeFiles(String domainController)
    {
    	ArchiveFile file=ArchiveFileAPI.getInstance().getArchiveFile(domainController);
    	file.close();
    	ArchiveFileAPI.getInstance().removeFileFromMap(domainController);
    }
    public void disableArchiving()
    {
    	ArchiveFileAPI.getInstance().enableArchiving(false);
    }
    public void enableArchiving()
    {
    	ArchiveFileAPI.getInstance().enableArchiving(true);
    }
    public void createInstantZipFile()
    {
    	synchronized (waitObject) {
    		waitObject.notify();
    	}
    }
    /**
     * Stores the zip's source, time, absolute path and size, then copies the stored time into the
     * in-memory zip time, matching what the max-time query would load after a restart. If the
     * insert throws, the zip time is not advanced.
     */
    private void updateDatabase(File zipFile, String domainController) {
        try {
        	DataObject dataObject=CommonUtil.getPersistence().constructDataObject();
        	Row row=new Row("FAPArchivedFiles");
        	row.set("SOURCE", domainController);
        	row.set("CREATION_TIME", System.currentTimeMillis());
        	row.set("FILE_NAME", zipFile.getAbsolutePath());
        	row.set("FILE_SIZE", zipFile.length());
        	dataObject.addRow(row);
        	CommonUtil.getPersistence().add(dataObject);
        	ArchiveFileAPI.getInstance().setZipCreationTime(domainController, (Long)row.get("CREATION_TIME"));
        }catch(Exception ee){
        	LOGGER.log(Level.INFO, " EXCEPTION WHILE Archiving File in database ========={0} Source =={1}",
                    new Object[]{zipFile.toString(),domainController});
        	ee.printStackTrace();
        }
    }
	public boolean isNeedToArchive() {
		return needToArchive;
	}
	/**
	 * Read on every archiveEvent and storeEvent call, so clearing it drops new events and makes
	 * each run pass return before writing, leaving buffered events in place.
	 */
	public void setNeedToArchive(boolean needToArchive) {
		DataArchiver.needToArchive = needToArchive;
	}
	public void shutdown(){
        shutdown = true;
    }
	public long getArchiveFileCreationTime() {
		return archiveFileCreationTime;
	}
	public void setArchiveFileCreationTime(long archiveFileCreationTime) {
		DataArchiver.archiveFileCreationTime = archiveFileCreationTime;
	}
	public long getArchiveZipCreationTime() {
		return archiveZipCreationTime;
	}
	public void setArchiveZipCreationTime(long archiveZipCreationTime) {
		DataArchiver.archiveZipCreationTime = archiveZipCreationTime;
	}
}

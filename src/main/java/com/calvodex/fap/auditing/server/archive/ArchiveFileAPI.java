/*
 * Singleton, shared by the archiver thread and the server, that tracks one open ArchiveFile per
 * domain controller, the controllers seen so far, and the time of each controller's latest zip.
 * The zip times are seeded once from the archived-files table when the instance is built. It also
 * reads and writes the single archive configuration row through the persistence layer. Changed
 * intervals and the base directory are pushed into DataArchiver's static settings. Archiving is
 * switched by closing or reopening every open file and then setting DataArchiver's flag.
 */
package com.calvodex.fap.auditing.server.archive;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * In memory cache which contains all the API which may be needed by The Archiver thread and the server.
 */
public class ArchiveFileAPI {
    
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ArchiveFileAPI archiveFileAPI=null;
    
    /** HashMap for maintaining one object of ArchiveFile for each Domain Controller.*/
    private HashMap archiveFileMap=new HashMap();
    /** ArrayList to contain all the DCs currently Monitored*/
    private ArrayList dcList=new ArrayList();
    /** HashMap for storing last Zip creation Time for each DC.*/
    private HashMap zipCreationTimeMap=new HashMap();
    
    public static ArchiveFileAPI getInstance() {
        if(archiveFileAPI==null){
            synchronized (ArchiveFileAPI.class) {
                if(archiveFileAPI == null){
                    archiveFileAPI = new ArchiveFileAPI();
                }
            }
        }
        return archiveFileAPI;
    }
    private ArchiveFileAPI()
    {
        //To intialize the zipCreationTimeMap from database.
        getZipCreationTimeMap();
    }
    /**
     * Creates the file lazily. Once DataArchiver removes an entry on rollover, the next call here
     * opens a new timestamped file, while the controller stays in dcList, which only grows.
     */
    public synchronized ArchiveFile getArchiveFile(String domainController) {
        
        ArchiveFile file=(ArchiveFile)archiveFileMap.get(domainController);
        if(file==null)
        {
        	if(!dcList.contains(domainController))
        	{
        		dcList.add(domainController);
        	}
        	file=new ArchiveFile(domainController);
        	archiveFileMap.put(domainController, file);
        }
        return file;
    }
    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList getDcList() {
        return dcList;
    }
    public synchronized void removeFileFromMap(String domainController)
    {
    	archiveFileMap.remove(domainController);
    }
    /**
     * Files are reopened in append mode or closed under this object's lock, and only then is the
     * archiver flag changed, so on enabling the files are open before events are accepted again.
     */
    public void enableArchiving(boolean enable)
    {
    	synchronized(this)
    	{
    	Iterator iter=archiveFileMap.values().iterator();
    	while(iter.hasNext())
    	{
    		ArchiveFile file=(ArchiveFile)iter.next();
    		if(enable)
    		{
    			file.reopen();
    		}
    		else
    		{
    			file.close();
    		}
    	}
    	}
    	DataArchiver.getInstance().setNeedToArchive(enable);
    }
    /**
     * Returns the first row of the archive config table, or null when the table is empty or the
     * lookup throws.
     */
    public Row getArchiveConfig()
    {
    	Row row = null;
    	try
    	{
    		DataObject archiveDataObject = CommonUtil.getPersistence().get("FAPArchiveConfig",(Row)null);
    		if(archiveDataObject.size("FAPArchiveConfig") > 0)
    	    {
    	    	row=archiveDataObject.getRow("FAPArchiveConfig");
    	    }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return row;
    }
    /**
     * Updates the existing config row when one exists, otherwise inserts a new one, and in both
     * cases then applies the map to DataArchiver; any exception is printed and the remaining steps
     * are skipped.
     */
    public void addOrUpdateArchiveConfig(HashMap archiveConfigMap)
    {
    	try
    	{
    		DataObject archiveDataObject = CommonUtil.getPersistence().get("FAPArchiveConfig",(Row)null);
    		if(archiveDataObject.size("FAPArchiveConfig") > 0)
    		{
    			Row row=getArchiveConfig();
    			CommonUtil.getRowObject(row, archiveConfigMap);
    			archiveDataObject.updateRow(row);
    			CommonUtil.getPersistence().update(archiveDataObject);
    			updateDataArchiver(archiveConfigMap);
    		}
    		else
    		{
    			Row row=new Row("FAPArchiveConfig");
    			CommonUtil.getRowObject(row, archiveConfigMap);
    			archiveDataObject.addRow(row);
    			CommonUtil.getPersistence().add(archiveDataObject);
    			updateDataArchiver(archiveConfigMap);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    /**
     * Only keys with non-null values are applied, and the two intervals must be Long milliseconds.
     * When reached from DataArchiver's static block on first start, the DataArchiver.getInstance()
     * call builds the instance while archiving is still off, so the thread is not started.
     */
    public void updateDataArchiver(HashMap archiveConfigMap)
    {
    	if(archiveConfigMap.get("FILE_CREATION_INTERVAL") != null)
    	{
    		DataArchiver.getInstance().setArchiveFileCreationTime((Long)archiveConfigMap.get("FILE_CREATION_INTERVAL"));
    	}
    	if(archiveConfigMap.get("ZIP_CREATION_INTERVAL") != null)
    	{
    		DataArchiver.getInstance().setArchiveZipCreationTime((Long)archiveConfigMap.get("ZIP_CREATION_INTERVAL"));
    	}
    	if(archiveConfigMap.get("BASE_ARCHIVE_DIRECTORY") != null)
    	{
    		synchronized(this)
    		{
    		Iterator iter=archiveFileMap.values().iterator();
    		while(iter.hasNext())
    		{
    			ArchiveFile file=(ArchiveFile)iter.next();
    			file.close();
    		}
    		}
    		String path = (String)archiveConfigMap.get("BASE_ARCHIVE_DIRECTORY");
    		// Adds a trailing separator when missing, so /data/arch becomes /data/arch/ before
    		// DataArchiver applies its own check.
    		if(path.lastIndexOf(File.separator)!=path.length()-1)
        	{
        		path=path+File.separator;
        	}
    		DataArchiver.getInstance().setBaseArchiveDirectory(path);
    	}
    }
    
    /**
     * Runs once from the constructor. A controller with no archived zip gets no entry, which
     * getZipCreationTime turns into 0. Errors are printed and leave the map partly or wholly
     * empty.
     */
    private void getZipCreationTimeMap()
    {
    	String selectQuery=null;
    	Connection connection=null;
    	Statement statement=null;
    	ResultSet resultSet=null;
    	try
    	{
    		RelationalAPI relationalAPI = RelationalAPI.getInstance();
    		connection = relationalAPI.getConnection();
    		statement = connection.createStatement();
    		selectQuery="SELECT SOURCE, MAX(CREATION_TIME) as MAX_TIME FROM FAPARCHIVEDFILES GROUP BY SOURCE";
    		resultSet=QueryUtil.executeQuery("Get Start End Values", statement, selectQuery);
    		while(resultSet.next())
    		{
    			zipCreationTimeMap.put(resultSet.getString("SOURCE"), resultSet.getLong("MAX_TIME"));
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		try
    		{
    			if(connection!=null)
    			{
    				connection.close();
    			}
    			if(statement!=null)
    			{
    				statement.close();
    			}
    			if(resultSet!=null)
    			{
    				resultSet.close();
    			}
    		}
    		catch(SQLException se)
    		{
    			se.printStackTrace();
    		}
    		
    	}
    	
    }
    public Long getZipCreationTime(String domainController)
    {
    	/*The zipCreationTimeMap contains values of the latest zip archives 
    	 * created for the specified Domain Controller; if it is not present 
    	 * in the map, 0 is returned.
    	 */
    	Long zipCreationTime=0L;
    	if(zipCreationTimeMap.get(domainController)!=null)
    	{
    		zipCreationTime=(Long)zipCreationTimeMap.get(domainController);
    	}
    	return zipCreationTime;
    }
    /**
     * Called after each zip attempt, so the next zip waits a full interval from this time.
     */
    public void setZipCreationTime(String domainController, Long zipCreationTime) {
        zipCreationTimeMap.put(domainController, zipCreationTime);
    }
    
	/**
	 * Probes writability by creating and deleting Test.txt in the folder. If that file already
	 * exists, createNewFile returns false and the localized failure message is returned. An I/O
	 * error during creation propagates to the caller.
	 */
	public String checkArchiveFolderPermission(String archivePath) throws Exception
	{
		String message=null;
		File file = new File(archivePath+File.separator+"Test.txt");
		if(file.createNewFile())
		{
			message="Success";
			file.delete();
		}
		else
		{
			message=rb.getString("fap.ArchiveFileAPI.Unable_to_write_to_given_directory_kindly_change_to_necessary_permissions");//No I18N
		}
		return message;
	}

}

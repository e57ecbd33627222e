/*
 * Turns queued file-creation reports into audit rows shaped like AUDFileAuditInfo records. Callers
 * get the single instance and add Properties through addToQueue. A worker thread, started by the
 * constructor, waits up to 300 ms between passes. On each pass it swaps the shared queue for an
 * empty one under inQLock and passes each entry to getEventRow. getEventRow drops excluded paths,
 * then looks for an audit event from the same server whose UNC name and time fit a window around
 * the creation time; it either copies the first match via getFileEventRow or fills in defaults,
 * and then adds file location, file name and a creation message.
 */
package com.calvodex.fap.common.server.ntfs;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.EscapeUtil;
import com.calvodex.fap.common.server.util.TimeUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

public class ProcessCreatedFiles{
	
	/**
	 * Localized texts used for the REMARKS, ACCESS_TYPE_TEXT and FORMAT_MESSAGE values.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile ProcessCreatedFiles processCreatedFiles = null;
	private static Logger delegLogger = Logger.getLogger("DelegLogger");
	private static String[] toBeCopiedProps = {"EVENT_NUMBER","TIME_GENERATED","EVENT_TYPE","EVENT_TYPE_TEXT","SOURCE","OBJECT_SERVER","HANDLE_ID","OPERATION_ID","PRIMARY_USER_NAME","PRIMARY_DOMAIN","PRIMARY_LOGIN_ID","CLIENT_USER_NAME","CLIENT_USER_NAME","CLIENT_DOMAIN","CLIENT_LOGIN_ID","DOMAIN","LOGON_ID","ACCESSES","PROCESS_ID","PROCESS_NAME","ACCESS_MASK","USERNAME","RECORD_NUMBER"}; 
    /**
     * Pending reports; process replaces this whole Vector, so the reference must only be read or
     * reassigned while holding inQLock.
     */
    private static Vector inQ = new Vector();
    private static final Object inQLock = new Object();
    /**
     * The report is handled on a later pass of the worker thread, not in the caller's thread. It
     * needs serverName and domainName as strings, and "Creation Time", "Local Path", "Location"
     * and "Type" as ArrayLists of strings.
     */
    public void addToQueue(Properties obj)
    {   
        synchronized(inQLock)
        {   
            inQ.addElement(obj);    
        }   
    }
    	/**
    	 * Cleared while process runs and set again when it ends; checkAndProcess calls process
    	 * only while it is true.
    	 */
    	private boolean isProcessCompleted = true;
	private ProcessCreatedFiles() {
		try
        {
            // The worker starts as soon as the singleton is built, so the first getInstance call
            // also starts processing.
            new Action().start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	public static ProcessCreatedFiles getInstance() {
        if (processCreatedFiles == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances, and so two worker threads.
            synchronized (ProcessCreatedFiles.class) {
                if (processCreatedFiles == null) {
                	processCreatedFiles = new ProcessCreatedFiles();
                }
            }
        }
        return processCreatedFiles;
    }
	
	/**
	 * Returns null when absName matches an exclusion pattern, or when an exception occurs before
	 * any row is built.
	 */
	private Row getEventRow(String domain,String []serverNames,long currTime,String absName,String location,String type) {
		Row row = null;
		//Looks for a matching audit event; otherwise builds a default creation row
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		// tmp[0] is the parent folder of location and tmp[1] its last name; for example
		// "\\srv\share\dir\a.txt" gives "\\srv\share\dir" and "a.txt".
		String []tmp = getFileDetails(location);
		String tableName = "AUDFileAuditInfo";
		String loc = EscapeUtil.escSplCharsAsSQL(tmp[0]);
		long time = currTime + 10;
		String whereClause;
		ArrayList tableList = new ArrayList();
		boolean isEventExist = false;
		try {
			//Check for Excluded Patterns
			ExcludeFilesHandler pHandler = ExcludeFilesHandler.getInstance();
			if(pHandler.isPatternMatches(absName)) {
				return row;
			}

			con = RelationalAPI.getInstance().getConnection();
			stmt = con.createStatement();
			Iterator i = tableList.iterator();
			String tName = null;
			while(i.hasNext()){
				tName = (String)i.next();
				whereClause = "SELECT * FROM "+tName+" WHERE SOURCE IN (";
				for(int j=0;j<serverNames.length;j++){
					if(j > 0){
						whereClause = whereClause+", ";
					}
					whereClause = whereClause+"'"+EscapeUtil.escSplCharsAsSQL(serverNames[j])+"'";
				}
				// First pass: UNC_NAME must equal the parent folder or the full path, and
				// TIME_GENERATED must lie from currTime to currTime+10; for currTime 1000 that is
				// 1000..1010.
				whereClause = whereClause+") AND (UNC_NAME='"+loc+"' OR UNC_NAME='"+EscapeUtil.escSplCharsAsSQL(location)+"')"+" AND TIME_GENERATED >= "+ currTime+" AND TIME_GENERATED <="+time;
				row = getFileEventRow(stmt, rs, whereClause, absName, location, type, tmp);
				if(rs != null) rs.close();
				
				if(row != null){
					isEventExist = true;
					break;
				}
			}
			if(!isEventExist){
				// The second pass moves one level up: in the example tmp becomes "\\srv\share" and
				// "dir", so any row whose UNC name contains "dir" matches.
				tmp = getFileDetails(tmp[0]);
				// LIKE-specific escaping, because the name is placed between % wildcards.
				loc = EscapeUtil.escSplCharsAsSQLForLike(tmp[1]);
				// Widens the window to currTime-20 .. currTime+30, which is 980..1030 for currTime
				// 1000.
				time += 10+10;
				long sTime = currTime - 10 - 10;
				i = tableList.iterator();
				while(i.hasNext()){
					tName = (String)i.next();
					whereClause = "SELECT * FROM "+tName+" WHERE SOURCE IN (";
					for(int j=0;j<serverNames.length;j++){
						if(j > 0){
							whereClause = whereClause+", ";
						}
						whereClause = whereClause+"'"+EscapeUtil.escSplCharsAsSQL(serverNames[j])+"'";
					}
					whereClause = whereClause+") AND (UNC_NAME LIKE '%"+loc+"%')"+" AND TIME_GENERATED >= "+ sTime+" AND TIME_GENERATED <="+time;
					row = getFileEventRow(stmt, rs, whereClause, absName, location, type, tmp);
					if(rs != null) rs.close();

					if(row != null){
						isEventExist = true;
						break;
					}
				}
			}

			if(!isEventExist) {
				// Default row: SOURCE is the first server name and USERNAME is "-", so the built
				// message names "-" as the creator.
				row = new Row(tableName);
				row.set("EVENT_NUMBER",Integer.valueOf(10));
				row.set("TIME_GENERATED",Long.valueOf(currTime));
				row.set("EVENT_TYPE",Integer.valueOf(8));
				row.set("EVENT_TYPE_TEXT","success");
				row.set("SOURCE",serverNames[0]);
				row.set("OBJECT_SERVER","Security");
				row.set("DOMAIN",domain);
				row.set("ACCESSES","ReadData (or ListDirectory)");
				row.set("ACCESS_MASK",Integer.valueOf(1));
				row.set("USERNAME","-");
				row.set("RECORD_NUMBER",Integer.valueOf(1));
				row.set("USER_SID","-");
				row.set("OBJECT_TYPE",type);
				row.set("REMARKS", rb.handleGetObject("adap.ProcessCreatedFiles.created", new String[]{type}));
				row.set("MONITOR_ID", Integer.valueOf(0));
				row.set("ACCESS_TYPE", Integer.valueOf(5));    
				row.set("ACCESS_TYPE_TEXT",rb.handleGetObject("adap.ProcessCreatedFiles.created", new String[]{type}));
				row.set("OBJECT_NAME", absName);
				row.set("UNC_NAME", location);
				if(absName!=null){
					String[] fileDetails = getFileDetails(absName);
					row.set("FILE_LOCATION", fileDetails[0]);
					row.set("FILE_NAME", fileDetails[1]);
				}
				String message = getFileCreationFormatMessage(row);
				row.set("FORMAT_MESSAGE", message);

			}
		}catch(Exception e) {
			// Failures are only printed; the method still returns row, which is null if nothing
			// was built.
			e.printStackTrace();
		}finally {
			try{
				if(rs != null) rs.close();
			}catch(Exception e) {
				e.printStackTrace();
			}
			try{
				if(stmt != null) stmt.close();
			}catch(Exception e) {
				e.printStackTrace();
			}
			try{
				if(con != null) con.close();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return row;
	}
	/**
	 * Reads only the first result row. Every column except UNIQUE_ID is copied under its
	 * upper-cased name. The creation-specific fields set afterwards overwrite copied values, so
	 * OBJECT_NAME and UNC_NAME describe the created file rather than the matched event.
	 */
	private Row getFileEventRow(Statement stmt,ResultSet rs,String whereClause,String absName,String location,String type,String []tmp){
		Row row = null;
		String tableName = "AUDFileAuditInfo";
		try {

			rs = QueryUtil.executeQuery("Getting Rows for File Creation", stmt, whereClause);
			if(rs.next()){
				ResultSetMetaData rsmd = rs.getMetaData();
				row = new Row(tableName);
				for(int i=1;i<=rsmd.getColumnCount();i++){
					String columnName = rsmd.getColumnName(i);
					if (!columnName.equalsIgnoreCase("UNIQUE_ID"))
						row.set(columnName.toUpperCase(),rs.getObject(columnName));
				}
				row.set("OBJECT_TYPE",type);
				row.set("REMARKS",rb.handleGetObject("adap.ProcessCreatedFiles.created", new String[]{type}));
				row.set("MONITOR_ID", Integer.valueOf(0));
				row.set("ACCESS_TYPE", Integer.valueOf(5));    
				row.set("ACCESS_TYPE_TEXT",rb.handleGetObject("adap.ProcessCreatedFiles.created", new String[]{type}));
				row.set("OBJECT_NAME", absName);
				row.set("UNC_NAME", location);
				if(absName!=null){
					String[] fileDetails = getFileDetails(absName);
					row.set("FILE_LOCATION", fileDetails[0]);
					row.set("FILE_NAME", fileDetails[1]);
				}
				String message = getFileCreationFormatMessage(row);
				row.set("FORMAT_MESSAGE", message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * Builds "<type> '<UNC name>'<localized phrase> '<user>'. " from the row; a missing value
	 * appears as "null", as StringBuffer.append(Object) writes it.
	 */
	private static String getFileCreationFormatMessage(Row row){
		StringBuffer buff = new StringBuffer();
		buff.append(row.get("OBJECT_TYPE"));
		buff.append(" '");
		buff.append(row.get("UNC_NAME"));
		buff.append("'");
		buff.append(rb.getString("adap.DSAListener._was_created_by")); 
		buff.append(" '");
		buff.append(row.get("USERNAME"));
		buff.append("'. ");
		return buff.toString();
	}

	/**
	 * Splits at the last backslash: "C:\data\a.txt" gives "C:\data" and "a.txt", while a name
	 * without a backslash gives "-" and the whole name. A null argument throws
	 * NullPointerException.
	 */
	private static String[] getFileDetails(String absName){
		String[] fileDetails = new String[2];
		if (absName.indexOf("\\")!=-1){
			int index = absName.lastIndexOf("\\");
			fileDetails[0] = absName.substring(0,index);
			fileDetails[1] = absName.substring(index+1,absName.length());
		}else{
			fileDetails[0] = "-";
			fileDetails[1] = absName;			
		}
		return fileDetails;
	}


	/**
	 * Worker thread that polls the queue until shutDown is set.
	 */
	class Action extends Thread
    {
        private boolean shutDown = false;

        public void run()
        {   
            try
            {   
                // An exception escaping checkAndProcess ends this loop and so ends the worker.
                while(!shutDown)
                    checkAndProcess();
            }catch(Exception e)
            {   
                e.printStackTrace();
            }   
        }   

        public void checkAndProcess()
        {   
            waitForUpdate(300);
            if(isProcessCompleted)
                process();
        }    

        public boolean isShutDown() {
            return shutDown;
        }

        public void setShutDown(boolean shutDown) {
            this.shutDown = shutDown;
        }
        /**
         * synchronized because Object.wait needs the monitor of this thread object; the call
         * returns after t milliseconds unless notified earlier.
         */
        public synchronized void waitForUpdate(long t)
        {   
            try{
                super.wait(t);
            }catch(Exception e)
            {   
                e.printStackTrace();
            }
        }
	public void process()
        {   
            isProcessCompleted = false;
            Vector inQCopy=null;
            // Swapping in a fresh Vector lets addToQueue keep adding while this pass runs; entries
            // added after the swap wait for the next pass.
            synchronized(inQLock)
            {
                inQCopy = inQ;
                inQ = new Vector();
            }   
            try {
		if(inQCopy.size() > 0){
        		ArrayList rowList = new ArrayList();
			for(int i=0;i<inQCopy.size();i++){
				try {
				Properties fileInfo = (Properties) inQCopy.get(i);
				Row row = null;
				String [] serverNames = null;
                        	serverNames = new String[1];
                        	serverNames[0] = fileInfo.getProperty("serverName");
				// Each value is an ArrayList whose first element is used. A missing key or a
				// non-numeric time throws, and only that item is skipped.
				long time = Long.parseLong((String)((ArrayList)fileInfo.get("Creation Time")).get(0));
				// Converts the reported creation time with TimeUtil into the time compared against
				// TIME_GENERATED in the search windows.
				long currTime = TimeUtil.getUnixTimeFromFileTime(time);
				String absName = (String)((ArrayList)fileInfo.get("Local Path")).get(0);
				String location = (String)((ArrayList)fileInfo.get("Location")).get(0);
				String type = (String)((ArrayList)fileInfo.get("Type")).get(0);
				String domain = fileInfo.getProperty("domainName");
				row = getEventRow(domain, serverNames, currTime, absName, location, type);
				if(row != null){
					rowList.add(row);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
                }catch(Exception e)
                {                                                                       
                    e.printStackTrace();
                }
                // Set after the whole batch, even when the batch failed, so later passes still
                // run.
                isProcessCompleted = true;
        } 
	}
}

/*
 * Queues alert maps and, on a background thread that polls about every 300 ms, turns each into an
 * alert mail and/or a script run. The first getInstance call builds the single instance and starts
 * that thread. Static lookup tables, loaded once from the batch-file and mail-ID parameter mapping
 * tables, map placeholder keys to event-row columns. For each alert the profile's configuration
 * decides whether to mail, subject to a per-profile mail threshold, and whether to run a script.
 * Mail placeholders are replaced with event values and user email addresses before the mail is
 * handed to SendMailAPI.
 */
package com.calvodex.fap.common.server.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;
import com.calvodex.fileauditplus.modules.mail.AlertMailThresholdObject;
import com.calvodex.fileauditplus.modules.profile.AlertProfileConfigurationManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages the alert mail sending and script execution operations.
 * Logger is created for the logger: <code>ReportLogger</code>.
 * <p>
 * Encapsulating class :
 * <pre><code>
 * 		Action
 * </code></pre>
 * Primary API:
 * <pre><code>
 * 		public static AlertNotificationManager getInstance() {}
 * 		public void process() {}
 * </code></pre>  
 */
public class AlertNotificationManager {
    /**
     * logger
     */
    private static Logger logger = Logger.getLogger("ReportLogger"); 
    /**
     * alertNotificationManager
     */
    private static volatile AlertNotificationManager alertNotificationManager = null;
    /**
     * inQ
     */
    private static ArrayList<HashMap> inQ= new ArrayList<HashMap>();
    /**
     * rb
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * objectIDMap
     */
    private static Hashtable<String, String> objectIDMap = new Hashtable<String, String>();
    /**
     * objectNameMap
     */
    private static Hashtable<String, String> objectNameMap = new Hashtable<String, String>();
    /**
     * mailIDObjectMap
     */
    private static Hashtable<String ,String> mailIDObjectMap = new Hashtable<String, String>();
    /**
     * keysName
     */
    private static Set<String>  keysName;
    /**
     * mailIDKeys
     */
    private static Set<String>  mailIDKeys;
    /**
     * paramIDList
     */
    private static ArrayList<Long> paramIDList;
    /**
     * mailThresholdObjectMap
     */
    private static HashMap<Long,AlertMailThresholdObject> mailThresholdObjectMap = new HashMap<Long,AlertMailThresholdObject>();    
    
    /**
     * This block populates the <code>static Hashtables</code> with the details of the <code>Batch File Parameter Mapping</code> and the <code>Mail ID Parameter Mapping</code>.
     */
    static
    {
    	SelectQuery mappingTable = new SelectQueryImpl(new Table("FapBatchFileParameterMapping"));
    	mappingTable.addSelectColumn(Column.getColumn(null,"*"));
    	Criteria c = new Criteria();
    	try
    	{
    		DataObject obj = CommonUtil.getPersistence().get(mappingTable);
    		Iterator it = obj.getRows("FapBatchFileParameterMapping");
    		while ( it.hasNext() )
    		{
    			Row r = (Row) it.next();
        		// UNIQUE_ID keys serve script parameter IDs, and PARAMETER_NAME keys serve message
        		// placeholders; both map to the event-row column named by
        		// TRANSLATED_PARAMETER_NAME.
        		objectIDMap.put( r.get("UNIQUE_ID").toString(), r.get("TRANSLATED_PARAMETER_NAME").toString());
        		objectNameMap.put(r.get("PARAMETER_NAME").toString(), r.get("TRANSLATED_PARAMETER_NAME").toString());
    		}
    	} catch (DataAccessException e) {
			e.printStackTrace();
		}
    	// keySet is a live view of the Hashtable, so it shows every entry put into the map.
    	keysName = objectNameMap.keySet();
    	
    	try{
    		// Only mappings with a non-null OBJECT_ID are loaded.
    		Criteria crit = new Criteria(Column.getColumn("FapMailIDParameterMapping", "OBJECT_ID"), null, QueryConstants.NOT_EQUAL);
    		DataObject dataObj = CommonUtil.getPersistence().get("FapMailIDParameterMapping", crit);
            Iterator<Row> iterator = dataObj.getRows("FapMailIDParameterMapping");
            while(iterator.hasNext())
            {
            	Row r = iterator.next();
            	// Maps a placeholder key to the event-row column holding a user SID, used later to
            	// find that user's email address.
            	mailIDObjectMap.put((String)r.get("OBJECT_NAME"), (String)r.get("TRANSLATED_PARAMETER_NAME"));
            }
    	}catch (DataAccessException e) {
			e.printStackTrace();
		}
    	
    	mailIDKeys = mailIDObjectMap.keySet();
    }
    
   
    /**
     * AlertNotificationManager Constructor
     * starts the Action thread.
     */
    private AlertNotificationManager()
    {
    	 // Each instance starts its own Action thread, so the singleton check in getInstance keeps
    	 // it to one.
    	 new Action().start();
    }
    /**
     * This function returns an instance of the AlertNotificationManager.
     * @return instance of the AlertNotificationManager.
     */
    public static AlertNotificationManager getInstance()
    {
    	// Double-checked locking on the volatile field ensures only one instance is created even
    	// when threads race on the first call.
    	if(alertNotificationManager==null)
    	{
    		synchronized(AlertNotificationManager.class)
    		{
    			if(alertNotificationManager==null)
    				alertNotificationManager= new AlertNotificationManager();
    		}
    	}
    	return alertNotificationManager;
    }
    /**
     * Adds the given alert details HashMap of row to the inQueue. It also depends on <code>Actions</code> thread
     * @param alertRowList
     */
    public void addAlertRow(ArrayList<HashMap> alertRowList)
    {
        synchronized(inQ)
        {
           // Holding the same lock as process means added rows are never lost while process clears
           // the queue.
           inQ.addAll(alertRowList);
        }
    }
    /**
     * This method checks for the alert row queue and processes them based on several conditions like mailing and script execution.
     */
    public void process() 
    {
        ArrayList<HashMap> inQCopy = null;
        synchronized(inQ)
        {
            // Takes a snapshot and clears the queue under the lock, so callers of addAlertRow are
            // not blocked while mails and scripts run; rows added after this wait for the next
            // cycle.
            inQCopy = new ArrayList<HashMap>(inQ);
            inQ.clear();
        }
        try
        {
            if(inQCopy.size()>0)
            {
            	for(Object object: inQCopy)
                {
                    // A failure in one alert row is printed and the loop goes on with the next
                    // row.
                    try {
                    ArrayList<HashMap> mailInQ = new ArrayList<HashMap>();
                    HashMap map = (HashMap) object;
                    Row alertConfigRow = AlertProfileConfigurationManager.getInstance().getAlertConfiguration(map.get("PROFILE_ID"));
                    // Each queued map must carry PROFILE_ID and ALERT_ROW; the profile's
                    // configuration row is stored back into the same map.
                    map.put(AlertNotificationConstants.ALERT_CONFIG_ROW, alertConfigRow);
                    Row eventRow = (Row)map.get(AlertNotificationConstants.ALERT_ROW);
                    HashMap mailProperties = new HashMap();
                    if((alertConfigRow!=null)&&((Boolean)alertConfigRow.get("IS_EMAIL_NOTIFY"))) 
                    {
            		   Row alertMailRow = AlertProfileConfigurationManager.getInstance().getAlertMailConfiguration(map.get("PROFILE_ID"));
            		   Boolean sendMail = false;
 
            		   // On a profile's first mail a threshold object is built from
            		   // NUMBER_OF_MAILS and TIME_PERIOD. Later mails refresh its limits so edits
            		   // take effect, and updateCtr decides whether this mail goes out. With no
            		   // NUMBER_OF_MAILS the mail is always sent.
            		   if((mailThresholdObjectMap.get(map.get("PROFILE_ID"))==null)&&(alertMailRow.get("NUMBER_OF_MAILS")!=null))
            		   {
            			   AlertMailThresholdObject tempObj= new AlertMailThresholdObject();
            			   tempObj.setValues(Long.parseLong(alertMailRow.get("NUMBER_OF_MAILS").toString()), alertMailRow.get("TIME_PERIOD"));
            			   mailThresholdObjectMap.put((Long)map.get("PROFILE_ID"), tempObj);
            			   sendMail = tempObj.updateCtr();
            		   }
            		   
            		   else if(alertMailRow.get("NUMBER_OF_MAILS")!=null)
            		   {
            			   mailThresholdObjectMap.get(map.get("PROFILE_ID")).setValues(Long.parseLong(alertMailRow.get("NUMBER_OF_MAILS").toString()), alertMailRow.get("TIME_PERIOD"));
            			   sendMail = mailThresholdObjectMap.get(map.get("PROFILE_ID")).updateCtr();
            		   }
            		
            		   else
            		   {
            			   sendMail = true;
            		   }
                	   if(sendMail)
                	   {
                		   String tempAddress = (String)alertMailRow.get("TO_ADDRESS");
                		   // For each mail-ID placeholder whose localized text appears in
                		   // TO_ADDRESS, the user whose SID is in the mapped event column is
                		   // looked up. If found with an address other than "-", every occurrence
                		   // of the placeholder is replaced with that address; otherwise the
                		   // placeholder stays in the list.
                		   for(String key: mailIDKeys)
                		   {
                			   String customAddress = null;
                			   
                			   if(tempAddress.contains(rb.getString(key)))
                    		   {
	                			   DataObject dObj;
	                			   Table table = Table.getTable("ADSMUserGeneralDetails");
		                		   SelectQuery sq = new SelectQueryImpl(table);
		                		   sq.addSelectColumn(Column.getColumn(null,"*"));
		                		   Criteria criteria = new Criteria(Column.getColumn("ADSMUserGeneralDetails", "SID_STRING"), eventRow.get(mailIDObjectMap.get(key)), QueryConstants.EQUAL);
		                		   sq.setCriteria(criteria);
		                		   dObj = CommonUtil.getPersistence().get(sq);
		                		   if(!dObj.isEmpty())
		                		   {
		                			   Row r = dObj.getRow("ADSMUserGeneralDetails");
		                			   if(!r.get("EMAIL_ADDRESS").toString().equals("-"))
		                			   {
		                				   customAddress = r.get("EMAIL_ADDRESS").toString();
		                				   String replacedAddress = new String(tempAddress.replace(rb.getString(key), customAddress));
		 	                			   tempAddress = new String(replacedAddress);
		                			   }
		                			   else
		                				   customAddress = null;
		                		   }
                			   }
                		   }
                		   // Addresses are split on commas without trimming, so a space after a
                		   // comma stays part of the next address.
                		   String toAddress[] = tempAddress.split(",");
                		   logger.log(Level.INFO, "Sending alert mail to "+tempAddress);
                		   if(toAddress.length>0)
            			   {
	                			   String message = (String)alertMailRow.get("MESSAGE");
	                			   String subject = (String)alertMailRow.get("SUBJECT");
	                			   // Each localized parameter placeholder is replaced, at every
	                			   // occurrence, in both message and subject by the value from the
	                			   // mapped event-row column.
	                			   for (String key : keysName) 
	                			   {
	                				   String replacedMessage = new String(message.replace(rb.getString(key),(String)eventRow.get(objectNameMap.get(key))));
		                        	   message = new String(replacedMessage);
		                        	   String replacedSubject = new String(subject.replace(rb.getString(key), (String)eventRow.get(objectNameMap.get(key))));
		                        	   subject = new String(replacedSubject);
	                			   }
	                				
	                			   // The substituted subject is passed through the resource bundle
	                			   // before use.
	                			   mailProperties.put(AlertNotificationConstants.SUBJECT, rb.getString(subject));
	                			   // The body is the substituted message followed by the standard
	                			   // alert text built from the event and configuration rows.
	                			   mailProperties.put(AlertNotificationConstants.MESSAGE, message+ NotificationAPI.getInstance().getAlertMessage(eventRow, alertConfigRow));
	                			   mailProperties.put(AlertNotificationConstants.TOADDRESS, toAddress);
		                			   // Only PRIORITY 2 sets the High flag; otherwise no priority
		                			   // key is added.
		                			   if(Long.parseLong(alertMailRow.get("PRIORITY").toString())==2)
		                				   mailProperties.put(AlertNotificationConstants.PRIORITY, AlertNotificationConstants.HIGH);
	                			   mailInQ.add(mailProperties);
            			   	}
            		
                	   }
                   }
                    // At most one mail is built per alert row, since mailInQ and mailProperties
                    // are new for each row.
                    if(mailInQ.size()>0)
                        SendMailAPI.getInstance().addSendMailInQue(mailInQ);
       
                   //Script execution part
                   if((alertConfigRow!=null)&&(alertConfigRow.get("SCRIPT_PATH")!=null))
                   {
                	   BufferedReader br=null;
                	   InputStream stderr = null;
                	   InputStreamReader isr = null;
                	   try{
                		   String batCommand = (String) alertConfigRow.get("SCRIPT_PATH");
                		   ArrayList<String> commandList = new ArrayList<String>();
                		   // The command is split on whitespace, so a quoted path containing
                		   // spaces becomes several arguments.
                		   StringTokenizer commandTokens = new StringTokenizer(batCommand);
                		   while(commandTokens.hasMoreTokens())
                		   {
                			   commandList.add(commandTokens.nextToken());
                		   }
                		   // Reset for each row; it holds the profile's script parameter IDs when
                		   // SCRIPT_PARAMS_USED is true.
                		   paramIDList = new ArrayList<Long>();
                		   if((Boolean)alertConfigRow.get("SCRIPT_PARAMS_USED"))
                		   {
		                		paramIDList = AlertProfileConfigurationManager.getInstance().getAlertScriptParams(map.get("PROFILE_ID"));
		                   		if(paramIDList!=null)
		                   		{
			                		for(Long paramID : paramIDList)
			                		{
			                			// Each parameter ID maps through objectIDMap to an
			                			// event-row column whose value becomes the next argument;
			                			// a missing value becomes the text "null". For example,
			                			// IDs 3 and 7 add two arguments in that order.
			                			String paramValue = String.valueOf((String)eventRow.get(objectIDMap.get(paramID.toString())));
			                			commandList.add(paramValue);
			                			// batCommand only builds the text that is logged; the
			                			// process runs from commandArray.
			                			String tempCommand = new String(batCommand+" "+paramValue);
			                			batCommand = new String(tempCommand);
			                		}
		                   		}
                   		}
                		   String logLevel = FAPPersUtil.getCurrentLogLevel();
                		   logger.log(Level.INFO,"Executing command "+batCommand);
                		   String[] commandArray = commandList.toArray(new String[commandList.size()]);
                		   
                		   // At NORMAL log level the script's output is thrown away and its exit
                		   // is not awaited; at any other level stderr is logged line by line and
                		   // the exit value is logged after waitFor.
                		   if((logLevel!=null)&&(logLevel.equalsIgnoreCase(AlertNotificationConstants.NORMAL)))
                		   {
                			   Process p = Runtime.getRuntime().exec(commandArray);
                			   // Closing stdin gives the script end-of-input, so it cannot block
                			   // waiting for input.
                			   p.getOutputStream().close();
                			   drainQuietly(p.getInputStream());
                			   drainQuietly(p.getErrorStream());
                		   }
                		   else
                		   {
                			   try{
                			   Runtime rt = Runtime.getRuntime();
                			   Process proc = rt.exec(commandArray);
                			   // stdout is drained on a separate thread while this thread reads
                			   // stderr, so neither pipe can fill and stall the script before
                			   // waitFor.
                			   drainQuietly(proc.getInputStream());
                			   stderr = proc.getErrorStream();
                			   isr = new InputStreamReader(stderr);
                			   br = new BufferedReader(isr);
                			   String line=null;
                			   while ( (line = br.readLine()) != null)
	                               logger.log(Level.SEVERE,"Error in executng command  "+line);
                			   int exitVal = proc.waitFor();
                			   logger.log(Level.INFO, "Process exitValue:" + exitVal); 
                		   }catch(Exception e)
                		   {
                			   e.printStackTrace();
                		   }
                		   finally
                		   {
                			   if ( br != null )
	                           {
	                              try {
	                            	  br.close();
	                              } catch (IOException e) 
	                              {
	                            	  e.printStackTrace();
	                              }
	                           }
	                           if(stderr!=null)
	                           {
	                        	   try {
	                              	  stderr.close();
	                              } catch (IOException e) 
	                              {
	                            	  e.printStackTrace();
	                              }
	                           }
	                           if(isr!=null)
	                           {
	                        	   try {
	                              	  isr.close();
	                              } catch (IOException e) 
	                              {
	                            	  e.printStackTrace();
	                              }
	                           }
                		   }
                		   }
                	   }
                	   catch(Exception e)
                		{
                		   logger.log(Level.SEVERE,"Cannot execute batch command",e);
                		}
                   	}
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads and discards the stream on a daemon thread until end of stream, then closes it; errors
     * are ignored, and being a daemon it never keeps the JVM alive.
     */
    private static void drainQuietly(final InputStream in)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                byte[] buf = new byte[1024];
                try {
                    while (in.read(buf) != -1) { }
                } catch (IOException e) {
                } finally {
                    try { in.close(); } catch (IOException e) { }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /**
     * Loops until shutDown is called, each cycle waiting up to 300 ms and then draining the queue
     * through process.
     */
    class Action extends Thread
    {
        private boolean shutDown=false;
        public void run() 
        { 
            try
            {
                while(!shutDown)
                    checkAndProcess();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        public void shutDown()
        { 
            shutDown=true;
        }
        
        public void checkAndProcess() 
        {
            // The timeout means the queue is polled about every 300 ms even if nothing wakes the
            // thread.
            waitForUpdate(300L);
            process();   
        }
        
        public synchronized void waitForUpdate(long t)
        {
            try
            {
                // Waits on this thread object's own monitor, which the synchronized method holds
                // as wait requires.
                super.wait(t);  
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}

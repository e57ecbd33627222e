/*
 * Manages the per-server tables that hold file and folder details: it creates them, derives their
 * names, truncates, drops and renames them. Parallel arrays describe the nine columns, and
 * createServerTable reads all of them at the same index to build each column definition.
 * getTableName derives a name from the server name, the domain id and the last dash-separated part
 * of the computer's SID, and uses getComputerRow to look up the SID when none is given.
 * renameFileServerTable takes old and new name pairs from getTableNameList, renames each table
 * through renameTable and then rewrites the matching TableDetails rows in one update.
 */
package com.calvodex.fap.common.server.ntfs;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.model.ObjectClass;
import com.calvodex.fap.common.server.objects.DirectoryObjectAPI;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NTFSTableUtil {
	
	private static Logger logger = Logger.getLogger("ReportLogger"); //No I18N
    /**
     * Every column array here and below holds nine entries, and all of them must stay in the same
     * length and order because createServerTable indexes them together by position.
     */
    public static String[] folderDetailscolumnNames = {"FILE_ID",  "LOCATION",  "LOCAL_PATH", "NAME", "TYPE",  "CREATION_TIME",  "LAST_ACCESS_TIME",  "LAST_WRITE_TIME",  "SIZE"}; /*No I18N*/
    /**
     * Paired by index with the column names, so "uvhGenerator" goes with FILE_ID and "Creation
     * Time" with CREATION_TIME.
     */
    public static String[] folderDetailsNativeProp = {"uvhGenerator", "Location", "Local Path", "Name", "Type", "Creation Time", "Last Access Time", "Last Write Time", "Size"};/*No I18N*/
    
    private static String[] columnDescription =
    {
        "Surrogate unique key for each file server object",
        "Location for each folder",
        "Absolute Path of Folder or File",
        "Folder Name",
        "Type eg. File or Folder",
        "Creation time",
        "Last accessed time",
        "Modified time",
        "Size in bytes"

    };
    private static String[] columnDataType =
    {
        "BIGINT",
        "CHAR",
        "CHAR",
        "CHAR",
        "CHAR",
        "BIGINT",
        "BIGINT",
        "BIGINT",
        "BIGINT"
    };

    /**
     * A value of 0 means no maximum length is set for that column.
     */
    private static int[] columnDataMaxLength =
    {
        0, // not required
        1000,
        1000,
        255,
        100,
        0,
        0,
        0,
        0
    };

    /**
     * Null means no default is set; FILE_ID gets its value from a generator instead.
     */
    private static Object[] columnDefaultValues =
    {
        null, //uvhGenerator
        null,
        null,
        "-",
        "-",
        0,
        0,
        0,
        0

    };
    
    /**
     * Rethrows any failure wrapped in a new Exception, so callers learn that the table could not
     * be created.
     */
    public static void createServerTable(String serverTable) throws Exception
    {
        try
        {
        	TableDefinition tableDef = MetaDataUtil.getTableDefinitionByName(serverTable);
        	
            // A table that is already defined is left untouched, so calling this again for the
            // same name does nothing.
            if (tableDef == null)
            {
                tableDef = new TableDefinition();
                tableDef.setTableName(serverTable);

                ColumnDefinition coldef = null;

                for (int i = 0; i < folderDetailscolumnNames.length; i++)
                {
                    coldef = new ColumnDefinition();
                    coldef.setColumnName(folderDetailscolumnNames[i]);
                    coldef.setDescription(columnDescription[i]);
                    coldef.setDataType(columnDataType[i]);

                    if (columnDataMaxLength[i] > 0)
                    {
                        coldef.setMaxLength(columnDataMaxLength[i]);
                    }

                    // Every column is declared NOT NULL, which is why most of them carry a
                    // default.
                    coldef.setNullable(false);

                    if (columnDefaultValues[i] != null)
                    {
                        coldef.setDefaultValue(columnDefaultValues[i]);
                    }

                    // Only the first column, FILE_ID, gets a value generator, named for example
                    // "FS01_7_SERVER.FILE_ID", and it is also the primary key below.
                    if (i == 0)
                    {
                        coldef.setUnique(false);

                        UniqueValueGeneration generator = new UniqueValueGeneration();
                        generator.setGeneratorName(serverTable + ".FILE_ID");
                        coldef.setUniqueValueGeneration(generator);
                    }

                    tableDef.addColumnDefinition(coldef);
                }

                PrimaryKeyDefinition pkDef = new PrimaryKeyDefinition();
                pkDef.setName(serverTable + "_PK");
                pkDef.addColumnName("FILE_ID");
                pkDef.setTableName(serverTable);

                tableDef.setPrimaryKey(pkDef);
                
                // The table is registered under the "adap" module.
                CommonUtil.getPersistence().createTable("adap", tableDef);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            e.getMessage();
            throw new Exception(e);
        }
    }
    
    public static void dropTable(String computerName,Long domainName)
    {
    	// No SID is given, so the name comes from the computer lookup in getTableName or from the
    	// server-name fallback.
    	String tableName = getTableName(null, computerName, domainName,"newType");
    	try
    	{
    		logger.log(Level.INFO,"Dropping table "+tableName);
    		CommonUtil.getPersistence().dropTable(tableName);
    		logger.log(Level.INFO,"Successfully dropped table "+tableName);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Example: SID "S-1-5-21-1-2-3-1105" with domain 7 gives RID "1105", which becomes
     * "7_1105_SERVER" in the new format or "1105_7_SERVER" in the old one. With no SID and no
     * matching computer, server "FS01" gives "FS01_7_SERVER". Every result is passed through
     * escapedTableName. Errors are printed and the value built so far is returned, which may be
     * null.
     */
    public static String getTableName(String sid,String serverName,Long domainName,String formatType) 
    {
        String serverTable = null;
        try
        {
        	if(sid == null || sid.length() == 0)
            {
            	serverTable = serverName + "_" + domainName;
            	// The name is cut to 55 characters before the 7-character "_SERVER" suffix is
            	// added, so it is at most 62 characters before escaping.
            	if(serverTable.length()>55)
            	{
            		serverTable=serverTable.substring(0,55);
            	}
                serverTable = serverTable +"_SERVER";
                serverTable = CommonUtil.escapedTableName(serverTable);
                
                // A SID found for the computer overrides the server-name form built above.
                Row row = getComputerRow(domainName,serverName);
                
                if(row!=null)
                {
                	sid = (String)row.get("SID_STRING");
                }
            }
        	if(sid != null && sid.length() > 0)
        	{
        		// When the SID has no dash, lastIndexOf gives -1, the index becomes 0 and the
        		// whole SID is used.
        		int index = sid.lastIndexOf("-");
        		++index;
        		String rid = sid.substring(index, sid.length());
        		
        		// Only "oldType", in any letter case, selects the RID-first order; null or any
        		// other value selects the domain-first order.
        		if(formatType!=null && formatType.equalsIgnoreCase("oldType"))
        		{
		            serverTable = rid + "_" + domainName + "_SERVER";
		            serverTable = CommonUtil.escapedTableName(serverTable) ;
        		}
        		else
        		{
		            serverTable = domainName + "_" + rid + "_SERVER";
		            serverTable = CommonUtil.escapedTableName(serverTable) ;
        			
        		}
        	}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return serverTable;
    }
    
    /**
     * Matches the server name against either NAME or DNS_NAME of the computer base table and
     * returns one matching row, or null when there is no match or an error occurs.
     */
    public static Row getComputerRow(Long domainId,String serverName)
    {
    	Row computerRow = null;
    	try
    	{
    		ObjectClass objectClass = DirectoryObjectAPI.getInstance().getObjectClass("computer");
            String tableName = objectClass.getBaseTable();
            Criteria criteria = new Criteria(Column.getColumn(tableName, "NAME"), serverName, QueryConstants.EQUAL);
            criteria = criteria.or(new Criteria(Column.getColumn(tableName, "DNS_NAME"), serverName, QueryConstants.EQUAL));
            DataObject dataObject = CommonUtil.getPersistence().get(tableName, criteria);

            if(!dataObject.isEmpty())
            {
                computerRow = dataObject.getRow(tableName);
            }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return computerRow;
    }
    
    /**
     * The table name is put straight into the statement text, and failures are only printed and
     * logged.
     */
    public static void truncateServerTable(String serverTable)
    {
    	RelationalAPI relAPI = null;
    	Connection connection=null;
        Statement statement=null;
        
        try
        {
           logger.log(Level.INFO, "Truncating table "+serverTable);
           String truncateTableQuery = "TRUNCATE TABLE "+serverTable;
           relAPI = RelationalAPI.getInstance();
           connection = relAPI.getConnection();
           statement = connection.createStatement();
           int count = statement.executeUpdate(truncateTableQuery);
          
           logger.log(Level.INFO, "Successfully Truncate the  table "+serverTable+ " with count --> "+count);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        finally 
        {
             // The statement is closed before its connection; a close failure is printed and not
             // rethrown.
             try 
             {
	            if (statement != null) 
	            {
	                statement.close();
	            }
	            if (connection != null)
	            {
	                connection.close();
	            }
             } 
             catch(SQLException se){ 
             	se.printStackTrace();
             }
        }
    }
    /**
     * Loads every affected TableDetails row with one IN query, renames each table, and edits the
     * loaded rows in memory. The single update after the loop writes all of these edits together,
     * so an exception before that point leaves TableDetails unchanged.
     */
    public static void renameFileServerTable() 
    {
    	try
    	{
    		 
    		ArrayList tableNameList = NTFSTableUtil.getTableNameList();
    		
    		if(tableNameList != null)
    		{
    			ArrayList critTableNameList = new ArrayList();
    			for (Iterator iterator = tableNameList.iterator(); iterator.hasNext();) 
    			{
					HashMap critTableNameMap = (HashMap) iterator.next();
					critTableNameList.add(critTableNameMap.get("OldName"));
				}

    			Criteria crit = new Criteria(Column.getColumn("TableDetails","TABLE_NAME"),critTableNameList.toArray(),QueryConstants.IN);
    			DataObject tableDetailsDataObject = CommonUtil.getPersistence().get("TableDetails", crit);
    			
    			for (Iterator iterator = tableNameList.iterator(); iterator.hasNext();) 
    			{
					HashMap tableNameMap = (HashMap) iterator.next();
					
					String oldTableName = (String)tableNameMap.get("OldName");
					String newTableName = (String)tableNameMap.get("NewName");
					
					NTFSTableUtil.renameTable(oldTableName, newTableName);
					
					Criteria criteria = new Criteria(Column.getColumn("TableDetails","TABLE_NAME"),oldTableName,QueryConstants.EQUAL);
					Row row = tableDetailsDataObject.getRow("TableDetails",criteria);
					
					// When a table has no TableDetails row, it is still renamed but its metadata
					// is not changed.
					if (row != null) 
					{
						row.set("TABLE_NAME", newTableName);
						row.set("DISPLAY_NAME", newTableName);
						tableDetailsDataObject.updateRow(row);
					}
				}
    			
    			CommonUtil.getPersistence().update(tableDetailsDataObject);
    		}

    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    public static void renameTable(String oldTableName, String newTableName) 
    {
    	Connection connection = null;
    	Statement statement = null;
    	try 
    	{
    		connection = RelationalAPI.getInstance().getConnection();
    		statement = connection.createStatement();
    		
    		// Renames run one at a time, and renameTable prints failures instead of throwing them.
    		String alterTableQuery = "ALTER TABLE "+oldTableName+" RENAME "+newTableName;
    		QueryUtil.executeUpdate("Renaming Table", statement, alterTableQuery);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	finally
        {
           // Each resource is closed in its own try block, so a failure while closing the
           // statement still lets the connection close.
           try
           {
               if(statement != null)
               {
                   statement.close();
                   statement = null;
               }
           }
           catch(SQLException se)
           {
               se.printStackTrace();
           }
           try
           {
               if(connection != null)
               {
                   connection.close();
                   connection = null;
               }
           }
           catch(SQLException se)
           {
               se.printStackTrace();
           }
       
        }
    }
    /**
     * Selects computers whose MACHINE_TYPE has bit 4 or bit 8 set; for example, 12 matches both
     * checks and 5 matches the bit-4 check. Each row yields a map with keys OldName and NewName.
     * The result is an empty list when no rows match and null when the query fails or returns no
     * result set.
     */
    public static ArrayList getTableNameList() 
    {
    	ArrayList serverNameList = null;
    	Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            connection = RelationalAPI.getInstance().getConnection();
            statement = connection.createStatement();
            String query = "SELECT ADSMComputerGeneralDetails.DOMAIN_NAME, ADSMComputerGeneralDetails.NAME, ADSMComputerGeneralDetails.OBJECT_GUID, ADSMComputerGeneralDetails.SID_STRING FROM AUDComputerEventRead JOIN ADSMComputerGeneralDetails ON AUDComputerEventRead.OBJECT_GUID = ADSMComputerGeneralDetails.OBJECT_GUID WHERE (AUDComputerEventRead.MACHINE_TYPE&4=4 OR AUDComputerEventRead.MACHINE_TYPE&8=8)";//NO I18N
            resultSet = QueryUtil.executeQuery("Getting Configured Servers", statement, query);
            if(resultSet != null)
            {
            	serverNameList = new ArrayList();
            	HashMap tableNameMap = null;
	            while(resultSet.next())
	            {
	            	tableNameMap = new HashMap();
	            	String sid = resultSet.getString("SID_STRING");//No I18N
	            	String name = resultSet.getString("NAME");//No I18N
	            	Long domainId = resultSet.getLong("DOMAIN_ID");//No I18N
	            	// Both names come from the same SID, so they differ only in the order of RID
	            	// and domain id.
	            	String oldTableName = NTFSTableUtil.getTableName(sid, name, domainId, "oldType");
	            	String newTableName = NTFSTableUtil.getTableName(sid, name, domainId, "newType");
	            	
	            	tableNameMap.put("OldName", oldTableName);
	            	tableNameMap.put("NewName", newTableName);
	            	
	            	serverNameList.add(tableNameMap);
	            }
	            
            }
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        finally
        {
            // The result set, statement and connection are closed in reverse order of opening,
            // each guarded separately.
            try
            {
                if(resultSet != null)
                {
                    resultSet.close();
                    resultSet = null;
                }
            }
            catch(SQLException se)
            {
                se.printStackTrace();
            }
            try
            {
                if(statement != null)
                {
                    statement.close();
                    statement = null;
                }
            }
            catch(SQLException se)
            {
                se.printStackTrace();
            }
            try
            {
                if(connection != null)
                {
                    connection.close();
                    connection = null;
                }
            }
            catch(SQLException se)
            {
                se.printStackTrace();
            }
        }
        return serverNameList;
    }
    
}

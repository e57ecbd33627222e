/*
 * Moves an audit table aside under a timestamped name and recreates an empty table under the
 * original name, or creates a table from metadata alone. moveRecreateTable gets the create
 * statement through the cached getCreateTableSyntax. That method reads the statement from the
 * server with SHOW CREATE TABLE on MySQL, and on other servers builds it from the table's metadata
 * with a SQL generator chosen by server name. moveRecreateTable then renames the table with
 * server-specific SQL, records the old and new names through MetaTableHandler and runs the create
 * statement, all on one connection with auto-commit off. The single instance and its cache of
 * create statements are shared by all callers.
 */
package com.calvodex.fap.auditing.server.util;

import com.adventnet.db.adapter.DBAdapter;
import com.adventnet.db.adapter.SQLGenerator;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.calvodex.fap.auditing.server.reports.query.MetaTableHandler;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.tools.ConnectionUtil;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MoveRecreateTableHandler  {

	/**
	 * Single shared instance, volatile so that the double-checked locking in getInstance hands out
	 * a fully built object.
	 */
	private static volatile MoveRecreateTableHandler moveRecreateTableHandler = null;

	private static Logger logger = Logger.getLogger("ADMangLogger");
	private RelationalAPI relationalAPI = null;
	/**
	 * Holds create statements keyed by table name, and only non-null results are stored; an entry
	 * is reused for every later move of that table, so a changed table definition is not picked up
	 * while the entry stays.
	 */
	private static HashMap createTableCache = new HashMap();

	private MoveRecreateTableHandler()  {
		createTableCache = new HashMap();
		relationalAPI = RelationalAPI.getInstance();
	}

	public static MoveRecreateTableHandler getInstance() 
	{
		if(moveRecreateTableHandler == null)
		{
			synchronized(MoveRecreateTableHandler.class) {
				if(moveRecreateTableHandler == null) {
					moveRecreateTableHandler = new MoveRecreateTableHandler();
				}
			}
		}
		return moveRecreateTableHandler;
	}
	public Integer getRowCount(String tableName) {
		// COUNT of a column counts only rows where UNIQUE_ID is not null; the table name is joined
		// into the SQL exactly as given.
		String query = "SELECT COUNT(UNIQUE_ID) FROM "+tableName;
		return QueryUtil.getRowsCount(query);
	}

	public void moveRecreateTable(String tableName) {

		Connection connection = null;
		Statement statement = null;
		String createSyntax = null;
		try {
			String dbServerName = CommonUtil.getDBServerName();
			connection = relationalAPI.getConnection();
			// The rename, the meta row and the new table commit together; a failed step undoes
			// the whole move, so the table keeps its name and rows.
			connection.setAutoCommit(false);
			statement = connection.createStatement();
			// The statement is fetched before the rename, because the MySQL path reads the
			// definition of the table under its current name; a null result skips the whole move.
			createSyntax = getCreateTableSyntax(tableName,connection,statement,dbServerName);

			logger.log(Level.INFO, "Create table Syntax for [{0}] is [{1}]", new Object []{tableName,createSyntax});
			if(createSyntax != null) {

				Long currentTime = System.currentTimeMillis();
				// For table AuditLog at time 1234 the old rows end up in AuditLog_1234, which
				// frees the original name for the new table.
				String newTableName = tableName+"_"+currentTime, alterTableQuery = null;
				if(dbServerName.equalsIgnoreCase("mssql")){
					// The primary key constraint keeps its name on rename, so it is renamed too.
					alterTableQuery = "EXEC SP_RENAME '"+tableName+"_PK', '"+newTableName+"_PK';EXEC SP_RENAME "+tableName+", "+newTableName;
				} else if(dbServerName.equalsIgnoreCase("mysql")){
					alterTableQuery = "ALTER TABLE "+tableName+" RENAME "+newTableName;
				}else if(dbServerName.equalsIgnoreCase("postgres")){
					// Postgres keeps index names when a table is renamed, so the primary key index
					// rename is placed ahead of the table rename in the same SQL.
					String renameIndex = renameIndexes(tableName, currentTime);
					alterTableQuery = renameIndex+"ALTER TABLE "+tableName+" RENAME TO "+newTableName;
				}
				QueryUtil.executeUpdate("Renaming Table", statement, alterTableQuery);

				logger.log(Level.INFO, "After Rename table  [{0}] as [{1}]", new Object []{tableName,newTableName});
				// Uses the same statement, so the meta row joins the rename in one transaction.
				MetaTableHandler.addMetaTableRow(tableName, newTableName, statement);

				// Creating the table under the original name only succeeds after the rename has
				// freed that name.
				QueryUtil.executeUpdate("Recreating Table", statement, createSyntax);
				connection.commit();

				logger.log(Level.INFO, "Creating new  table [{0}]", new Object []{tableName});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				// After a successful commit the rollback has nothing left to undo; after a failure
				// it discards the rename and the meta row.
				if(connection != null) connection.rollback();
				if(connection != null) connection.close();
				if(statement != null) statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean createTable(String tableName) {
		boolean isCreated = false;
		Connection connection = null;
		Statement statement = null;
		String createTableSyntax = null;
		try {
			connection = relationalAPI.getConnection();
			statement = connection.createStatement();
			String databaseServer=CommonUtil.getDBServerName();
			// Takes the metadata path on every server, MySQL included, and does not use the cache;
			// with no table definition nothing is run and false is returned.
			createTableSyntax = getPSQLCreateTableSyntax(tableName,databaseServer);
			if(createTableSyntax != null) {
				logger.log(Level.INFO, "Creating table {0}", new String[]{tableName});
				logger.log(Level.INFO, "Create table syntax {0}", new String[]{createTableSyntax});
				QueryUtil.executeUpdate("Creating table "+tableName, statement, createTableSyntax);
				isCreated = true;
			}
		} catch (Exception e) {
			isCreated = false;
			logger.log(Level.INFO, "Error in Creating table {0}", new String[]{tableName});
			e.printStackTrace();
		}
		finally{
			try {
				if(connection != null) connection.close();
				if(statement != null) statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return isCreated;
	}

	// Cached lookup; MySQL reads the syntax from the DB, other servers generate it from metadata.
	private String getCreateTableSyntax(String tableName,Connection connection,Statement statement,String databaseServer) throws Exception {
		String createSyntax = (String)createTableCache.get(tableName);
		if(createSyntax != null) {
			logger.log(Level.INFO, "Create Table Syntax Not Null");
			return createSyntax;
		}
		if(databaseServer.equalsIgnoreCase("mysql"))
		{
			createSyntax = getCreateTableSyntax(tableName,connection,statement);
		}
		else{
			createSyntax=getPSQLCreateTableSyntax(tableName,databaseServer);
		}
		// A failed lookup is not cached, so the next call tries again.
		if(createSyntax != null) {
			createTableCache.put(tableName, createSyntax);
		}
		return createSyntax;
	}

	public String getCreateTableSyntax(String tableName,Connection connection,Statement statement) {
		logger.log(Level.INFO, "Create Table Syntax is Null, getting from DB");
		String createSyn = null;

		ResultSet resultSet = null;
		try {
			String sql = "SHOW CREATE TABLE " + tableName;
			// SHOW CREATE TABLE returns the table name in column 1 and the create statement in
			// column 2; if several rows came back, the last one would win.
			resultSet = QueryUtil.executeQuery("Dropping and Re-Creating Tablet tables", statement, sql);
			while (resultSet.next()) {
				createSyn=resultSet.getString(2);
			}
		}  catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			try {
				// If the query threw, resultSet is still null and this close fails; the catch
				// swallows that, and null is returned.
				resultSet.close();
			} catch(Exception exp) {
				resultSet=null;
			}
		}
		return createSyn;
	}

	public String getPSQLCreateTableSyntax(String tableName,String databaseServer){

		logger.log(Level.INFO, "Create Table Syntax is Null, getting from DB");
		String createTableSyntax = null;
		DBAdapter dbAdapter=null;
		TableDefinition tableDefinition=null;

		try {
			dbAdapter=ConnectionUtil.getDBAdapter(databaseServer);
			// A new generator is set on the adapter on each call; its class comes from
			// getSQLGeneratorName.
			dbAdapter.setSQLGenerator((SQLGenerator)Class.forName(getSQLGeneratorName(databaseServer)).newInstance());
			// A table unknown to the metadata gives null, and the method then returns null without
			// generating SQL.
			tableDefinition=MetaDataUtil.getTableDefinitionByName(tableName);

			if(tableDefinition!=null){
			createTableSyntax=dbAdapter.getSQLGenerator().getSQLForCreateTable(tableDefinition);
			logger.log(Level.INFO, "create table Syntax is "+createTableSyntax);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return createTableSyntax;
	}
	
	private String getSQLGeneratorName(String dbServerName){
		 // Any server name other than mssql, compared case-insensitively, gets the Postgres
		 // generator.
		 String sqlGenName = "com.adventnet.db.adapter.postgres.PostgresSQLGenerator";
		if(dbServerName.equalsIgnoreCase("mssql")){
			sqlGenName =  "com.adventnet.db.adapter.mssql.MssqlSQLGenerator";
		}
		return sqlGenName;
	}
	private String renameIndexes(String tableName,Long timeStamp) throws Exception {

		// With the index list empty, the result is only the primary key rename: for table T and
		// stamp 1234 it is ALTER INDEX T_PK RENAME TO T_1234_PK; and moveRecreateTable puts it
		// before the table rename.
		String alterIndex = "ALTER INDEX " +tableName +"_PK RENAME TO "+tableName+"_"+timeStamp+"_PK;";
		String [] indexes = new String[]{};
		for (int i = 0; i < indexes.length; i++) {
			alterIndex += "ALTER INDEX "+ indexes[i] +" RENAME TO "+indexes[i]+"_"+timeStamp+";";
		}
		
		logger.log(Level.INFO, "alterIndex is "+alterIndex);
		return alterIndex;
	}

}

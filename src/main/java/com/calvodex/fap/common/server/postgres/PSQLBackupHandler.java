/*
 * Builds SQL text for exporting PostgreSQL tables: COPY statements that write a table's columns to
 * a file, a column query on information_schema.columns, select lists with boolean columns cast to
 * INT, and a decrypting column expression. It also reads the size of the adap database. Only
 * getDBSize runs a query; the other methods just return strings.
 */
package com.calvodex.fap.common.server.postgres;

import com.adventnet.persistence.PersistenceInitializer;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

public class PSQLBackupHandler 
{
		/**
		 * rs must return column name then data type in each row, as the query from getColumnString
		 * does. It needs at least one row, since the COPY prefix is written with the first.
		 * Example: columns id integer and flag boolean, neither in the map, give COPY  ( SELECT
		 * id, CAST(flag as INT) FROM t ) TO 'f' NULL AS ''.
		 */
		public static String constructQuery(ResultSet rs, HashMap tableColNameMap, String fileName, String tableName) throws Exception
		{
			StringBuilder query = new StringBuilder();
			while(rs.next())
			{
				String colName = rs.getString(1);
				// An empty buffer means this is the first column, so it opens the COPY
				// prefix with no leading comma.
				int strLength = query.toString().length();
				// A column is looked up in tableColNameMap under TABLE_COLUMN in upper case. When
				// the mapped value equals the column name, empty strings are exported as a single
				// space so that NULL AS '' keeps them apart from nulls.
				if(tableColNameMap.get(tableName.toUpperCase()+"_"+colName.toUpperCase()) != null && ((String)tableColNameMap.get(tableName.toUpperCase()+"_"+colName.toUpperCase())).equalsIgnoreCase(colName))
				{
					query.append(strLength > 0 ? ", " : "COPY  ( SELECT ");
					query.append("CASE WHEN (");
					query.append(colName);
					query.append("='') THEN ' ' ELSE ");
					query.append(colName);
					query.append(" END ");
				}
				else
				{
					if(strLength > 0)
					{
						colName = rs.getString(2).equalsIgnoreCase("boolean") ? ", CAST("+colName+" as INT)" : (", "+colName);
					}
					else 
					{
						query.append("COPY ");
						query.append(" ( SELECT ");
						colName = rs.getString(2).equalsIgnoreCase("boolean") ? "CAST("+colName+" as INT)" : colName;
					}
					query.append(colName);
				}
			}

			query.append(" FROM ");
			query.append(tableName);
			query.append(" ) TO '");
			query.append(fileName);
			query.append("' NULL AS ''");
			return query.toString();
		}

		public static Long getDBSize(ResultSet rs, Statement stmt)throws Exception
		{
			Long sizeBytes = 0l;
			// Returns 0 when the query yields no row.
			rs = stmt.executeQuery("SELECT pg_database_size('adap')");
			if(rs.next())
			{
				sizeBytes = (Long) rs.getObject(1);
			}
			return sizeBytes;
		}

		public static String getDecryptString(String columnName) throws Exception
		{
			StringBuilder sb = new StringBuilder();
			// Selects, per row, text of an encryptbykey call holding the pgp_sym_decrypt result.
			// Inside the SQL literal, '' stands for one quote. The passphrase is the setting
			// columnPassphrase of conf/database_params.conf.
			sb.append("'encryptbykey(key_guid(''ZOHO_SYMM_KEY''), N''' || pgp_sym_decrypt(");
			sb.append(columnName);
			sb.append(", '" + PersistenceInitializer.getConfigurationValue("columnPassphrase") + "') ||''')' as ");
			sb.append(columnName);
			return sb.toString();
		}		
	
		public static String getColumnString(String tableName) throws Exception
		{
			return CommonUtil.constructString(new String[]{"select column_name, data_type, is_nullable from information_schema.columns where table_name='", tableName, "' order by ordinal_position"}, null);
		}

		/**
		 * Joins the keys of metaDataMap with commas in the HashMap's iteration order, which is
		 * unspecified, and each value must be a map holding DATA_TYPE. Booleans are cast to INT
		 * only for a postgres server, and an empty map returns null.
		 */
		public static String getSelectedColumn(HashMap metaDataMap,String dbServerName)throws Exception
		{
			String selectedColumn = null;
			Iterator iter = metaDataMap.keySet().iterator();
			while(iter.hasNext())
			{
				String key = (String) iter.next();
				HashMap map = (HashMap) metaDataMap.get(key);
				String dataType = map.get("DATA_TYPE").toString();
				if(dataType.equalsIgnoreCase("BOOLEAN") && dbServerName.equalsIgnoreCase("postgres"))
				{
					key = CommonUtil.constructString(new String[]{"CAST(", key, " AS INT) as ", key}, null);
				}
				if(selectedColumn != null)
				{
					selectedColumn = CommonUtil.constructString(new String[]{selectedColumn, ",", key}, null);
				}
				else
				{
					selectedColumn = key;
				}
			}
			return selectedColumn;
		}
	}

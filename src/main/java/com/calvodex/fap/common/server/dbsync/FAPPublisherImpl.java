/*
 * Turns persisted row changes into sync events. Rows from tables other than
 * ADSDomainConfiguration, and operation 3 rows of that table, are published by the superclass.
 * Other domain-configuration rows are rebuilt as a module row in this order: createRow, then the
 * configured columns, then a comma-joined DCList, then UserName and Password from the credential
 * record, then addRowtoEvent. These extra columns are the ones FAPExecutorImpl reads for
 * DomainConfiguration.
 */
package com.calvodex.fap.common.server.dbsync;

import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.dbsync.DBSyncModulesContainer;
import com.calvodex.ads.fw.dbsync.PublisherImpl;
import com.calvodex.ads.fw.domain.ADSDomainHandler;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class FAPPublisherImpl extends PublisherImpl{
	
	private static Logger out = Logger.getLogger("ADSDBSyncLogger");
	
	/**
	 * Table-to-module mapping loaded once, when the class initialises.
	 */
	private static Map<String,String> tableModuleMap = DBSyncModulesContainer.getTableModuleMap();

	@Override
	public void addRow(Row row) throws Exception{
		int operation = row.getOperationIndex();
		String tableName = row.getOriginalTableName();
		if(!tableName.equalsIgnoreCase("ADSDomainConfiguration")){
			super.addRow(row);
		}else if(operation == 3){
			super.addRow(row);
		}else{	
			String moduleName = tableModuleMap.get(tableName);
			List<Object> columnList = row.getColumns();
			createRow(moduleName, operation);
			// Only columns that have sync details configured are published; all others are
			// skipped.
			for(Object columnName : columnList){
				JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName, columnName.toString());
				if(columnSyncDetails == null){
					continue;
				}
				JSONObject column = constructColumn(row,columnSyncDetails);
				addColumn(column.getString("NAME"),column.getString("VALUE"),column.getString("ORIGINAL_VALUE"));
			}
			// DCList and credentials are added after the mapped columns and before addRowtoEvent,
			// so they travel in the same row.
			addColumn("DCList",getDCList(row.get("DOMAIN_NAME").toString()),null);
			setCredentailDetails(row);
			addRowtoEvent();
		}
	}
	
	/**
	 * Changed-columns variant. columnList is modified in place: it gains the module's unique
	 * columns and, if any auth column changed, the full auth column group. Operation 3 is not
	 * special-cased here.
	 */
	@Override
	public void addRow(Row row, List<String> columnList) throws Exception{
		int operation = row.getOperationIndex();
		String tableName = row.getOriginalTableName();
		if(!tableName.equalsIgnoreCase("ADSDomainConfiguration")){
			super.addRow(row, columnList);
		}else{	
			String moduleName = tableModuleMap.get(tableName);
			List<String> uniqueColumns = DBSyncModulesContainer.getUniqueTableColumnsForModule(moduleName);
			for(String uniqueColumn : uniqueColumns){
				if(!columnList.contains(uniqueColumn)){
					columnList.add(uniqueColumn);
				}
			}
			// With a single entry, the completion loop below adds nothing new; it only matters
			// once more auth columns are listed.
			String[] authColumns = new String[]{"IS_AUTHENTICATION_REQUIRED"};
			boolean containsAuthChanges = false;
			for(String authColumn : authColumns){
				if(columnList.contains(authColumn)){
					containsAuthChanges = true;
					break;
				}
			}
			if(containsAuthChanges){
				for(String authColumn : authColumns){
					if(!columnList.contains(authColumn)){
						columnList.add(authColumn);
					}
				}
			}
			createRow(moduleName, operation);
			for(String columnName : columnList){
				JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName, columnName);
				if(columnSyncDetails == null){
					continue;
				}
				JSONObject column = constructColumn(row,columnSyncDetails);
				addColumn(column.getString("NAME"),column.getString("VALUE"),column.getString("ORIGINAL_VALUE"));
			}
			addColumn("DCList",getDCList(row.get("DOMAIN_NAME").toString()),null);
			setCredentailDetails(row);
			addRowtoEvent();
		}		
	}
	
	/**
	 * Builds a JSON object with NAME, VALUE and ORIGINAL_VALUE. Both the current and original raw
	 * values are stringified, then mapped through getColumnValue for the module. A null result is
	 * stored as JSONObject.NULL.
	 */
	private JSONObject constructColumn(Row row,JSONObject columnSyncDetails) throws Exception{
		JSONObject result = new JSONObject();
		Object value = null;
		Object originalValue = row.getOriginalValue(columnSyncDetails.getString("COLUMN_NAME"));
		//Resolve current and original values
		if(columnSyncDetails != null){
			value = row.get(columnSyncDetails.getString("COLUMN_NAME"));
			String s = value == null ? null : value.toString();
		 	value = DBSyncModulesContainer.getColumnValue(row.getOriginalTableName(), columnSyncDetails.getString("COLUMN_NAME"), s, columnSyncDetails);
			s = originalValue == null ? null : originalValue.toString(); 
			originalValue = DBSyncModulesContainer.getColumnValue(row.getOriginalTableName(), columnSyncDetails.getString("COLUMN_NAME"), s, columnSyncDetails);
		}
		//Set Values
		result.put("NAME", columnSyncDetails.getString("MODULE_COLUMN_NAME"));
		if(value!=null){
			result.put("VALUE", value.toString());
		}else{
			result.put("VALUE", JSONObject.NULL);
		}
		if(originalValue!=null){				
			result.put("ORIGINAL_VALUE", originalValue.toString());	
		}else{
			result.put("ORIGINAL_VALUE", JSONObject.NULL);
		}
		return result;
	}
	
	/**
	 * Joins the domain's controller names with commas, for example [dc1, dc2] becomes "dc1,dc2".
	 * Returns null for an empty list or when the lookup throws; the exception is logged.
	 */
	private static String getDCList(String domainName){
		String result=null;
		try{
			List<String> dcList = ADSDomainHandler.getDCList(domainName);
			for(String dc : dcList){
				if(result==null){
					result = dc;
				}else{
					result = result+","+dc;
				}
			}
		}catch(Exception exp){
			out.log(Level.INFO, "Exception in EPAPublisher getDCList ", exp);
		}
		return result;
	}

	/**
	 * A null CREDENTIAL_ID yields an empty UserName and Password. An id whose credential resolves
	 * to null adds no credential columns at all. Exceptions are logged, not rethrown, so the row
	 * is still published.
	 */
	private void setCredentailDetails(Row row){
		try{
			Long credentialId = (Long) row.get("CREDENTIAL_ID");
			if(credentialId==null){
				addColumn("UserName", "", null);
				addColumn("Password", "", null);
				return;
			}
			JSONObject credential = ADSDomainHandler.getCredential(credentialId);
			if(credential!=null){
				addColumn("UserName", credential.getString("USER_NAME"), null);
				addColumn("Password", credential.getString("PASSWORD"), null);
			}
		}catch(Exception exp){
			out.log(Level.INFO, "Exception in EPAPublisher setCredentailDetails ", exp);
		}
	}
}

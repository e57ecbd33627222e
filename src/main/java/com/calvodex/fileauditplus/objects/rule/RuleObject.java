package com.calvodex.fileauditplus.objects.rule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rule and condition lookups are static and are filled once, when the class is loaded; later
 * changes to either table are not seen until the class is loaded again.
 */
public class RuleObject 
{
	private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();

	public static JSONObject ruleVariables;
	public static JSONObject conditionVariables;
	
	public JSONObject ruleRow = new JSONObject();
	
	static 
	{
		ruleVariables = new JSONObject();
		conditionVariables = new JSONObject();

        SelectQuery rulesTable = new SelectQueryImpl(new Table("FAPExcludeRuleVariables"));
        rulesTable.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria = new Criteria();
        DataObject ruleObj;
        
		try 
		{
			// A failed query is only printed, so ruleVariables keeps whatever rows were added
			// before the failure. The condition query below still runs because it has its own try
			// block.
			ruleObj = CommonUtil.getPersistence().get(rulesTable);
			Iterator i = ruleObj.getRows("FAPExcludeRuleVariables");
	    	
			// constructing a json object for each row of 'FAPExcludeRuleVariables',
			// keyed by its 'RULE_VARIABLE_ID'
			while(i.hasNext()) 
	        {
	            Row row = (Row) i.next();
	            List columns = row.getColumns();
	            
	            JSONObject temp = new JSONObject();
	            
	            for(int j = 0; j<columns.size(); j++) 
	            {
	            	temp.put((String)columns.get(j), row.get((String)columns.get(j)));
	            }
	            // Rows with a repeated RULE_VARIABLE_ID overwrite earlier ones, so the last row
	            // read wins.
	            ruleVariables.put(temp.getString("RULE_VARIABLE_ID"), temp);
	        }
        } 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    
		SelectQuery conditionsTable = new SelectQueryImpl(new Table("FAPConditionVariables"));
        conditionsTable.addSelectColumn(Column.getColumn(null, "*"));
        
		try 
		{
			ruleObj = CommonUtil.getPersistence().get(conditionsTable);
			Iterator i = ruleObj.getRows("FAPConditionVariables");
	    	
			// constructing a json object for each row of 'FAPConditionVariables',
			// keyed by its 'CONDITION_ID'
			while(i.hasNext()) 
	        {
	            Row row = (Row) i.next();
	            List columns = row.getColumns();
	            
	            JSONObject temp = new JSONObject();
	            
	            for(int j = 0; j<columns.size(); j++) 
	            {
	            	temp.put((String)columns.get(j), row.get((String)columns.get(j)));
	            }
	            // Same rule for conditions: the last row with a given CONDITION_ID wins.
	            conditionVariables.put(temp.getString("CONDITION_ID"), temp);
	        }
        } 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	private static Logger logger;
	static
	{
		logger = Logger.getLogger(RuleObject.class.getName());
	}
	
	/**
	 * volatile is needed for the double-checked locking below, so no thread can see a partly
	 * constructed instance.
	 */
	private static volatile RuleObject instance = null;

	//Singleton pattern to hold rule related informations
	public static RuleObject getInstance()
	{
		if(instance == null)
		{
			synchronized(RuleObject.class)
			{
				// The second check under the lock stops two threads that both passed the first
				// check from each creating an instance.
				if(instance == null)
				{
					instance = new RuleObject();
				}
			}
		}
		return instance;
	}
	
	public RuleObject()
	{
		
	}
	
	public RuleObject(String variableID)
	{
		try 
		{
			// ruleRow belongs to this instance only. For an unknown ID the exception is printed
			// and ruleRow stays empty.
			this.ruleRow = (JSONObject)this.ruleVariables.get(variableID);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/* 
	 * returns the UI display name of the rule variable
	 */
	 
	public String getRuleVariableName()
	{
		// Returns an empty string when DISPLAY_NAME is missing.
		String name = new String();
		try 
		{
			name = (String) ruleRow.get("DISPLAY_NAME");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return name;
	}
	
	/* 
	 * returns the data model variable name of the rule variable,
	 * as used in the agent jsons
	 */
	
	public String getRuleVariableNameForAgent()
	{
		String name = new String();
		try 
		{
			name = (String) ruleRow.get("RULE_VARIABLE_NAME");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return name;
	}
	
	/* 
	 * Get condition display name from the Row
	 */
	
	public String getConditionName(String variableID)
	{
		// An unknown variableID or a missing DISPLAY_NAME gives an empty string.
		String name = new String();

		try 
		{
			JSONObject conditionRow = (JSONObject) conditionVariables.get(variableID);
			name = (String)conditionRow.get("DISPLAY_NAME");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return name;
	}
	
	
	public String getFlag()
	{
		// Returns null when FLAG is missing, unlike the name getters, which return an empty
		// string.
		String name = null;

		try 
		{
			if(ruleRow.has("FLAG") && ruleRow.get("FLAG") != null)	
			{
				name = (String) ruleRow.get("FLAG");
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return name;
	}
	
	/*
	 * tells whether the contents of the rule variable are multi valued
	 */
	
	public boolean isMultiValued()
	{
		// When the key is missing this stays false.
		Boolean isMultiValued = false;
		try 
		{
			isMultiValued = (Boolean) ruleRow.get("IS_MULTI_VALUED");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return isMultiValued;
	}
	
	/*
	 * tells whether the rule variable is a profile default
	 */
	
	public boolean isProfileDefault()
	{
		Boolean isProfileDefault = false;

		try 
		{
			isProfileDefault = (Boolean) ruleRow.get("IS_PROFILE_DEFAULT");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return isProfileDefault;
	}
	
	/*
	 * tells whether the rule variable is an exclude default
	 */

	public Boolean isExcludeDefault()
	{
		Boolean isExcludeDefault = false;
	
		try 
		{
			isExcludeDefault = (Boolean) ruleRow.get("IS_EXCLUDE_DEFAULT");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return isExcludeDefault;
	}
	
	/*
	 * used to identify the Unique rules
	 */
	
	public Boolean isUnique()
	{
		Boolean isUnique = false;

		try 
		{
			isUnique = (Boolean) ruleRow.get("IS_UNIQUE_ENTRY");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return isUnique;
	}
}

/*
 * Holds the settings of one object class, read once in the constructor from the ADMPObjects row
 * whose OBJECT_CLASS matches the given name in a supplied DataObject. That row supplies the base
 * and result table names, an attribute ID range, a localized display text, a selection URL and a
 * report ID, which the getters return as stored. getTables reduces the per-table detail maps to
 * their TABLE_NAME values.
 */
package com.calvodex.fap.common.server.model;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * ObjectClass  
 * ObjectClass contains the details of an object class read from its ADMPObjects row. 
 */
public class ObjectClass
{    
	/**
	 * One bundle shared by all instances, used to turn the row's DISPLAY_TEXT key into the
	 * localized display text.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Each element is a Hashtable of table details keyed at least by TABLE_NAME; the constructor
     * starts it as an empty list.
     */
    private ArrayList tables = null;
    private String objectClass = null;
    /**
     * Together with endRange this holds the attribute ID range taken from START_ATTRIB_ID and
     * END_ATTRIB_ID.
     */
    private Integer startRange = null;
    private Integer endRange = null;
    private String baseTable = null;
    private String resultTable = null;
    private String displayText = null;
    private String objectSelectURL = null;
    private Integer reportId = null;

    public String getDisplayText()
    {
        return this.displayText;
    }
    
    public String getObjectClass()
    {
    	return this.objectClass;
	}

	public String getObjectSelectURL(){
    	return this.objectSelectURL;
	}
    
    /**
     * ObjectClass Constructor.
     * @param objClass Object Class
     * @param obj DataObject
     */
    public ObjectClass (String objClass, DataObject obj)
    {
        try
        {
            // The class name and the empty table list are set before the row lookup, so getTables
            // still works if the lookup below throws.
            this.objectClass = objClass;
            this.tables = new ArrayList();
            Row r= obj.getRow("ADMPObjects", new Criteria(Column.getColumn("ADMPObjects", "OBJECT_CLASS"), objClass, QueryConstants.EQUAL));
            this.baseTable = (String) r.get("BASE_TABLE_NAME");
            this.resultTable = (String) r.get("RESULT_TABLE_NAME");
            this.startRange = (Integer) r.get("START_ATTRIB_ID");
            this.endRange = (Integer) r.get("END_ATTRIB_ID");
            // The stored value is the bundle text for the row's key, not the key itself.
            this.displayText = rb.getString((String) r.get("DISPLAY_TEXT"));
            this.objectSelectURL = (String) r.get("OBJECT_SELECT_URL");
            this.reportId = (Integer) r.get("REPORT_ID");
        }
        catch(Exception e)
        {
            // On any failure the object is still built; the fields not reached keep null.
            e.printStackTrace();
        }
   }
    /**
     * getTables method 
     * @return ArrayList 
     */
    public ArrayList getTables()
    {
        // Builds a new list of TABLE_NAME values in the same order as the detail maps; with no
        // details it returns an empty list.
        ArrayList list = new ArrayList();
        for (int i=0; i< tables.size(); i++)
        {
           Hashtable props = (Hashtable) tables.get(i);
           list.add(props.get("TABLE_NAME"));
        }
        return list;
    }
    /**
     * getTableDetails method 
     * @return ArrayList
     */
    public ArrayList getTableDetails()
    {
        // Returns the internal list itself, so a caller's changes to it change this object's table
        // details.
        return this.tables;
    }
    /**
     * getStartRange  method 
     * @return Integer
     */
    public Integer getStartRange()
    {
        return this.startRange;
    }
    /**
     * getEndRange  method 
     * @return Integer
     */
    public Integer getEndRange()
    {
        return this.endRange;
    }
    /**
    * getBaseTable  method 
    * @return String
    */
    public String getBaseTable()
    {
        return this.baseTable;
    }
    /**
    * getResultTable  method 
    * @return String
    */
    public String getResultTable()
    {
        return this.resultTable;
    }
    /**
    * getReportId  method 
    * @return Integer
    */
    public Integer getReportId()
    {
        return this.reportId;
    }
}

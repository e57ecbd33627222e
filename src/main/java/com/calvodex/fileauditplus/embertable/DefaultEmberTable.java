/*
 * Contract for an EmberTable data source: getData returns the rows as maps keyed by column, and
 * getCount returns a row count.
 */
package com.calvodex.fileauditplus.embertable;

import com.calvodex.fileauditplus.embertable.object.EmberTable;

import java.util.ArrayList;
import java.util.HashMap;

public interface DefaultEmberTable {

    ArrayList<HashMap<String, Object>> getData(EmberTable emberTable) throws Exception;

    int getCount(EmberTable emberTable)throws Exception;

}

// Stand-in for the outside framework's data object: rows of several tables held in memory, with the rows
// added, updated and deleted since they were read, which Persistence.update then writes.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SortColumn;
import java.util.Iterator;

public interface DataObject
{
	void addRow(Row row);

	boolean containsTable(String table);

	void deleteRow(Row row);

	void deleteRows(String table, Criteria criteria);

	DataObject diff(DataObject newer);

	Row getFirstRow(String table) throws DataAccessException;

	Object getFirstValue(String table, Object column);

	Row getRow(String table);

	Row getRow(String table, Criteria criteria);

	Iterator getRows(String table) throws DataAccessException;

	Iterator getRows(String table, Criteria criteria);

	Object getValue(String table, String column, Criteria criteria);

	boolean isEmpty();

	int size(String table);

	void sortRows(String table, SortColumn[] sortColumns);

	void updateRow(Row row);
}

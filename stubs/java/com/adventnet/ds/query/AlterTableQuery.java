// Stand-in for the outside framework's alter-table query.
package com.adventnet.ds.query;

import com.adventnet.db.persistence.metadata.ColumnDefinition;

public interface AlterTableQuery
{
	void addColumn(ColumnDefinition column);

	void modifyColumn(String name, ColumnDefinition column);
}

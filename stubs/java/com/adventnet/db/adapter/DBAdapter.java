// Stand-in for the outside framework's database adapter: holds the SQL generator for DDL.
package com.adventnet.db.adapter;

public class DBAdapter
{
	private SQLGenerator sqlGenerator;

	public SQLGenerator getSQLGenerator()
	{
		return sqlGenerator;
	}

	public void setSQLGenerator(SQLGenerator sqlGenerator)
	{
		this.sqlGenerator = sqlGenerator;
	}
}

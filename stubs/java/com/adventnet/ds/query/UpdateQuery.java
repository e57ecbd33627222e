// Stand-in for the outside framework's update query.
package com.adventnet.ds.query;

public interface UpdateQuery
{
	void setCriteria(Criteria criteria);

	void setUpdateColumn(String column, Object value);
}

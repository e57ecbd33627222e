// Stand-in for the outside framework's delete query.
package com.adventnet.ds.query;

public interface DeleteQuery
{
	void setCriteria(Criteria criteria);
}

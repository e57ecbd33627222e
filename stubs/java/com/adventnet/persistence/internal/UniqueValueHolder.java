// Stand-in for the outside framework's placeholder of a generated id: a new Row holds one in each generated
// column; the value is filled in when that row is added (or DataAccess.generateValues runs).
package com.adventnet.persistence.internal;

public class UniqueValueHolder
{
	private Object value;

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}

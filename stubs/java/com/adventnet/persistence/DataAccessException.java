// Stand-in for the outside framework's persistence error.
package com.adventnet.persistence;

public class DataAccessException extends Exception
{
	public DataAccessException(String message)
	{
		super(message);
	}

	public String getErrorString()
	{
		return getMessage();
	}
}

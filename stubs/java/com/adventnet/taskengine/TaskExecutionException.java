// Stand-in for the outside framework's task failure.
package com.adventnet.taskengine;

public class TaskExecutionException extends Exception
{
	public TaskExecutionException()
	{
	}
}

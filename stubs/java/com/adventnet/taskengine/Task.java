// Stand-in for the outside framework's task contract: a class the task engine runs for a due schedule.
package com.adventnet.taskengine;

public interface Task
{
	void executeTask(TaskContext taskContext) throws TaskExecutionException;

	void stopTask() throws TaskExecutionException;
}

// Stand-in for the outside framework's bean registry: hands out the persistence and the task engine.
package com.adventnet.mfw.bean;

import com.adventnet.persistence.Persistence;
import com.adventnet.taskengine.Scheduler;

public class BeanUtil
{
	private static final Persistence PERSISTENCE = new Persistence();

	public static Object lookup(String name)
	{
		switch (name) {
			case "Persistence":
			case "PersistenceLite":
				return PERSISTENCE;
			case "Scheduler":
			case "ScheduleExecutorWT":
				return Scheduler.getInstance();
			default:
				throw new IllegalArgumentException("No bean named " + name);
		}
	}
}

// Stand-in for the outside framework's logging helper: sets a logger's level, and its handlers' when asked.
package com.adventnet.mfw.logging;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerUtil
{
	public static void setLoggerLevel(String name, Level level, boolean withHandlers)
	{
		Logger logger = Logger.getLogger(name);
		logger.setLevel(level);
		if (withHandlers) {
			for (Handler handler : logger.getHandlers()) {
				handler.setLevel(level);
			}
		}
	}
}

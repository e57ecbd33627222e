/*
 * Thread-level handler for uncaught throwables: OutOfMemoryError prints a fixed marker through
 * ConsoleOut, anything else prints its stack trace.
 */
package com.calvodex.fap.common.server;

import com.adventnet.tools.prevalent.ConsoleOut;

public class FAPUncaughtExceptionHandler implements  Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread t, Throwable e) {
	     if(e instanceof OutOfMemoryError) {
		 ConsoleOut.println("FAP-OUTOFMEMORY");
	     } else {
	     	e.printStackTrace();
	     }
	 
	}

}

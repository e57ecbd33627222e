// Stand-in for the outside framework's shutdown command: stops this server (the launcher's shutdown hook stops the service).
package com.adventnet.mfw;

public class Shutdown
{
	public Shutdown(String[] args)
	{
		new Thread(() -> System.exit(0), "Shutdown").start();
	}
}

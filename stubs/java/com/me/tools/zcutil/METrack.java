// Stand-in for the outside usage tracker: keeps the enabled setting and runs a thread that records
// and sends nothing, until shutdown().
package com.me.tools.zcutil;

public class METrack implements Runnable
{
	private static final Object LOCK = new Object();
	private static volatile boolean enabled = true;
	private static boolean stopped;

	public METrack(String confDir, String homeDir, String product, Object options)
	{
		synchronized (LOCK) {
			stopped = false;
		}
	}

	public static void enable(Object options)
	{
		enabled = true;
	}

	public static void disable(Object options)
	{
		enabled = false;
	}

	public static boolean isEnable()
	{
		return enabled;
	}

	public static void shutdown()
	{
		synchronized (LOCK) {
			stopped = true;
			LOCK.notifyAll();
		}
	}

	public void run()
	{
		synchronized (LOCK) {
			while (!stopped) {
				try {
					LOCK.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}

/*
 * Wraps a native RPC listener in a lazily created singleton that runs on its own thread.
 * FsRpcHandler.initialize passes getInstance() to a new Thread, whose run() enters
 * startFapServerRpcListener. That call blocks inside the native start until it returns, then logs
 * that the listener stopped. stopFapServerRpcListener calls the native stop routine, and its
 * exceptions are only logged.
 */
package com.calvodex.fap.common.server.rpc;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class FsRpcListener implements Runnable {

	private static volatile FsRpcListener instance;
	private static volatile Thread fsRpcListenerThread;
	private static boolean isRunning = false;
	private static Logger logger = Logger.getLogger("ADSMLogger");

	private native long LOC_StartFapServerRpcListener();

	private native long LOC_StopFapServerRpcListener();

	private FsRpcListener() {

	}

	/**
	 * Method for instantiating the FsRpcListener object. 
	 * Is singleton and thread safe.
	 * Every invocation will return the same instance of FsRpcListener
	 */
	public static FsRpcListener getInstance() {
		if (instance == null) {
			synchronized (FsRpcListener.class) {
				if (instance == null) {
					instance = new FsRpcListener();
				}
			}
		}
		return instance;
	}

	public void startFapServerRpcListener() {
		// isRunning blocks a second start while one is active and is cleared once the native call
		// returns, so the listener can be started again afterwards.
		if (!isRunning) {
			logger.log(Level.INFO, "FsRpcListener :: Starting FAP server listener...");
			isRunning = true;

			try {
				LOC_StartFapServerRpcListener();
			} catch (Exception ex) {
				logger.log(Level.INFO, "EXCEPTION :: while calling LOC_StartFapServerRpcListener");
				ex.printStackTrace();
			}

			isRunning = false;
			logger.log(Level.INFO, "FsRpcListener :: FAP server listener stopped");
		}

	}

	public void stopFapServerRpcListener() {

		logger.log(Level.INFO, "FsRpcListener :: Stopping FAP server listener...");
		try {
			LOC_StopFapServerRpcListener();
		} catch (Exception ex) {
			logger.log(Level.INFO, "EXCEPTION :: while calling LOC_StopFapServerRpcListener");
			ex.printStackTrace();
		}

	}

	@Override
	public void run() {
		startFapServerRpcListener();
		
	}

}

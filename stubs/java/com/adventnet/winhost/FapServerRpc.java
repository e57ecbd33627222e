// Stand-in for the native library FapServerRpc: the JNI shims in stubs/native/FapServerRpc.c forward the natives of FsRpcHandler and FsRpcListener here.
// An agent takes a notification when its server is named in the directory file (WinDirectory), the logon is good and the agent service runs there.
package com.adventnet.winhost;

import static com.adventnet.winhost.WinDirectory.*;

import com.calvodex.fap.common.server.rpc.FsRpcHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FapServerRpc
{
	private static boolean callbacks;
	private static boolean listening;

	public static synchronized long LOC_InitCallbackMethods()
	{
		callbacks = true;
		return 0;
	}

	/** Win32 result: 0 delivered, 53 unknown host, 1326 bad logon, 1722 agent service not running. The last message of each type is kept on the server's entry under "rpc". */
	public static long REM_NotifyAgentStr(String hostName, String userName, String password, String domain, int notificationId, String msgJObject)
	{
		JSONObject s = server(hostName);
		List<String> agent = vals(get(), "agentServices");
		String k = s == null || agent.isEmpty() ? null : key(services(s), agent.get(0));
		boolean running = k != null && "Running".equals(services(s).optJSONObject(k).optString("state"));
		long rc = s == null ? 53 : !auth(userName, password, s) ? 1326 : !running ? 1722 : 0;
		if (rc == 0) {
			if (!s.has("rpc")) {
				set(s, "rpc", new JSONObject());
			}
			try {
				s.optJSONObject("rpc").put(String.valueOf(notificationId), new JSONObject(msgJObject));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		boolean ack;
		synchronized (FapServerRpc.class) {
			if (callbacks) {
				FsRpcHandler.loggerCallback(rc == 0 ? 1 : 2, "Notification " + notificationId + " to " + hostName + " returned " + rc);
			}
			ack = callbacks && listening && rc == 0;
		}
		if (ack) {
			FsRpcHandler.sendMsgToFapServerCallback(hostName, notificationId, "received");
		}
		return rc;
	}

	/** Blocks until LOC_StopFapServerRpcListener is called. */
	public static synchronized long LOC_StartFapServerRpcListener() throws InterruptedException
	{
		if (listening) {
			return 1;
		}
		listening = true;
		while (listening) {
			FapServerRpc.class.wait();
		}
		return 0;
	}

	public static synchronized long LOC_StopFapServerRpcListener()
	{
		boolean was = listening;
		listening = false;
		FapServerRpc.class.notifyAll();
		return was ? 0 : 1;
	}
}

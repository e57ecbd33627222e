package com.calvodex.ads.fw.logforward;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvodex.ads.fw.FwTestSupport;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** An event reaches a syslog listener on 127.0.0.1 configured as a UDP forwarder. */
class LogForwarderAPITest
{
	@Test
	void syslogMessageReachesListener() throws Exception
	{
		FwTestSupport.initDatabase();
		try (DatagramSocket listener = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			listener.setSoTimeout(10000);
			String name = "fwtest_" + listener.getLocalPort();
			JSONObject profile = new JSONObject();
			profile.put("FORWARDER_NAME", name);
			profile.put("TYPE", "syslog");
			profile.put("HOST", "127.0.0.1");
			profile.put("PORT", String.valueOf(listener.getLocalPort()));
			profile.put("IS_DEFAULT", "true");
			profile.put("IS_ENABLED", "true");
			profile.put("PARAMS", new JSONObject().put("protocol", "udp").put("version", "5424").put("severity", "4"));
			LogForwardHandler.getInstance().setLogForwarderProfile(profile);
			Long configId = null;
			JSONArray configs = LogForwardHandler.getInstance().getAllConfigs();
			for (int i = 0; i < configs.length(); i++) {
				if (name.equals(configs.getJSONObject(i).getString("FORWARDER_NAME"))) {
					configId = Long.valueOf(configs.getJSONObject(i).getString("CONFIG_ID"));
				}
			}
			try {
				LogForwarderAPI.getInstance().sendMessage(new JSONObject().put("FILE_NAME", "report.docx").put("ACCESS_TYPE", "Read"), 1700000000000L);
				DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
				listener.receive(packet);
				String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				assertTrue(message.startsWith("<12>1 2023-11-"), message);
				assertTrue(message.contains("FILE_NAME=report.docx"), message);
				assertTrue(message.contains("ACCESS_TYPE=Read"), message);
			} finally {
				assertTrue(LogForwardHandler.getInstance().removeSyslogConfig(configId));
			}
		}
	}
}

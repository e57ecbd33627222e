// Stand-in for the outside framework's start-up: opens the database, starts the task engine, the product's web server (SSLWebService) and the Windows hosts' RemCom service, then the product service.
package com.adventnet.mfw;

import com.adventnet.mfw.service.Service;
import com.adventnet.mfw.service.WebService;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.taskengine.Scheduler;
import com.adventnet.winhost.RemCom;
import com.calvodex.ads.fw.ssl.SSLWebService;
import com.calvodex.fap.service.FAPService;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Launcher
{
	public static void main(String[] args) throws Exception
	{
		String home = new File(System.getProperty("server.home", ".")).getCanonicalPath();
		System.setProperty("server.home", home);
		System.setProperty("server.dir", home);
		new File(home, "bin").mkdirs();
		new File(home, "pgsql").mkdirs();
		PersistenceInitializer.initialize(home);
		Scheduler.startEngine();
		WebService web = new SSLWebService();
		web.start();
		RemCom.listen();
		Service service = new FAPService();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				service.stop();
				Scheduler.stopEngine();
				web.stop();
			} catch (Exception e) {
				Logger.getLogger(Launcher.class.getName()).log(Level.WARNING, "Stop failed", e);
			}
		}));
		service.create(null);
		service.start();
	}
}

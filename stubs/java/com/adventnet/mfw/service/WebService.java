// Stand-in for the outside framework's web server service: Jetty 9.4 serving server.home/src/main/webapp at "/" on webserver.port (conf/product.conf, default 8080), with conf/web.xml (session timeout) as override descriptor.
package com.adventnet.mfw.service;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Properties;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebService
{
	private Server server;

	public void start() throws Exception
	{
		String home = System.getProperty("server.home");
		Properties conf = new Properties();
		try (FileInputStream in = new FileInputStream(new File(home, "conf/product.conf"))) {
			conf.load(in);
		}
		server = new Server(Integer.parseInt(conf.getProperty("webserver.port", "8080")));
		WebAppContext webapp = new WebAppContext(new File(home, "src/main/webapp").getPath(), "/");
		webapp.setParentLoaderPriority(true);
		File sessionConf = new File(home, "conf/web.xml");
		if (sessionConf.exists()) {
			webapp.addOverrideDescriptor(sessionConf.getPath());
		}
		webapp.setAttribute("org.eclipse.jetty.containerInitializers", Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
		server.setHandler(webapp);
		server.start();
	}

	public void stop() throws Exception
	{
		server.stop();
	}
}

// Stand-in for the outside framework's web server service: Jetty 9.4 serving server.home/src/main/webapp at "/" on webserver.port (conf/product.conf, default 8080), with conf/web.xml (session timeout) as override descriptor,
// and beside it each SSL Connector of conf/server.xml (port, keystoreFile, keystorePass with ${...} from system properties); a missing keystore is made self-signed with the JDK's keytool.
package com.adventnet.mfw.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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
		File serverConf = new File(home, "conf/server.xml");
		if (serverConf.exists()) {
			NodeList connectors = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverConf).getElementsByTagName("Connector");
			for (int i = 0; i < connectors.getLength(); i++) {
				Element c = (Element) connectors.item(i);
				if ("true".equalsIgnoreCase(c.getAttribute("SSLEnabled")) || "https".equalsIgnoreCase(c.getAttribute("scheme"))) {
					server.addConnector(sslConnector(home, c));
				}
			}
		}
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

	private ServerConnector sslConnector(String home, Element c) throws Exception
	{
		Matcher m = Pattern.compile("\\$\\{([^}]+)\\}").matcher(c.getAttribute("keystorePass"));
		String pass = m.replaceAll(r -> Matcher.quoteReplacement(System.getProperty(r.group(1), "")));
		File keystore = new File(home, c.getAttribute("keystoreFile"));
		if (!keystore.exists()) {
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "server", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=" + InetAddress.getLocalHost().getCanonicalHostName(), "-keystore", keystore.getPath(),
					"-storepass", pass, "-keypass", pass).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make " + keystore);
			}
		}
		SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStorePath(keystore.getPath());
		ssl.setKeyStorePassword(pass);
		HttpConfiguration https = new HttpConfiguration();
		https.addCustomizer(new SecureRequestCustomizer(false));
		ServerConnector connector = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"), new HttpConnectionFactory(https));
		connector.setPort(Integer.parseInt(c.getAttribute("port")));
		return connector;
	}

	public void stop() throws Exception
	{
		server.stop();
	}
}

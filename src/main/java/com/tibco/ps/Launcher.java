package com.tibco.ps;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts Jetty on the port of system property port (default 8080) and deploys every folder of the
 * web apps folder (system property webapps, default src/main/webapp) as the context of its name.
 */
public class Launcher {
	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("port", 8080).intValue(), System.getProperty("webapps", "src/main/webapp")).join();
	}

	public static Server start(int port, String webapps) throws Exception {
		Server server = new Server(port);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		File[] apps = new File(webapps).listFiles();
		for (int i = 0; i < apps.length; i++) {
			if (new File(apps[i], "WEB-INF/web.xml").isFile()) {
				WebAppContext context = new WebAppContext(apps[i].getPath(), "/" + apps[i].getName());
				context.setParentLoaderPriority(true);
				contexts.addHandler(context);
			}
		}
		server.setHandler(contexts);
		server.setStopAtShutdown(true);
		server.start();
		return server;
	}
}

/*
 * Reads a service's HTTP and HTTPS ports from properties of its container binding, and gives -1
 * when a property is absent.
 */
package com.tibco.ps.utils.svcruntime;

import com.tibco.ps.model.service.PortalServiceConfiguration;

public class ServiceRuntimeUtils {
	public static int getHttpPort(PortalServiceConfiguration config) { return port(config, "httpPort"); }
	public static int getHttpsPort(PortalServiceConfiguration config) { return port(config, "httpsPort"); }

	/** The port its binding names, or -1. */
	private static int port(PortalServiceConfiguration config, String name) {
		String port = config.getServiceContainerBinding().getProperty(name);
		// A value of "8080" gives 8080, and a non-numeric value makes parseInt throw
		// NumberFormatException.
		return port == null ? -1 : Integer.parseInt(port);
	}
}

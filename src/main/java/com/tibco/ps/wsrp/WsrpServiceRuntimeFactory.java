/*
 * Hands out one shared factory that turns a portal service configuration into a WsrpServiceRuntime
 * and rejects configurations of any other type.
 */
package com.tibco.ps.wsrp;

import com.tibco.ps.model.service.PortalServiceConfiguration;
import com.tibco.ps.model.service.wsrpsvc.WsrpServiceConfig;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;

import javax.servlet.ServletContext;

public class WsrpServiceRuntimeFactory {
	private static final WsrpServiceRuntimeFactory s_factory = new WsrpServiceRuntimeFactory();

	/**
	 * The context and the class loader are not used, and every caller gets the same instance.
	 */
	public static WsrpServiceRuntimeFactory getFactory(ServletContext context, ClassLoader loader) { return s_factory; }

	public WsrpServiceRuntime getWsrpServiceRuntime(PortalServiceConfiguration config) throws PortalServiceRuntimeInitializationException {
		// A null configuration also fails this test, so every non-WSRP configuration gets this
		// exception instead of a ClassCastException at the cast below.
		if (!(config instanceof WsrpServiceConfig)) {
			throw new PortalServiceRuntimeInitializationException("No WSRP service configuration for this binding: " + config, null);
		}
		return new WsrpServiceRuntime((WsrpServiceConfig) config);
	}
}

/*
 * Turns a portal service configuration into a new PageServiceRuntime and rejects anything that is
 * not a PageServiceConfig. getFactory ignores its servlet context and class loader and always
 * returns the same factory.
 */
package com.tibco.ps.pagesvc;

import com.tibco.ps.model.service.PortalServiceConfiguration;
import com.tibco.ps.model.service.pagesvc.PageServiceConfig;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;

import javax.servlet.ServletContext;

public class PageServiceRuntimeFactory {
	private static final PageServiceRuntimeFactory s_factory = new PageServiceRuntimeFactory();

	public static PageServiceRuntimeFactory getFactory(ServletContext context, ClassLoader loader) { return s_factory; }

	/** Fails when the binding's portal service configuration is not a page service configuration. */
	public PageServiceRuntime getPageServiceRuntime(PortalServiceConfiguration config) throws PortalServiceRuntimeInitializationException {
		// instanceof is false for null, so a null configuration also fails, with null as the name
		// in the message.
		if (!(config instanceof PageServiceConfig)) {
			throw new PortalServiceRuntimeInitializationException("No page service configuration: " + (config == null ? null : config.getName()), null);
		}
		return new PageServiceRuntime((PageServiceConfig) config);
	}
}

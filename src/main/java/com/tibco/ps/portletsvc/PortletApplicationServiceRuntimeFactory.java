package com.tibco.ps.portletsvc;

import com.tibco.ps.model.service.portletsvc.PortletApplicationServiceConfig;
import com.tibco.ps.portletsvc.container.PortletContainer;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;

import javax.servlet.ServletContext;

/**
 * Makes the one runtime of a web application, kept as the context attribute named after the
 * runtime's class. A subclass named by the context parameter pasRuntimeFactoryImplClass may make
 * another.
 */
public class PortletApplicationServiceRuntimeFactory {
	protected ServletContext m_context;

	public static PortletApplicationServiceRuntimeFactory getFactory(ServletContext context, ClassLoader loader) {
		PortletApplicationServiceRuntimeFactory factory = new PortletApplicationServiceRuntimeFactory();
		factory.m_context = context;
		return factory;
	}

	public static PortletApplicationServiceRuntimeFactory getFactory(String className, ServletContext context, ClassLoader loader)
			throws PortalServiceRuntimeInitializationException {
		try {
			PortletApplicationServiceRuntimeFactory factory = (PortletApplicationServiceRuntimeFactory) Class.forName(className, true, loader).newInstance();
			factory.m_context = context;
			return factory;
		} catch (Exception e) {
			throw new PortalServiceRuntimeInitializationException("Cannot make the runtime factory " + className, e);
		}
	}

	public PortletApplicationServiceRuntime getPortletApplicationServiceRuntime(PortletApplicationServiceConfig config)
			throws PortalServiceRuntimeInitializationException {
		synchronized (m_context) {
			String name = PortletApplicationServiceRuntime.class.getName();
			PortletApplicationServiceRuntime runtime = (PortletApplicationServiceRuntime) m_context.getAttribute(name);
			if (runtime == null) {
				try {
					// the portlets come from the web application's class loader, the thread's while the context starts
					runtime = new PortletApplicationServiceRuntime(config, new PortletContainer(m_context, Thread.currentThread().getContextClassLoader()));
				} catch (Exception e) {
					throw new PortalServiceRuntimeInitializationException("Cannot start the portlets of " + m_context.getContextPath(), e);
				}
				m_context.setAttribute(name, runtime);
			}
			return runtime;
		}
	}
}

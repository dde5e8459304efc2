/*
 * Pairs a portlet application service configuration with the PortletContainer built for its web
 * application. The name comes from the configuration, and terminating the runtime destroys the
 * container's portlets.
 */
package com.tibco.ps.portletsvc;

import com.tibco.ps.model.service.portletsvc.PortletApplicationServiceConfig;
import com.tibco.ps.portletsvc.container.PortletContainer;
import com.tibco.ps.svcruntime.ServiceRuntime;

/**
 * The runtime of a portlet application service: the portlet container of its web application.
 */
public class PortletApplicationServiceRuntime implements ServiceRuntime {
	private final PortletApplicationServiceConfig m_config;
	private final PortletContainer m_container;

	public PortletApplicationServiceRuntime(PortletApplicationServiceConfig config, PortletContainer container) {
		m_config = config; m_container = container;
	}

	public String getName() { return m_config.getName(); }
	public PortletContainer getPortletContainer() { return m_container; }
	/**
	 * After this call the container holds no portlets.
	 */
	public void terminate() { m_container.destroy(); }
}

package com.tibco.ps.portletsvc;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Sets the domain's system properties from the context parameters when unset, as PortalService's
 * init does, so that SecurityRoleMappingsFilter can read the domain: filters start before servlets.
 */
public class PofEnvironmentListener implements ServletContextListener {
	public void contextInitialized(ServletContextEvent event) {
		String[] names = { "TIBCO_DOMAIN_HOME", "tibcoDomainHome", "TIBCO_DOMAIN_NAME", "tibcoDomainName" };
		for (int i = 0; i < names.length; i += 2) {
			String value = System.getProperty(names[i]);
			if (value == null || value.trim().equals("")) {
				System.setProperty(names[i], event.getServletContext().getInitParameter(names[i + 1]));
			}
		}
	}

	public void contextDestroyed(ServletContextEvent event) {}
}

/*
 * Looks up portal service configurations through a shared singleton: all
 * PortalServiceConfiguration children of a named app domain, or one by class and name in the admin
 * domain.
 */
package com.tibco.ps.model.service;

import com.tibco.ps.model.utils.PofUtils;

import java.util.List;

public class PortalServiceConfigurationFactory {
	private static final PortalServiceConfigurationFactory s_factory = new PortalServiceConfigurationFactory();

	public static PortalServiceConfigurationFactory getFactory() { return s_factory; }

	public List getAllPortalServiceConfigurations(String appDomainName) {
		return PofUtils.getAppDomain(appDomainName).getChildren(PortalServiceConfiguration.class);
	}

	/** The configuration of the given class with the given name, or null. */
	public PortalServiceConfiguration getPortalServiceConfigurationByName(Class type, String name) {
		return (PortalServiceConfiguration) PofUtils.getAdminDomain().getChildByName(type, name);
	}
}

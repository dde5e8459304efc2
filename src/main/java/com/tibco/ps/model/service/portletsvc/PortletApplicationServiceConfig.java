package com.tibco.ps.model.service.portletsvc;

import com.tibco.ps.model.service.PortalServiceConfiguration;

/**
 * A portlet application service's configuration; property portletApplicationName names its PortletApp.
 */
public class PortletApplicationServiceConfig extends PortalServiceConfiguration {
	public String getPortletApplicationName() { return getProperty("portletApplicationName"); }
}

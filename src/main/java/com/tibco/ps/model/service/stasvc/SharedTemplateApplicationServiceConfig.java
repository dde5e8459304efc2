/*
 * Configuration whose getter returns property sharedTemplateAppName unchanged.
 */
package com.tibco.ps.model.service.stasvc;

import com.tibco.ps.model.service.PortalServiceConfiguration;

public class SharedTemplateApplicationServiceConfig extends PortalServiceConfiguration {
	public String getSharedTemplateAppName() { return getProperty("sharedTemplateAppName"); }
}

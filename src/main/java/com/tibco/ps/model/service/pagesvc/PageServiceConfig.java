package com.tibco.ps.model.service.pagesvc;

import com.tibco.ps.model.service.PortalServiceConfiguration;

/**
 * The page service's configuration. Properties: clientEncoding (default UTF-8), fatalErrorTemplateID
 * (ID of the TemplateItem holding the fatal error page), and those of every portlet-running service.
 */
public class PageServiceConfig extends PortalServiceConfiguration {
	public String getClientEncoding() { return getProperties().getProperty("clientEncoding", "UTF-8"); }
	public String getFatalErrorTemplateID() { return getProperty("fatalErrorTemplateID"); }
}

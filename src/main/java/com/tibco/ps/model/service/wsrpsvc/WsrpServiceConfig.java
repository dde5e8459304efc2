package com.tibco.ps.model.service.wsrpsvc;

import com.tibco.ps.model.service.PortalServiceConfiguration;

/**
 * The WSRP producer's configuration: defaultLocale and the portlet item cache settings.
 */
public class WsrpServiceConfig extends PortalServiceConfiguration {
}

package com.tibco.ps.utils.portletsvc;

import javax.portlet.PortletMode;

/**
 * Portlet modes beyond those of the portlet API.
 */
public class TibcoPortletModes {
	public static final PortletMode PORTLET_MODE_RESOURCE = new PortletMode("resource");
}

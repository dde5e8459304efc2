package com.tibco.ps.model.page;

import com.tibco.pof.entity.Entity;

/**
 * A portlet placed in a page: its markup fills the page template's element named after the window.
 * Properties: portletApp (context path of the portlet application, as /pas), portlet (its name).
 */
public class PortletWindow extends Entity {
	public String getPortletApp() { return getProperty("portletApp"); }
	public String getPortletName() { return getProperty("portlet"); }
}

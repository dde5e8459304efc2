package com.tibco.ps.model.portlet;

import com.tibco.ps.model.utils.PofUtils;

public class PortletFactory {
	private static final PortletFactory s_factory = new PortletFactory();

	public static PortletFactory getFactory() { return s_factory; }

	/** The portlet app of that name in the app domain, or null. */
	public PortletApp getPortletAppByName(String appDomainName, String name) {
		return (PortletApp) PofUtils.getAppDomain(appDomainName).getChildByName(PortletApp.class, name);
	}
}

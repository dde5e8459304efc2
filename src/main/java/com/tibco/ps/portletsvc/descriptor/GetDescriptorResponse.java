package com.tibco.ps.portletsvc.descriptor;

import java.util.List;

/**
 * The portlets of a portlet application, each a PortletDescriptor.
 */
public class GetDescriptorResponse {
	private List m_portlets;

	public List getPortlets() { return m_portlets; }
	public void setPortlets(List portlets) { m_portlets = portlets; }
}

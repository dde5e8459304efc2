package com.tibco.ps.wsrp.descriptor;

/** A portlet, named by its handle: an offered portlet's or a clone's. */
public class PortletContext {
	private String m_portletHandle;

	public PortletContext() {}
	public PortletContext(String handle) { m_portletHandle = handle; }
	public String getPortletHandle() { return m_portletHandle; }
	public void setPortletHandle(String handle) { m_portletHandle = handle; }
}

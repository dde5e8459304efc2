package com.tibco.ps.portletsvc.descriptor;

import java.util.Map;

/**
 * What a portlet's processAction set: its render parameters (name to String[]), portlet mode and
 * window state, or the URL it redirected to.
 */
public class ProcessActionResponse {
	private Map m_renderParameters;
	private String m_portletMode, m_windowState, m_redirectURL;

	public Map getRenderParameters() { return m_renderParameters; }
	public void setRenderParameters(Map parameters) { m_renderParameters = parameters; }
	public String getPortletMode() { return m_portletMode; }
	public void setPortletMode(String mode) { m_portletMode = mode; }
	public String getWindowState() { return m_windowState; }
	public void setWindowState(String state) { m_windowState = state; }
	public String getRedirectURL() { return m_redirectURL; }
	public void setRedirectURL(String url) { m_redirectURL = url; }
}

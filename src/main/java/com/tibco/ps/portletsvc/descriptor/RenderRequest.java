package com.tibco.ps.portletsvc.descriptor;

import java.util.Map;

/**
 * Render one portlet of a portlet application: the portlet's name, the window it shows in, its mode
 * and window state, its render parameters (name to String[]), the base of the portlet URLs and the
 * preferences the caller keeps for the window (name to String[], over portlet.xml's).
 */
public class RenderRequest {
	private String m_portletName, m_windowID, m_portletMode, m_windowState, m_urlBase;
	private Map m_parameters, m_preferences;

	public String getPortletName() { return m_portletName; }
	public void setPortletName(String name) { m_portletName = name; }
	public String getWindowID() { return m_windowID; }
	public void setWindowID(String id) { m_windowID = id; }
	public String getPortletMode() { return m_portletMode; }
	public void setPortletMode(String mode) { m_portletMode = mode; }
	public String getWindowState() { return m_windowState; }
	public void setWindowState(String state) { m_windowState = state; }
	public String getUrlBase() { return m_urlBase; }
	public void setUrlBase(String base) { m_urlBase = base; }
	public Map getParameters() { return m_parameters; }
	public void setParameters(Map parameters) { m_parameters = parameters; }
	public Map getPreferences() { return m_preferences; }
	public void setPreferences(Map preferences) { m_preferences = preferences; }
}

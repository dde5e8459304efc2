/*
 * Plain bean carrying one portlet's portlet.xml data; GetDescriptorResponse holds a list of them.
 */
package com.tibco.ps.portletsvc.descriptor;

import java.util.Map;

/**
 * One portlet of portlet.xml: its name, title, portlet modes, window states and preferences (name to
 * String[]).
 */
public class PortletDescriptor {
	private String m_name, m_title;
	/**
	 * These arrays and the map below are stored and returned by reference, with no copy.
	 */
	private String[] m_portletModes, m_windowStates;
	private Map m_preferences;

	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	public String getTitle() { return m_title; }
	public void setTitle(String title) { m_title = title; }
	public String[] getPortletModes() { return m_portletModes; }
	public void setPortletModes(String[] modes) { m_portletModes = modes; }
	public String[] getWindowStates() { return m_windowStates; }
	public void setWindowStates(String[] states) { m_windowStates = states; }
	public Map getPreferences() { return m_preferences; }
	public void setPreferences(Map preferences) { m_preferences = preferences; }
}

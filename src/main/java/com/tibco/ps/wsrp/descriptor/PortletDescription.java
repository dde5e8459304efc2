package com.tibco.ps.wsrp.descriptor;

/** A portlet as a consumer sees it: its handle, title, WSRP modes and window states. */
public class PortletDescription {
	private String m_portletHandle, m_title;
	private String[] m_markupModes, m_windowStates;

	public PortletDescription(String handle, String title, String[] modes, String[] states) {
		m_portletHandle = handle; m_title = title; m_markupModes = modes; m_windowStates = states;
	}
}

package com.tibco.ps.wsrp.descriptor;

/** The WSRP mode and window state (as wsrp:view) and the navigational state of a markup call. */
public class MarkupParams {
	private String m_mode, m_windowState, m_navigationalState;

	public String getMode() { return m_mode; }
	public void setMode(String mode) { m_mode = mode; }
	public String getWindowState() { return m_windowState; }
	public void setWindowState(String state) { m_windowState = state; }
	public String getNavigationalState() { return m_navigationalState; }
	public void setNavigationalState(String state) { m_navigationalState = state; }
}

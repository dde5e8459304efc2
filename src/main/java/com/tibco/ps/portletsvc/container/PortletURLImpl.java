/*
 * Builds the URL text only when toString is called, so the setters can run in any order. The query
 * holds the window, an action flag for action URLs only, the mode, the state, and then one pair
 * for each parameter value.
 */
package com.tibco.ps.portletsvc.container;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.PortletURL;
import javax.portlet.WindowState;

/**
 * A render or action URL in the format that PortletOperations describes, built on the request's URL
 * base.
 */
public class PortletURLImpl implements PortletURL {
	private final PortletRequestImpl m_request;
	private final boolean m_action;
	private final Map m_parameters = new LinkedHashMap();
	private PortletMode m_mode;
	private WindowState m_state;

	PortletURLImpl(PortletRequestImpl request, boolean action) { m_request = request; m_action = action; }

	public void setWindowState(WindowState state) { m_state = state; }
	public void setPortletMode(PortletMode mode) { m_mode = mode; }
	public void setParameter(String name, String value) { m_parameters.put(name, new String[] { value }); }
	public void setParameter(String name, String[] values) { m_parameters.put(name, values); }

	public void setParameters(Map parameters) {
		m_parameters.clear();
		m_parameters.putAll(parameters);
	}

	/** The scheme is the URL base's. */
	public void setSecure(boolean secure) {}

	public String toString() {
		// A null base gives a URL that begins with the query.
		StringBuffer url = new StringBuffer(m_request.getUrlBase() == null ? "" : m_request.getUrlBase());
		append(url, "tibco.portlet.window", m_request.getWindowID());
		if (m_action) {
			append(url, "tibco.portlet.action", "true");
		}
		// An unset mode or state is taken from the current request.
		append(url, "tibco.portlet.mode", (m_mode == null ? m_request.getPortletMode() : m_mode).toString());
		append(url, "tibco.portlet.state", (m_state == null ? m_request.getWindowState() : m_state).toString());
		for (Iterator i = m_parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			String[] values = (String[]) e.getValue();
			// A name with several values is repeated; an empty array adds nothing.
			for (int j = 0; j < values.length; j++) {
				append(url, (String) e.getKey(), values[j]);
			}
		}
		return url.toString();
	}

	private static void append(StringBuffer url, String name, String value) {
		try {
			// The separator is '?' only while the buffer has none, so a base that already has a
			// query is extended with '&'. Names and values are form-encoded in UTF-8, with spaces
			// becoming '+'.
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e.toString());
		}
	}
}

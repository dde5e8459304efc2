/*
 * Lets several windows share one servlet session without clashing: portlet-scope names get a
 * prefix for each window, and application-scope names pass through unchanged. Calls that give no
 * scope use portlet scope. Lifetime, id and timeouts belong to the servlet session, so invalidate
 * ends it for all windows.
 */
package com.tibco.ps.portletsvc.container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

/**
 * A window's view of the servlet session: portlet scope names are prefixed with
 * javax.portlet.p.<window id>?, application scope names are the session's own.
 */
public class PortletSessionImpl implements PortletSession {
	private final HttpSession m_session;
	private final String m_prefix;
	private final PortletContext m_context;

	PortletSessionImpl(HttpSession session, String windowID, PortletContext context) {
		// Window w1 stores the name count as "javax.portlet.p.w1?count".
		m_session = session; m_prefix = "javax.portlet.p." + windowID + "?"; m_context = context;
	}

	/**
	 * Any scope value other than PORTLET_SCOPE is treated as application scope.
	 */
	private String key(String name, int scope) { return scope == PORTLET_SCOPE ? m_prefix + name : name; }

	public Object getAttribute(String name) { return getAttribute(name, PORTLET_SCOPE); }
	public Object getAttribute(String name, int scope) { return m_session.getAttribute(key(name, scope)); }
	public Enumeration getAttributeNames() { return getAttributeNames(PORTLET_SCOPE); }

	public Enumeration getAttributeNames(int scope) {
		List names = new ArrayList();
		for (Enumeration e = m_session.getAttributeNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// Application scope lists every name, including other windows' prefixed ones; portlet
			// scope keeps only this window's names, with the prefix removed.
			if (scope == APPLICATION_SCOPE) {
				names.add(name);
			} else if (name.startsWith(m_prefix)) {
				names.add(name.substring(m_prefix.length()));
			}
		}
		return Collections.enumeration(names);
	}

	public long getCreationTime() { return m_session.getCreationTime(); }
	public String getId() { return m_session.getId(); }
	public long getLastAccessedTime() { return m_session.getLastAccessedTime(); }
	public int getMaxInactiveInterval() { return m_session.getMaxInactiveInterval(); }
	public void invalidate() { m_session.invalidate(); }
	public boolean isNew() { return m_session.isNew(); }
	public void removeAttribute(String name) { removeAttribute(name, PORTLET_SCOPE); }
	public void removeAttribute(String name, int scope) { m_session.removeAttribute(key(name, scope)); }
	public void setAttribute(String name, Object value) { setAttribute(name, value, PORTLET_SCOPE); }
	public void setAttribute(String name, Object value, int scope) { m_session.setAttribute(key(name, scope), value); }
	public void setMaxInactiveInterval(int interval) { m_session.setMaxInactiveInterval(interval); }
	public PortletContext getPortletContext() { return m_context; }
}

/*
 * Serves both the action call and the render call of one portlet invocation from the same object.
 * Nothing is cached: each request for preferences, a session or a principal builds a fresh object
 * from the descriptor, the servlet request and the container. The auth context may be null, and
 * user and locale then come from the servlet request.
 */
package com.tibco.ps.portletsvc.container;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A portlet's action or render request: the window, mode and state of the descriptor, the rest
 * delegated to the servlet request, the user taken from the caller's auth context.
 */
public class PortletRequestImpl implements ActionRequest, javax.portlet.RenderRequest {
	private final PortletContainer m_container;
	private final PortletDefinition m_portlet;
	private final RenderRequest m_descriptor;
	private final HttpServletRequest m_http;
	private final AuthenticationContext m_auth;

	PortletRequestImpl(PortletContainer container, PortletDefinition portlet, RenderRequest descriptor, HttpServletRequest http, AuthenticationContext auth) {
		m_container = container; m_portlet = portlet; m_descriptor = descriptor; m_http = http; m_auth = auth;
	}

	PortletDefinition getDefinition() { return m_portlet; }
	HttpServletRequest getHttpRequest() { return m_http; }
	PortletContainer getContainer() { return m_container; }
	/**
	 * With no window id the portlet name is used, so preference keys, session prefixes, URLs and
	 * the namespace all use that name; two windows of one portlet that send no id share that
	 * state.
	 */
	String getWindowID() { return m_descriptor.getWindowID() == null ? m_portlet.getPortletName() : m_descriptor.getWindowID(); }
	String getUrlBase() { return m_descriptor.getUrlBase(); }
	/**
	 * In PortletPreferencesImpl these override portlet.xml's values and are in turn overridden by
	 * stored values.
	 */
	Map getCallerPreferences() { return m_descriptor.getPreferences(); }

	/**
	 * A missing mode gives view and a missing state gives normal; each call makes a new object.
	 */
	public PortletMode getPortletMode() { return new PortletMode(m_descriptor.getPortletMode() == null ? "view" : m_descriptor.getPortletMode()); }
	public WindowState getWindowState() { return new WindowState(m_descriptor.getWindowState() == null ? "normal" : m_descriptor.getWindowState()); }
	/**
	 * Modes are checked against this portlet's definition, but window states against the
	 * container's list, not the portlet's.
	 */
	public boolean isPortletModeAllowed(PortletMode mode) { return m_portlet.getPortletModes().contains(mode); }
	public boolean isWindowStateAllowed(WindowState state) { return m_container.getWindowStates().contains(state); }
	/**
	 * Each call reads the stored values again, so values set on an earlier instance and never
	 * stored are not seen.
	 */
	public PortletPreferences getPreferences() { return new PortletPreferencesImpl(this); }
	public PortletSession getPortletSession() { return getPortletSession(true); }

	public PortletSession getPortletSession(boolean create) {
		// When create is false and no session exists, the servlet request gives null and so does
		// this method; otherwise the session is wrapped under this window's id.
		HttpSession session = m_http.getSession(create);
		return session == null ? null : new PortletSessionImpl(session, getWindowID(), m_container.getPortletContext());
	}

	/**
	 * Portlet properties are the servlet request's headers.
	 */
	public String getProperty(String name) { return m_http.getHeader(name); }
	public Enumeration getProperties(String name) { return m_http.getHeaders(name); }
	public Enumeration getPropertyNames() { return m_http.getHeaderNames(); }
	public PortalContext getPortalContext() { return m_container; }
	public String getAuthType() { return m_http.getAuthType(); }
	public String getContextPath() { return m_container.getPortletContext().getServletContext().getContextPath(); }

	public String getRemoteUser() {
		// The auth context's user name is used when the context and its name are both non-null;
		// otherwise the servlet's remote user, which may be null.
		return m_auth != null && m_auth.getUserName() != null ? m_auth.getUserName() : m_http.getRemoteUser();
	}

	public Principal getUserPrincipal() {
		final String user = getRemoteUser();
		// The principal's getName returns the user captured here; with no user there is no
		// principal.
		return user == null ? null : (Principal) () -> user;
	}

	/**
	 * The portlet's role name goes through the definition's getRoleLink before the servlet checks
	 * it.
	 */
	public boolean isUserInRole(String role) { return m_http.isUserInRole(m_portlet.getRoleLink(role)); }
	/**
	 * Attributes live on the servlet request, so the servlets it includes see the same ones.
	 */
	public Object getAttribute(String name) { return m_http.getAttribute(name); }
	public Enumeration getAttributeNames() { return m_http.getAttributeNames(); }
	public String getParameter(String name) { return m_http.getParameter(name); }
	public Enumeration getParameterNames() { return m_http.getParameterNames(); }
	public String[] getParameterValues(String name) { return m_http.getParameterValues(name); }
	public Map getParameterMap() { return m_http.getParameterMap(); }
	public boolean isSecure() { return m_http.isSecure(); }
	public void setAttribute(String name, Object value) { m_http.setAttribute(name, value); }
	public void removeAttribute(String name) { m_http.removeAttribute(name); }
	public String getRequestedSessionId() { return m_http.getRequestedSessionId(); }
	public boolean isRequestedSessionIdValid() { return m_http.isRequestedSessionIdValid(); }
	public String getResponseContentType() { return "text/html"; }
	public Enumeration getResponseContentTypes() { return Collections.enumeration(Collections.singleton("text/html")); }
	/**
	 * The auth context's locale comes first, else the servlet's; getLocales reports only this one.
	 */
	public Locale getLocale() { return m_auth != null && m_auth.getLocale() != null ? m_auth.getLocale() : m_http.getLocale(); }
	public Enumeration getLocales() { return Collections.enumeration(Collections.singleton(getLocale())); }
	public String getScheme() { return m_http.getScheme(); }
	public String getServerName() { return m_http.getServerName(); }
	public int getServerPort() { return m_http.getServerPort(); }

	/**
	 * Body access goes straight to the servlet request, so an action reads the posted content
	 * there.
	 */
	public InputStream getPortletInputStream() throws IOException { return m_http.getInputStream(); }
	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException { m_http.setCharacterEncoding(encoding); }
	public BufferedReader getReader() throws IOException { return m_http.getReader(); }
	public String getCharacterEncoding() { return m_http.getCharacterEncoding(); }
	public String getContentType() { return m_http.getContentType(); }
	public int getContentLength() { return m_http.getContentLength(); }
}

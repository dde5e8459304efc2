/*
 * Adapts the web application's ServletContext to the portlet API. Most methods pass straight
 * through, the reported API version is fixed at 1.0, and request dispatchers are wrapped so that a
 * portlet can include a servlet or JSP. The wrapped dispatcher works only with this container's
 * PortletRequestImpl and PortletResponseImpl.
 */
package com.tibco.ps.portletsvc.container;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * The portlet application's view of its web application's servlet context.
 */
public class PortletContextImpl implements PortletContext {
	private final ServletContext m_context;

	PortletContextImpl(ServletContext context) { m_context = context; }

	ServletContext getServletContext() { return m_context; }

	public PortletRequestDispatcher getRequestDispatcher(String path) { return dispatcher(m_context.getRequestDispatcher(path)); }
	public PortletRequestDispatcher getNamedDispatcher(String name) { return dispatcher(m_context.getNamedDispatcher(name)); }

	/** Includes the servlet with the portlet's request, its markup going to the portlet's response. */
	private PortletRequestDispatcher dispatcher(final RequestDispatcher dispatcher) {
		// A path or name that the servlet context cannot resolve gives a null dispatcher.
		// Otherwise the lambda serves as the PortletRequestDispatcher's include.
		return dispatcher == null ? null : (request, response) -> {
			// The casts hold only for requests and responses made by this container; any others
			// fail with ClassCastException.
			PortletRequestImpl portletRequest = (PortletRequestImpl) request;
			// The three standard javax.portlet attributes are set before including, so the
			// included servlet or JSP can reach the portlet config, request and response. Here the
			// config is the portlet's PortletDefinition.
			request.setAttribute("javax.portlet.config", portletRequest.getDefinition());
			request.setAttribute("javax.portlet.request", request);
			request.setAttribute("javax.portlet.response", response);
			try {
				// The include runs with the HTTP request and response held by the portlet request
				// and response.
				dispatcher.include(portletRequest.getHttpRequest(), ((PortletResponseImpl) response).getHttpResponse());
			} catch (ServletException e) {
				// ServletException is rethrown as PortletException, while IOException passes
				// through unchanged.
				throw new PortletException(e);
			}
		};
	}

	public String getServerInfo() { return m_context.getServerInfo(); }
	public InputStream getResourceAsStream(String path) { return m_context.getResourceAsStream(path); }
	/**
	 * Reports portlet API 1.0 whatever the servlet container's own version is.
	 */
	public int getMajorVersion() { return 1; }
	public int getMinorVersion() { return 0; }
	public String getMimeType(String file) { return m_context.getMimeType(file); }
	public String getRealPath(String path) { return m_context.getRealPath(path); }
	public Set getResourcePaths(String path) { return m_context.getResourcePaths(path); }
	public URL getResource(String path) throws MalformedURLException { return m_context.getResource(path); }
	public Object getAttribute(String name) { return m_context.getAttribute(name); }
	public Enumeration getAttributeNames() { return m_context.getAttributeNames(); }
	public String getInitParameter(String name) { return m_context.getInitParameter(name); }
	public Enumeration getInitParameterNames() { return m_context.getInitParameterNames(); }
	public void log(String message) { m_context.log(message); }
	public void log(String message, Throwable t) { m_context.log(message, t); }
	public void removeAttribute(String name) { m_context.removeAttribute(name); }
	public void setAttribute(String name, Object value) { m_context.setAttribute(name, value); }
	public String getPortletContextName() { return m_context.getServletContextName(); }
}

/*
 * A ContainerContext backed by a servlet context; getServletContext returns the object given at
 * construction.
 */
package com.tibco.ps.utils.container.servlet;

import com.tibco.ps.utils.container.ContainerContext;

import javax.servlet.ServletContext;

public class ServletContainerContext implements ContainerContext {
	private final ServletContext m_context;

	public ServletContainerContext(ServletContext context) { m_context = context; }

	public ServletContext getServletContext() { return m_context; }
}

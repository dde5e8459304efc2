package com.tibco.ps.utils.context;

import com.tibco.ps.svcruntime.ServiceRuntime;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * The servlet context, config and runtime of the service a thread works for.
 */
public class ServiceContext {
	private ServletContext m_servletContext;
	private ServletConfig m_servletConfig;
	private ServiceRuntime m_serviceRuntime;

	public ServletContext getServletContext() { return m_servletContext; }
	public void setServletContext(ServletContext context) { m_servletContext = context; }
	public ServletConfig getServletConfig() { return m_servletConfig; }
	public void setServletConfig(ServletConfig config) { m_servletConfig = config; }
	public ServiceRuntime getServiceRuntime() { return m_serviceRuntime; }
	public void setServiceRuntime(ServiceRuntime runtime) { m_serviceRuntime = runtime; }
}

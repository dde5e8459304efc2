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

	public void setServletContext(ServletContext context) { m_servletContext = context; }
	public void setServletConfig(ServletConfig config) { m_servletConfig = config; }
	public void setServiceRuntime(ServiceRuntime runtime) { m_serviceRuntime = runtime; }
}

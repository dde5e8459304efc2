/*
 * Minimal runtime that wraps a service config and reports its name.
 */
package com.tibco.ps.templatesvc;

import com.tibco.ps.model.service.stasvc.SharedTemplateApplicationServiceConfig;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.utils.log.LogUtils;

/**
 * The runtime of a shared template application service.
 */
public class TemplateServiceRuntime implements ServiceRuntime {
	private final SharedTemplateApplicationServiceConfig m_config;

	TemplateServiceRuntime(SharedTemplateApplicationServiceConfig config) { m_config = config; }

	public String getName() { return m_config.getName(); }

	/**
	 * Terminating only writes a log entry naming the service; the config is the only state held.
	 */
	public void terminate() { LogUtils.logger().log("TemplateService", "PSTPL-400001", "Terminated " + getName()); }
}

/*
 * Exposes a WSRP producer's name, portlet item cache settings and default locale by delegating to
 * its WsrpServiceConfig, and logs a termination message when terminate is called.
 */
package com.tibco.ps.wsrp;

import com.tibco.ps.model.service.wsrpsvc.WsrpServiceConfig;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.utils.log.LogUtils;

import java.util.Locale;
import java.util.Map;

/**
 * The runtime of a WSRP producer.
 */
public class WsrpServiceRuntime implements ServiceRuntime {
	private final WsrpServiceConfig m_config;

	/**
	 * Package-private, so WsrpServiceRuntimeFactory creates the instances after it has checked the
	 * configuration type.
	 */
	WsrpServiceRuntime(WsrpServiceConfig config) { m_config = config; }

	public String getName() { return m_config.getName(); }
	public Map getPortletItemCacheSettings() { return m_config.getPortletItemCacheSettings(); }
	public Locale getDefaultLocale() { return m_config.getDefaultLocale(); }
	public String toString() { return getName(); }

	/**
	 * Only logs here, because this class holds nothing to release.
	 */
	public void terminate() { LogUtils.logger().log("WsrpService", "PSWSRP-400001", "Terminated " + getName()); }
}

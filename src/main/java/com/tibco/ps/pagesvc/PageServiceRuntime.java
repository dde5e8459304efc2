/*
 * Exposes a page service's settings by reading them from its PageServiceConfig on each call, and
 * owns a ThreadPoolInstance created with the runtime. getFatalErrorTemplate resolves a configured
 * template ID through the application domain that the service configuration belongs to, and
 * terminate only writes a log entry.
 */
package com.tibco.ps.pagesvc;

import com.tibco.ps.model.service.pagesvc.PageServiceConfig;
import com.tibco.ps.model.template.TemplateItem;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.utils.ThreadPoolInstance;
import com.tibco.ps.utils.log.LogUtils;

import java.util.Locale;
import java.util.Properties;

/**
 * The running page service: its configuration's settings and its thread pool.
 */
public class PageServiceRuntime implements ServiceRuntime {
	private final PageServiceConfig m_config;
	/**
	 * Each runtime instance creates its own pool when it is constructed.
	 */
	private final ThreadPoolInstance m_threadPool = new ThreadPoolInstance();

	/**
	 * Package-private, so runtimes are built inside this package, as PageServiceRuntimeFactory
	 * does after checking the configuration type.
	 */
	PageServiceRuntime(PageServiceConfig config) { m_config = config; }

	/** The runtime of a service whose start failed: default settings. */
	PageServiceRuntime() { this(new PageServiceConfig()); }

	public String getName() { return m_config.getName(); }
	public PageServiceConfig getPageServiceConfiguration() { return m_config; }
	public String getClientEncoding() { return m_config.getClientEncoding(); }
	public Locale getDefaultLocale() { return m_config.getDefaultLocale(); }
	public Properties getPortletItemCacheSettings() { return m_config.getPortletItemCacheSettings(); }
	public ThreadPoolInstance getThreadPoolInstance() { return m_threadPool; }

	/** The template item named by fatalErrorTemplateID, or null. */
	public TemplateItem getFatalErrorTemplate() {
		String id = m_config.getFatalErrorTemplateID();
		// The domain name is derived from the service configuration, and that domain is then
		// searched for a TemplateItem child with the configured ID.
		return id == null ? null : (TemplateItem) PofUtils.getAppDomain(PofUtils.getAppDomainName(m_config.getServiceConfiguration())).getChildByID(TemplateItem.class, id);
	}

	public void terminate() { LogUtils.logger().log("PageService", "PSPAG-400011", "Terminated " + getName()); }
}

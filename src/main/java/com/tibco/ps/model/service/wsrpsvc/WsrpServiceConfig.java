package com.tibco.ps.model.service.wsrpsvc;

import com.tibco.ps.model.service.PortalServiceConfiguration;

import java.util.Locale;
import java.util.Properties;

/**
 * The WSRP producer's configuration. Properties: defaultLocale (as en_US; default the JVM's),
 * portletItemCacheMaxSize (default 100) and portletItemCacheTimeToLive (seconds, default 300).
 */
public class WsrpServiceConfig extends PortalServiceConfiguration {
	public Locale getDefaultLocale() {
		String locale = getProperty("defaultLocale");
		return locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-'));
	}

	/** The portlet item cache settings: maxSize (entries) and timeToLive (seconds). */
	public Properties getPortletItemCacheSettings() {
		Properties settings = new Properties();
		settings.setProperty("maxSize", getProperties().getProperty("portletItemCacheMaxSize", "100"));
		settings.setProperty("timeToLive", getProperties().getProperty("portletItemCacheTimeToLive", "300"));
		return settings;
	}
}

package com.tibco.ps.model.service.pagesvc;

import com.tibco.ps.model.service.PortalServiceConfiguration;

import java.util.Locale;
import java.util.Properties;

/**
 * The page service's configuration. Properties: clientEncoding (default UTF-8), defaultLocale (as
 * en_US; default the JVM's), fatalErrorTemplateID (ID of the TemplateItem holding the fatal error
 * page), portletItemCacheMaxSize (default 100) and
 * portletItemCacheExpiryInterval (seconds, default 300).
 */
public class PageServiceConfig extends PortalServiceConfiguration {
	public String getClientEncoding() { return getProperties().getProperty("clientEncoding", "UTF-8"); }
	public String getFatalErrorTemplateID() { return getProperty("fatalErrorTemplateID"); }

	public Locale getDefaultLocale() {
		String locale = getProperty("defaultLocale");
		return locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-'));
	}

	/** The settings PortletItemCache reads: maxSize (entries) and timeToLive (seconds). */
	public Properties getPortletItemCacheSettings() {
		Properties settings = new Properties();
		settings.setProperty("maxSize", getProperties().getProperty("portletItemCacheMaxSize", "100"));
		settings.setProperty("timeToLive", getProperties().getProperty("portletItemCacheExpiryInterval", "300"));
		return settings;
	}
}

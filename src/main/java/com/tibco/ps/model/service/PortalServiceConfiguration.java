package com.tibco.ps.model.service;

import com.tibco.pof.admindomain.ServiceConfiguration;
import com.tibco.pof.admindomain.ServiceContainerBinding;
import com.tibco.pof.entity.Entity;
import com.tibco.ps.model.utils.PofUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

/**
 * A portal service's configuration in the app domain; property serviceConfig is the ID of the admin
 * domain's service configuration it belongs to. The services that run portlets also read defaultLocale
 * (as en_US; default the JVM's), portletItemCacheMaxSize (default 100) and
 * portletItemCacheExpiryInterval (seconds, default 300).
 */
public class PortalServiceConfiguration extends Entity {
	public ServiceConfiguration getServiceConfiguration() {
		return (ServiceConfiguration) PofUtils.getAdminDomain().getChildByID(ServiceConfiguration.class, getProperty("serviceConfig"));
	}

	/** The binding whose service configuration is this one's. */
	public ServiceContainerBinding getServiceContainerBinding() {
		for (Iterator i = PofUtils.getAdminDomain().getChildren(ServiceContainerBinding.class).iterator(); i.hasNext();) {
			ServiceContainerBinding scb = (ServiceContainerBinding) i.next();
			if (getProperty("serviceConfig").equals(scb.getProperty("serviceConfig"))) {
				return scb;
			}
		}
		return null;
	}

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

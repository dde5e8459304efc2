/*
 * Holds the admin and authorization domains as lazily created singletons, and the application
 * domains in a map by name, each created on first request under the class lock. A servlet
 * context's app domain name comes from a context attribute or, failing that, from the admin
 * domain's binding for the web app.
 */
package com.tibco.ps.model.utils;

import com.tibco.pof.admindomain.AdminDomain;
import com.tibco.pof.admindomain.ServiceConfiguration;
import com.tibco.pof.admindomain.ServiceContainerBinding;
import com.tibco.pof.authorization.AuthorizationDomain;
import com.tibco.pof.entity.EntityDomain;
import com.tibco.pof.entity.impl.AbstractEntityDomain;
import com.tibco.ps.svcruntime.servlet.PortalService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Access to the admin, authorization and application domains.
 */
public class PofUtils {
	private static AdminDomain s_adminDomain;
	private static AuthorizationDomain s_authorizationDomain;
	private static final Map s_appDomains = new HashMap();

	public static synchronized AdminDomain getAdminDomain() {
		return s_adminDomain == null ? s_adminDomain = new AdminDomain() : s_adminDomain;
	}

	public static synchronized AuthorizationDomain getAuthorizationDomain() {
		return s_authorizationDomain == null ? s_authorizationDomain = new AuthorizationDomain() : s_authorizationDomain;
	}

	public static synchronized EntityDomain getAppDomain(String name) {
		EntityDomain domain = (EntityDomain) s_appDomains.get(name);
		if (domain == null) {
			// An unknown name gets a new empty domain, an anonymous subclass of
			// AbstractEntityDomain, which every later call with that name shares.
			s_appDomains.put(name, domain = new AbstractEntityDomain(name) {});
		}
		return domain;
	}

	public static EntityDomain getAppDomain(ServletContext context) { return getAppDomain(getAppDomainName(context)); }

	public static String getAppDomainName(ServiceContainerBinding scb) { return getAppDomainName(scb.getServiceConfiguration()); }

	public static String getAppDomainName(ServiceConfiguration config) { return config.getProperty("appDomain"); }

	/** The app domain of the web application's binding. */
	public static String getAppDomainName(ServletContext context) {
		String name = (String) context.getAttribute("com.tibco.pof.app_domain_name");
		// Fallback: the init parameter holds a URI in the admin domain. That entity's entity store
		// parent is the ServiceContainerBinding, and the appDomain property of its service
		// configuration is the name.
		return name != null ? name : getAppDomainName((ServiceContainerBinding) getAdminDomain().getChildByURI(context.getInitParameter(PortalService.TIBCO_BINDING_PARAM)).getEntityStoreParent());
	}
}

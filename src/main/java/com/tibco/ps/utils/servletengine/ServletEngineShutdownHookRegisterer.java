package com.tibco.ps.utils.servletengine;

import com.tibco.pof.entity.impl.AbstractEntityDomain;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the JVM shutdown hooks that destroy the app domains and then all entity domains, once
 * for each domain however many services start.
 */
public class ServletEngineShutdownHookRegisterer {
	private static final Set s_registered = new HashSet();

	public static synchronized void registerAppDomainDestroyer(AppDomainDestroyer destroyer) {
		if (s_registered.add(destroyer.getDomain().getName())) {
			Runtime.getRuntime().addShutdownHook(destroyer);
		}
	}

	public static synchronized void registerGenericEntityDomainDestroyer() {
		if (s_registered.add(null)) {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() { AbstractEntityDomain.destroyAll(); }
			});
		}
	}
}

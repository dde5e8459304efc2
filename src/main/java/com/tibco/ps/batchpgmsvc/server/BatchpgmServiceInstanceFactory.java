/*
 * Hands out one BatchpgmServiceInstance per service name from a shared singleton. On first request
 * it creates the instance with the servlet context's app domain and the entity class loaded
 * through the given loader.
 */
package com.tibco.ps.batchpgmsvc.server;

import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Keeps one batch program service instance per service name, shared by that service's servlets.
 */
public class BatchpgmServiceInstanceFactory {
	private static final BatchpgmServiceInstanceFactory s_factory = new BatchpgmServiceInstanceFactory();
	private final Map m_instances = new HashMap();

	public static BatchpgmServiceInstanceFactory getFactory() { return s_factory; }

	public synchronized BatchpgmServiceInstance getOrCreateBatchpgmServiceInstance(ServletContext context, ClassLoader loader,
			String name, String entityType) throws PortalServiceRuntimeInitializationException {
		BatchpgmServiceInstance instance = (BatchpgmServiceInstance) m_instances.get(name);
		// Later calls with the same name get the first instance, whatever context, loader or
		// entity type they pass.
		if (instance == null) {
			try {
				instance = new BatchpgmServiceInstance(name, PofUtils.getAppDomain(context), loader.loadClass(entityType));
			} catch (ClassNotFoundException e) {
				// Nothing is stored on failure, so a later call tries again.
				throw new PortalServiceRuntimeInitializationException("No batch program entity type " + entityType, e);
			}
			m_instances.put(name, instance);
		}
		return instance;
	}
}

package com.tibco.ps.utils.servletengine;

import com.tibco.pof.entity.EntityDomain;

/**
 * Destroys an application domain when the servlet engine shuts down.
 */
public class AppDomainDestroyer extends Thread {
	private final EntityDomain m_domain;

	public AppDomainDestroyer(EntityDomain domain) { m_domain = domain; }

	public EntityDomain getDomain() { return m_domain; }

	public void run() { m_domain.destroy(); }
}

package com.tibco.ps.portletsvc;

import javax.servlet.ServletContext;

/**
 * Holds the PortletOperations of a web application, as the context attribute named after this class.
 */
public class PortletOperationsFactory {
	private final PortletOperations m_operations = new PortletOperations();

	public static synchronized PortletOperationsFactory getFactory(ServletContext context) {
		PortletOperationsFactory factory = (PortletOperationsFactory) context.getAttribute(PortletOperationsFactory.class.getName());
		if (factory == null) {
			context.setAttribute(PortletOperationsFactory.class.getName(), factory = new PortletOperationsFactory());
		}
		return factory;
	}

	public PortletOperations getPortletOperations() { return m_operations; }
}

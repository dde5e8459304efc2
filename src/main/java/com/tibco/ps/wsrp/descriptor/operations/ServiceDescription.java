package com.tibco.ps.wsrp.descriptor.operations;

import java.util.List;

/** GetServiceDescription's answer: the offered portlets (PortletDescription) and the registration properties (PropertyDescription). */
public class ServiceDescription {
	private boolean m_requiresRegistration = true;
	private List m_offeredPortlets, m_registrationPropertyDescription;

	public ServiceDescription(List portlets, List registration) { m_offeredPortlets = portlets; m_registrationPropertyDescription = registration; }
}

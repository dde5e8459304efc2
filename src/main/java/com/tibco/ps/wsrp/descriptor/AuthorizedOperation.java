package com.tibco.ps.wsrp.descriptor;

/** A request body that may carry the consumer's registration and the portlet it is about. */
public class AuthorizedOperation {
	private RegistrationContext m_registrationContext;
	private PortletContext m_portletContext;

	public RegistrationContext getRegistrationContext() { return m_registrationContext; }
	public void setRegistrationContext(RegistrationContext context) { m_registrationContext = context; }
	public PortletContext getPortletContext() { return m_portletContext; }
	public void setPortletContext(PortletContext context) { m_portletContext = context; }
}

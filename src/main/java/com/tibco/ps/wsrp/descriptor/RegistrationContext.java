package com.tibco.ps.wsrp.descriptor;

/** A consumer's registration, named by the handle that Register answered. */
public class RegistrationContext {
	private String m_registrationHandle;

	public RegistrationContext() {}
	public RegistrationContext(String handle) { m_registrationHandle = handle; }
	public String getRegistrationHandle() { return m_registrationHandle; }
	public void setRegistrationHandle(String handle) { m_registrationHandle = handle; }
}

package com.tibco.ps.wsrp.descriptor;

import java.util.Iterator;
import java.util.List;

/** What a consumer registers with: its name, agent and registration properties (Property list). */
public class RegistrationData {
	private String m_consumerName, m_consumerAgent;
	private List m_registrationProperties;

	public RegistrationData() {}
	public RegistrationData(String name, String agent) { m_consumerName = name; m_consumerAgent = agent; }
	public String getConsumerName() { return m_consumerName; }
	public String getConsumerAgent() { return m_consumerAgent; }

	/** The registration property of that name, or null. */
	public Property getRegistrationProperty(String name) {
		for (Iterator i = m_registrationProperties == null ? null : m_registrationProperties.iterator(); i != null && i.hasNext();) {
			Property p = (Property) i.next();
			if (name.equals(p.getName())) {
				return p;
			}
		}
		return null;
	}
}

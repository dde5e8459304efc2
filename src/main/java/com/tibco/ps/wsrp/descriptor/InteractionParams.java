package com.tibco.ps.wsrp.descriptor;

import java.util.Map;

/** The action parameters of an interaction: the interaction state (a query string) and the form's parameters. */
public class InteractionParams {
	private String m_interactionState;
	private Map m_formParameters;

	public String getInteractionState() { return m_interactionState; }
	public Map getFormParameters() { return m_formParameters; }
}

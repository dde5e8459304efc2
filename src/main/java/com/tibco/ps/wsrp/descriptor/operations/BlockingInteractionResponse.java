package com.tibco.ps.wsrp.descriptor.operations;

/** PerformBlockingInteraction's answer: the new navigational state, mode and window state, or the redirect. */
public class BlockingInteractionResponse {
	private String m_navigationalState, m_newMode, m_newWindowState, m_redirectURL;

	public BlockingInteractionResponse(String state, String mode, String windowState, String redirect) {
		m_navigationalState = state; m_newMode = mode; m_newWindowState = windowState; m_redirectURL = redirect;
	}
}

/*
 * A markup request body that also carries interaction parameters: the interaction state and the
 * form parameters.
 */
package com.tibco.ps.wsrp.descriptor.operations;

import com.tibco.ps.wsrp.descriptor.InteractionParams;

public class PerformBlockingInteraction extends GetMarkup {
	private InteractionParams m_interactionParams;

	public InteractionParams getInteractionParams() { return m_interactionParams; }
}

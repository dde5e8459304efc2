/*
 * Handles deregistration in one step and answers with the empty ReturnAny body.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.descriptor.operations.ReturnAny;

/** Removes the consumer's profile and its portlets. */
public class DeregisterOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		// Clones and preference entries are created with this profile as their entity-store
		// parent.
		getProfile().delete();
		return new ReturnAny();
	}
}

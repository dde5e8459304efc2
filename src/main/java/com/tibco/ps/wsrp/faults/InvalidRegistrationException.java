/*
 * Fault with code InvalidRegistration and log code PSWSRP-001103; the unknown handle is its only
 * message argument, and it has no cause.
 */
package com.tibco.ps.wsrp.faults;

import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.wsrp.OperationException;

/** No consumer is registered under the handle. */
public class InvalidRegistrationException extends OperationException {
	public InvalidRegistrationException(String handle, ContainerContext context) {
		super("InvalidRegistration", "PSWSRP-001103", new String[] { handle }, null);
	}
}

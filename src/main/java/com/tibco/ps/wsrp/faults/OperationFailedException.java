/*
 * Fault with code OperationFailed: one constructor logs a single message under PSWSRP-001100, and
 * the other takes the caller's log code and arguments; both keep the cause.
 */
package com.tibco.ps.wsrp.faults;

import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.wsrp.OperationException;

public class OperationFailedException extends OperationException {
	public OperationFailedException(String message, ContainerContext context, Throwable cause) {
		super("OperationFailed", "PSWSRP-001100", new String[] { message }, cause);
	}

	public OperationFailedException(String logCode, String[] args, ContainerContext context, Throwable cause) {
		super("OperationFailed", logCode, args, cause);
	}
}

/*
 * Fault with code MissingParameters and log code PSWSRP-001104; the names string is its single
 * message argument, with no cause.
 */
package com.tibco.ps.wsrp.faults;

import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.wsrp.OperationException;

/** Names the parameters a request lacks. */
public class MissingParametersException extends OperationException {
	public MissingParametersException(String names, ContainerContext context) {
		super("MissingParameters", "PSWSRP-001104", new String[] { names }, null);
	}
}

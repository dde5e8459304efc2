package com.tibco.ps.wsrp.faults;

import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.wsrp.OperationException;

/** The remote user is no user of the authorization domain. */
public class AccessDeniedException extends OperationException {
	public AccessDeniedException(String userName, Throwable cause, ContainerContext context) {
		super("AccessDenied", "PSWSRP-001106", new String[] { userName }, cause);
	}
}

package com.tibco.ps.wsrp.operations;

import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.descriptor.operations.ReturnAny;

/** Starts the consumer's session; its cookie comes with the answer. */
public class InitCookieOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		m_request.getSession(true);
		return new ReturnAny();
	}
}

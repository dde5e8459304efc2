package com.tibco.ps.wsrp.operations;

import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.descriptor.operations.ReturnAny;

import javax.servlet.http.HttpSession;

/** Ends the session of the consumer's cookie, in every web application that shares it. */
public class ReleaseSessionsOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		HttpSession session = m_request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
		return new ReturnAny();
	}
}

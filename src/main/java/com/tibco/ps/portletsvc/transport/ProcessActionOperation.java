/*
 * Transport handler for action calls: it unpacks the request, has the container run the action and
 * wraps the result for the reply.
 */
package com.tibco.ps.portletsvc.transport;

import com.tibco.ps.portletsvc.container.PortletContainer;
import com.tibco.ps.portletsvc.descriptor.ProcessActionRequest;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.impl.DefaultServiceResponse;
import com.tibco.ps.utils.container.ContainerInfo;

import java.io.IOException;

/**
 * Runs processAction of the portlet that the message's ProcessActionRequest names; answers a
 * ProcessActionResponse.
 */
public class ProcessActionOperation {
	public ServiceResponse handleProcessAction(ServiceMessage message, ContainerInfo info) throws IOException {
		// The message's request parameter must be a ProcessActionRequest, or the cast throws
		// ClassCastException; an IOException from the container passes to the caller.
		return new DefaultServiceResponse(PortletContainer.get(info).processAction((ProcessActionRequest) message.getRequestParameter(), info), message, true);
	}
}

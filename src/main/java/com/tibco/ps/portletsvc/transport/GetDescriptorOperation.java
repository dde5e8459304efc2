/*
 * Transport handler that answers a descriptor request with the container's list of portlets.
 */
package com.tibco.ps.portletsvc.transport;

import com.tibco.ps.portletsvc.container.PortletContainer;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.impl.DefaultServiceResponse;
import com.tibco.ps.utils.container.ContainerInfo;

/**
 * Answers the portlet application's portlets as a GetDescriptorResponse.
 */
public class GetDescriptorOperation {
	public ServiceResponse handleGetDescriptor(ServiceMessage message, ContainerInfo info) {
		// The container is looked up from the ContainerInfo, and the incoming message goes into
		// the reply with the descriptor.
		return new DefaultServiceResponse(PortletContainer.get(info).getDescriptor(), message, true);
	}
}

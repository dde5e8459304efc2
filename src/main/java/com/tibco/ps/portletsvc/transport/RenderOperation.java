/*
 * Transport handler for render calls, built like the action handler but answering with rendered
 * markup.
 */
package com.tibco.ps.portletsvc.transport;

import com.tibco.ps.portletsvc.container.PortletContainer;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.impl.DefaultServiceResponse;
import com.tibco.ps.utils.container.ContainerInfo;

import java.io.IOException;

/**
 * Renders the portlet that the message's RenderRequest names; answers a RenderResponse.
 */
public class RenderOperation {
	public ServiceResponse handleRender(ServiceMessage message, ContainerInfo info) throws IOException {
		// ProcessActionRequest extends RenderRequest, so an action request also passes this cast
		// and is rendered.
		return new DefaultServiceResponse(PortletContainer.get(info).render((RenderRequest) message.getRequestParameter(), info), message, true);
	}
}

/*
 * Renders the addressed portlet through the portlet service and wraps the result for the consumer.
 * render builds a RenderRequest from the body's decoded navigational state and calls the service;
 * HandleResourceModeOperation reuses render. execute then rewrites the URLs in the markup against
 * a resource-mode base URL and returns the markup as text/html with the portlet's title.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.portletsvc.PortletServiceException;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.portletsvc.descriptor.RenderResponse;
import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.WsrpUtils;
import com.tibco.ps.wsrp.descriptor.operations.GetMarkup;
import com.tibco.ps.wsrp.descriptor.operations.MarkupContext;

/** Renders the portlet with the navigational state as its render parameters. */
public class GetMarkupOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		RenderResponse r = render((GetMarkup) body);
		// Base of the rewritten links: this endpoint in resource mode, with both handles encoded.
		// A null registration handle is sent as an empty parameter.
		String resourceBase = m_request.getRequestURL() + "?tibco.wsrp_resource_mode=true&tibco.wsrp_portlet_handle=" + WsrpUtils.enc(m_handle)
				+ "&tibco.wsrp_registration_handle=" + WsrpUtils.enc(m_registrationHandle == null ? "" : m_registrationHandle) + "&wsrp-navigationalState=";
		return new MarkupContext(WsrpUtils.rewriteUrls(r.getMarkup(), resourceBase), "text/html", r.getTitle());
	}

	protected RenderResponse render(GetMarkup body) throws OperationException {
		RenderRequest request = fill(new RenderRequest(), body, WsrpUtils.decode(body.getMarkupParams().getNavigationalState()));
		try {
			return m_portlets.render(m_contextPath, request, m_auth, m_request, m_response);
		} catch (PortletServiceException e) {
			// Portlet-service failures reach the caller as the OperationException built by failed.
			throw failed(e);
		}
	}
}

/*
 * Builds the action parameters, calls processAction on the portlet service for the addressed
 * portlet, and maps the response into a BlockingInteractionResponse. Service failures are turned
 * into an OperationException through failed.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.portletsvc.PortletServiceException;
import com.tibco.ps.portletsvc.descriptor.ProcessActionRequest;
import com.tibco.ps.portletsvc.descriptor.ProcessActionResponse;
import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.WsrpUtils;
import com.tibco.ps.wsrp.descriptor.InteractionParams;
import com.tibco.ps.wsrp.descriptor.operations.BlockingInteractionResponse;
import com.tibco.ps.wsrp.descriptor.operations.PerformBlockingInteraction;

import java.util.Map;

/**
 * Runs the portlet's processAction with the interaction state's and the form's parameters; answers
 * its render parameters as the new navigational state, its mode and window state, or its redirect.
 */
public class PerformBlockingInteractionOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		PerformBlockingInteraction pbi = (PerformBlockingInteraction) body;
		InteractionParams ip = pbi.getInteractionParams();
		// The interaction state supplies the base parameters; without InteractionParams, null is
		// passed to decode.
		Map params = WsrpUtils.decode(ip == null ? null : ip.getInteractionState());
		// Form parameters go through encode and then decode to take the same map form as the
		// state. putAll lets a form value replace a state value of the same name: state page=1 and
		// form page=2 leave page=2.
		params.putAll(WsrpUtils.decode(WsrpUtils.encode(ip == null ? null : ip.getFormParameters())));
		ProcessActionRequest request = (ProcessActionRequest) fill(new ProcessActionRequest(), pbi, params);
		try {
			ProcessActionResponse r = m_portlets.processAction(m_contextPath, request, m_auth, m_request, m_response);
			// When a redirect URL is set, the new navigational state is null; otherwise the
			// encoded render parameters become the new state.
			return new BlockingInteractionResponse(r.getRedirectURL() == null ? WsrpUtils.encode(r.getRenderParameters()) : null,
					WsrpUtils.toWsrp(r.getPortletMode()), WsrpUtils.toWsrp(r.getWindowState()), r.getRedirectURL());
		} catch (PortletServiceException e) {
			throw failed(e);
		}
	}
}

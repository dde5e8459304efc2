package com.tibco.ps.portletsvc.portlets;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Greets the caller with its greeting preference, tells whether it is in role admin-role and shows a counter that its action
 * URL increments.
 */
public class WelcomePortlet extends GenericPortlet {
	protected void doView(RenderRequest request, RenderResponse response) throws IOException {
		String count = request.getParameter("count") == null ? "0" : request.getParameter("count");
		PortletURL action = response.createActionURL();
		action.setParameter("count", count);
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.print("<p>" + request.getPreferences().getValue("greeting", "Welcome") + ", " + (request.getRemoteUser() == null ? "guest" : request.getRemoteUser()) + "</p>");
		out.print("<p>admin-role: " + request.isUserInRole("admin-role") + "</p>");
		out.print("<p>count: " + count + "</p><a href=\"" + action + "\">Increment</a>");
	}

	/** Resource mode, as the WSRP producer asks for it, writes the view's output. */
	protected void doDispatch(RenderRequest request, RenderResponse response) throws PortletException, IOException {
		if (request.getPortletMode().toString().equals("resource")) {
			doView(request, response);
		} else {
			super.doDispatch(request, response);
		}
	}

	public void processAction(ActionRequest request, ActionResponse response) {
		String count = request.getParameter("count");
		response.setRenderParameter("count", String.valueOf(count == null ? 1 : Integer.parseInt(count) + 1));
	}
}

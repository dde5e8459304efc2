package com.tibco.ps.portletsvc;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.ps.portletsvc.descriptor.GetDescriptorResponse;
import com.tibco.ps.portletsvc.descriptor.ProcessActionRequest;
import com.tibco.ps.portletsvc.descriptor.ProcessActionResponse;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.portletsvc.descriptor.RenderResponse;
import com.tibco.ps.utils.ThreadPoolInstance;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The client through which the page service and the WSRP producer call the portlets of a portlet
 * application: each call dispatches a ServiceMessage across contexts to the LocalDispatchServlet of
 * the web application deployed at contextPath, with the caller's authentication context.
 *
 * Portlet URLs that a portlet creates are built on RenderRequest.getUrlBase(): the base, then '?' or
 * '&', then tibco.portlet.window=<window id>, tibco.portlet.action=true for an action URL,
 * tibco.portlet.mode=<mode>, tibco.portlet.state=<window state>, then each URL parameter as
 * name=value, all URL-encoded in UTF-8.
 */
public class PortletOperations {
	public void initializeService(ServletContext context, ClassLoader loader, ThreadPoolInstance threadPool) {
		throw new UnsupportedOperationException();
	}

	public void setCachingEnabled(boolean enable) {
		throw new UnsupportedOperationException();
	}

	public RenderResponse render(String contextPath, RenderRequest request, AuthenticationContext auth,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws PortletServiceException {
		throw new UnsupportedOperationException();
	}

	public ProcessActionResponse processAction(String contextPath, ProcessActionRequest request, AuthenticationContext auth,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws PortletServiceException {
		throw new UnsupportedOperationException();
	}

	public GetDescriptorResponse getDescriptor(String contextPath, AuthenticationContext auth,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws PortletServiceException {
		throw new UnsupportedOperationException();
	}
}

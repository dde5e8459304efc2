package com.tibco.ps.portletsvc;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.ps.portletsvc.descriptor.GetDescriptorResponse;
import com.tibco.ps.portletsvc.descriptor.ProcessActionRequest;
import com.tibco.ps.portletsvc.descriptor.ProcessActionResponse;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.portletsvc.descriptor.RenderResponse;
import com.tibco.ps.transport.DefaultServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.runtime.rd.DispatchConstants;
import com.tibco.ps.utils.ThreadPoolInstance;
import com.tibco.ps.utils.transport.OperationDef;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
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
public class PortletOperations implements DispatchConstants {
	private boolean m_caching;

	/** Nothing to keep: calls dispatch from their request's context. */
	public void initializeService(ServletContext context, ClassLoader loader, ThreadPoolInstance threadPool) {
	}

	/** With caching on, each portlet application's descriptor is fetched once (see PortletItemCache). */
	public void setCachingEnabled(boolean enable) {
		m_caching = enable;
	}

	public RenderResponse render(String contextPath, RenderRequest request, AuthenticationContext auth,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws PortletServiceException {
		return (RenderResponse) dispatch(contextPath, "render", request, auth, httpRequest, httpResponse);
	}

	public ProcessActionResponse processAction(String contextPath, ProcessActionRequest request, AuthenticationContext auth,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws PortletServiceException {
		return (ProcessActionResponse) dispatch(contextPath, "processAction", request, auth, httpRequest, httpResponse);
	}

	public GetDescriptorResponse getDescriptor(String contextPath, AuthenticationContext auth,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws PortletServiceException {
		GetDescriptorResponse descriptor = m_caching ? PortletItemCache.get(contextPath) : null;
		if (descriptor == null) {
			descriptor = (GetDescriptorResponse) dispatch(contextPath, "getDescriptor", null, auth, httpRequest, httpResponse);
			if (m_caching) {
				PortletItemCache.put(contextPath, descriptor);
			}
		}
		return descriptor;
	}

	/**
	 * Includes the LocalDispatchServlet of the web application at contextPath, the message and the
	 * caller's auth context set as request attributes; answers the response object it set.
	 */
	private Object dispatch(String contextPath, String operation, Object parameter, AuthenticationContext auth,
			HttpServletRequest request, HttpServletResponse response) throws PortletServiceException {
		ServletContext target = request.getServletContext().getContext(contextPath);
		if (target == null) {
			throw new PortletServiceException("No web application at " + contextPath, null);
		}
		request.setAttribute(SERVICE_MESSAGE, new DefaultServiceMessage(new OperationDef(null, parameter), "PortletOperations", operation, null));
		request.setAttribute(AUTH_CONTEXT, auth);
		request.removeAttribute(SERVICE_RESPONSE);
		try {
			target.getRequestDispatcher("/local").include(request, response);
			ServiceResponse answer = (ServiceResponse) request.getAttribute(SERVICE_RESPONSE);
			if (answer == null) {
				throw new PortletServiceException(operation + " at " + contextPath + " answered nothing", null);
			}
			return answer.getResponseObject();
		} catch (ServletException | IOException e) {
			throw new PortletServiceException(operation + " at " + contextPath + " failed", e);
		} finally {
			request.removeAttribute(SERVICE_MESSAGE);
			request.removeAttribute(AUTH_CONTEXT);
		}
	}
}

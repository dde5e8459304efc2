/*
 * Bundles, for one service call, the caller's authentication context, the container context, the
 * wrapped servlet request and response, and the request context. All of these are fixed at
 * construction.
 */
package com.tibco.ps.utils.container;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.ps.utils.container.servlet.HttpServletContainerRequest;
import com.tibco.ps.utils.container.servlet.HttpServletContainerResponse;

/**
 * Who calls a service operation and through which container, request and response.
 */
public class ContainerInfo {
	private final AuthenticationContext m_auth;
	private final ContainerContext m_containerContext;
	/**
	 * getRequest returns this wrapper, not the servlet request; the wrapper's own getRequest gives
	 * the HttpServletRequest.
	 */
	private final HttpServletContainerRequest m_request;
	private final HttpServletContainerResponse m_response;
	private final HttpRequestContext m_requestContext;

	public ContainerInfo(AuthenticationContext auth, ContainerContext containerContext, HttpServletContainerRequest request,
			HttpServletContainerResponse response, HttpRequestContext requestContext) {
		// No argument is checked, so any may be null, and its getter then returns null.
		m_auth = auth; m_containerContext = containerContext; m_request = request; m_response = response; m_requestContext = requestContext;
	}

	public AuthenticationContext getAuthenticationContext() { return m_auth; }
	public ContainerContext getContainerContext() { return m_containerContext; }
	public HttpServletContainerRequest getRequest() { return m_request; }
	public HttpServletContainerResponse getResponse() { return m_response; }
	public HttpRequestContext getRequestContext() { return m_requestContext; }
}

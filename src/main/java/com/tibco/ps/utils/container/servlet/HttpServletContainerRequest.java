/*
 * Wraps an HttpServletRequest, and getRequest returns the same object it was constructed with.
 */
package com.tibco.ps.utils.container.servlet;

import javax.servlet.http.HttpServletRequest;

public class HttpServletContainerRequest {
	private final HttpServletRequest m_request;

	public HttpServletContainerRequest(HttpServletRequest request) { m_request = request; }

	public HttpServletRequest getRequest() { return m_request; }
}

/*
 * Wraps an HttpServletResponse, and getResponse returns the same object it was constructed with.
 */
package com.tibco.ps.utils.container.servlet;

import javax.servlet.http.HttpServletResponse;

public class HttpServletContainerResponse {
	private final HttpServletResponse m_response;

	public HttpServletContainerResponse(HttpServletResponse response) { m_response = response; }

	public HttpServletResponse getResponse() { return m_response; }
}

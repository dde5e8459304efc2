/* Stand-in for the object framework's HTTP request context. */
package com.tibco.pof.authorization.http;

import com.tibco.pof.authorization.RequestContext;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpRequestContext implements RequestContext {
	private final HttpServletRequest m_request;
	private final HttpServletResponse m_response;
	private final HttpServlet m_servlet;

	public HttpRequestContext(HttpServletRequest request, HttpServletResponse response, HttpServlet servlet) {
		m_request = request; m_response = response; m_servlet = servlet;
	}

	public HttpServletRequest getRequest() { return m_request; }
	public HttpServletResponse getResponse() { return m_response; }
	public HttpServlet getServlet() { return m_servlet; }
}

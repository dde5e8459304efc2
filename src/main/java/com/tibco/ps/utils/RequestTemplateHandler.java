package com.tibco.ps.utils;

import com.tibco.pof.template.TemplateCallbackHandler;

import javax.servlet.http.HttpServletRequest;

/**
 * Template elements from the request: ContextPath and RequestURI.
 */
public class RequestTemplateHandler implements TemplateCallbackHandler {
	private final HttpServletRequest m_request;

	public RequestTemplateHandler(HttpServletRequest request) { m_request = request; }

	public Object getElementValue(String name) {
		return "RequestURI".equals(name) ? m_request.getRequestURI() : "ContextPath".equals(name) ? m_request.getContextPath() : null;
	}
}

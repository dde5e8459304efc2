/*
 * Supplies the template element RequestURI from the wrapped request's URI. Every other element
 * name yields null.
 */
package com.tibco.ps.utils;

import com.tibco.pof.template.TemplateCallbackHandler;

import javax.servlet.http.HttpServletRequest;

/**
 * Template element RequestURI: the request's URI.
 */
public class RequestTemplateHandler implements TemplateCallbackHandler {
	private final HttpServletRequest m_request;

	public RequestTemplateHandler(HttpServletRequest request) { m_request = request; }

	public Object getElementValue(String name) {
		return "RequestURI".equals(name) ? m_request.getRequestURI() : null;
	}
}

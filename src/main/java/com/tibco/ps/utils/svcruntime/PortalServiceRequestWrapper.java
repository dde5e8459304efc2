/*
 * Wraps a servlet request so that extra attributes can be laid over it: setAdditionalAttribute
 * stores them in a private map, which getAttribute checks before the wrapped request.
 */
package com.tibco.ps.utils.svcruntime;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Adds attributes that getAttribute sees without setting them on the wrapped request.
 */
public class PortalServiceRequestWrapper extends HttpServletRequestWrapper {
	private final Map m_attributes = new HashMap();

	public PortalServiceRequestWrapper(HttpServletRequest request) { super(request); }

	public void setAdditionalAttribute(String name, Object value) { m_attributes.put(name, value); }

	public Object getAttribute(String name) {
		// Testing with containsKey rather than for null lets an added null value hide the wrapped
		// request's attribute of the same name.
		return m_attributes.containsKey(name) ? m_attributes.get(name) : super.getAttribute(name);
	}
}

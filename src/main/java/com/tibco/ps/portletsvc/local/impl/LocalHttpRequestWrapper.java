package com.tibco.ps.portletsvc.local.impl;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request whose parameters can be replaced by injected ones: a portlet's render or action
 * parameters reach it through the standard parameter map.
 */
public class LocalHttpRequestWrapper extends HttpServletRequestWrapper {
	private Map m_parameters;

	public LocalHttpRequestWrapper(HttpServletRequest request) { super(request); }

	/** From now on the request's parameters are these (name to String or String[]). */
	public void setParameters(Map parameters) {
		m_parameters = new LinkedHashMap();
		for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			m_parameters.put(e.getKey(), e.getValue() instanceof String[] ? e.getValue() : new String[] { String.valueOf(e.getValue()) });
		}
	}

	public Map getParameterMap() { return m_parameters == null ? super.getParameterMap() : Collections.unmodifiableMap(m_parameters); }
	public Enumeration getParameterNames() { return m_parameters == null ? super.getParameterNames() : Collections.enumeration(m_parameters.keySet()); }
	public String[] getParameterValues(String name) { return m_parameters == null ? super.getParameterValues(name) : (String[]) m_parameters.get(name); }

	public String getParameter(String name) {
		String[] values = getParameterValues(name);
		return values == null || values.length == 0 ? null : values[0];
	}
}

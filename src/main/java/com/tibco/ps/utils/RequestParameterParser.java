/*
 * Reads a request's parameters once, decoding the body in a default encoding when the request
 * names none. It answers single-value lookups and prints a text dump.
 */
package com.tibco.ps.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of a request, its body read in the given encoding unless the request names its own.
 */
public class RequestParameterParser {
	private final Map m_parameters;

	public RequestParameterParser(HttpServletRequest request, String encoding) throws UnsupportedEncodingException {
		// This must run before the parameter map is first read, because the body is decoded then.
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding(encoding);
		}
		m_parameters = request.getParameterMap();
	}

	public String getStringParameter(String name, String defaultValue) {
		String[] values = (String[]) m_parameters.get(name);
		// Only the first of repeated values is returned, and a missing name gives defaultValue.
		return values == null ? defaultValue : values[0];
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Iterator i = m_parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			// For example, a=[1]&b=[x, y].
			sb.append(e.getKey()).append('=').append(Arrays.asList((String[]) e.getValue())).append(i.hasNext() ? "&" : "");
		}
		return sb.toString();
	}
}

package com.tibco.ps.pagesvc.utils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A page request in the user's locale. Its encoding is the client encoding, unless
 * passthrough_encoding lets the request's own encoding through.
 */
public class PageServiceRequestWrapper extends HttpServletRequestWrapper {
	private final Locale m_locale;
	private final String m_encoding;

	public PageServiceRequestWrapper(HttpServletRequest request, Locale locale, String encoding) {
		super(request);
		m_locale = locale;
		m_encoding = encoding;
	}

	public Locale getLocale() { return m_locale; }

	public String getCharacterEncoding() {
		return Boolean.TRUE.equals(getAttribute("com.tibco.ps.passthrough_encoding")) ? super.getCharacterEncoding() : m_encoding;
	}
}

package com.tibco.ps.model.page;

/**
 * Ends a request with a redirect to the given URL.
 */
public class RedirectUrlException extends Exception {
	private final String m_url;

	public RedirectUrlException(String url) {
		super(url);
		m_url = url;
	}

	public String getRedirectURL() { return m_url; }
}

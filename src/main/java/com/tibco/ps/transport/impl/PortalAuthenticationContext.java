/*
 * Names a request's user as an AuthenticationContext. Only the user name is kept, and the locale
 * is always the JVM default.
 */
package com.tibco.ps.transport.impl;

import com.tibco.pof.authorization.AuthenticationContext;

import java.util.Locale;

/**
 * The user named by a request's auth context.
 */
public class PortalAuthenticationContext implements AuthenticationContext {
	private final String m_userName;

	public PortalAuthenticationContext(String userName, String encryptedPassword, boolean authenticated) { m_userName = userName; }

	public String getUserName() { return m_userName; }
	public Locale getLocale() { return Locale.getDefault(); }
}

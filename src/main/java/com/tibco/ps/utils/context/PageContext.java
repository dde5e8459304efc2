package com.tibco.ps.utils.context;

import com.tibco.pof.authorization.AuthenticationContext;

/**
 * What one request on a thread knows of its user.
 */
public class PageContext {
	private AuthenticationContext m_userContext;

	public AuthenticationContext getUserContext() { return m_userContext; }
	public void setUserContext(AuthenticationContext context) { m_userContext = context; }
	public void clear() { m_userContext = null; }
}

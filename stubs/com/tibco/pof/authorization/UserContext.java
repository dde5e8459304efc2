/* Stand-in for the object framework's user context: unauthenticated until a user is set. */
package com.tibco.pof.authorization;

import com.tibco.pof.authorization.http.HttpRequestContext;

import java.util.Locale;

public class UserContext implements AuthenticationContext {
	private final Locale m_locale;
	private User m_user;

	public UserContext(RequestContext context) {
		m_locale = ((HttpRequestContext) context).getRequest().getLocale();
	}

	public void setUser(User user) { m_user = user; }
	public String getUserName() { return m_user == null ? null : m_user.getName(); }
	public Locale getLocale() { return m_locale; }
}

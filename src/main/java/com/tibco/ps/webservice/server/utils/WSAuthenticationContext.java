package com.tibco.ps.webservice.server.utils;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.User;

import java.util.Locale;

/** The authentication context of a web service call: the user it runs as, or none. */
public class WSAuthenticationContext implements AuthenticationContext {
	private User m_user;
	private String m_userName;

	public WSAuthenticationContext(User user) { m_user = user; }

	public User getUser() { return m_user; }
	public void setUser(User user) { m_user = user; }
	public String getUserName() { return m_userName; }
	public void setUserName(String name) { m_userName = name; }
	public void setAuthenticated(boolean authenticated) {}
	public Locale getLocale() { return Locale.getDefault(); }
}

package com.tibco.ps.utils.transport;

/**
 * The user a SOAP request runs as.
 */
public class AuthContext {
	private String m_userName, m_encryptedPassword;
	private boolean m_isAuthenticated;

	public String getUserName() { return m_userName; }
	public String getEncryptedPassword() { return m_encryptedPassword; }
	public boolean getIsAuthenticated() { return m_isAuthenticated; }
}

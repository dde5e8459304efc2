/* Stand-in for the object framework's password credential. */
package com.tibco.pof.authorization;

public class PasswordCredential {
	private final char[] m_password;

	public PasswordCredential(char[] password) { m_password = password; }
	public char[] getPassword() { return m_password; }
}

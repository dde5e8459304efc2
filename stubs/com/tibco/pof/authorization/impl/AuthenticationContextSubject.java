/* Stand-in for the object framework's subject that carries an authentication context. */
package com.tibco.pof.authorization.impl;

import com.tibco.external.usermgmt.AuthenticationSubject;
import com.tibco.pof.authorization.AuthenticationContext;

public class AuthenticationContextSubject implements AuthenticationSubject {
	private final AuthenticationContext m_context;

	public AuthenticationContextSubject(AuthenticationContext context) { m_context = context; }

	public AuthenticationContext getAuthenticationContext() { return m_context; }
}

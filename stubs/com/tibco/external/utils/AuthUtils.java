/* Stand-in for the user management's helpers: the subject of the auth context a caller put on the request. */
package com.tibco.external.utils;

import com.tibco.external.usermgmt.AuthenticationSubject;
import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.impl.AuthenticationContextSubject;

import javax.servlet.http.HttpServletRequest;

public class AuthUtils {
	private static final AuthUtils s_instance = new AuthUtils();

	public static AuthUtils instance() { return s_instance; }

	/** The subject of the request attribute com.tibco.ps.transport.runtime.rd.auth_context, or null. */
	public AuthenticationSubject getAuthenticationSubject(HttpServletRequest request) {
		Object auth = request.getAttribute("com.tibco.ps.transport.runtime.rd.auth_context");
		return auth instanceof AuthenticationContext ? new AuthenticationContextSubject((AuthenticationContext) auth) : null;
	}
}

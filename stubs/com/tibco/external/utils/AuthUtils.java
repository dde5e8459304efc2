/* Stand-in for the user management's helpers: the subject of the auth context a caller put on the request. */
package com.tibco.external.utils;

import com.tibco.external.usermgmt.AuthenticationSubject;
import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.impl.AuthenticationContextSubject;
import com.tibco.ps.transport.runtime.rd.DispatchConstants;

import javax.servlet.http.HttpServletRequest;

public class AuthUtils {
	private static final AuthUtils s_instance = new AuthUtils();

	public static AuthUtils instance() { return s_instance; }

	/** The subject of the auth context the caller put on the request, or null. */
	public AuthenticationSubject getAuthenticationSubject(HttpServletRequest request) {
		Object auth = request.getAttribute(DispatchConstants.AUTH_CONTEXT);
		return auth instanceof AuthenticationContext ? new AuthenticationContextSubject((AuthenticationContext) auth) : null;
	}
}

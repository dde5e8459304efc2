/* Stand-in for the object framework's authentication plug-in. */
package com.tibco.pof.authorization;

public interface AuthenticationPlugIn {
	AuthenticationContext verify(RequestContext context) throws AuthenticationException;
}

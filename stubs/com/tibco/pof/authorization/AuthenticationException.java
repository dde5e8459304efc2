/* Stand-in for the object framework's authentication failure. */
package com.tibco.pof.authorization;

public class AuthenticationException extends RuntimeException {
	public AuthenticationException(String message) { super(message); }
}

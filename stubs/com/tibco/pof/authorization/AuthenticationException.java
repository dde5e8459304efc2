/* Stand-in for the object framework's authentication failure. */
package com.tibco.pof.authorization;

public class AuthenticationException extends Exception {
	public AuthenticationException(String message) { super(message); }
}

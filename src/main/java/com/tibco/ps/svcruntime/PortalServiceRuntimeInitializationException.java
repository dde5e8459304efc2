/*
 * Checked exception that carries a message and its underlying cause.
 */
package com.tibco.ps.svcruntime;

public class PortalServiceRuntimeInitializationException extends Exception {
	public PortalServiceRuntimeInitializationException(String message, Throwable cause) { super(message, cause); }
}

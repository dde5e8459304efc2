/*
 * Checked failure of a portlet operation, carrying a message and a cause.
 */
package com.tibco.ps.portletsvc;

public class PortletServiceException extends Exception {
	public PortletServiceException(String message, Throwable cause) { super(message, cause); }
}

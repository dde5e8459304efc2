package com.tibco.ps.pagesvc;

/**
 * A page that needs a signed-in user was asked for without one.
 */
public class NoSessionAccessException extends PageRenderException {
	public NoSessionAccessException(String message) { super(message, null); }
}

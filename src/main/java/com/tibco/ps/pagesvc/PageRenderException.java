/*
 * Checked page-rendering failure; getPage and print throw it with a null cause.
 */
package com.tibco.ps.pagesvc;

public class PageRenderException extends Exception {
	public PageRenderException(String message, Throwable cause) { super(message, cause); }
}

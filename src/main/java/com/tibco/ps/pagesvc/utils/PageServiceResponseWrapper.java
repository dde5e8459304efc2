/*
 * Wraps a page response without overriding anything, so every call goes to the wrapped response.
 */
package com.tibco.ps.pagesvc.utils;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The response to a page request.
 */
public class PageServiceResponseWrapper extends HttpServletResponseWrapper {
	public PageServiceResponseWrapper(HttpServletResponse response) { super(response); }
}

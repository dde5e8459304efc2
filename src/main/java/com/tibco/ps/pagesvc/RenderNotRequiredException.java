package com.tibco.ps.pagesvc;

/**
 * The response is complete without a page.
 */
public class RenderNotRequiredException extends RuntimeException {
}

/*
 * Creates one process-wide factory holding one render, one preview and one login operation, all
 * built eagerly, so every caller of getFactory gets the same three operation objects.
 */
package com.tibco.ps.pagesvc;

/**
 * The operations of the page service: render, preview and login.
 */
public class PageServiceOperationFactory {
	private static final PageServiceOperationFactory s_factory = new PageServiceOperationFactory();
	private final PageRenderOperation m_render = new PageRenderOperation();
	private final PagePreviewOperation m_preview = new PagePreviewOperation();
	private final LoginOperation m_login = new LoginOperation();

	public static PageServiceOperationFactory getFactory() { return s_factory; }

	public PageRenderOperation getPageRenderOperation() { return m_render; }
	public PagePreviewOperation getPagePreviewOperation() { return m_preview; }
	public LoginOperation getLoginOperation() { return m_login; }
}

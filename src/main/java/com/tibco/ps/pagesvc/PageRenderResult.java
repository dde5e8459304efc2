package com.tibco.ps.pagesvc;

/**
 * A page as composed for the client.
 */
public class PageRenderResult {
	private final String m_content;

	PageRenderResult(String content) { m_content = content; }

	public String getPageContent() { return m_content; }
}

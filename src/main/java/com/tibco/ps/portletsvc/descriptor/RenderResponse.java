package com.tibco.ps.portletsvc.descriptor;

/**
 * The markup a portlet rendered, and its title.
 */
public class RenderResponse {
	private String m_markup, m_title;

	public String getMarkup() { return m_markup; }
	public void setMarkup(String markup) { m_markup = markup; }
	public String getTitle() { return m_title; }
	public void setTitle(String title) { m_title = title; }
}

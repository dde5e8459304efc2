/*
 * Answer of a markup call: the rendered text, its MIME type and the portlet's preferred title.
 */
package com.tibco.ps.wsrp.descriptor.operations;

/** GetMarkup's answer. */
public class MarkupContext {
	private String m_markupString, m_mimeType, m_preferredTitle;

	public MarkupContext(String markup, String mimeType, String title) { m_markupString = markup; m_mimeType = mimeType; m_preferredTitle = title; }
}

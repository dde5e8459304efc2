/* Stand-in for the template engine's builder: the element syntaxes that templates are read with. */
package com.tibco.pof.template;

import com.tibco.pof.template.string.ElementParser;

import java.util.ArrayList;
import java.util.List;

public class StringTemplateBuilder {
	private static final StringTemplateBuilder s_instance = new StringTemplateBuilder();
	private final List m_parsers = new ArrayList();
	private boolean m_displayContent = false;

	private StringTemplateBuilder() {
		m_parsers.add(new ElementParser("<!--Begin_", "-->", "<!--End_", "-->"));
	}

	public static StringTemplateBuilder instance() { return s_instance; }

	public synchronized void addParser(ElementParser parser) { m_parsers.add(parser); }
	public void setDisplayElementContentIfNoHandler(boolean display) { m_displayContent = display; }

	public synchronized Template build(String text) {
		return new Template(text, new ArrayList(m_parsers), m_displayContent);
	}
}

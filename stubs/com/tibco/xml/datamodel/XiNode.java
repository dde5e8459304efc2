/* Stand-in for the XML library's node: here a DOM element of the JDK. */
package com.tibco.xml.datamodel;

import org.w3c.dom.Element;

public class XiNode {
	private final Element m_element;

	public XiNode(Element element) { m_element = element; }

	public Element getElement() { return m_element; }
}

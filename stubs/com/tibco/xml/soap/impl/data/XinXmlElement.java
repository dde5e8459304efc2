/* Stand-in for the XML library's body block: one element of a SOAP body. */
package com.tibco.xml.soap.impl.data;

import com.tibco.xml.datamodel.XiNode;

public class XinXmlElement {
	private final XiNode m_node;

	public XinXmlElement(XiNode node) { m_node = node; }

	public XiNode getNode() { return m_node; }
}

/* Stand-in for the XML library's SOAP message. */
package com.tibco.xml.soap.api;

import java.util.List;

public interface SoapMessage {
	/** The body's top-level elements, each an XinXmlElement; the list can be added to. */
	List getSoapBodyBlocks();
}

/* Stand-in for the XML library's SOAP message implementation. */
package com.tibco.xml.soap.impl;

import com.tibco.xml.soap.api.SoapMessage;

import java.util.ArrayList;
import java.util.List;

public class DefaultSoapMessage implements SoapMessage {
	private final List m_bodyBlocks = new ArrayList();

	public List getSoapBodyBlocks() { return m_bodyBlocks; }
}

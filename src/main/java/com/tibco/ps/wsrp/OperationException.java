package com.tibco.ps.wsrp;

import com.tibco.ps.wsrp.descriptor.WsrpParameterFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A WSRP fault: its WSRP fault code (as OperationFailed), the id it is logged under and the
 * message's arguments. The fault string is the id, then the arguments.
 */
public class OperationException extends Exception {
	private final String m_faultCode, m_logCode;
	private final String[] m_args;

	protected OperationException(String faultCode, String logCode, String[] args, Throwable cause) {
		super(logCode + ": " + String.join(", ", args), cause);
		m_faultCode = faultCode; m_logCode = logCode; m_args = args;
	}

	public String getLogCode() { return m_logCode; }
	public String[] getMessageArgs() { return m_args; }

	/** A message whose body is the SOAP fault (of the envelope namespace) wsrp:<fault code>. */
	public SoapMessage createFaultMessage(String namespace) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element fault = (Element) doc.appendChild(doc.createElementNS(namespace, "SOAP-ENV:Fault"));
			fault.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsrp", WsrpParameterFactory.NAMESPACE);
			fault.appendChild(doc.createElementNS(null, "faultcode")).setTextContent("wsrp:" + m_faultCode);
			fault.appendChild(doc.createElementNS(null, "faultstring")).setTextContent(getMessage());
			SoapMessage message = new DefaultSoapMessage();
			message.getSoapBodyBlocks().add(new XinXmlElement(new XiNode(fault)));
			return message;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.toString(), e);
		}
	}
}

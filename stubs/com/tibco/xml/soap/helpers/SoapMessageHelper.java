/* Stand-in for the XML library's SOAP helpers: writes a message as a SOAP 1.1 envelope. */
package com.tibco.xml.soap.helpers;

import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapMessageHelper {
	public static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	public static void writeMessageBody(SoapMessage message, Writer writer) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element body = doc.createElementNS(ENVELOPE_NS, "SOAP-ENV:Body");
			doc.appendChild(doc.createElementNS(ENVELOPE_NS, "SOAP-ENV:Envelope")).appendChild(body);
			for (Iterator i = message.getSoapBodyBlocks().iterator(); i.hasNext();) {
				body.appendChild(doc.importNode(((XinXmlElement) i.next()).getNode().getElement(), true));
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(doc), new StreamResult(writer));
		} catch (Exception e) {
			throw new IOException(e.toString(), e);
		}
	}
}

/*
 * Parses SOAP 1.1 envelopes from a stream or a reader into a SoapMessage, whose body blocks are
 * the Body's child elements. It turns the first block into an object through ParameterFactory and
 * writes a message's body as UTF-8. Both parse methods share one private parser; the stream form
 * also sets the URL as system id.
 */
package com.tibco.ps.utils;

import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.utils.params.ParameterFactory;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads and writes SOAP 1.1 messages and the objects of their bodies.
 */
public class SoapUtils {
	public static SoapMessage getSoapMessage(InputStream in, String url) throws IOException, SAXException {
		InputSource source = new InputSource(in);
		source.setSystemId(url);
		return getSoapMessage(source);
	}

	public static SoapMessage getSoapMessage(Reader reader) throws IOException, SAXException {
		return getSoapMessage(new InputSource(reader));
	}

	private static SoapMessage getSoapMessage(InputSource source) throws IOException, SAXException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed because the Body is found by namespace and local name.
			factory.setNamespaceAware(true);
			// SOAP 1.1 forbids a document type declaration.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Only the first Body in document order is taken. item(0) is null when there is none,
			// which is checked below.
			body = (Element) factory.newDocumentBuilder().parse(source).getDocumentElement()
					.getElementsByTagNameNS(SoapMessageHelper.ENVELOPE_NS, "Body").item(0);
		} catch (ParserConfigurationException e) {
			// setFeature throws this when the parser lacks the doctype feature, so callers see a
			// single SAXException type.
			throw new SAXException(e);
		}
		if (body == null) {
			throw new SAXException("Not a SOAP 1.1 envelope: no Body");
		}
		SoapMessage message = new DefaultSoapMessage();
		// Text, comments and whitespace are skipped, and each child element becomes one body
		// block, in order.
		for (Element e = ParameterFactory.nextElement(body.getFirstChild()); e != null; e = ParameterFactory.nextElement(e.getNextSibling())) {
			message.getSoapBodyBlocks().add(new XinXmlElement(new XiNode(e)));
		}
		return message;
	}

	/** The object of the first body block, or null for an empty body. */
	public static Object extractSoapMessageObject(SoapMessage message, ContainerContext context)
			throws ClassNotFoundException, PrefixToNamespaceResolver.PrefixNotFoundException, ConversionException {
		if (message.getSoapBodyBlocks().isEmpty()) {
			return null;
		}
		XiNode node = ((XinXmlElement) message.getSoapBodyBlocks().get(0)).getNode();
		// Throws ClassNotFoundException when the block's namespace and name match no registered
		// class.
		return ParameterFactory.getFactory(Object.class).unmarshallParameter(node, context);
	}

	public static void sendSoapMessage(OutputStream out, SoapMessage message) throws IOException {
		// The flush is needed because the writer buffers; the stream itself stays open.
		Writer writer = new OutputStreamWriter(out, "UTF-8");
		SoapMessageHelper.writeMessageBody(message, writer);
		writer.flush();
	}
}

/*
 * Loads registration property descriptions from an XML resource of the web application into a
 * static list, which getPropertyDescriptions returns. Callers see an empty list until initialize
 * has succeeded; each call of initialize parses the file again and swaps in a fresh list.
 */
package com.tibco.ps.wsrp.utils;

import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.wsrp.descriptor.PropertyDescription;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The registration properties a consumer must send, read from the web application's
 * /WEB-INF/wsrp-registration.xml: one property element (name, type, label, hint) each.
 */
public class WsrpRegistrationParameterFactory {
	private static final String FILE = "/WEB-INF/wsrp-registration.xml";
	/**
	 * Replaced as a whole by initialize rather than filled in place.
	 */
	private static List s_descriptions = new ArrayList();

	public static void initialize(ContainerContext context) throws IOException, SAXException {
		InputStream in = context.getServletContext().getResourceAsStream(FILE);
		if (in == null) {
			// A missing resource makes initialize fail and leaves the previous list in place.
			throw new FileNotFoundException(FILE);
		}
		try {
			// Every property element in the document is read, at any depth. Attributes that are
			// absent come back from getAttribute as empty strings.
			NodeList props = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("property");
			List descriptions = new ArrayList();
			for (int i = 0; i < props.getLength(); i++) {
				Element p = (Element) props.item(i);
				descriptions.add(new PropertyDescription(p.getAttribute("name"), p.getAttribute("type"), p.getAttribute("label"), p.getAttribute("hint")));
			}
			// Assigned only after every element has been read, so a parse failure keeps the old
			// list.
			s_descriptions = descriptions;
		} catch (ParserConfigurationException e) {
			// Parser configuration errors are rethrown as SAXException to fit the declared
			// exceptions.
			throw new SAXException(e);
		} finally {
			// The stream is closed whether parsing succeeds or fails.
			in.close();
		}
	}

	/** The PropertyDescriptions of the registration properties. */
	public static List getPropertyDescriptions() { return s_descriptions; }
}

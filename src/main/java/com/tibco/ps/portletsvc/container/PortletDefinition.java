/*
 * Parses one portlet element of portlet.xml into init parameters, modes, info strings, preferences
 * and role links. It then loads the portlet class from the given class loader and calls its init,
 * passing this object as the PortletConfig. PortletContainer afterwards calls the portlet through
 * getPortlet and builds descriptors with getDescriptor. The static element helpers are also used
 * for the container's own parsing.
 */
package com.tibco.ps.portletsvc.container;

import com.tibco.ps.portletsvc.descriptor.PortletDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.portlet.Portlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletMode;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One portlet of portlet.xml, its configuration and its one instance.
 */
public class PortletDefinition implements PortletConfig {
	/**
	 * m_bundle is null when the portlet declares no resource-bundle.
	 */
	private final String m_name, m_bundle;
	/**
	 * Init parameters and preferences keep declaration order. m_info holds the javax.portlet
	 * title, short-title and keywords keys, and m_roleLinks maps a role-name to its role-link.
	 */
	private final Map m_initParams = new LinkedHashMap(), m_info = new HashMap(), m_preferences = new LinkedHashMap(), m_roleLinks = new HashMap();
	private final List m_modes = new ArrayList();
	private final Set m_readOnly = new HashSet();
	private final PortletContext m_context;
	private final ClassLoader m_loader;
	private final Portlet m_portlet;

	/** Reads the portlet element, then creates the portlet from the loader and initialises it. */
	PortletDefinition(Element portlet, PortletContext context, ClassLoader loader) throws Exception {
		m_context = context;
		m_loader = loader;
		m_name = text(portlet, "portlet-name");
		m_bundle = text(portlet, "resource-bundle");
		// VIEW is added first so that every portlet supports it even when unlisted. The contains
		// check below stops a listed VIEW from appearing twice.
		m_modes.add(PortletMode.VIEW);
		for (Element e : elements(portlet, "init-param")) {
			m_initParams.put(text(e, "name"), text(e, "value"));
		}
		for (Element e : elements(portlet, "portlet-mode")) {
			PortletMode mode = new PortletMode(e.getTextContent().trim());
			if (!m_modes.contains(mode)) {
				m_modes.add(mode);
			}
		}
		String[] info = { "title", "short-title", "keywords" };
		for (int i = 0; i < info.length; i++) {
			// text answers null for an absent element, so a portlet with only a title stores null
			// for short-title and keywords.
			m_info.put("javax.portlet." + info[i], text(portlet, info[i]));
		}
		// A missing title element gives the portlet name as the title, which getDescriptor and the
		// resource bundle then return.
		if (m_info.get("javax.portlet.title") == null) {
			m_info.put("javax.portlet.title", m_name);
		}
		for (Element e : elements(portlet, "preference")) {
			List values = new ArrayList();
			// The values become a String array in declaration order; a preference with no value
			// elements gets an empty array.
			for (Element v : elements(e, "value")) {
				values.add(v.getTextContent().trim());
			}
			m_preferences.put(text(e, "name"), values.toArray(new String[values.size()]));
			// Only the exact trimmed text true makes a preference read-only. Any other text, or no
			// read-only element, leaves it writable.
			if ("true".equals(text(e, "read-only"))) {
				m_readOnly.add(text(e, "name"));
			}
		}
		for (Element e : elements(portlet, "security-role-ref")) {
			// A role-ref without a role-link maps to null, and getRoleLink then answers the role
			// itself.
			m_roleLinks.put(text(e, "role-name"), text(e, "role-link"));
		}
		// Failures in loading, instantiating or initialising the class propagate out of this
		// constructor, and so out of PortletContainer's.
		m_portlet = (Portlet) loader.loadClass(text(portlet, "portlet-class")).newInstance();
		// init runs last, once every field is filled, because the portlet may read its config
		// during init.
		m_portlet.init(this);
	}

	/**
	 * Collects matching descendants at any depth in document order, not only direct children, into
	 * a new modifiable list.
	 */
	static List<Element> elements(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add((Element) nodes.item(i));
		}
		return result;
	}

	/** The trimmed text of the first element of that tag under the parent, or null. */
	static String text(Element parent, String tag) {
		List<Element> found = elements(parent, tag);
		return found.isEmpty() ? null : found.get(0).getTextContent().trim();
	}

	public String getPortletName() { return m_name; }
	public PortletContext getPortletContext() { return m_context; }
	public String getInitParameter(String name) { return (String) m_initParams.get(name); }
	public Enumeration getInitParameterNames() { return Collections.enumeration(m_initParams.keySet()); }

	/** The named resource bundle's entries, else portlet-info's title, short title and keywords. */
	public ResourceBundle getResourceBundle(final Locale locale) {
		return new ResourceBundle() {
			// Each lookup loads the named bundle for the requested locale through the portlet's
			// class loader. A missing bundle or key throws MissingResourceException, and with no
			// resource-bundle declared getBundle throws NullPointerException; both are
			// RuntimeExceptions, so either way the portlet-info value is used.
			protected Object handleGetObject(String key) {
				try {
					return ResourceBundle.getBundle(m_bundle, locale, m_loader).getObject(key);
				} catch (RuntimeException e) {
					return m_info.get(key);
				}
			}

			// Only the portlet-info keys are enumerated, even when the bundle holds more keys.
			public Enumeration getKeys() { return Collections.enumeration(m_info.keySet()); }
		};
	}

	Portlet getPortlet() { return m_portlet; }
	List getPortletModes() { return m_modes; }
	/**
	 * getDescriptor copies this map, but the value arrays in the copy are the same objects.
	 */
	Map getPreferences() { return m_preferences; }
	boolean isReadOnly(String name) { return m_readOnly.contains(name); }

	/** The web application role that portlet.xml links the role to, or the role itself. */
	String getRoleLink(String role) {
		String link = (String) m_roleLinks.get(role);
		return link == null ? role : link;
	}

	/**
	 * The modes and the container's window states are given as strings, and the title comes from
	 * portlet-info or, without one, from the portlet name.
	 */
	PortletDescriptor getDescriptor(List windowStates) {
		PortletDescriptor d = new PortletDescriptor();
		d.setName(m_name);
		d.setTitle((String) m_info.get("javax.portlet.title"));
		d.setPortletModes(strings(m_modes));
		d.setWindowStates(strings(windowStates));
		d.setPreferences(new LinkedHashMap(m_preferences));
		return d;
	}

	/**
	 * Uses each element's toString, which for PortletMode and WindowState is the mode or state
	 * name.
	 */
	private static String[] strings(List list) {
		String[] result = new String[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i).toString();
		}
		return result;
	}
}

package com.tibco.ps.utils.params;

import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.utils.mime.impl.AttachmentImpl;
import com.tibco.ps.utils.transport.AuthContext;
import com.tibco.ps.utils.transport.MessageContext;
import com.tibco.ps.utils.transport.OperationDef;
import com.tibco.ps.utils.transport.RequestContext;
import com.tibco.ps.utils.transport.TransportContext;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.datamodel.XiNode;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Marshals objects of registered classes to XML and back. An object is the element named after its
 * class's simple name in the namespace its class was registered with; it holds one child per
 * non-null, non-static, non-transient field (superclass fields too), named after the field without
 * its m_ prefix, in the same namespace. A child holds:
 * a String, primitive or wrapper as text; a String[] as one item element per string; a List as one
 * class element per object; a Map as one entry element (attribute key) per key, holding a value
 * element for a String or item elements for a String[]; an object whose field is declared as its
 * registered class as that object's fields. Unmarshalling reads children by local name; a field
 * of another type (the OperationDef's parameter) from its one class element.
 */
public class ParameterFactory {
	private static final String TRANSPORT_NAMESPACE = "urn:ps:transport";

	private static final ParameterFactory s_factory = new ParameterFactory();
	private static final Map s_namespaces = new ConcurrentHashMap(), s_classes = new ConcurrentHashMap();

	static {
		registerFactory(TRANSPORT_NAMESPACE, new Class[] { OperationDef.class, TransportContext.class, MessageContext.class,
				RequestContext.class, AuthContext.class, AttachmentImpl.class });
	}

	public static void registerFactory(String namespace, Class[] classes) {
		for (int i = 0; i < classes.length; i++) {
			s_namespaces.put(classes[i], namespace);
			s_classes.put("{" + namespace + "}" + classes[i].getSimpleName(), classes[i]);
		}
	}

	/** The marshaller; one serves every registered class. */
	public static ParameterFactory getFactory(Class type) { return s_factory; }

	public XiNode marshallParameter(Object param, ContainerContext context) throws ConversionException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			return new XiNode((Element) doc.appendChild(element(doc, param)));
		} catch (ConversionException e) {
			throw e;
		} catch (Exception e) {
			throw new ConversionException(e.toString(), e);
		}
	}

	/** The object of the element; ClassNotFoundException if its class is not registered. */
	public Object unmarshallParameter(XiNode node, ContainerContext context) throws ClassNotFoundException, ConversionException {
		try {
			return object(node.getElement());
		} catch (ClassNotFoundException | ConversionException e) {
			throw e;
		} catch (Exception e) {
			throw new ConversionException(e.toString(), e);
		}
	}

	/** The first element at or after the node, or null. */
	public static Element nextElement(Node node) {
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static Element element(Document doc, Object obj) throws Exception {
		String ns = (String) s_namespaces.get(obj.getClass());
		if (ns == null) {
			throw new ConversionException("Class not registered: " + obj.getClass().getName(), null);
		}
		Element e = doc.createElementNS(ns, obj.getClass().getSimpleName());
		fields(e, obj);
		return e;
	}

	private static void fields(Element e, Object obj) throws Exception {
		for (Class c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (marshalled(fields[i]) && fields[i].get(obj) != null) {
					write(child(e, name(fields[i])), fields[i].getType(), fields[i].get(obj));
				}
			}
		}
	}

	private static void write(Element e, Class type, Object value) throws Exception {
		if (value instanceof String[]) {
			items(e, (String[]) value);
		} else if (value instanceof List) {
			for (Iterator i = ((List) value).iterator(); i.hasNext();) {
				e.appendChild(element(e.getOwnerDocument(), i.next()));
			}
		} else if (value instanceof Map) {
			for (Iterator i = ((Map) value).entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				Element c = child(e, "entry");
				c.setAttribute("key", (String) entry.getKey());
				if (entry.getValue() instanceof String[]) {
					items(c, (String[]) entry.getValue());
				} else {
					child(c, "value").setTextContent((String) entry.getValue());
				}
			}
		} else if (s_namespaces.containsKey(type)) {
			fields(e, value);
		} else {
			e.setTextContent(String.valueOf(value));
		}
	}

	private static Object object(Element e) throws Exception {
		Class type = (Class) s_classes.get("{" + e.getNamespaceURI() + "}" + e.getLocalName());
		if (type == null) {
			throw new ClassNotFoundException("No class registered for {" + e.getNamespaceURI() + "}" + e.getLocalName());
		}
		return fill(type.newInstance(), e);
	}

	private static Object fill(Object obj, Element e) throws Exception {
		for (Element c = nextElement(e.getFirstChild()); c != null; c = nextElement(c.getNextSibling())) {
			Field field = field(obj.getClass(), c.getLocalName());
			field.set(obj, read(c, field.getType()));
		}
		return obj;
	}

	private static Object read(Element e, Class type) throws Exception {
		if (type == String.class) {
			return e.getTextContent();
		} else if (type == String[].class) {
			return items(e);
		} else if (List.class.isAssignableFrom(type)) {
			List list = new ArrayList();
			for (Element c = nextElement(e.getFirstChild()); c != null; c = nextElement(c.getNextSibling())) {
				list.add(object(c));
			}
			return list;
		} else if (Map.class.isAssignableFrom(type)) {
			Map map = new LinkedHashMap();
			for (Element c = nextElement(e.getFirstChild()); c != null; c = nextElement(c.getNextSibling())) {
				Element value = nextElement(c.getFirstChild());
				map.put(c.getAttribute("key"), value != null && value.getLocalName().equals("value") ? (Object) value.getTextContent() : items(c));
			}
			return map;
		} else if (s_namespaces.containsKey(type)) {
			return fill(type.newInstance(), e);
		}
		if (type.isPrimitive()) {
			type = Array.get(Array.newInstance(type, 1), 0).getClass();
		}
		try {
			return type.getMethod("valueOf", new Class[] { String.class }).invoke(null, new Object[] { e.getTextContent().trim() });
		} catch (NoSuchMethodException x) {
			return object(nextElement(e.getFirstChild()));
		} catch (InvocationTargetException x) {
			throw new ConversionException("Bad value of " + e.getLocalName() + ": " + x.getCause(), x.getCause());
		}
	}

	private static void items(Element e, String[] items) {
		for (int i = 0; i < items.length; i++) {
			child(e, "item").setTextContent(items[i]);
		}
	}

	private static String[] items(Element e) {
		List items = new ArrayList();
		for (Element c = nextElement(e.getFirstChild()); c != null; c = nextElement(c.getNextSibling())) {
			items.add(c.getTextContent());
		}
		return (String[]) items.toArray(new String[items.size()]);
	}

	private static Element child(Element parent, String name) {
		return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), name));
	}

	private static boolean marshalled(Field field) {
		field.setAccessible(true);
		return (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0;
	}

	private static String name(Field field) {
		return field.getName().startsWith("m_") ? field.getName().substring(2) : field.getName();
	}

	private static Field field(Class type, String name) throws ConversionException {
		for (Class c = type; c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (marshalled(fields[i]) && name(fields[i]).equals(name)) {
					return fields[i];
				}
			}
		}
		throw new ConversionException("No field " + name + " in " + type.getName(), null);
	}
}

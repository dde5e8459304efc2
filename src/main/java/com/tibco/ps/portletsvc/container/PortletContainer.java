/*
 * Loads a web application's portlet.xml at construction, creating and initialising each declared
 * portlet through PortletDefinition, and then serves render, action and descriptor calls against
 * those portlets. Operations find the container through the PortletApplicationServiceRuntime that
 * the runtime factory stores as a servlet context attribute. For each call, invoke looks the
 * portlet up by name, puts the descriptor's parameters and the caller's auth context on the local
 * request wrapper, and wraps them in portlet request and response objects. The container also
 * answers the portal context's modes and window states, and it keeps stored preferences in memory.
 */
package com.tibco.ps.portletsvc.container;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.ps.portletsvc.PortletApplicationServiceRuntime;
import com.tibco.ps.portletsvc.descriptor.GetDescriptorResponse;
import com.tibco.ps.portletsvc.descriptor.ProcessActionRequest;
import com.tibco.ps.portletsvc.descriptor.ProcessActionResponse;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.portletsvc.descriptor.RenderResponse;
import com.tibco.ps.portletsvc.local.impl.LocalHttpRequestWrapper;
import com.tibco.ps.utils.container.ContainerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortalContext;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.WindowState;
import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The JSR-168 container of one web application: the portlets of its WEB-INF/portlet.xml, created
 * from the web application's class loader and initialised once, called through implementations of
 * the portlet API that delegate to the servlet request.
 */
public class PortletContainer implements PortalContext {
	private final PortletContextImpl m_context;
	/**
	 * m_portlets keeps portlet.xml order, so descriptors list portlets in declaration order.
	 * m_preferences maps the string key that callers pass to the stored preference values.
	 */
	private final Map m_portlets = new LinkedHashMap(), m_preferences = new HashMap();
	/**
	 * The standard modes and states come first, and the constructor appends custom ones, so these
	 * are modifiable copies; a bare Arrays.asList view is fixed-size and would reject add.
	 */
	private final List m_modes = new ArrayList(Arrays.asList(new PortletMode[] { PortletMode.VIEW, PortletMode.EDIT, PortletMode.HELP }));
	private final List m_windowStates = new ArrayList(Arrays.asList(new WindowState[] { WindowState.NORMAL, WindowState.MAXIMIZED, WindowState.MINIMIZED }));

	public PortletContainer(ServletContext context, ClassLoader loader) throws Exception {
		m_context = new PortletContextImpl(context);
		InputStream in = context.getResourceAsStream("/WEB-INF/portlet.xml");
		try {
			// The element helpers match descendants at any depth, so each tag is found wherever it
			// sits under the root.
			Element app = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			for (Element e : PortletDefinition.elements(app, "custom-portlet-mode")) {
				m_modes.add(new PortletMode(PortletDefinition.text(e, "portlet-mode")));
			}
			for (Element e : PortletDefinition.elements(app, "custom-window-state")) {
				m_windowStates.add(new WindowState(PortletDefinition.text(e, "window-state")));
			}
			// Each portlet is created and initialised here, so one failing portlet aborts the
			// whole container. A repeated portlet-name replaces the earlier map entry, although
			// both portlets were initialised.
			for (Element e : PortletDefinition.elements(app, "portlet")) {
				PortletDefinition portlet = new PortletDefinition(e, m_context, loader);
				m_portlets.put(portlet.getPortletName(), portlet);
			}
		} finally {
			// Closing in finally releases the stream whether parsing or portlet creation failed.
			in.close();
		}
	}

	/** The container of the web application that the operation runs in. */
	public static PortletContainer get(ContainerInfo info) {
		// Depends on PortletApplicationServiceRuntimeFactory having stored the runtime under the
		// runtime's class name in this servlet context. Before that, the attribute is null and
		// this call throws NullPointerException.
		return ((PortletApplicationServiceRuntime) info.getContainerContext().getServletContext()
				.getAttribute(PortletApplicationServiceRuntime.class.getName())).getPortletContainer();
	}

	/**
	 * Render and action share invoke: the flag picks which portlet method runs and which response
	 * object is returned.
	 */
	public RenderResponse render(RenderRequest render, ContainerInfo info) throws IOException {
		return (RenderResponse) invoke(render, info, false);
	}

	public ProcessActionResponse processAction(ProcessActionRequest action, ContainerInfo info) throws IOException {
		return (ProcessActionResponse) invoke(action, info, true);
	}

	/**
	 * Builds a fresh descriptor on each call. Each portlet's entry lists the container's window
	 * states, including the custom ones.
	 */
	public GetDescriptorResponse getDescriptor() {
		List portlets = new ArrayList();
		for (Iterator i = m_portlets.values().iterator(); i.hasNext();) {
			portlets.add(((PortletDefinition) i.next()).getDescriptor(m_windowStates));
		}
		GetDescriptorResponse response = new GetDescriptorResponse();
		response.setPortlets(portlets);
		return response;
	}

	/** Destroys the portlets, once. */
	public synchronized void destroy() {
		for (Iterator i = m_portlets.values().iterator(); i.hasNext();) {
			((PortletDefinition) i.next()).getPortlet().destroy();
		}
		// With the map cleared, later render or action calls fail with the "No portlet"
		// IOException.
		m_portlets.clear();
	}

	/** Runs the portlet, the descriptor's parameters injected into the servlet request. */
	private Object invoke(RenderRequest descriptor, ContainerInfo info, boolean action) throws IOException {
		// Portlets are matched by the portlet-name from portlet.xml.
		PortletDefinition portlet = (PortletDefinition) m_portlets.get(descriptor.getPortletName());
		if (portlet == null) {
			throw new IOException("No portlet " + descriptor.getPortletName());
		}
		// The cast expects the request to be a LocalHttpRequestWrapper. A null parameter map from
		// the descriptor is passed as an empty map.
		LocalHttpRequestWrapper local = (LocalHttpRequestWrapper) info.getRequest().getRequest();
		local.setParameters(descriptor.getParameters() == null ? Collections.EMPTY_MAP : descriptor.getParameters());
		AuthenticationContext auth = info.getAuthenticationContext();
		// the role mappings answer isUserInRole for the caller's auth context
		local.setAttribute("com.tibco.ps.pagesvc.authContext", auth);
		PortletRequestImpl request = new PortletRequestImpl(this, portlet, descriptor, local, auth);
		// The portlet response is built on the servlet response that the operation's ContainerInfo
		// holds.
		PortletResponseImpl response = new PortletResponseImpl(request, info.getResponse().getResponse());
		try {
			if (action) {
				portlet.getPortlet().processAction(request, response);
				return response.getProcessActionResponse();
			}
			portlet.getPortlet().render(request, response);
			return response.getRenderResponse();
		} catch (PortletException e) {
			// PortletException is wrapped so that both render and action report failures only as
			// IOException.
			throw new IOException(e);
		}
	}

	PortletContextImpl getPortletContext() { return m_context; }
	List getWindowStates() { return m_windowStates; }

	/** The preferences stored for a window and user, or null. */
	synchronized Map getPreferences(String key) { return (Map) m_preferences.get(key); }
	/**
	 * Synchronized together with getPreferences because concurrent requests share one container.
	 * The given map is stored as is.
	 */
	synchronized void storePreferences(String key, Map values) { m_preferences.put(key, values); }

	/**
	 * No portal properties are offered: getProperty is always null and the name enumeration is
	 * always empty.
	 */
	public String getProperty(String name) { return null; }
	public Enumeration getPropertyNames() { return Collections.enumeration(Collections.EMPTY_LIST); }
	/**
	 * These enumerations run over the container's lists, which include the custom modes and states
	 * read from portlet.xml.
	 */
	public Enumeration getSupportedPortletModes() { return Collections.enumeration(m_modes); }
	public Enumeration getSupportedWindowStates() { return Collections.enumeration(m_windowStates); }
	public String getPortalInfo() { return "Portlet application service/1.0"; }
}

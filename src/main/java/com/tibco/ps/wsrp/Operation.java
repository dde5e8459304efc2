package com.tibco.ps.wsrp;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.ps.model.wsrp.ConsumerPortlet;
import com.tibco.ps.model.wsrp.ConsumerProfile;
import com.tibco.ps.portletsvc.PortletOperations;
import com.tibco.ps.portletsvc.PortletOperationsFactory;
import com.tibco.ps.portletsvc.PortletServiceException;
import com.tibco.ps.portletsvc.descriptor.PortletDescriptor;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.utils.container.servlet.ServletContainerContext;
import com.tibco.ps.wsrp.descriptor.AuthorizedOperation;
import com.tibco.ps.wsrp.descriptor.MarkupParams;
import com.tibco.ps.wsrp.descriptor.PortletDescription;
import com.tibco.ps.wsrp.descriptor.RegistrationData;
import com.tibco.ps.wsrp.descriptor.operations.GetMarkup;
import com.tibco.ps.wsrp.faults.InvalidRegistrationException;
import com.tibco.ps.wsrp.faults.OperationFailedException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A WSRP operation: runs for one request body and answers the response body. This base keeps the
 * call's context and finds the consumer profile of the body's registration handle and the portlet of
 * its portlet handle: an offered portlet's handle is its portlet application's context path, '/' and
 * its name (as /pas/Welcome); a clone's is the ID of the consumer's ConsumerPortlet.
 */
public abstract class Operation {
	protected HttpServletRequest m_request;
	protected HttpServletResponse m_response;
	protected AuthenticationContext m_auth;
	protected ContainerContext m_context;
	protected PortletOperations m_portlets;
	protected ConsumerPortlet m_entry;
	protected String m_registrationHandle, m_handle, m_contextPath, m_portletName;

	public Object execute(Object body, HttpServletRequest request, HttpServletResponse response, ServletConfig config,
			AuthenticationContext auth, WsrpServiceRuntime runtime) throws OperationException {
		m_request = request; m_response = response; m_auth = auth;
		m_context = new ServletContainerContext(config.getServletContext());
		m_portlets = PortletOperationsFactory.getFactory(config.getServletContext()).getPortletOperations();
		if (body instanceof AuthorizedOperation) {
			AuthorizedOperation op = (AuthorizedOperation) body;
			m_registrationHandle = op.getRegistrationContext() == null ? null : op.getRegistrationContext().getRegistrationHandle();
			ConsumerProfile profile = WsrpUtils.getConsumerProfile(m_registrationHandle, m_context, false);
			m_handle = op.getPortletContext() == null ? null : op.getPortletContext().getPortletHandle();
			m_entry = profile == null || m_handle == null ? null : profile.getPortlet(m_handle);
		}
		return execute(body);
	}

	protected abstract Object execute(Object body) throws OperationException;

	/** The consumer's profile, which the operation needs. */
	protected ConsumerProfile getProfile() throws InvalidRegistrationException {
		return WsrpUtils.getConsumerProfile(m_registrationHandle, m_context, true);
	}

	protected void save(ConsumerProfile profile, RegistrationData data) {
		profile.setName(data.getConsumerName());
		profile.setProperty("consumerAgent", data.getConsumerAgent());
		profile.save();
	}

	/** Sets the context path and name of the portlet of the handle. */
	protected void resolve() throws OperationFailedException {
		String handle = m_entry == null ? m_handle : m_entry.getProperty("portlet");
		int slash = handle == null ? -1 : handle.lastIndexOf('/');
		if (slash <= 0) {
			throw new OperationFailedException("PSWSRP-001105", new String[] { m_handle }, m_context, null);
		}
		m_contextPath = handle.substring(0, slash);
		m_portletName = handle.substring(slash + 1);
	}

	protected PortletDescriptor getDescriptor() throws OperationFailedException {
		resolve();
		for (Iterator i = getDescriptors(m_contextPath).iterator(); i.hasNext();) {
			PortletDescriptor d = (PortletDescriptor) i.next();
			if (d.getName().equals(m_portletName)) {
				return d;
			}
		}
		throw new OperationFailedException("PSWSRP-001105", new String[] { m_handle }, m_context, null);
	}

	/** The PortletDescriptors of the portlet application at the context path. */
	protected List getDescriptors(String contextPath) throws OperationFailedException {
		try {
			return m_portlets.getDescriptor(contextPath, m_auth, m_request, m_response).getPortlets();
		} catch (PortletServiceException e) {
			throw failed(e);
		}
	}

	protected PortletDescription describe(PortletDescriptor d, String handle) {
		return new PortletDescription(handle, d.getTitle(), toWsrp(d.getPortletModes()), toWsrp(d.getWindowStates()));
	}

	/** The portlet's preferences, name to String[]: its defaults, then the consumer's own. */
	protected Map getPreferences() throws OperationFailedException {
		Map prefs = new TreeMap();
		Map defaults = getDescriptor().getPreferences();
		if (defaults != null) {
			prefs.putAll(defaults);
		}
		if (m_entry != null) {
			prefs.putAll(WsrpUtils.decode(m_entry.getProperty("preferences")));
		}
		return prefs;
	}

	/** Fills a render or action request for the portlet of the handle from the body's markup parameters. */
	protected RenderRequest fill(RenderRequest request, GetMarkup body, Map params) throws OperationFailedException {
		resolve();
		MarkupParams mp = body.getMarkupParams();
		request.setPortletName(m_portletName);
		request.setWindowID(m_handle);
		request.setPortletMode(WsrpUtils.fromWsrp(mp.getMode()));
		request.setWindowState(WsrpUtils.fromWsrp(mp.getWindowState()));
		request.setUrlBase("wsrp_rewrite");
		request.setParameters(params);
		if (m_entry != null) {
			request.setPreferences(WsrpUtils.decode(m_entry.getProperty("preferences")));
		}
		return request;
	}

	protected OperationFailedException failed(Exception e) {
		return new OperationFailedException(e.toString(), m_context, e);
	}

	private static String[] toWsrp(String[] names) {
		String[] wsrp = names == null ? null : new String[names.length];
		for (int i = 0; wsrp != null && i < names.length; i++) {
			wsrp[i] = WsrpUtils.toWsrp(names[i]);
		}
		return wsrp;
	}
}

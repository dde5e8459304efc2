/*
 * Builds a portal page's HTML from its template and its windows' portlets. renderPS51Page looks
 * the page up with getPage and builds one render request per window with fill. It runs the
 * targeted window's action first, so that the action's results feed that window's render, then
 * renders every window. print then fills page.htm of the page's template item with the markup,
 * keyed by window name. PagePreviewOperation uses getPage and print too, passing placeholders
 * instead of markup.
 */
package com.tibco.ps.pagesvc;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.pof.entity.Entity;
import com.tibco.pof.template.Template;
import com.tibco.pof.template.TemplateCallbackHandler;
import com.tibco.ps.model.page.Page;
import com.tibco.ps.model.page.PortletWindow;
import com.tibco.ps.model.page.RedirectUrlException;
import com.tibco.ps.model.template.TemplateItem;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.pagesvc.portletpage.utils.PageTemplateUtils;
import com.tibco.ps.portletsvc.PortletOperations;
import com.tibco.ps.portletsvc.PortletOperationsFactory;
import com.tibco.ps.portletsvc.PortletServiceException;
import com.tibco.ps.portletsvc.descriptor.ProcessActionRequest;
import com.tibco.ps.portletsvc.descriptor.ProcessActionResponse;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.utils.HttpServletUtils;
import com.tibco.ps.utils.context.ThreadContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders a page: runs the processAction of the window an action URL targets, then fills each
 * window's element of the page template with its portlet's markup.
 */
public class PageRenderOperation {
	/**
	 * Request parameters naming the targeted window's ID and the portlet mode and window state it
	 * should take.
	 */
	private static final String WINDOW = "tibco.portlet.window", MODE = "tibco.portlet.mode", STATE = "tibco.portlet.state";

	public PageRenderResult renderPS51Page(HttpRequestContext context) throws PageRenderException, RedirectUrlException {
		Page page = getPage(context);
		HttpServletRequest request = context.getRequest();
		AuthenticationContext auth = ThreadContext.getPageContext().getUserContext();
		PortletOperations ops = PortletOperationsFactory.getFactory(context.getServlet().getServletContext()).getPortletOperations();
		List windows = page.getPortletWindows();
		Map markup = new HashMap();
		try {
			// the window a portlet URL targets gets the URL's mode, state and parameters
			Map requests = new HashMap();
			for (Iterator i = windows.iterator(); i.hasNext();) {
				PortletWindow w = (PortletWindow) i.next();
				boolean target = w.getID().equals(request.getParameter(WINDOW));
				// Every window gets a render request; only the targeted one carries the URL's
				// mode, state and parameters.
				requests.put(w, fill(new RenderRequest(), w, request, target));
				if (target && "true".equals(request.getParameter("tibco.portlet.action"))) {
					// The cast works because ProcessActionRequest is a RenderRequest, the type
					// fill accepts and returns.
					ProcessActionResponse action = ops.processAction(w.getPortletApp(), (ProcessActionRequest) fill(new ProcessActionRequest(), w, request, true),
							auth, request, context.getResponse());
					if (action.getRedirectURL() != null) {
						// A redirect from the action ends the request before any window is
						// rendered.
						throw new RedirectUrlException(action.getRedirectURL());
					}
					RenderRequest r = (RenderRequest) requests.get(w);
					// The action's outcome replaces the mode, state and parameters the URL asked
					// for in this window's render.
					r.setParameters(action.getRenderParameters());
					r.setPortletMode(action.getPortletMode());
					r.setWindowState(action.getWindowState());
				}
			}
			// Rendering starts only after the first loop, so the target's action has already run
			// when any window renders.
			for (Iterator i = windows.iterator(); i.hasNext();) {
				PortletWindow w = (PortletWindow) i.next();
				// Markup is keyed by window name because the template's elements are named after
				// the windows.
				markup.put(w.getName(), ops.render(w.getPortletApp(), (RenderRequest) requests.get(w), auth, request, context.getResponse()).getMarkup());
			}
		} catch (PortletServiceException e) {
			// A failure of any portlet fails the whole page, with the page's URI in the message.
			throw new PageRenderException("Page " + page.getURI() + " failed: " + e.getMessage(), e);
		}
		return print(context, page.getTemplateItemID(), markup);
	}

	private static RenderRequest fill(RenderRequest r, PortletWindow w, HttpServletRequest request, boolean target) {
		r.setPortletName(w.getPortletName());
		r.setWindowID(w.getID());
		// Example: ?tibco.portlet.window=w1&tibco.portlet.mode=edit&q=x gives w1 mode edit, state
		// normal and parameter q. Every other window gets view and normal.
		r.setPortletMode(target && request.getParameter(MODE) != null ? request.getParameter(MODE) : "view");
		r.setWindowState(target && request.getParameter(STATE) != null ? request.getParameter(STATE) : "normal");
		// The current request URI is the URL base the portlet receives.
		r.setUrlBase(request.getRequestURI());
		Map parameters = new HashMap();
		// The loop runs only for the target. Values stay the String arrays of getParameterMap, and
		// names starting with tibco.portlet. or com.tibco.ps.pagesvc. are dropped.
		for (Iterator i = request.getParameterMap().entrySet().iterator(); target && i.hasNext();) {
			Map.Entry p = (Map.Entry) i.next();
			String name = (String) p.getKey();
			if (!name.startsWith("tibco.portlet.") && !name.startsWith("com.tibco.ps.pagesvc.")) {
				parameters.put(name, p.getValue());
			}
		}
		r.setParameters(parameters);
		return r;
	}

	/** The page the request's path names; a guest asking for one that needs a signed-in user is refused. */
	static Page getPage(HttpRequestContext context) throws PageRenderException {
		String uri = HttpServletUtils.getRequestURI(context);
		Page page = (Page) Entity.find(Page.class, "URI", uri);
		if (page == null) {
			throw new PageRenderException("Unknown page: " + uri, null);
		}
		// NoSessionAccessException is a PageRenderException, so callers can tell a missing sign-in
		// from an unknown page.
		if (page.isSignInRequired() && ThreadContext.getPageContext().getUserContext().getUserName() == null) {
			throw new NoSessionAccessException("Page " + uri + " needs a signed-in user");
		}
		return page;
	}

	/** The page template of the template item, each element named in values showing its value. */
	static PageRenderResult print(HttpRequestContext context, String templateItemID, final Map values) throws PageRenderException {
		// The template item is looked up by ID in the app domain of this web app's servlet
		// context.
		TemplateItem item = (TemplateItem) PofUtils.getAppDomain(context.getServlet().getServletContext()).getChildByID(TemplateItem.class, templateItemID);
		if (item == null) {
			throw new PageRenderException("Unknown template item: " + templateItemID, null);
		}
		try {
			// Only the item's page.htm is used as the layout.
			Template template = PageTemplateUtils.getTemplate(item, Collections.singletonList("page.htm"), context);
			template.registerCallbackHandler(new TemplateCallbackHandler() {
				// An element with no entry in values gets null.
				public Object getElementValue(String name) { return values.get(name); }
			});
			StringWriter out = new StringWriter();
			template.print(new PrintWriter(out));
			// The page is printed into memory and returned as one string.
			return new PageRenderResult(out.toString());
		} catch (IOException e) {
			throw new PageRenderException(e.getMessage(), e);
		}
	}
}

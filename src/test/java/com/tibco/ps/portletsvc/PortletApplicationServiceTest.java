/*
 * Exercises the portlet application service at /pas in two ways: SOAP posted over HTTP, and
 * request dispatch from /pascaller, a context added to the shared server. CallerServlet runs
 * whichever Call sits in the static s_call and prints its result as the response body. call()
 * therefore has to store the lambda before sending each request, and tests must not run
 * concurrently. The caller wraps each request so isUserInRole is true for every role. That lets
 * the tests tell roles the service maps to an ACL from roles it leaves to the container.
 */
package com.tibco.ps.portletsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.entity.Entity;
import com.tibco.ps.ServerTestSupport;
import com.tibco.ps.model.MappedACLContainer;
import com.tibco.ps.portletsvc.descriptor.PortletDescriptor;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.transport.DefaultServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.impl.PortalAuthenticationContext;
import com.tibco.ps.transport.runtime.rd.DispatchConstants;
import com.tibco.ps.utils.transport.OperationDef;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The portlet application service through its servlets: HTTP SOAP, and local and external dispatch
 * from a servlet of another context (/pascaller, whose container grants every role).
 */
public class PortletApplicationServiceTest implements DispatchConstants {
	/**
	 * Runs inside the caller's request with the wrapped request, the response and the
	 * PortletOperations of the caller's context; the value returned becomes the response body.
	 */
	interface Call {
		Object run(HttpServletRequest request, HttpServletResponse response, PortletOperations ops) throws Exception;
	}

	/**
	 * Written by the test thread in call() and read by a Jetty request thread.
	 */
	private static Call s_call;

	public static class CallerServlet extends HttpServlet {
		protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
			PortletOperations ops = PortletOperationsFactory.getFactory(getServletContext()).getPortletOperations();
			try {
				// print(Object) writes a null result as the text "null", which one local dispatch
				// check expects.
				response.getWriter().print(s_call.run(new HttpServletRequestWrapper(request) {
					public boolean isUserInRole(String role) { return true; }
				}, response, ops));
			} catch (Exception e) {
				// The request then fails, so call() sees a status other than 200 and reports the
				// body.
				throw new IOException(e);
			}
		}
	}

	@BeforeClass
	public static void deployCaller() throws Exception {
		// SESSIONS gives the caller context a session manager.
		ServletContextHandler caller = new ServletContextHandler(ServletContextHandler.SESSIONS);
		caller.setContextPath("/pascaller");
		caller.addServlet(CallerServlet.class, "/*");
		((ContextHandlerCollection) ServerTestSupport.server().getHandler()).addHandler(caller);
		caller.start();
	}

	private static String call(Call call) throws Exception {
		s_call = call;
		Object[] answer = ServerTestSupport.call("/pascaller/", null);
		assertEquals(answer[1].toString(), 200, answer[0]);
		return (String) answer[1];
	}

	/**
	 * processAction wraps a ProcessActionRequest, and every other operation, destroy included,
	 * wraps a RenderRequest. The values are pasted in unescaped, so they must not contain XML
	 * markup characters.
	 */
	static String soap(String operation, String user, String portlet, String count) {
		String type = operation.equals("processAction") ? "ProcessActionRequest" : "RenderRequest";
		return "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body><OperationDef xmlns='urn:ps:transport'>"
				+ "<transportContext><messageContext><operationName>" + operation + "</operationName></messageContext>"
				+ "<authContext><userName>" + user + "</userName></authContext></transportContext><parameter><" + type
				+ " xmlns='urn:ps:portletsvc'><portletName>" + portlet + "</portletName><windowID>w1</windowID><urlBase>/portal/home</urlBase>"
				+ "<parameters><entry key='count'><value>" + count + "</value></entry></parameters></" + type + "></parameter></OperationDef></s:Body></s:Envelope>";
	}

	/**
	 * Fills the given request in place and returns it. Each parameter maps a name to an array of
	 * values, here the single value count.
	 */
	private static RenderRequest request(RenderRequest request, String count) {
		request.setPortletName("Welcome");
		request.setWindowID("w1");
		request.setUrlBase("/portal/home?page=1");
		request.setParameters(Collections.singletonMap("count", new String[] { count }));
		return request;
	}

	/** The ServiceResponse that /pas/local set, or null. */
	private static Object local(HttpServletRequest request, HttpServletResponse response, String operation, Object parameter,
			AuthenticationContext auth) throws Exception {
		// /pas/local reads the message and the auth context from these request attributes and
		// leaves its answer in the SERVICE_RESPONSE attribute, which is read back after the
		// include.
		request.setAttribute(SERVICE_MESSAGE, new DefaultServiceMessage(new OperationDef(null, parameter), "test", operation, null));
		request.setAttribute(AUTH_CONTEXT, auth);
		request.getServletContext().getContext("/pas").getRequestDispatcher("/local").include(request, response);
		return request.getAttribute(SERVICE_RESPONSE);
	}

	private static AuthenticationContext user(String name) { return new PortalAuthenticationContext(name, null, true); }

	@Test
	public void soapRendersAndRunsActions() throws Exception {
		Object[] render = ServerTestSupport.call("/pas/soap", soap("render", "admin", "Welcome", "4"), "Content-Type", "text/xml");
		// The portlet markup arrives as XML text, so its tags appear escaped. Admin is in
		// admin-role.
		assertTrue((String) render[1], ((String) render[1]).contains("Welcome, admin&lt;/p&gt;&lt;p&gt;admin-role: true&lt;/p&gt;&lt;p&gt;count: 4"));
		Object[] action = ServerTestSupport.call("/pas/soap", soap("processAction", "admin", "Welcome", "4"), "Content-Type", "text/xml");
		// An action on count 4 answers render parameter count 5 and mode view, without markup.
		assertTrue((String) action[1], ((String) action[1]).contains("<renderParameters><entry key=\"count\"><item>5</item></entry></renderParameters><portletMode>view</portletMode>"));
		Object[] other = ServerTestSupport.call("/pas/soap", soap("destroy", "admin", "Welcome", "4"), "Content-Type", "text/xml");
		// destroy answers 200 with an empty body, while rendering the unknown portlet Nobody
		// answers 500.
		assertEquals(Arrays.asList(200, ""), Arrays.asList(other[0], other[1]));
		assertEquals(500, ServerTestSupport.call("/pas/soap", soap("render", "admin", "Nobody", "4"), "Content-Type", "text/xml")[0]);
	}

	@Test
	public void externalDispatchAnswersSoap() throws Exception {
		String answer = call((request, response, ops) -> {
			// External dispatch takes the SOAP text itself as the message and sets no auth
			// context. The user comes from the envelope, and jdoe is not in admin-role.
			request.setAttribute(SERVICE_MESSAGE, soap("render", "jdoe", "Welcome", "7"));
			request.getServletContext().getContext("/pas").getRequestDispatcher("/external").include(request, response);
			return request.getAttribute(SERVICE_RESPONSE);
		});
		assertTrue(answer, answer.contains("Welcome, jdoe&lt;/p&gt;&lt;p&gt;admin-role: false&lt;/p&gt;&lt;p&gt;count: 7"));
	}

	@Test
	public void localDispatchRunsTheOperations() throws Exception {
		// The link is built from urlBase with the window, action, mode, state and render
		// parameters appended. It carries the current count 2, not the incremented one.
		assertEquals("<p>Welcome, admin</p><p>admin-role: true</p><p>count: 2</p><a href=\"/portal/home?page=1&tibco.portlet.window=w1"
				+ "&tibco.portlet.action=true&tibco.portlet.mode=view&tibco.portlet.state=normal&count=2\">Increment</a>",
				call((request, response, ops) -> ops.render("/pas", request(new RenderRequest(), "2"), user("admin"), request, response).getMarkup()));
		assertEquals("Welcome [view] [normal, maximized, minimized] [Welcome]", call((request, response, ops) -> {
			PortletDescriptor d = (PortletDescriptor) ops.getDescriptor("/pas", user("admin"), request, response).getPortlets().get(0);
			return d.getName() + " " + Arrays.asList(d.getPortletModes()) + " " + Arrays.asList(d.getWindowStates()) + " "
					+ Arrays.asList((String[]) d.getPreferences().get("greeting"));
		}));
		// The session answered belongs to the /pas context, not to the caller's.
		assertEquals("/pas", call((request, response, ops) -> ((HttpSession) ((ServiceResponse) local(request, response, "getSession", null,
				user("admin"))).getResponseObject()).getServletContext().getContextPath()));
		// No operation name is given, yet a RenderRequest parameter is still rendered.
		assertTrue(call((request, response, ops) -> ((com.tibco.ps.portletsvc.descriptor.RenderResponse) ((ServiceResponse) local(request, response,
				null, request(new RenderRequest(), "5"), user("admin"))).getResponseObject()).getMarkup()).contains("count: 5"));
		// Without an auth context no SERVICE_RESPONSE is set, so local gives null, which is
		// printed as "null".
		assertEquals("null", call((request, response, ops) -> local(request, response, "render", request(new RenderRequest(), "5"), null)));
		assertEquals("failed", call((request, response, ops) -> {
			try {
				// A RenderRequest with no portlet name or window makes render throw
				// PortletServiceException.
				ops.render("/pas", new RenderRequest(), user("admin"), request, response);
				return "rendered";
			} catch (PortletServiceException e) {
				return "failed";
			}
		}));
	}

	@Test
	public void mappedRolesAskTheACLOthersTheContainer() throws Exception {
		Call render = (request, response, ops) -> ops.render("/pas", request(new RenderRequest(), "0"), user("jdoe"), request, response).getMarkup();
		assertTrue(call(render).contains("admin-role: false"));
		// The roles entity maps admin-role to the ACL acl-pas-admins, and jdoe is not in it.
		// Clearing the mapping leaves the role to the container, whose wrapper answers true.
		Entity roles = Entity.find(MappedACLContainer.class, "ID", "portletapp-pas-roles");
		roles.setProperty("admin-role", null);
		roles.save();
		try {
			assertTrue(call(render).contains("admin-role: true"));
		} finally {
			// Restored in finally so later tests still see the mapping.
			roles.setProperty("admin-role", "acl-pas-admins");
			roles.save();
		}
	}
}

/*
 * Starts an embedded Jetty server that holds the batchpgm web application and a /caller context,
 * then tests the dispatch servlets by including them from the caller as a cross-context request.
 * Each test puts its request attributes in a static map and fetches a /caller URL. It then reads
 * what the Caller servlet left in static fields: the SERVICE_RESPONSE attribute or the thrown
 * exception, and the logger's tracked request after the include.
 */
package com.tibco.ps.batchpgmsvc.servlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.ps.batchpgmsvc.descriptor.RunResponse;
import com.tibco.ps.batchpgmsvc.descriptor.operations.RunRequest;
import com.tibco.ps.transport.DefaultServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.impl.PortalAuthenticationContext;
import com.tibco.ps.transport.runtime.rd.DispatchConstants;
import com.tibco.ps.utils.log.LogUtils;
import com.tibco.ps.utils.transport.OperationDef;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A servlet in another context includes the dispatch servlets, as a caller of the service does. */
public class BatchpgmSvcDispatchTest implements DispatchConstants {
	private static Server s_server;
	/**
	 * Attributes that Caller copies onto each request before including; set by dispatch.
	 */
	private static Map s_attributes;
	/**
	 * Set by Caller: the result is the SERVICE_RESPONSE attribute or the thrown exception; tracked
	 * is the logger's current request once the include returns.
	 */
	private static Object s_result, s_tracked;

	public static class Caller extends HttpServlet {
		protected void doGet(HttpServletRequest request, HttpServletResponse response) {
			for (Iterator i = s_attributes.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				request.setAttribute((String) e.getKey(), e.getValue());
			}
			try {
				// The path info of the caller URL selects the batchpgm servlet: /caller/external
				// includes /external.
				getServletContext().getContext("/batchpgm").getRequestDispatcher(request.getPathInfo()).include(request, response);
				s_result = request.getAttribute(SERVICE_RESPONSE);
				// Read after the include, so it shows whether the dispatch left a request tracked.
				s_tracked = LogUtils.loggerController().getCurrentlyTrackedRequest();
			} catch (Exception e) {
				// Any failure of the include is kept as the result so the test can inspect its
				// text.
				s_result = e;
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		WebAppContext batchpgm = new WebAppContext("src/main/webapp/batchpgm", "/batchpgm");
		// Parent loader priority lets both contexts use the test classpath's classes, so attribute
		// objects such as DefaultServiceMessage are the same class on both sides.
		batchpgm.setParentLoaderPriority(true);
		ServletContextHandler caller = new ServletContextHandler();
		caller.setContextPath("/caller");
		caller.addServlet(Caller.class, "/*");
		// Port 0 lets the system pick a free port, which dispatch reads back from the connector.
		s_server = new Server(0);
		// The collection routes each request by its context path to batchpgm or caller.
		s_server.setHandler(new ContextHandlerCollection(batchpgm, caller));
		s_server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		s_server.stop();
	}

	private static Object dispatch(String path, Map attributes) throws Exception {
		s_attributes = attributes;
		// Cleared first so that an include that sets nothing is not read as an earlier answer.
		s_result = null;
		// Only the side effects in the static fields count; the response body is discarded.
		new URL("http://localhost:" + ((ServerConnector) s_server.getConnectors()[0]).getLocalPort() + "/caller" + path).openStream().close();
		return s_result;
	}

	@Test
	public void externalDispatchAnswersSoapText() throws Exception {
		Map attributes = new HashMap();
		// SOAP text with a loggingContext element inserted after operationName, giving t-1 as the
		// request's tracking id.
		attributes.put(SERVICE_MESSAGE, BatchpgmSvcHttpSoapServletTest.soap("RunRequest", "<batchpgmPath>/jobs/hello</batchpgmPath>")
				.replace("</operationName>", "</operationName><loggingContext>t-1</loggingContext>"));
		String answer = (String) dispatch("/external", attributes);
		assertNull(s_tracked); // the request's tracking id ends with it
		// External dispatch answers SOAP text rather than an object, carrying a numeric id and
		// hasError false.
		assertTrue(answer, answer.matches("<SOAP-ENV:Envelope .*<RunResponse xmlns=\"urn:ps:batchpgm\"><id>\\d+</id><hasError>false</hasError>.*"));
		// Without a SERVICE_MESSAGE attribute the dispatch fails, and the result's text carries
		// PSUTL-600018.
		Object failure = dispatch("/external", new HashMap());
		assertTrue(String.valueOf(failure), String.valueOf(failure).contains("PSUTL-600018"));
	}

	@Test
	public void localDispatchAnswersServiceResponse() throws Exception {
		RunRequest run = new RunRequest();
		run.setBatchpgmPath("/jobs/hello");
		Map attributes = new HashMap();
		// Local dispatch passes the message object and an auth context as attributes, not SOAP
		// text.
		attributes.put(SERVICE_MESSAGE, new DefaultServiceMessage(new OperationDef(null, run), "Caller", "RunRequest", "1"));
		attributes.put(AUTH_CONTEXT, new PortalAuthenticationContext("admin", null, true));
		// The result is a ServiceResponse whose response object is the RunResponse.
		RunResponse response = (RunResponse) ((ServiceResponse) dispatch("/local", attributes)).getResponseObject();
		assertFalse(response.getErrorMessage(), response.getHasError());
		assertTrue(response.getId() > 0);
	}
}

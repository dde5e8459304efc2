package com.tibco.ps.wsrp.servlet;

import static com.tibco.ps.ServerTestSupport.call;
import static com.tibco.ps.ServerTestSupport.port;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Drives the WSRP producer at /wsrp through the shared server. Each SOAP body is built as a
 * string, and answers are read by pulling single element values out with a regex. register() signs
 * up a consumer with registration_name and registration_key both set to admin. The tests pass the
 * handle it answers inside a registrationContext.
 */
public class WsrpServletTest {
	/**
	 * VIEW leaves markupParams open so callers can append a navigationalState and then close it.
	 */
	private static final String WELCOME = portlet("/pas/Welcome"), VIEW = "<markupParams><mode>wsrp:view</mode><windowState>wsrp:normal</windowState>";

	private static Object[] post(String op, String content, String cookie) throws Exception {
		// The Cookie header is always sent, empty when the caller has none.
		return call("/wsrp/soap", "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + op + " xmlns=\"urn:ps:wsrp\">" + content
				+ "</" + op + "></s:Body></s:Envelope>", "Content-Type", "text/xml", "Cookie", cookie);
	}

	private static String soap(String op, String content) throws Exception { return (String) post(op, content, "")[1]; }
	private static String reg(String handle) { return "<registrationContext><registrationHandle>" + handle + "</registrationHandle></registrationContext>"; }
	private static String portlet(String handle) { return "<portletContext><portletHandle>" + handle + "</portletHandle></portletContext>"; }
	private static String prop(String name, String value) { return "<Property><name>" + name + "</name><stringValue>" + value + "</stringValue></Property>"; }

	private static String register(String props) throws Exception {
		return soap("Register", "<consumerName>Test</consumerName><registrationProperties>" + props + "</registrationProperties>");
	}

	private static String value(String xml, String element) {
		// [^<]* only matches text content, so it finds the first element of that name holding text
		// directly; the assertion fails when there is none.
		Matcher m = Pattern.compile("<" + element + ">([^<]*)<").matcher(xml);
		assertTrue(xml, m.find());
		return m.group(1);
	}

	private static String register() throws Exception {
		return value(register(prop("registration_name", "admin") + prop("registration_key", "admin")), "registrationHandle");
	}

	@Test
	public void answersTheWsdlWithTheRequestsEndpoint() throws Exception {
		Object[] r = call("/wsrp/wsdl", null);
		assertEquals(200, r[0]);
		// The WSDL names the SOAP endpoint with the host and port the request came in on.
		assertTrue((String) r[1], ((String) r[1]).contains("location=\"http://localhost:" + port() + "/wsrp/soap\""));
	}

	@Test
	public void describesTheOfferedPortletsAndTheRegistrationProperties() throws Exception {
		String r = soap("GetServiceDescription", "");
		assertEquals("/pas/Welcome", value(r, "portletHandle"));
		assertTrue(r, r.contains("<name>registration_name</name>") && r.contains("<name>registration_key</name>"));
	}

	@Test
	public void registeredConsumersRunAsTheirUserUntilTheyDeregister() throws Exception {
		String h = register();
		assertTrue(soap("GetMarkup", reg(h) + WELCOME + VIEW + "</markupParams>").contains("Welcome, admin"));
		// ModifyRegistration answers the new consumer name.
		assertEquals("Renamed", value(soap("ModifyRegistration", reg(h) + "<registrationData><consumerName>Renamed</consumerName></registrationData>"), "consumerName"));
		assertTrue(soap("Deregister", reg(h)).contains("<ReturnAny"));
		// After Deregister the same handle gets the wsrp:InvalidRegistration fault.
		assertEquals("wsrp:InvalidRegistration", value(soap("GetMarkup", reg(h) + WELCOME + VIEW + "</markupParams>"), "faultcode"));
	}

	@Test
	public void refusesMissingPropertiesAndWrongCredentials() throws Exception {
		// The fault string lists every missing property, in the order name then key.
		assertEquals("PSWSRP-001104: registration_key", value(register(prop("registration_name", "admin")), "faultstring"));
		assertEquals("PSWSRP-001104: registration_name, registration_key", value(register(""), "faultstring"));
		// Both a wrong key and an unknown name give wsrp:OperationFailed.
		assertEquals("wsrp:OperationFailed", value(register(prop("registration_name", "admin") + prop("registration_key", "x")), "faultcode"));
		assertEquals("wsrp:OperationFailed", value(register(prop("registration_name", "nobody") + prop("registration_key", "x")), "faultcode"));
	}

	@Test
	public void rendersTheNavigationalStateAndInteractsThroughActionUrls() throws Exception {
		// navigationalState count=4 reaches the portlet as count 4. Its action link is rewritten
		// to the wsrp_rewrite form, with count=4 URL-encoded as the interactionState and & escaped
		// for XML.
		String r = soap("GetMarkup", WELCOME + VIEW + "<navigationalState>count=4</navigationalState></markupParams>");
		assertTrue(r, r.contains("Welcome, guest") && r.contains("count: 4"));
		assertTrue(r, r.contains("wsrp_rewrite?wsrp-urlType=blockingAction&amp;wsrp-interactionState=count%3D4&amp;wsrp-mode=wsrp%3Aview"));
		// The interaction on state count=4 answers navigationalState count=5 and the view mode.
		r = soap("PerformBlockingInteraction", WELCOME + VIEW + "</markupParams><interactionParams><interactionState>count=4</interactionState></interactionParams>");
		assertEquals("count=5", value(r, "navigationalState"));
		assertEquals("wsrp:view", value(r, "newMode"));
	}

	@Test
	public void initCookieStartsTheSessionThatReleaseSessionsEnds() throws Exception {
		// The first InitCookie, sent with no cookie, sets one, and only its name=value part is
		// kept.
		String cookie = ((List) ((Map) post("InitCookie", "", "")[2]).get("Set-Cookie")).get(0).toString().split(";")[0];
		// Sent again with that cookie, no new cookie is set.
		assertNull(((Map) post("InitCookie", "", cookie)[2]).get("Set-Cookie"));
		post("ReleaseSessions", "", cookie);
		// After ReleaseSessions, the old cookie gets a new, different one.
		assertFalse(((Map) post("InitCookie", "", cookie)[2]).get("Set-Cookie").toString().contains(cookie));
	}

	@Test
	public void clonesHaveTheirOwnProperties() throws Exception {
		// ClonePortlet answers a new handle; properties set on the clone leave /pas/Welcome
		// untouched.
		String h = register(), clone = value(soap("ClonePortlet", reg(h) + WELCOME), "portletHandle");
		soap("SetPortletProperties", reg(h) + portlet(clone) + "<properties>" + prop("greeting", "Hi") + prop("colors", "red") + prop("colors", "blue") + "</properties>");
		// colors keeps its two values in the order they were set, and is listed before greeting.
		assertTrue(soap("GetPortletProperties", reg(h) + portlet(clone)).contains(prop("colors", "red") + prop("colors", "blue") + prop("greeting", "Hi")));
		assertEquals("Welcome", value(soap("GetPortletProperties", reg(h) + WELCOME), "stringValue"));
		// The clone renders its own greeting, Hi.
		assertTrue(soap("GetMarkup", reg(h) + portlet(clone) + VIEW + "</markupParams>").contains("Hi, admin"));
		assertTrue(soap("GetPortletPropertyDescription", reg(h) + portlet(clone)).contains("<name>colors</name><type>xsd:string</type>"));
		String d = soap("GetPortletDescription", reg(h) + portlet(clone));
		assertEquals(clone, value(d, "portletHandle"));
		assertEquals("Welcome", value(d, "title"));
	}

	@Test
	public void resourceModeWritesThePortletsOutput() throws Exception {
		// Resource mode is a GET whose query names the portlet, the registration and the
		// navigational state. It answers the portlet's raw markup rather than SOAP.
		Object[] r = call("/wsrp/soap?tibco.wsrp_resource_mode=true&tibco.wsrp_portlet_handle=/pas/Welcome&tibco.wsrp_registration_handle=" + register()
				+ "&wsrp-navigationalState=count%3D7", null);
		assertEquals(200, r[0]);
		assertTrue((String) r[1], ((String) r[1]).startsWith("<p>Welcome, admin</p>") && ((String) r[1]).contains("count: 7"));
	}

	@Test
	public void answersOperationFailedForABodyNoOperationTakesAndForUnknownPortlets() throws Exception {
		// HandleResourceMode as a SOAP body gives fault PSWSRP-001114 with its class name. A
		// malformed body gives wsrp:OperationFailed.
		assertEquals("PSWSRP-001114: com.tibco.ps.wsrp.descriptor.operations.HandleResourceMode", value(soap("HandleResourceMode", ""), "faultstring"));
		assertEquals("wsrp:OperationFailed", value(soap("GetMarkup", "<x>"), "faultcode"));
		// Unknown handles, whether shaped like an app path or not, give PSWSRP-001105 with the
		// handle.
		assertEquals("PSWSRP-001105: /pas/Nothing", value(soap("GetPortletDescription", portlet("/pas/Nothing")), "faultstring"));
		assertEquals("PSWSRP-001105: x", value(soap("GetPortletDescription", portlet("x")), "faultstring"));
	}
}

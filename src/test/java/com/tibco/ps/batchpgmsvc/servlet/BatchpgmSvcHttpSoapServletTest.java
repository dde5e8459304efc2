/*
 * Exercises the batchpgm SOAP servlet over HTTP on the shared test server: running, polling and
 * aborting batch programs, error answers, and session control through query flags. soap builds a
 * request envelope for an operation as user admin, post sends it as text/xml, and value extracts
 * the text of the first matching element from an answer.
 */
package com.tibco.ps.batchpgmsvc.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.ps.ServerTestSupport;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class BatchpgmSvcHttpSoapServletTest {
	/**
	 * Wraps the parameter XML in an element named after the operation in urn:ps:batchpgm, inside
	 * an OperationDef that carries the operation name and user admin. BatchpgmSvcDispatchTest
	 * reuses it.
	 */
	static String soap(String operation, String parameter) {
		return "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Body><OperationDef xmlns='urn:ps:transport'>"
				+ "<transportContext><messageContext><operationName>" + operation + "</operationName></messageContext>"
				+ "<authContext><userName>admin</userName></authContext></transportContext>"
				+ "<parameter><" + operation + " xmlns='urn:ps:batchpgm'>" + parameter + "</" + operation + "></parameter>"
				+ "</OperationDef></e:Body></e:Envelope>";
	}

	static String value(String xml, String element) {
		// Matches only an element without attributes that holds plain text: value("<id>7</id>",
		// "id") gives 7. The result is null when there is no match.
		Matcher m = Pattern.compile("<" + element + ">([^<]*)<").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static Object[] post(String body, String... headers) throws Exception {
		// Content-Type text/xml is placed in front of the given headers, which stay in name-value
		// pairs.
		String[] all = new String[headers.length + 2];
		all[0] = "Content-Type";
		all[1] = "text/xml";
		System.arraycopy(headers, 0, all, 2, headers.length);
		return ServerTestSupport.call("/batchpgm/soap", body, all);
	}

	private static String call(String operation, String parameter) throws Exception {
		// Returns only the body; the status is dropped.
		return (String) post(soap(operation, parameter))[1];
	}

	@Test
	public void runsReportsAndAbortsPrograms() throws Exception {
		// sleep is started first and is expected to still be running when hello finishes.
		String sleep = value(call("RunRequest", "<batchpgmPath>/jobs/sleep</batchpgmPath>"), "id");
		String hello = value(call("RunRequest", "<batchpgmPath>/jobs/hello</batchpgmPath>"), "id");
		String status = "";
		// Polls up to 50 times, sleeping 100 ms after each attempt (about 5 seconds in all), until
		// a status contains FINISHED.
		for (int i = 0; i < 50 && !status.contains("FINISHED"); i++, Thread.sleep(100)) {
			status = call("StatusRequest", "<batchpgmPaths><item>/jobs/sleep</item><item>/jobs/hello</item></batchpgmPaths>");
		}
		assertTrue(status, status.matches(".*<instanceId>" + sleep + "</instanceId></BatchpgmStatusResponse>.*"));
		// Statuses come in request order: sleep is RUNNING before hello is FINISHED with exit code
		// 0.
		assertTrue(status, status.matches(".*<state>RUNNING</state>.*<state>FINISHED</state>.*<instanceId>" + hello + "</instanceId><exitCode>0</exitCode>.*"));

		// Aborting a running instance answers hasError false; its status then shows ABORTED with
		// an end time and an exit code.
		assertEquals("false", value(call("AbortRequest", "<instanceId>" + sleep + "</instanceId>"), "hasError"));
		status = call("StatusRequest", "<batchpgmPaths><item>/jobs/sleep</item></batchpgmPaths>");
		assertTrue(status, status.matches(".*<state>ABORTED</state>.*<endTime>.*<exitCode>.*"));
		// A second abort of the same instance gets an error answer, not a fault, naming the
		// instance.
		String again = call("AbortRequest", "<instanceId>" + sleep + "</instanceId>");
		assertTrue(again, again.contains("<hasError>true</hasError><errorMessage>java.lang.IllegalArgumentException: No running batch program instance " + sleep));
	}

	@Test
	public void unknownPathAnswersErrorAndUnknownOperationFails() throws Exception {
		String run = call("RunRequest", "<batchpgmPath>/jobs/none</batchpgmPath>");
		// An unknown path is reported inside the SOAP answer with hasError true and the exception
		// text.
		assertTrue(run, run.contains("<hasError>true</hasError><errorMessage>java.lang.IllegalArgumentException: No batch program at path /jobs/none"));
		String status = call("StatusRequest", "<batchpgmPaths><item>/jobs/hello</item><item>/jobs/none</item></batchpgmPaths>");
		// One unknown path in a status list empties the whole list and flags an error; (?s) lets
		// .* cross line breaks.
		assertTrue(status, status.matches("(?s).*<batchpgmStatuses/><hasError>true</hasError>.*"));
		// An operation the servlet does not know returns HTTP 500.
		assertEquals(500, post(soap("PurgeRequest", ""))[0]);
		// A non-numeric instanceId is rejected with a message naming the field.
		assertTrue(((String) post(soap("AbortRequest", "<instanceId>many</instanceId>"))[1]).contains("Bad value of instanceId"));
	}

	@Test
	public void ensuresAndInvalidatesSession() throws Exception {
		// ensure_session answers with an empty body and sets a cookie; only its name=value part
		// before the first ';' is kept to send back.
		Object[] ensured = ServerTestSupport.call("/batchpgm/soap?com.tibco.ps.ensure_session=true", "");
		String cookie = ((List) ((Map) ensured[2]).get("Set-Cookie")).get(0).toString().split(";")[0];
		assertEquals("", ensured[1]);
		// invalidate_session with that cookie also answers with an empty body.
		assertEquals("", ServerTestSupport.call("/batchpgm/soap?com.tibco.ps.invalidate_session=true", "", "Cookie", cookie)[1]);
		Object[] again = ServerTestSupport.call("/batchpgm/soap?com.tibco.ps.ensure_session=true", "", "Cookie", cookie);
		// Ensuring again with the invalidated cookie issues a different session cookie, which
		// shows that the old session is gone.
		assertNotEquals(cookie, ((List) ((Map) again[2]).get("Set-Cookie")).get(0).toString().split(";")[0]);
	}
}

/*
 * Checks the template servlet on the shared test server. It covers serving a template item's file
 * with its length and modification headers, and the status codes for bad paths, unknown items and
 * files, and conditional requests.
 */
package com.tibco.ps.model.template.utils;

import static com.tibco.ps.ServerTestSupport.call;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class TemplateServiceTest {
	@Test
	public void streamsATemplateItemsFileWithItsHeaders() throws Exception {
		Object[] r = call("/templates/look/css/portal.css", null);
		Map headers = (Map) r[2];
		assertEquals(200, r[0]);
		assertEquals("body { font-family: sans-serif; }\n", r[1]);
		// Content-Length counts the 34 bytes of the body, including its trailing newline.
		assertEquals(Arrays.asList("34"), headers.get("Content-Length"));
		assertEquals(Arrays.asList("Tue, 14 Nov 2023 22:13:20 GMT"), headers.get("Last-Modified"));
		// A POST with an empty body to a template file also answers 200.
		assertEquals(200, call("/templates/look/page.htm", "")[0]);
	}

	@Test
	public void answersBadPathsUnknownFilesAndUnmodifiedItems() throws Exception {
		// A path that lacks either a template name or a file name answers 400.
		assertEquals(400, call("/templates/", null)[0]);
		assertEquals(400, call("/templates/look/", null)[0]);
		// An unknown template answers 404, and so does an unknown file in a known template.
		assertEquals(404, call("/templates/nothing/page.htm", null)[0]);
		assertEquals(404, call("/templates/look/nothing.htm", null)[0]);
		assertEquals(409, call("/templates/look/empty.txt", null)[0]);
		// If-Modified-Since equal to the file's time answers 304; one second earlier answers 200.
		assertEquals(304, call("/templates/look/page.htm", null, "If-Modified-Since", "Tue, 14 Nov 2023 22:13:20 GMT")[0]);
		assertEquals(200, call("/templates/look/page.htm", null, "If-Modified-Since", "Tue, 14 Nov 2023 22:13:19 GMT")[0]);
	}
}

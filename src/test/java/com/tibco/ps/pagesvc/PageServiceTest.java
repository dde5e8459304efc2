/*
 * Checks the page service mounted at /portal by sending real HTTP requests and matching the
 * returned markup. Most tests go through ServerTestSupport.call, whose answer is read here as
 * status, body and header map, in that order. Those tests cover rendering, action URLs,
 * window-targeted parameters, preview, login, multipart posts and error pages. The last two tests
 * instead start a Jetty server of their own from context(), to check what servlet start and stop
 * do and how a service whose start failed answers. errorPages saves new Page and PortletWindow
 * entities through the model and then requests the page they define.
 */
package com.tibco.ps.pagesvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tibco.ps.ServerTestSupport;
import com.tibco.ps.model.MultipartRequestFactory;
import com.tibco.ps.model.page.Page;
import com.tibco.ps.model.page.PortletWindow;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

public class PageServiceTest {
	/**
	 * Prefixes the path with /portal/, sends no body and passes the header name/value pairs
	 * through, keeping only the body of the answer.
	 */
	private static String page(String path, String... headers) throws Exception {
		return (String) ServerTestSupport.call("/portal/" + path, null, headers)[1];
	}

	@Test
	public void rendersPortletsAndRunsTheActionOfTheirActionUrl() throws Exception {
		String page = page("home");
		assertTrue(page, page.contains("guest") && page.contains("count: 0"));
		// The match must carry tibco.portlet.action=true, and [^"]* keeps it inside one href
		// attribute value.
		Matcher action = Pattern.compile("href=\"(/portal/home\\?[^\"]*tibco.portlet.action=true[^\"]*)\"").matcher(page);
		assertTrue(page, action.find());
		// The markup escapes & as &amp; inside attributes, so it is unescaped first; otherwise the
		// parameters would arrive named "amp;tibco.portlet...". Running the action moves the count
		// from 0 to 1.
		page = (String) ServerTestSupport.call(action.group(1).replace("&amp;", "&"), null)[1];
		assertTrue(page, page.contains("count: 1"));
	}

	@Test
	public void renderUrlParametersGoToTheTargetedWindowOnly() throws Exception {
		// window-home-welcome is the welcome window's ID, so count=7 reaches it. With the window
		// named other, the welcome window keeps its starting count of 0.
		assertTrue(page("home?tibco.portlet.window=window-home-welcome&count=7").contains("count: 7"));
		assertTrue(page("home?tibco.portlet.window=other&count=7").contains("count: 0"));
	}

	@Test
	public void previewShowsPlaceholdersInThePageTemplate() throws Exception {
		String page = page("home?com.tibco.ps.pagesvc.operation=previewPage");
		// The preview replaces each window with a bracketed placeholder naming the window, its
		// portlet and its portlet app, and renders no portlet, so no "count:" appears.
		assertTrue(page, page.contains("[welcome: portlet Welcome of /pas]") && !page.contains("count:"));
	}

	@Test
	public void loginSignsInForTheSessionOrAnswersTheErrorPage() throws Exception {
		// A successful login posts the form fields and answers a 302 redirect back to the page it
		// was sent from.
		Object[] login = ServerTestSupport.call("/portal/private?com.tibco.ps.pagesvc.operation=login", "username=admin&password=admin");
		assertEquals(302, login[0]);
		Map headers = (Map) login[2];
		assertTrue(((List) headers.get("Location")).get(0).toString().endsWith("/portal/private"));
		// Only the name=value part of the first Set-Cookie is kept, dropping the attributes after
		// ";". Sending it back as Cookie puts the request in the session that holds the sign-in.
		String page = page("private", "Cookie", ((List) headers.get("Set-Cookie")).get(0).toString().split(";")[0]);
		assertTrue(page, page.contains("admin") && page.contains("admin-role: true"));
		// A wrong password gets no redirect; the body is the portal error page carrying the
		// message.
		page = (String) ServerTestSupport.call("/portal/private?com.tibco.ps.pagesvc.operation=login", "username=admin&password=x")[1];
		assertTrue(page, page.contains("Portal error") && page.contains("Wrong user name or password"));
	}

	/** Status, then body, of a multipart POST of the fields given, name then value, and a file part. */
	private static Object[] multipart(String path, String... fields) throws Exception {
		// Each part opens with "--b", matching the boundary=b declared in the Content-Type. For
		// the pair count, 4 this appends --b, the header line Content-Disposition: form-data;
		// name="count", an empty line, then 4, each line ending in CRLF.
		StringBuilder body = new StringBuilder();
		// Fields must come in name/value pairs; an odd count reads past the array's end and
		// throws.
		for (int i = 0; i < fields.length; i += 2) {
			body.append("--b\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
		}
		// The file part always follows the fields, and "--b--" closes the body.
		body.append("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.bin\"\r\n\r\nbytes\r\n--b--\r\n");
		return ServerTestSupport.call(path, body.toString(), "Content-Type", "multipart/form-data; boundary=b");
	}

	@Test
	public void multipartPostsGiveTheirFieldsAsParameters() throws Exception {
		// The window, the action flag and count=4 all come from multipart fields, and the action
		// turns count 4 into 5.
		String page = (String) multipart("/portal/home", "tibco.portlet.window", "window-home-welcome", "tibco.portlet.action", "true", "count", "4")[1];
		assertTrue(page, page.contains("count: 5"));
		// Login fields sent as multipart also sign in, so the answer is a redirect.
		assertEquals(302, multipart("/portal/private?com.tibco.ps.pagesvc.operation=login", "username", "admin", "password", "admin")[0]);
	}

	@Test
	public void errorPages() throws Exception {
		// %3C is decoded to "<" in the page name, and the error page escapes it back as &lt;.
		assertTrue(page("no%3Cpage").contains("<h1>Portal error</h1><p>Unknown page: no&lt;page</p>"));
		// The page uses template item page-look, and its single window points at portlet app
		// /none. Rendering that page is expected to give "Page broken failed".
		Properties props = new Properties();
		props.setProperty("templateItem", "page-look");
		Page broken = new Page();
		broken.load("page-broken", null, "Broken", "broken", props);
		broken.save();
		props = new Properties();
		props.setProperty("portletApp", "/none");
		PortletWindow window = new PortletWindow();
		window.load("window-broken", "page-broken", "welcome", null, props);
		window.save();
		assertTrue(page("broken").contains("Page broken failed"));
		// With renderType=S the answer also carries a login form that posts to this page's login
		// operation. Without it, the answer is exactly the nosession div.
		String page = page("private?com.tibco.ps.pagesvc.renderType=S");
		assertTrue(page, page.contains("Page private needs a signed-in user") && page.contains("action=\"/portal/private?com.tibco.ps.pagesvc.operation=login\""));
		assertEquals("<div class=\"pagesvc-nosession\">Page private needs a signed-in user</div>\n", page("private"));
	}

	/** A page service at /portal of its own server, on the binding given. */
	private static ServletContextHandler context(String binding) {
		// The resource base is relative to the working directory. The binding init parameter
		// chooses the configuration the service starts with.
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/portal");
		context.setResourceBase("src/main/webapp/portal");
		context.setInitParameter("tibcoDomainHome", "domain");
		context.setInitParameter("tibcoDomainName", "portal");
		context.setInitParameter("tibcoBinding", binding);
		// Init order 1 makes the servlet initialise during server.start(), which is what the start
		// tests observe.
		context.addServlet(PageService.class, "/*").setInitOrder(1);
		return context;
	}

	@Test
	public void startSetsTheRuntimeAndStartAndStopEmptyTheMultipartFolder() throws Exception {
		// Port 0 lets the system pick a free port.
		Server server = new Server(0);
		server.setHandler(context("binding/portal"));
		// The servlet context is taken before start so the multipart save folder can be seeded
		// with a/b. The test then checks that folder a is gone after start and again after stop.
		ServletContext context = ((ServletContextHandler) server.getHandler()).getServletContext();
		File saved = new File(MultipartRequestFactory.getFactory().getMultipartRequestSaveBaseDir(context), "a/b");
		saved.getParentFile().mkdirs();
		saved.createNewFile();
		// The default locale is set to FRANCE first so that finding US afterwards shows that start
		// set it. The JVM keeps US as its default after this test.
		Locale.setDefault(Locale.FRANCE);
		server.start();
		assertFalse(saved.getParentFile().exists());
		assertEquals(Locale.US, Locale.getDefault());
		assertEquals("UTF-8", context.getAttribute("com.tibco.ps.pagesvc.encoding"));
		assertNotNull(context.getAttribute("com.tibco.ps.port_status"));
		saved.getParentFile().mkdirs();
		saved.createNewFile();
		server.stop();
		assertFalse(saved.getParentFile().exists());
	}

	@Test
	public void serviceWhoseStartFailedAnswersPSPAG000019() throws Exception {
		Server server = new Server(0);
		server.setHandler(context("binding/templates")); // its configuration is not a page service's
		server.start();
		try {
			// The real port is read from the first connector, since port 0 was asked for.
			URL url = new URL("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/portal/home");
			// The \A delimiter makes the Scanner return the whole stream as one token.
			String page = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next();
			assertTrue(page, page.contains("could not be shown") && page.contains("PSPAG-000019"));
		} finally {
			server.stop();
		}
	}
}

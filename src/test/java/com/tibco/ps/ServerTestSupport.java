package com.tibco.ps;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Starts the shipped web applications once per test run on a free port, as the launcher does, and
 * makes HTTP calls to them.
 */
public class ServerTestSupport {
	private static Server s_server;

	public static synchronized int port() throws Exception {
		if (s_server == null) {
			s_server = Launcher.start(0, "src/main/webapp");
		}
		return ((ServerConnector) s_server.getConnectors()[0]).getLocalPort();
	}

	public static Server server() throws Exception { port(); return s_server; }

	/** Status, then body, of a GET (body null) or POST; headers are request headers, name then value. */
	public static Object[] call(String path, String body, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port() + path).openConnection();
		c.setInstanceFollowRedirects(false);
		for (int i = 0; i < headers.length; i += 2) {
			c.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) >= 0;) {
			bytes.write(b);
		}
		return new Object[] { Integer.valueOf(status), bytes.toString("UTF-8"), c.getHeaderFields() };
	}
}

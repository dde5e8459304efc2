/*
 * Reads the page path from a request, and writes a template or a rendered page as HTML in a given
 * character encoding.
 */
package com.tibco.ps.utils;

import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.pof.template.Template;
import com.tibco.ps.pagesvc.PageRenderResult;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class HttpServletUtils {
	/** The page a request asks for: its path within the service, without the leading slash. */
	public static String getRequestURI(HttpRequestContext context) {
		String path = context.getRequest().getPathInfo();
		// getPathInfo is null when the URL has no extra path, which gives an empty name. Otherwise
		// the leading slash is cut, so /home/main becomes home/main.
		return path == null ? "" : path.substring(1);
	}

	public static void printTemplate(Template template, HttpServletResponse response, String encoding) throws IOException {
		PrintWriter out = writer(response, encoding);
		template.print(out);
		out.flush();
	}

	public static void printTemplate(PageRenderResult result, HttpServletResponse response, String encoding) throws IOException {
		PrintWriter out = writer(response, encoding);
		out.print(result.getPageContent());
		out.flush();
	}

	private static PrintWriter writer(HttpServletResponse response, String encoding) throws IOException {
		// This must come before getWriter, since the writer's charset is fixed when it is
		// obtained.
		response.setContentType("text/html; charset=" + encoding);
		return response.getWriter();
	}
}

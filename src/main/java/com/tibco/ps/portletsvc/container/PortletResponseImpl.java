/*
 * Collects what a portlet produces during one call instead of sending it: markup goes into two
 * in-memory buffers and action results into fields. Servlets the portlet includes write through
 * getHttpResponse into the same buffers. Afterwards, getRenderResponse or getProcessActionResponse
 * turns this state into a descriptor response. Headers and URL encoding still go to the real
 * servlet response.
 */
package com.tibco.ps.portletsvc.container;

import com.tibco.ps.portletsvc.descriptor.ProcessActionResponse;
import com.tibco.ps.portletsvc.descriptor.RenderResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletURL;
import javax.portlet.WindowState;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A portlet's action or render response: the markup is buffered, what an action sets is kept, both
 * answered as the descriptor responses; headers and URL encoding go to the servlet response.
 */
public class PortletResponseImpl implements ActionResponse, javax.portlet.RenderResponse {
	private final PortletRequestImpl m_request;
	private final HttpServletResponse m_http;
	private final StringWriter m_markup = new StringWriter();
	private final PrintWriter m_writer = new PrintWriter(m_markup);
	/**
	 * Holds the bytes from getPortletOutputStream and from the wrapped servlet stream; they are
	 * decoded as UTF-8 only when the render response is built.
	 */
	private final ByteArrayOutputStream m_bytes = new ByteArrayOutputStream();
	private final Map m_renderParameters = new LinkedHashMap();
	private String m_title, m_contentType, m_redirect;
	private PortletMode m_mode;
	private WindowState m_state;

	PortletResponseImpl(PortletRequestImpl request, HttpServletResponse http) { m_request = request; m_http = http; }

	RenderResponse getRenderResponse() throws IOException {
		// Flushing first moves any characters still held in the PrintWriter into the StringWriter.
		flushBuffer();
		RenderResponse response = new RenderResponse();
		// Writer text always comes before stream bytes, whatever order they were written in:
		// writer "<p>a" plus stream "b" gives "<p>ab" even if the bytes came first.
		response.setMarkup(m_markup.toString() + m_bytes.toString("UTF-8"));
		response.setTitle(m_title);
		return response;
	}

	ProcessActionResponse getProcessActionResponse() {
		ProcessActionResponse response = new ProcessActionResponse();
		// The live map is handed over, not a copy.
		response.setRenderParameters(m_renderParameters);
		// An unset mode or state is reported as the request's, so the reply always names both.
		response.setPortletMode((m_mode == null ? m_request.getPortletMode() : m_mode).toString());
		response.setWindowState((m_state == null ? m_request.getWindowState() : m_state).toString());
		response.setRedirectURL(m_redirect);
		return response;
	}

	/** The servlet response that included servlets write the markup to. */
	HttpServletResponse getHttpResponse() {
		// Only getWriter and getOutputStream are redirected; every other call reaches the real
		// response.
		return new HttpServletResponseWrapper(m_http) {
			public PrintWriter getWriter() { return m_writer; }

			public ServletOutputStream getOutputStream() {
				return new ServletOutputStream() {
					// Each byte goes to the same buffer as getPortletOutputStream. The buffer
					// never blocks, so isReady is always true and listeners are ignored.
					public void write(int b) { m_bytes.write(b); }
					public boolean isReady() { return true; }
					public void setWriteListener(WriteListener listener) {}
				};
			}
		};
	}

	public void addProperty(String name, String value) { m_http.addHeader(name, value); }
	public void setProperty(String name, String value) { m_http.setHeader(name, value); }
	public String encodeURL(String path) { return m_http.encodeURL(path); }

	public void setWindowState(WindowState state) { m_state = state; }
	public void setPortletMode(PortletMode mode) { m_mode = mode; }
	/**
	 * Only recorded; the redirect reaches the caller as the action response's URL.
	 */
	public void sendRedirect(String location) { m_redirect = location; }

	public void setRenderParameters(Map parameters) {
		// Replaces all earlier render parameters instead of merging with them.
		m_renderParameters.clear();
		m_renderParameters.putAll(parameters);
	}

	public void setRenderParameter(String name, String value) { m_renderParameters.put(name, new String[] { value }); }
	public void setRenderParameter(String name, String[] values) { m_renderParameters.put(name, values); }

	public String getContentType() { return m_contentType; }
	public PortletURL createRenderURL() { return new PortletURLImpl(m_request, false); }
	public PortletURL createActionURL() { return new PortletURLImpl(m_request, true); }
	/**
	 * Non-word characters become underscores, so window "my-win.1" gives "tp_my_win_1".
	 */
	public String getNamespace() { return "tp_" + m_request.getWindowID().replaceAll("\\W", "_"); }
	public void setTitle(String title) { m_title = title; }
	public void setContentType(String type) { m_contentType = type; }
	public String getCharacterEncoding() { return "UTF-8"; }
	public PrintWriter getWriter() { return m_writer; }
	public Locale getLocale() { return m_request.getLocale(); }
	/**
	 * There is no real buffer: size requests are ignored, the size reads as 0 and the response
	 * never reports itself committed.
	 */
	public void setBufferSize(int size) {}
	public int getBufferSize() { return 0; }
	public void flushBuffer() { m_writer.flush(); }
	public boolean isCommitted() { return false; }
	public OutputStream getPortletOutputStream() { return m_bytes; }

	public void resetBuffer() {
		// Clears both buffers; the title, content type and action results stay.
		m_markup.getBuffer().setLength(0);
		m_bytes.reset();
	}

	public void reset() { resetBuffer(); }
}

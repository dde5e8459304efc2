package com.tibco.ps.utils.mime.impl;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * An attachment named in a SOAP request's context; its content is the request part of that name.
 */
public class AttachmentImpl {
	private String m_name;
	private transient HttpServletRequest m_request;
	private transient ServletContext m_servletContext;

	public String getName() { return m_name; }
	public void setRequest(HttpServletRequest request) { m_request = request; }
	public void setServletContext(ServletContext context) { m_servletContext = context; }
}

package com.tibco.ps.utils.transport;

/**
 * The message, request and authentication contexts of a SOAP request.
 */
public class TransportContext {
	private MessageContext m_messageContext;
	private RequestContext m_requestContext;
	private AuthContext m_authContext;

	public MessageContext getMessageContext() { return m_messageContext; }
	public RequestContext getRequestContext() { return m_requestContext; }
	public AuthContext getAuthContext() { return m_authContext; }
}

package com.tibco.ps.transport.runtime.rd;

/**
 * The request attributes of a dispatch between contexts: the request (a ServiceMessage, or SOAP
 * text for a LocalSoapServlet), the caller's AuthenticationContext, the answer (a ServiceResponse,
 * or SOAP text) and the called service's session.
 */
public interface DispatchConstants {
	String SERVICE_MESSAGE = "com.tibco.ps.transport.runtime.rd.service_message";
	String SERVICE_RESPONSE = "com.tibco.ps.transport.runtime.rd.service_response";
	String AUTH_CONTEXT = "com.tibco.ps.transport.runtime.rd.auth_context";
}

/*
 * Holds a service's answer object. The message and success flag passed to the constructor are not
 * stored.
 */
package com.tibco.ps.transport.impl;

import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;

public class DefaultServiceResponse implements ServiceResponse {
	private final Object m_response;

	public DefaultServiceResponse(Object response, ServiceMessage message, boolean success) { m_response = response; }

	public Object getResponseObject() { return m_response; }
}

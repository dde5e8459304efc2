package com.tibco.ps.transport.impl;

import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;

public class DefaultServiceResponse implements ServiceResponse {
	private final Object m_response;
	private final ServiceMessage m_message;
	private final boolean m_success;

	public DefaultServiceResponse(Object response, ServiceMessage message, boolean success) {
		m_response = response; m_message = message; m_success = success;
	}

	public Object getResponseObject() { return m_response; }
}

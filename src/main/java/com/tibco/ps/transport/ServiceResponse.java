package com.tibco.ps.transport;

/**
 * A service's answer to a ServiceMessage.
 */
public interface ServiceResponse {
	Object getResponseObject();
}

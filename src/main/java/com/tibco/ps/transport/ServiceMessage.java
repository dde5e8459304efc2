package com.tibco.ps.transport;

/**
 * A request to a service: the operation and its parameter object.
 */
public interface ServiceMessage {
	String getOperationName();
	Object getRequestParameter();
}

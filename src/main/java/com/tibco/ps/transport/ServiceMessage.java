package com.tibco.ps.transport;

/**
 * A request to a service: the operation, its parameter object and its logging identity.
 */
public interface ServiceMessage {
	String getOperationName();
	Object getRequestParameter();
	String getLoggingCategory();
	String getID();
}

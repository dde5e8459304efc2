package com.tibco.ps.utils.transport;

/**
 * The operation a SOAP request calls, the category it logs under, its tracking id (logging
 * context) and its message id.
 */
public class MessageContext {
	private String m_operationName, m_loggingCategory, m_loggingContext, m_id;

	public String getOperationName() { return m_operationName; }
	public String getLoggingCategory() { return m_loggingCategory; }
	public String getLoggingContext() { return m_loggingContext; }
	public String getID() { return m_id; }
}

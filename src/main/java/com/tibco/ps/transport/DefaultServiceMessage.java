package com.tibco.ps.transport;

import com.tibco.ps.utils.transport.OperationDef;

/**
 * A ServiceMessage whose request parameter is an OperationDef's parameter object.
 */
public class DefaultServiceMessage implements ServiceMessage {
	private final OperationDef m_operation;
	private final String m_category, m_operationName, m_id;

	public DefaultServiceMessage(OperationDef operation, String category, String operationName, String id) {
		m_operation = operation; m_category = category; m_operationName = operationName; m_id = id;
	}

	public String getOperationName() { return m_operationName; }
	public Object getRequestParameter() { return m_operation.getParameter(); }
	public String getLoggingCategory() { return m_category; }
	public String getID() { return m_id; }
}

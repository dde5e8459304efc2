/*
 * Carries one operation request: the operation name and, as request parameter, the wrapped
 * OperationDef's parameter. The category and id passed to the constructor are not stored.
 */
package com.tibco.ps.transport;

import com.tibco.ps.utils.transport.OperationDef;

/**
 * A ServiceMessage whose request parameter is an OperationDef's parameter object.
 */
public class DefaultServiceMessage implements ServiceMessage {
	private final OperationDef m_operation;
	private final String m_operationName;

	public DefaultServiceMessage(OperationDef operation, String category, String operationName, String id) {
		m_operation = operation; m_operationName = operationName;
	}

	public String getOperationName() { return m_operationName; }
	public Object getRequestParameter() { return m_operation.getParameter(); }
}

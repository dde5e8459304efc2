package com.tibco.ps.utils.transport;

/**
 * The body of a SOAP request to a SoapServlet: the transport context and the operation's parameter
 * object (an object of a registered descriptor class).
 */
public class OperationDef {
	private TransportContext m_transportContext;
	private Object m_parameter;

	public OperationDef() {}

	public OperationDef(TransportContext context, Object parameter) { m_transportContext = context; m_parameter = parameter; }

	public TransportContext getTransportContext() { return m_transportContext; }
	public Object getParameter() { return m_parameter; }
}

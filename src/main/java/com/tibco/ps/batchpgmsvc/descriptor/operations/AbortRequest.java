package com.tibco.ps.batchpgmsvc.descriptor.operations;

/**
 * Stop a running batch program instance.
 */
public class AbortRequest {
	private int m_instanceId;

	public int getInstanceId() { return m_instanceId; }
	public void setInstanceId(int id) { m_instanceId = id; }
}

package com.tibco.ps.batchpgmsvc.descriptor;

/**
 * The id of the instance a RunRequest started.
 */
public class RunResponse extends BatchpgmSvcResponse {
	private int m_id;

	public int getId() { return m_id; }
	public void setId(int id) { m_id = id; }
}

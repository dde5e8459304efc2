package com.tibco.ps.batchpgmsvc.descriptor.operations;

/**
 * Start the batch program at a path.
 */
public class RunRequest {
	private String m_batchpgmPath;

	public String getBatchpgmPath() { return m_batchpgmPath; }
	public void setBatchpgmPath(String path) { m_batchpgmPath = path; }
}

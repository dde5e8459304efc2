package com.tibco.ps.batchpgmsvc.descriptor.operations;

/**
 * The last instance of each batch program at the paths.
 */
public class StatusRequest {
	private String[] m_batchpgmPaths;

	public String[] getBatchpgmPaths() { return m_batchpgmPaths; }
	public void setBatchpgmPaths(String[] paths) { m_batchpgmPaths = paths; }
}

package com.tibco.ps.batchpgmsvc.descriptor;

import java.util.List;

/**
 * One BatchpgmStatusResponse per path of a StatusRequest.
 */
public class StatusResponse extends BatchpgmSvcResponse {
	private List m_batchpgmStatuses;

	public List getBatchpgmStatuses() { return m_batchpgmStatuses; }
	public void setBatchpgmStatuses(List statuses) { m_batchpgmStatuses = statuses; }
}

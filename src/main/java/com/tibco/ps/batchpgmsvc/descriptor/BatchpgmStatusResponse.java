package com.tibco.ps.batchpgmsvc.descriptor;

import com.tibco.ps.batchpgmsvc.client.BatchpgmStatus;

import java.time.Instant;

/**
 * A program's last instance: its id (0 if it never ran), state (NOT_RUN, RUNNING, FINISHED or
 * ABORTED), start and end (ISO 8601, left out if none) and exit code (left out while it runs).
 */
public class BatchpgmStatusResponse {
	private String m_batchpgmPath, m_state, m_startTime, m_endTime;
	private int m_instanceId;
	private Integer m_exitCode;

	public BatchpgmStatusResponse(BatchpgmStatus status) {
		m_batchpgmPath = status.getPath(); m_instanceId = status.getInstanceId(); m_state = status.getState();
		m_startTime = time(status.getStartTime()); m_endTime = time(status.getEndTime()); m_exitCode = status.getExitCode();
	}

	private static String time(long time) { return time == 0 ? null : Instant.ofEpochMilli(time).toString(); }

	public String getBatchpgmPath() { return m_batchpgmPath; }
	public int getInstanceId() { return m_instanceId; }
	public String getState() { return m_state; }
	public String getStartTime() { return m_startTime; }
	public String getEndTime() { return m_endTime; }
	public Integer getExitCode() { return m_exitCode; }
}

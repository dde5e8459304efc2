package com.tibco.ps.batchpgmsvc.client;

/**
 * One instance of a batch program: its id (0 if the program never ran), state, start and end (ms
 * since 1970, 0 if none) and exit code (null while it runs).
 */
public class BatchpgmStatus {
	public static final String NOT_RUN = "NOT_RUN", RUNNING = "RUNNING", FINISHED = "FINISHED", ABORTED = "ABORTED";

	private final String m_path;
	private final int m_instanceId;
	private final long m_startTime;
	private String m_state;
	private long m_endTime;
	private Integer m_exitCode;

	public BatchpgmStatus(String path, int instanceId) {
		m_path = path; m_instanceId = instanceId;
		m_state = instanceId == 0 ? NOT_RUN : RUNNING;
		m_startTime = instanceId == 0 ? 0 : System.currentTimeMillis();
	}

	public String getPath() { return m_path; }
	public int getInstanceId() { return m_instanceId; }
	public synchronized String getState() { return m_state; }
	public long getStartTime() { return m_startTime; }
	public synchronized long getEndTime() { return m_endTime; }
	public synchronized Integer getExitCode() { return m_exitCode; }

	/** Marks a running instance aborted; false if it does not run. */
	public synchronized boolean abort() {
		if (!RUNNING.equals(m_state)) {
			return false;
		}
		m_state = ABORTED;
		return true;
	}

	/** Records the end of the process, once. */
	public synchronized void end(int exitCode) {
		if (m_exitCode == null) {
			m_exitCode = Integer.valueOf(exitCode);
			m_endTime = System.currentTimeMillis();
			if (RUNNING.equals(m_state)) {
				m_state = FINISHED;
			}
		}
	}
}

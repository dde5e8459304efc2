package com.tibco.ps.utils.log;

import java.util.LinkedList;

/**
 * Keeps, per thread, the stack of service logger names and the stack of tracked request ids.
 */
public class LoggerController {
	private final ThreadLocal m_loggers = new ThreadLocal(), m_requests = new ThreadLocal();
	private int m_nextRequest = 0;

	private static LinkedList stack(ThreadLocal local) {
		if (local.get() == null) {
			local.set(new LinkedList());
		}
		return (LinkedList) local.get();
	}

	public void setThisThreadsLogger(String name) { stack(m_loggers).addFirst(name); }
	public void popThisThreadsLogger() { stack(m_loggers).poll(); }
	public String getThisThreadsLogger() { return (String) stack(m_loggers).peek(); }

	public boolean trackNewRequest(String id, boolean log) {
		stack(m_requests).addFirst(id);
		return true;
	}

	public synchronized boolean trackNewRequestUsingPrefix(String prefix) {
		return trackNewRequest(prefix + "-" + (++m_nextRequest), true);
	}

	public void popCurrentlyTrackedRequest() { stack(m_requests).poll(); }
	public String getCurrentlyTrackedRequest() { return (String) stack(m_requests).peek(); }
}

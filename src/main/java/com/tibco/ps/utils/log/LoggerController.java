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
	/** Popping the thread's last logger ends its request: the ids it tracked go too. */
	public void popThisThreadsLogger() {
		stack(m_loggers).poll();
		if (stack(m_loggers).isEmpty()) {
			stack(m_requests).clear();
		}
	}
	public String getThisThreadsLogger() { return (String) stack(m_loggers).peek(); }

	/** With replace, the id takes the place of the one tracked now, so repeated calls don't pile up. */
	public boolean trackNewRequest(String id, boolean replace) {
		LinkedList requests = stack(m_requests);
		if (replace && !requests.isEmpty()) {
			requests.set(0, id);
		} else {
			requests.addFirst(id);
		}
		return true;
	}

	public synchronized boolean trackNewRequestUsingPrefix(String prefix) {
		return trackNewRequest(prefix + "-" + (++m_nextRequest), false);
	}

	public void popCurrentlyTrackedRequest() { stack(m_requests).poll(); }
	public String getCurrentlyTrackedRequest() { return (String) stack(m_requests).peek(); }
}

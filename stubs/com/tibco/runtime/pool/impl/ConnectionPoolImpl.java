/* Stand-in for the runtime's JDBC connection pool: bounds, expires idle connections and waits. */
package com.tibco.runtime.pool.impl;

import com.tibco.runtime.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;

public class ConnectionPoolImpl implements ConnectionPool {
	private final String m_url, m_user, m_password;
	private int m_maxSize = 10, m_minSize = 0, m_expiryInterval = 300, m_waitTimeout = 30000;
	private int m_size = 0;
	// idle connections, each with the time it was released
	private final LinkedList m_idle = new LinkedList();

	public ConnectionPoolImpl(String url, String user, String password) {
		m_url = url; m_user = user; m_password = password;
	}

	public synchronized void setMaxSize(int size) { m_maxSize = size; }
	public synchronized void setMinSize(int size) { m_minSize = size; }
	// seconds an idle connection is kept above the minimum size
	public synchronized void setExpiryInterval(int seconds) { m_expiryInterval = seconds; }
	public synchronized void setDefaultWaitTimeoutInterval(int millis) { m_waitTimeout = millis; }

	public synchronized Connection getConnection() throws SQLException {
		expire();
		long end = System.currentTimeMillis() + m_waitTimeout;
		while (m_idle.isEmpty() && m_size >= m_maxSize) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new SQLException("No connection free after " + m_waitTimeout + " ms (max " + m_maxSize + ")");
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				throw new SQLException(e);
			}
		}
		if (!m_idle.isEmpty()) {
			return (Connection) ((Object[]) m_idle.removeFirst())[0];
		}
		Connection c = DriverManager.getConnection(m_url, m_user, m_password);
		m_size++;
		return c;
	}

	public synchronized void releaseConnection(Connection connection) {
		if (m_size > m_maxSize) {
			close(connection);
		} else {
			m_idle.addFirst(new Object[] { connection, Long.valueOf(System.currentTimeMillis()) });
		}
		notifyAll();
	}

	private void expire() {
		long oldest = System.currentTimeMillis() - m_expiryInterval * 1000L;
		for (Iterator i = m_idle.iterator(); i.hasNext() && m_size > m_minSize;) {
			Object[] entry = (Object[]) i.next();
			if (((Long) entry[1]).longValue() < oldest) {
				i.remove();
				close((Connection) entry[0]);
			}
		}
	}

	private void close(Connection c) {
		m_size--;
		try {
			c.close();
		} catch (SQLException e) {
		}
	}

	public synchronized void destroy() {
		while (!m_idle.isEmpty()) {
			close((Connection) ((Object[]) m_idle.removeFirst())[0]);
		}
	}
}

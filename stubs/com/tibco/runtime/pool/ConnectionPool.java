/* Stand-in for the runtime's connection pool type: only the members this project calls. */
package com.tibco.runtime.pool;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionPool {
	Connection getConnection() throws SQLException;
	void releaseConnection(Connection connection);
	void setDefaultWaitTimeoutInterval(int millis);
}

/* Stand-in for the runtime's connection pool type: only the members this project calls. */
package com.tibco.runtime.pool;

public interface ConnectionPool {
	void setDefaultWaitTimeoutInterval(int millis);
}

package com.tibco.ps.batchpgmsvc.client;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;

import java.util.List;

/**
 * The operations of a batch program service. A path or instance id that does not exist throws.
 */
public interface BatchpgmServiceInstanceStub {
	/** The last instance (a BatchpgmStatus) of each program. */
	List getStatus(AuthenticationContext auth, HttpRequestContext request, String[] paths);

	/** Starts the program's command; returns the new instance's id. */
	int runNow(AuthenticationContext auth, HttpRequestContext request, String path) throws Exception;

	/** Stops a running instance. */
	void abort(AuthenticationContext auth, HttpRequestContext request, int instanceId) throws Exception;
}

package com.tibco.ps.svcruntime;

/**
 * The running state of one portal service.
 */
public interface ServiceRuntime {
	String getName();
	void terminate();
}

package com.tibco.ps.batchpgmsvc.descriptor;

public interface BatchpgmSvcTransportConstants {
	/** The namespace of the batch program service's request and response elements. */
	String NAMESPACE = "urn:ps:batchpgm";
}

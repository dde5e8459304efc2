/*
 * Registers the seven request and response classes of the batch program service, the nested
 * BatchpgmStatusResponse included, with ParameterFactory under the NAMESPACE constant of
 * BatchpgmSvcTransportConstants.
 */
package com.tibco.ps.batchpgmsvc.descriptor;

import com.tibco.ps.batchpgmsvc.descriptor.operations.AbortRequest;
import com.tibco.ps.batchpgmsvc.descriptor.operations.RunRequest;
import com.tibco.ps.batchpgmsvc.descriptor.operations.StatusRequest;
import com.tibco.ps.utils.params.ParameterFactory;

public class BatchpgmSvcParameterFactory implements BatchpgmSvcTransportConstants {
	public static void registerFactory() {
		ParameterFactory.registerFactory(NAMESPACE, new Class[] { RunRequest.class, StatusRequest.class, AbortRequest.class,
				RunResponse.class, StatusResponse.class, AbortResponse.class, BatchpgmStatusResponse.class });
	}
}

/*
 * Registers the four portlet service request and response descriptor classes with ParameterFactory
 * under the urn:ps:portletsvc namespace.
 */
package com.tibco.ps.utils.portletsvc;

import com.tibco.ps.portletsvc.descriptor.ProcessActionRequest;
import com.tibco.ps.portletsvc.descriptor.ProcessActionResponse;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.portletsvc.descriptor.RenderResponse;
import com.tibco.ps.utils.params.ParameterFactory;

/**
 * Registers the portlet application service's descriptors with the SOAP marshaller.
 */
public class PASParameterFactory {
	public static void registerFactory() {
		// All four classes share this one namespace, and a descriptor class left out of this array
		// is not registered by this call.
		ParameterFactory.registerFactory("urn:ps:portletsvc", new Class[] { RenderRequest.class, ProcessActionRequest.class, RenderResponse.class,
				ProcessActionResponse.class });
	}
}

package com.tibco.ps.utils.portletsvc;

import com.tibco.ps.portletsvc.descriptor.GetDescriptorResponse;
import com.tibco.ps.portletsvc.descriptor.PortletDescriptor;
import com.tibco.ps.portletsvc.descriptor.ProcessActionRequest;
import com.tibco.ps.portletsvc.descriptor.ProcessActionResponse;
import com.tibco.ps.portletsvc.descriptor.RenderRequest;
import com.tibco.ps.portletsvc.descriptor.RenderResponse;
import com.tibco.ps.utils.params.ParameterFactory;

/**
 * Registers the portlet application service's descriptors with the SOAP marshaller.
 */
public class PASParameterFactory {
	public static final String NAMESPACE = "urn:ps:portletsvc";

	public static void registerFactory() {
		ParameterFactory.registerFactory(NAMESPACE, new Class[] { RenderRequest.class, ProcessActionRequest.class, RenderResponse.class,
				ProcessActionResponse.class, GetDescriptorResponse.class, PortletDescriptor.class });
	}
}

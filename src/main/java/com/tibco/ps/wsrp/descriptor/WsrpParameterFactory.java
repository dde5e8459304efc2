/*
 * Registers every WSRP descriptor class with ParameterFactory under one namespace, both the shared
 * parts and the operation request and response bodies.
 */
package com.tibco.ps.wsrp.descriptor;

import com.tibco.ps.utils.params.ParameterFactory;
import com.tibco.ps.wsrp.descriptor.operations.*;

/** Registers the WSRP request and response bodies and their parts with the SOAP parameter marshaller. */
public class WsrpParameterFactory {
	/**
	 * OperationException also writes this value as the namespace of the wsrp prefix in its fault
	 * messages.
	 */
	public static final String NAMESPACE = "urn:ps:wsrp";

	public static void registerFactory() {
		// A body class that is missing from this list is not registered under NAMESPACE by this
		// call.
		ParameterFactory.registerFactory(NAMESPACE, new Class[] { InteractionParams.class, MarkupParams.class,
				PortletContext.class, PortletDescription.class, Property.class, PropertyDescription.class, RegistrationContext.class,
				RegistrationData.class, RuntimeContext.class, BlockingInteractionResponse.class, ClonePortlet.class, Deregister.class,
				GetMarkup.class, GetPortletDescription.class, GetPortletProperties.class, GetPortletPropertyDescription.class,
				GetServiceDescription.class, HandleResourceMode.class, InitCookie.class, MarkupContext.class, ModelDescription.class,
				ModifyRegistration.class, PerformBlockingInteraction.class, PropertyList.class, Register.class, ReleaseSessions.class,
				ReturnAny.class, ServiceDescription.class, SetPortletProperties.class });
	}
}

/*
 * Creates a ConsumerProfile under the authenticated user, stores the registration data with save,
 * and answers a RegistrationContext holding the profile's ID.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.model.wsrp.ConsumerProfile;
import com.tibco.ps.webservice.server.utils.WSAuthenticationContext;
import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.descriptor.RegistrationContext;
import com.tibco.ps.wsrp.descriptor.operations.Register;

/** A new consumer profile under the user the consumer filter authenticated; answers its handle. */
public class RegisterOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		ConsumerProfile profile = new ConsumerProfile();
		// m_auth must be a WSAuthenticationContext here, or the cast throws ClassCastException.
		profile.setEntityStoreParent(((WSAuthenticationContext) m_auth).getUser());
		save(profile, (Register) body);
		return new RegistrationContext(profile.getID());
	}
}

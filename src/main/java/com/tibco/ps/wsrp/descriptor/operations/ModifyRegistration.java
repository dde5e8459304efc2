/*
 * Request body for changing a registration; ModifyRegistrationOperation stores the
 * RegistrationData returned here on the consumer profile.
 */
package com.tibco.ps.wsrp.descriptor.operations;

import com.tibco.ps.wsrp.descriptor.AuthorizedOperation;
import com.tibco.ps.wsrp.descriptor.RegistrationData;

public class ModifyRegistration extends AuthorizedOperation {
	private RegistrationData m_registrationData;

	public RegistrationData getRegistrationData() { return m_registrationData; }
}

/*
 * Stores the new RegistrationData on the consumer profile through save, then builds the answer
 * from the profile's name and consumerAgent.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.model.wsrp.ConsumerProfile;
import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.descriptor.RegistrationData;
import com.tibco.ps.wsrp.descriptor.operations.ModifyRegistration;

/** Changes the consumer's name and agent; answers them as stored. */
public class ModifyRegistrationOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		ConsumerProfile profile = getProfile();
		save(profile, ((ModifyRegistration) body).getRegistrationData());
		// The answer is read back from the profile after saving, so it reflects what save stored
		// rather than what was sent.
		return new RegistrationData(profile.getName(), profile.getProperty("consumerAgent"));
	}
}

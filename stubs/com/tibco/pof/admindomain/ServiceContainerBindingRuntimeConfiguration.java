/* Stand-in for a binding's runtime configuration: a child of its binding, found by its URI. */
package com.tibco.pof.admindomain;

import com.tibco.pof.entity.Entity;

public class ServiceContainerBindingRuntimeConfiguration extends Entity {
	public ServiceContainerBinding getServiceContainerBinding() {
		return (ServiceContainerBinding) getEntityStoreParent();
	}
}

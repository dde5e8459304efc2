/*
 * Stand-in for the admin domain's service container binding. Properties: serviceConfig (ID of its
 * ServiceConfiguration), productHome, contextRoot, httpPort, httpsPort, authenticationPlugIn (class).
 */
package com.tibco.pof.admindomain;

import com.tibco.pof.entity.Entity;

public class ServiceContainerBinding extends Entity {
	public ServiceConfiguration getServiceConfiguration() {
		return (ServiceConfiguration) find(ServiceConfiguration.class, "ID", getProperty("serviceConfig"));
	}
}

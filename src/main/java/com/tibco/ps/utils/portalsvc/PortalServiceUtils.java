/*
 * Reads the context root a service is deployed under from its container binding's contextRoot
 * property.
 */
package com.tibco.ps.utils.portalsvc;

import com.tibco.pof.admindomain.ServiceContainerBinding;

public class PortalServiceUtils {
	public static String getDeployedServiceContextRoot(ServiceContainerBinding scb) { return scb.getProperty("contextRoot"); }
}

/*
 * Reads the product home from a container binding's productHome property.
 */
package com.tibco.ps.webapp.deployment.utils;

import com.tibco.pof.admindomain.ServiceContainerBinding;

public class DeploymentUtils {
	public static String getProductHome(ServiceContainerBinding scb) { return scb.getProperty("productHome"); }
}

package com.tibco.ps.model.service;

import com.tibco.pof.admindomain.ServiceConfiguration;
import com.tibco.pof.admindomain.ServiceContainerBinding;
import com.tibco.pof.entity.Entity;
import com.tibco.ps.model.utils.PofUtils;

import java.util.Iterator;

/**
 * A portal service's configuration in the app domain; property serviceConfig is the ID of the admin
 * domain's service configuration it belongs to.
 */
public class PortalServiceConfiguration extends Entity {
	public ServiceConfiguration getServiceConfiguration() {
		return (ServiceConfiguration) PofUtils.getAdminDomain().getChildByID(ServiceConfiguration.class, getProperty("serviceConfig"));
	}

	/** The binding whose service configuration is this one's. */
	public ServiceContainerBinding getServiceContainerBinding() {
		for (Iterator i = PofUtils.getAdminDomain().getChildren(ServiceContainerBinding.class).iterator(); i.hasNext();) {
			ServiceContainerBinding scb = (ServiceContainerBinding) i.next();
			if (scb.getServiceConfiguration() != null && scb.getServiceConfiguration().getID().equals(getProperty("serviceConfig"))) {
				return scb;
			}
		}
		return null;
	}
}

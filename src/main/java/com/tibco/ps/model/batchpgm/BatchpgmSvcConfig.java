package com.tibco.ps.model.batchpgm;

import com.tibco.ps.model.service.PortalServiceConfiguration;

/**
 * A batch program service's configuration; property entityType is the entity class of its batch
 * programs.
 */
public class BatchpgmSvcConfig extends PortalServiceConfiguration {
	public String getEntityType() { return getProperty("entityType"); }
}

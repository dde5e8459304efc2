package com.tibco.ps.model.portlet;

import com.tibco.pof.entity.Entity;
import com.tibco.ps.model.MappedACLContainer;

import java.util.List;

/**
 * A portlet application of the app domain; its child MappedACLContainer maps its roles to ACLs.
 */
public class PortletApp extends Entity {
	/** The role mappings; an empty container when the app has none. */
	public MappedACLContainer getMappedACLs() {
		List acls = getChildren(MappedACLContainer.class);
		return acls.isEmpty() ? new MappedACLContainer() : (MappedACLContainer) acls.get(0);
	}
}

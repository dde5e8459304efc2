package com.tibco.ps.model;

import com.tibco.pof.authorization.ACL;
import com.tibco.pof.entity.Entity;
import com.tibco.ps.model.utils.PofUtils;

/**
 * Maps role names (its property names) to the IDs of ACLs of the authorization domain.
 */
public class MappedACLContainer extends Entity {
	/** The ACL mapped to the role, or null. */
	public ACL getACL(String role) {
		String id = getProperty(role);
		return id == null ? null : (ACL) PofUtils.getAuthorizationDomain().getChildByID(ACL.class, id);
	}
}

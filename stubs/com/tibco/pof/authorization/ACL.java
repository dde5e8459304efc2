/* Stand-in for the authorization domain's ACL; property principals lists user and group names. */
package com.tibco.pof.authorization;

import com.tibco.pof.entity.Entity;

public class ACL extends Entity {
	public boolean isAuthorized(AuthenticationContext context) {
		String user = context == null ? null : context.getUserName();
		if (user == null) {
			return false;
		}
		String[] principals = String.valueOf(getProperty("principals")).split("\\s*,\\s*");
		for (int i = 0; i < principals.length; i++) {
			Group group = (Group) find(Group.class, "NAME", principals[i]);
			if (principals[i].equals(user) || (group != null && group.isMember(user))) {
				return true;
			}
		}
		return false;
	}
}

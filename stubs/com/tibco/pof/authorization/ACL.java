/* Stand-in for the authorization domain's ACL; property principals lists user names. */
package com.tibco.pof.authorization;

import com.tibco.pof.entity.Entity;

import java.util.Arrays;

public class ACL extends Entity {
	public boolean isAuthorized(AuthenticationContext context) {
		String user = context == null ? null : context.getUserName();
		if (user == null) {
			return false;
		}
		return Arrays.asList(String.valueOf(getProperty("principals")).split("\\s*,\\s*")).contains(user);
	}
}

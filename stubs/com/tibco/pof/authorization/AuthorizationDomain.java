/* Stand-in for the authorization domain: users, groups and ACLs. */
package com.tibco.pof.authorization;

import com.tibco.pof.entity.EntityNotFoundException;
import com.tibco.pof.entity.impl.AbstractEntityDomain;

public class AuthorizationDomain extends AbstractEntityDomain {
	public AuthorizationDomain() { super("authorization"); }

	public User getUserByName(String name) throws EntityNotFoundException {
		User user = (User) getChildByName(User.class, name);
		if (user == null) {
			throw new EntityNotFoundException("No user " + name);
		}
		return user;
	}
}

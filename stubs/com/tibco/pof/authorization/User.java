/* Stand-in for the authorization domain's user; property password holds its credential. */
package com.tibco.pof.authorization;

import com.tibco.pof.entity.Entity;

public class User extends Entity {
	public boolean matchCredential(PasswordCredential credential) {
		return getProperty("password") != null && getProperty("password").equals(new String(credential.getPassword()));
	}
}

/* Stand-in for the authorization domain's group; property members lists user names, comma separated. */
package com.tibco.pof.authorization;

import com.tibco.pof.entity.Entity;

import java.util.Arrays;

public class Group extends Entity {
	public boolean isMember(String userName) {
		return Arrays.asList(String.valueOf(getProperty("members")).split("\\s*,\\s*")).contains(userName);
	}
}

/* Stand-in for the object framework's entity domain. */
package com.tibco.pof.entity;

import java.util.List;

public interface EntityDomain {
	String getName();
	Entity getChildByID(Class type, String id);
	Entity getChildByURI(String uri);
	Entity getChildByName(Class type, String name);
	List getChildren(Class type);
	void destroy();
}

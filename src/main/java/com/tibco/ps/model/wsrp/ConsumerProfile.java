package com.tibco.ps.model.wsrp;

import com.tibco.pof.entity.Entity;

import java.util.Iterator;

/**
 * A registered WSRP consumer: a child of the user it runs as; its ID is the registration handle, its
 * name the consumer's name, property consumerAgent its agent. Its children are its ConsumerPortlets.
 */
public class ConsumerProfile extends Entity {
	/** The consumer's clone of that handle, or its entry for the offered portlet of that handle, or null. */
	public ConsumerPortlet getPortlet(String handle) {
		for (Iterator i = getChildren(ConsumerPortlet.class).iterator(); i.hasNext();) {
			ConsumerPortlet p = (ConsumerPortlet) i.next();
			if (p.getID().equals(handle) || p.getName() != null && p.getName().equals(handle)) {
				return p;
			}
		}
		return null;
	}
}

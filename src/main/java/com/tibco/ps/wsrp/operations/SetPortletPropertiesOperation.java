/*
 * Merges the listed values into the stored preferences of the portlet entry and saves the entry,
 * answering the same handle. When the consumer has no entry yet for this handle, one is made under
 * its profile.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.model.wsrp.ConsumerPortlet;
import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.WsrpUtils;
import com.tibco.ps.wsrp.descriptor.PortletContext;
import com.tibco.ps.wsrp.descriptor.Property;
import com.tibco.ps.wsrp.descriptor.operations.SetPortletProperties;

import java.util.Iterator;
import java.util.Map;

/**
 * Gives each preference named in the list the values listed for it, in the consumer's clone or in its
 * own entry for an offered portlet.
 */
public class SetPortletPropertiesOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		ConsumerPortlet entry = m_entry;
		// With no stored entry, a new one is created under the consumer profile, named after the
		// handle and pointing at it.
		if (entry == null) {
			entry = new ConsumerPortlet();
			entry.setEntityStoreParent(getProfile());
			entry.setName(m_handle);
			entry.setProperty("portlet", m_handle);
		}
		getDescriptor();
		StringBuffer set = new StringBuffer();
		for (Iterator i = ((SetPortletProperties) body).getProperties().iterator(); i.hasNext();) {
			Property p = (Property) i.next();
			// The list becomes an encoded query string, so that decode returns it in the same map
			// form as the stored preferences. For example, (a,1),(a,2) gives &a=1&a=2.
			set.append('&').append(WsrpUtils.enc(p.getName())).append('=').append(WsrpUtils.enc(p.getStringValue()));
		}
		Map prefs = WsrpUtils.decode(entry.getProperty("preferences"));
		// substring drops the leading ampersand ("&a=1" gives "a=1"), and Math.min keeps an empty
		// buffer at index 0. putAll replaces only the named preferences and keeps the rest.
		prefs.putAll(WsrpUtils.decode(set.substring(Math.min(1, set.length()))));
		entry.setProperty("preferences", WsrpUtils.encode(prefs));
		entry.save();
		return new PortletContext(m_handle);
	}
}

/*
 * Flattens the portlet's preference map, whose values are string arrays, into name-value Property
 * pairs for a PropertyList answer.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.descriptor.Property;
import com.tibco.ps.wsrp.descriptor.operations.PropertyList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The portlet's preferences, a Property per value. */
public class GetPortletPropertiesOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		List properties = new ArrayList();
		for (Iterator i = getPreferences().entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			String[] values = (String[]) e.getValue();
			// A preference with several values yields one Property per value: colors=[red, blue]
			// gives (colors, red) and (colors, blue). An empty array yields none.
			for (int j = 0; j < values.length; j++) {
				properties.add(new Property((String) e.getKey(), values[j]));
			}
		}
		return new PropertyList(properties);
	}
}

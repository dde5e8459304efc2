/*
 * Builds a ModelDescription with one PropertyDescription for each preference name.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.descriptor.PropertyDescription;
import com.tibco.ps.wsrp.descriptor.operations.ModelDescription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Names the portlet's preferences, each a string. */
public class GetPortletPropertyDescriptionOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		List descriptions = new ArrayList();
		for (Iterator i = getPreferences().keySet().iterator(); i.hasNext();) {
			// The type is fixed to xsd:string whatever the values are, and label and hint stay
			// null. A name with several values still gets one entry.
			descriptions.add(new PropertyDescription((String) i.next(), "xsd:string", null, null));
		}
		return new ModelDescription(descriptions);
	}
}

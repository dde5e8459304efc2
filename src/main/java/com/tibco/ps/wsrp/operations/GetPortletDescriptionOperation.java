/*
 * Describes the single portlet addressed by the handle, using its descriptor.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;

public class GetPortletDescriptionOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		return describe(getDescriptor(), m_handle);
	}
}

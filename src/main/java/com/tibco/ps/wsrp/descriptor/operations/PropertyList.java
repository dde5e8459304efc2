package com.tibco.ps.wsrp.descriptor.operations;

import java.util.List;

/** GetPortletProperties' answer: one Property per preference value. */
public class PropertyList {
	private List m_properties;

	public PropertyList(List properties) { m_properties = properties; }
}

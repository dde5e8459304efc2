package com.tibco.ps.wsrp.descriptor.operations;

import java.util.List;

/** GetPortletPropertyDescription's answer: a PropertyDescription per preference. */
public class ModelDescription {
	private List m_propertyDescriptions;

	public ModelDescription(List descriptions) { m_propertyDescriptions = descriptions; }
}

package com.tibco.ps.wsrp.descriptor.operations;

import com.tibco.ps.wsrp.descriptor.AuthorizedOperation;

import java.util.List;

/** Sets preferences of a portlet: each named in the Property list gets the values listed for it. */
public class SetPortletProperties extends AuthorizedOperation {
	private List m_properties;

	public List getProperties() { return m_properties; }
}

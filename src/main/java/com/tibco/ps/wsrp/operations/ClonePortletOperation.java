package com.tibco.ps.wsrp.operations;

import com.tibco.ps.model.wsrp.ConsumerPortlet;
import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.WsrpUtils;
import com.tibco.ps.wsrp.descriptor.PortletContext;

/** A new portlet of the consumer with a copy of the portlet's preferences; answers its handle. */
public class ClonePortletOperation extends Operation {
	protected Object execute(Object body) throws OperationException {
		ConsumerPortlet clone = new ConsumerPortlet();
		clone.setEntityStoreParent(getProfile());
		clone.setProperty("preferences", WsrpUtils.encode(getPreferences()));
		clone.setProperty("portlet", m_contextPath + "/" + m_portletName);
		clone.save();
		return new PortletContext(clone.getID());
	}
}

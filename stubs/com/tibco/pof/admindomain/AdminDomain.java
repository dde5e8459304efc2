/* Stand-in for the admin domain: bindings, service configurations and authentication plug-ins. */
package com.tibco.pof.admindomain;

import com.tibco.pof.authorization.AuthenticationPlugIn;
import com.tibco.pof.authorization.RequestContext;
import com.tibco.pof.entity.impl.AbstractEntityDomain;

public class AdminDomain extends AbstractEntityDomain {
	public AdminDomain() { super("admin"); }

	/** The plug-in class named by the binding's authenticationPlugIn property, or null. */
	public AuthenticationPlugIn getAuthenticationPlugIn(RequestContext context, ServiceContainerBinding scb) {
		String name = scb == null ? null : scb.getProperty("authenticationPlugIn");
		try {
			return name == null ? null : (AuthenticationPlugIn) Class.forName(name).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e.toString(), e);
		}
	}
}

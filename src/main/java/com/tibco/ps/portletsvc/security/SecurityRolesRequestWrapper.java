/*
 * Overrides role checks on an HTTP request. A role name that has a mapped ACL in the portlet
 * application is decided by that ACL, tested against the authentication context stored as a
 * request attribute. Any other role falls back to the container's own isUserInRole.
 */
package com.tibco.ps.portletsvc.security;

import com.tibco.pof.authorization.ACL;
import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.ps.model.MappedACLContainer;
import com.tibco.ps.model.portlet.PortletApp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class SecurityRolesRequestWrapper extends HttpServletRequestWrapper
{
	private PortletApp m_portletApp;
	
	public SecurityRolesRequestWrapper(HttpServletRequest httpRequest, PortletApp portletApp) 
	{
		super(httpRequest);
		m_portletApp = portletApp;
	}

	@Override
	public boolean isUserInRole(String role) 
	{
		PortletApp portletApp = getPortletApp();
		MappedACLContainer aclList = portletApp.getMappedACLs();
		
		// locate the specified mapped role.
		ACL acl = aclList.getACL(role);
		AuthenticationContext authContext = getAuthenticationContext();
		// A mapped ACL takes priority over the container's role check; only unmapped role names
		// reach super.
		if (acl != null)
		{
			return acl.isAuthorized(authContext);
		}
		return super.isUserInRole(role);
	}

	/**
	 * @return the portletApp
	 */
	private PortletApp getPortletApp() 
	{
		return m_portletApp;
	}
	
	private AuthenticationContext getAuthenticationContext()
	{
		return (AuthenticationContext) getAttribute("com.tibco.ps.pagesvc.authContext");
	}

}

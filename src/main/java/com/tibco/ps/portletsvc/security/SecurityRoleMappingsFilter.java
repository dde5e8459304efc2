/*
 * Wraps HTTP requests so that isUserInRole is answered from the portlet application's mapped role
 * ACLs. init resolves the portlet application once, from the portal service configuration's
 * application name and the app domain derived from its container binding, and keeps it in a field.
 * Each later doFilter call reads that field, wraps the request and hands it on to the rest of the
 * chain.
 */
package com.tibco.ps.portletsvc.security;

import com.tibco.ps.model.portlet.PortletApp;
import com.tibco.ps.model.portlet.PortletFactory;
import com.tibco.ps.model.service.portletsvc.PortletApplicationServiceConfig;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.svcruntime.servlet.PortalService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityRoleMappingsFilter implements Filter
{
	/**
	 * Set once in init and only read afterwards, so every wrapped request shares the same
	 * application; it is null until init has run.
	 */
	private PortletApp m_portletApp;
	
	public void init(FilterConfig filterConfig) throws ServletException 
	{
		ServletContext context = filterConfig.getServletContext();
		PortletApplicationServiceConfig serviceConfig = (PortletApplicationServiceConfig) PortalService.getPortalServiceConfiguration(context);
		
		String portletAppName = serviceConfig.getPortletApplicationName();
		String appDomainName = PofUtils.getAppDomainName(serviceConfig.getServiceContainerBinding());
		m_portletApp = PortletFactory.getFactory().getPortletAppByName(appDomainName, portletAppName);
	}
	
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
		throws IOException, ServletException
	{
		ServletRequest requestToUse = servletRequest;
		// The request is wrapped only when the response is an HTTP response. Otherwise the
		// original request goes down the chain unchanged.
		if (servletResponse instanceof HttpServletResponse)
		{
			HttpServletRequest httpRequest = (HttpServletRequest) requestToUse;
			requestToUse = new SecurityRolesRequestWrapper(httpRequest, getPortletApp());
		}
		
		filterChain.doFilter(requestToUse, servletResponse);
	}

	/**
	 * @return the portletApp
	 */
	private PortletApp getPortletApp() 
	{
		return m_portletApp;
	}

	public void destroy() 
	{
		
	}
}

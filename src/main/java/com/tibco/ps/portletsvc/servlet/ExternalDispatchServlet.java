/*
 * Receives portal dispatch requests through its SOAP-servlet base class and sends GETs down the
 * POST path. Before the base class processes a request, it wraps the request twice: first so that
 * portlet isUserInRole calls use the application's mapped ACLs, then so that HTTP parameters can
 * be injected. init builds the portlet application service runtime, which getServiceRuntime hands
 * to the base class. The base class calls dispatchRequest, which forwards to the shared
 * render/processAction dispatcher. The portlet application itself is looked up on the first
 * request and then cached.
 */
package com.tibco.ps.portletsvc.servlet;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.ps.model.portlet.PortletApp;
import com.tibco.ps.model.portlet.PortletFactory;
import com.tibco.ps.model.service.portletsvc.PortletApplicationServiceConfig;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.portletsvc.PortletApplicationServiceRuntime;
import com.tibco.ps.portletsvc.PortletApplicationServiceRuntimeFactory;
import com.tibco.ps.portletsvc.local.impl.LocalHttpRequestWrapper;
import com.tibco.ps.portletsvc.security.SecurityRolesRequestWrapper;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.servlet.LocalSoapServlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExternalDispatchServlet extends LocalSoapServlet 
{
    /**
     * Stays null when no portlet application service configuration is found; getServiceRuntime
     * then returns null.
     */
    private PortletApplicationServiceRuntime m_portletAppServiceRuntime;

    /**
     * Filled on first use by getPortletApp and guarded by that method's lock.
     */
    private PortletApp m_portletApp;
    
    public void init(ServletConfig servletConfig) throws ServletException
    {
    	
        // Any failure, whether from the base init or from the runtime factory, is rethrown as a
        // ServletException, so the servlet is not put into service.
        try 
        {
        	// call the equivalent method on the base class
			super.init(servletConfig);
			
			// set up the PAS portlet app runtime
            PortletApplicationServiceConfig portletAppServiceConfig = (PortletApplicationServiceConfig) getPortalServiceConfiguration(getServletContext());
            if (portletAppServiceConfig != null)
            {
            	// determine if a specialized runtime factory has been specified.
            	String pasRuntimeFactoryImplClass = getServletContext().getInitParameter("pasRuntimeFactoryImplClass");
            	// A pasRuntimeFactoryImplClass context init parameter selects a specific factory
            	// implementation. Without it the default factory is used. Both are loaded with
            	// this servlet's class loader.
            	if (pasRuntimeFactoryImplClass != null)
            	{
            		// get the factory              
		        	m_portletAppServiceRuntime = PortletApplicationServiceRuntimeFactory.
		                getFactory(pasRuntimeFactoryImplClass, getServletContext(), getClass().getClassLoader()).
		                getPortletApplicationServiceRuntime(portletAppServiceConfig);
            	}
            	else
            	{
            		// get the default factory
	            	m_portletAppServiceRuntime = PortletApplicationServiceRuntimeFactory.
	                	getFactory(getServletContext(), getClass().getClassLoader()).
	                	getPortletApplicationServiceRuntime(portletAppServiceConfig);
            	}
            }
		}
        catch (Throwable t)
		{
			throw new ServletException(t);
		}
    }
    
    protected void doPortalGet(HttpServletRequest request,
    	HttpServletResponse response) throws ServletException, IOException 
    {
    	doPortalPost(request, response);
    }
    
    /**
     * Role mapping is the innermost wrapper and parameter injection the outermost, and the base
     * class receives the outer wrapper.
     */
    protected void doPortalPost(HttpServletRequest request, HttpServletResponse response)
    	throws ServletException, IOException 
    {
    	// wrap the request with a SecurityRolesRequestWrapper to support
    	// isUserInRole() calls by Portlets
    	HttpServletRequest roleMappingRequest = new SecurityRolesRequestWrapper(request, getPortletApp());
    	
    	// wrap the request with a LocalHttpRequestWrapper to allow HttpParameters
    	// to be injected into the standard parameter map.
    	HttpServletRequest wrappedRequest = new LocalHttpRequestWrapper(roleMappingRequest);
    	
    	// invoke the parent class behavior.
    	super.doPortalPost(wrappedRequest, response);
    }
    
    /**
     * Called with the request type that the base class resolved. Only render and processAction
     * produce a response; any other type yields null.
     */
    protected ServiceResponse dispatchRequest(
    	ServiceMessage message,
        String requestType,
        HttpRequestContext httpContext,
        AuthenticationContext authContext) throws IOException 
    {
        return ServletUtils.handleDispatch(message,
        	requestType,
        	httpContext,
        	authContext);
    }
    
	protected ServiceRuntime getServiceRuntime() 
	{
		return m_portletAppServiceRuntime;
	}
	
	/**
	 * Lazy cache the portlet app we're associated with.
	 * 
	 * @return the portletApp
	 */
	private synchronized PortletApp getPortletApp()
	{
		// The lookup runs again on every call for as long as it returns null. Once it finds an
		// application, the cached value is reused.
		if (m_portletApp == null)
		{
			PortletApplicationServiceConfig serviceConfig = (PortletApplicationServiceConfig) getPortalServiceConfiguration(getServletContext());
			
			String portletAppName = serviceConfig.getPortletApplicationName();
			String appDomainName = PofUtils.getAppDomainName(serviceConfig.getServiceContainerBinding());
			m_portletApp = PortletFactory.getFactory().getPortletAppByName(appDomainName, portletAppName);
		}
		return m_portletApp;
	}
}

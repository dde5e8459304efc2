/*
 * Handles local portlet dispatch itself. After the base PortalService GET processing, it reads the
 * service message from a request attribute. It then builds the container info from the caller's
 * authentication context and a doubly wrapped request, and runs the render, processAction,
 * getSession or getDescriptor operation. The response and the current session are stored back as
 * request attributes. POSTs take the same path. init creates the service runtime that the base
 * class obtains through getServiceRuntime, and the portlet application is looked up lazily and
 * cached. Each request is timed and tracked in a queue-size counter keyed by operation name.
 */
package com.tibco.ps.portletsvc.servlet;

import com.tibco.external.usermgmt.AuthenticationSubject;
import com.tibco.external.utils.AuthUtils;
import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.pof.authorization.impl.AuthenticationContextSubject;
import com.tibco.ps.model.portlet.PortletApp;
import com.tibco.ps.model.portlet.PortletFactory;
import com.tibco.ps.model.service.portletsvc.PortletApplicationServiceConfig;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.portletsvc.PortletApplicationServiceRuntime;
import com.tibco.ps.portletsvc.PortletApplicationServiceRuntimeFactory;
import com.tibco.ps.portletsvc.local.impl.LocalHttpRequestWrapper;
import com.tibco.ps.portletsvc.security.SecurityRolesRequestWrapper;
import com.tibco.ps.portletsvc.transport.GetDescriptorOperation;
import com.tibco.ps.portletsvc.transport.ProcessActionOperation;
import com.tibco.ps.portletsvc.transport.RenderOperation;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.svcruntime.servlet.PortalService;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.impl.DefaultServiceResponse;
import com.tibco.ps.transport.runtime.rd.DispatchConstants;
import com.tibco.ps.utils.container.ContainerInfo;
import com.tibco.ps.utils.container.servlet.HttpServletContainerRequest;
import com.tibco.ps.utils.container.servlet.HttpServletContainerResponse;
import com.tibco.ps.utils.container.servlet.ServletContainerContext;
import com.tibco.ps.utils.instrument.InstrumentFactory;
import com.tibco.ps.utils.log.LogUtils;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LocalDispatchServlet extends PortalService implements DispatchConstants
{
	private PortletApplicationServiceRuntime m_portletAppServiceRuntime;
	private PortletApp m_portletApp;
	/**
	 * The name recorded for timing when a request fails or returns before its operation name is
	 * known.
	 */
	final private static String UNKNOWN_OPERATION = "unknown";
	
	public void init(ServletConfig servletConfig) throws ServletException {
		
        // Any failure in the base init or in runtime creation becomes a ServletException, so the
        // servlet does not come into service.
        try {
        	// call the equivalent method on the base class
			super.init(servletConfig);
			
			// set up the PAS portlet app runtime
            PortletApplicationServiceConfig portletAppServiceConfig = (PortletApplicationServiceConfig) getPortalServiceConfiguration(getServletContext());
            if (portletAppServiceConfig != null) {
            	// determine if a specialized runtime factory has been specified.
            	String pasRuntimeFactoryImplClass = getServletContext().getInitParameter("pasRuntimeFactoryImplClass");
            	// The pasRuntimeFactoryImplClass context init parameter picks the factory
            	// implementation; when it is absent, the default factory is used.
            	if (pasRuntimeFactoryImplClass != null)
            	{
            		// get the factory for the specified implementation class              
		        	m_portletAppServiceRuntime = PortletApplicationServiceRuntimeFactory.
		                getFactory(pasRuntimeFactoryImplClass, getServletContext(), getClass().getClassLoader()).
		                getPortletApplicationServiceRuntime(portletAppServiceConfig);
            	}
            	else
            	{
            		// get the default factory for this runtime.
	            	m_portletAppServiceRuntime = PortletApplicationServiceRuntimeFactory.
	                	getFactory(getServletContext(), getClass().getClassLoader()).
	                	getPortletApplicationServiceRuntime(portletAppServiceConfig);
            	}
            }
		}
        catch (Throwable t) {
			throw new ServletException(t);
		}
    }
	
	protected ServiceRuntime getServiceRuntime()
	{
		return m_portletAppServiceRuntime;
	}

	protected void doPortalGet(HttpServletRequest request,
		HttpServletResponse response) throws ServletException, IOException {
		long startTime = System.currentTimeMillis();
		String operationName = UNKNOWN_OPERATION;
		// Records whether the queue-size counter was incremented, so that finally decrements only
		// what was added. Without it, an early return or an exception would drive the counter
		// down.
		boolean counted = false;
		try {
			// The base class processing runs first, and the service message is read from the
			// request attribute only afterwards.
			super.doPortalGet(request, response);
			ServiceMessage message = (ServiceMessage) request.getAttribute("com.tibco.ps.transport.runtime.rd.service_message");
			AuthenticationSubject authSubject = AuthUtils.instance().getAuthenticationSubject(request);
			// A caller whose subject carries no AuthenticationContext gets no dispatch and no
			// response attribute. finally still records the time, under the unknown operation
			// name.
			if (!(authSubject instanceof  AuthenticationContextSubject)) {
				return;
			}
			AuthenticationContext authContext = ((AuthenticationContextSubject) authSubject).getAuthenticationContext();
			
	    	// wrap the request with a SecurityRolesRequestWrapper to support
	    	// isUserInRole() calls by Portlets
	    	HttpServletRequest roleMappingRequest = new SecurityRolesRequestWrapper(request, getPortletApp());
	        
			HttpServletRequest wrappedRequest;
	
			// wrap the request with a LocalHttpRequestWrapper
			wrappedRequest = new LocalHttpRequestWrapper(roleMappingRequest);
			operationName = message.getOperationName();
	
	        // A message without an operation name is treated as a render request.
	        if (operationName == null) {
	            operationName = "render";
	        }
			InstrumentFactory.incrementCounter("COUNTER_RQ_QSIZE", operationName);
			counted = true;
	        
	        HttpRequestContext httpContext = new HttpRequestContext(wrappedRequest, response, this);
	        // The container info bundles the auth context, the servlet context, the wrapped
	        // request and the raw response. Operations see the role-mapping and parameter wrappers
	        // through it.
	        ContainerInfo containerInfo = new ContainerInfo(authContext, new ServletContainerContext(httpContext.getServlet().getServletContext()),
	                new HttpServletContainerRequest(httpContext.getRequest()),
	                new HttpServletContainerResponse(httpContext.getResponse()), httpContext);
	        
	        ServiceResponse serviceResponse = null;
	        // An operation name outside these four, for example "foo", leaves serviceResponse
	        // null, and that null is still stored below.
	        if (operationName.equals("render")) {
	        	RenderOperation op = new RenderOperation();
	        	serviceResponse = op.handleRender(message, containerInfo);	
	        } else if(operationName.equals("processAction")) {
	        	ProcessActionOperation op = new ProcessActionOperation();
	        	serviceResponse = op.handleProcessAction(message,containerInfo);
	        } else if(operationName.equals("getSession")) {
	        	// getSession creates the HTTP session if needed and returns it directly inside the
	        	// response.
	        	serviceResponse = new DefaultServiceResponse(request.getSession(true), message, true);
	        } else if(operationName.equals("getDescriptor")) {
	        	GetDescriptorOperation op = new GetDescriptorOperation();
	        	serviceResponse = op.handleGetDescriptor(message, containerInfo); 
	        }
			request.setAttribute("com.tibco.ps.transport.runtime.rd.service_response", serviceResponse);
			// getSession(false) does not create a session, so this attribute is null when none
			// exists.
			request.setAttribute("com.tibco.ps.transport.runtime.rd.service_session", request.getSession(false));
		} catch (Throwable t) {
			// The full stack trace is logged before the error is rethrown wrapped in a
			// ServletException.
			String trace = LogUtils.getExceptionString(t);
			LogUtils.logger().log("LocalDispatchServlet", "PSPAS-999999", "Error:\r\n" + trace);
			
			throw new ServletException(t);
		} finally {
			// The timing sample is recorded on every path. It is tagged with the operation name
			// reached so far, which is "unknown" if the method failed or returned before the name
			// was read.
			InstrumentFactory.addTimeSample("INTERVAL_RQ_TIME", startTime,
					System.currentTimeMillis(), operationName);
			if (counted)
				InstrumentFactory.decrementCounter("COUNTER_RQ_QSIZE",
						operationName);
		}
	}

	/**
	 * Lazy cache the portlet app we're associated with.
	 * 
	 * @return the portletApp
	 */
	private synchronized PortletApp getPortletApp()
	{
		// Repeats the lookup on each call until it returns a non-null application, then reuses
		// that application. The method is synchronized so that concurrent first requests do not
		// race on the field.
		if (m_portletApp == null)
		{
			PortletApplicationServiceConfig serviceConfig = (PortletApplicationServiceConfig) getPortalServiceConfiguration(getServletContext());
			
			String portletAppName = serviceConfig.getPortletApplicationName();
			String appDomainName = PofUtils.getAppDomainName(serviceConfig.getServiceContainerBinding());
			m_portletApp = PortletFactory.getFactory().getPortletAppByName(appDomainName, portletAppName);
		}
		return m_portletApp;
	}

	protected void doPortalPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// POST requests follow exactly the GET path.
		doPortalGet(request, response);
	}
}

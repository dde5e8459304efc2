package com.tibco.ps.portletsvc.servlet;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.ps.model.service.portletsvc.PortletApplicationServiceConfig;
import com.tibco.ps.portletsvc.PortletApplicationServiceRuntime;
import com.tibco.ps.portletsvc.PortletApplicationServiceRuntimeFactory;
import com.tibco.ps.portletsvc.local.impl.LocalHttpRequestWrapper;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.servlet.HttpSoapServlet;
import com.tibco.ps.utils.portletsvc.PASParameterFactory;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * HTTP SOAP servlet for the portlet application service. It dispatches through ServletUtils and
 * wraps incoming requests with LocalHttpRequestWrapper.
 */
public class PASHttpSoapServlet extends HttpSoapServlet {
	
	private PortletApplicationServiceRuntime m_portletAppServiceRuntime;

	/**
	 * super.init runs outside the try, so a failure there propagates unchanged. Only a
	 * PortalServiceRuntimeInitializationException from the runtime setup goes to handleException.
	 */
	public void init(ServletConfig servletConfig) throws ServletException {
		
		// call the equivalent method on the base class
		super.init(servletConfig);
		registerParameterFactories();
	    
		try {
			// set up the PAS portlet app runtime
            PortletApplicationServiceConfig portletAppServiceConfig = (PortletApplicationServiceConfig) getPortalServiceConfiguration(getServletContext());
            // Without a configuration the runtime stays null.
            if (portletAppServiceConfig != null) {
            	
            	// determine if a specialized runtime factory has been specified.
            	String pasRuntimeFactoryImplClass = getServletContext().getInitParameter("pasRuntimeFactoryImplClass");
            	// The "pasRuntimeFactoryImplClass" context init parameter selects a specific
            	// runtime factory. When it is absent, the default factory is used.
            	if (pasRuntimeFactoryImplClass != null) {
            		// get the factory for the specified implementation class              
		        	m_portletAppServiceRuntime = PortletApplicationServiceRuntimeFactory.
		                getFactory(pasRuntimeFactoryImplClass, getServletContext(), getClass().getClassLoader()).
		                getPortletApplicationServiceRuntime(portletAppServiceConfig);
            	}
            	else {
            		// get the default factory for this runtime.
	            	m_portletAppServiceRuntime = PortletApplicationServiceRuntimeFactory.
	                	getFactory(getServletContext(), getClass().getClassLoader()).
	                	getPortletApplicationServiceRuntime(portletAppServiceConfig);
            	}
            }
        }
        catch (PortalServiceRuntimeInitializationException e) {
			handleException(e);
		}
	}
	
	/**
	 * @return Returns the m_portletAppServiceRuntime.
	 */
	protected ServiceRuntime getServiceRuntime() {
		return m_portletAppServiceRuntime;
	}

	/**
	 * Dispatches the message to the matching portlet operation handler.
	 */
	protected ServiceResponse dispatchRequest(
		ServiceMessage message,
		String requestType,
		HttpRequestContext httpContext,
		AuthenticationContext authContext) throws IOException {
		
		return ServletUtils.handleDispatch(message, requestType, httpContext, authContext);
	}

    /**
     * Returns an altered request object.
     * 
     * @return An altered request object.
     */
    protected HttpServletRequest getUpdatedRequest(HttpServletRequest request){
        // Returns a new wrapper around the given request so that parameters can be injected into
        // the standard parameter map.
        return new LocalHttpRequestWrapper(request);
    }
    
    /**
     * Register the parameter factories needed for Portlet Application Service use.
     */
    private void registerParameterFactories(){
    	PASParameterFactory.registerFactory();
    }
}

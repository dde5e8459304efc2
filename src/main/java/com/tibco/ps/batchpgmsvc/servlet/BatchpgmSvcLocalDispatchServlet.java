/*
 * Handles batch program service calls forwarded inside the container rather than sent over the
 * wire. The caller puts a service message and an authentication context in request attributes, and
 * this servlet writes the service response back as another request attribute instead of to the
 * response body. init prepares the configuration, service instance and stub like the other
 * dispatch servlets, and GET and POST both run doPortalGet.
 */
package com.tibco.ps.batchpgmsvc.servlet;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.ps.batchpgmsvc.client.BatchpgmServiceInstanceStub;
import com.tibco.ps.batchpgmsvc.descriptor.BatchpgmSvcParameterFactory;
import com.tibco.ps.batchpgmsvc.server.BatchpgmServiceInstance;
import com.tibco.ps.batchpgmsvc.server.BatchpgmServiceInstanceFactory;
import com.tibco.ps.model.batchpgm.BatchpgmSvcConfig;
import com.tibco.ps.portletsvc.local.impl.LocalHttpRequestWrapper;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.svcruntime.servlet.PortalService;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.runtime.rd.DispatchConstants;
import com.tibco.ps.utils.container.ContainerInfo;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that handles locally dispatched requests for the batch program service.
 */
public class BatchpgmSvcLocalDispatchServlet extends PortalService implements DispatchConstants { 
	
	private BatchpgmSvcConfig m_bpsSvcConfig;

	private BatchpgmServiceInstance m_bpsSvcInstance;
	
	private BatchpgmServiceInstanceStub m_bpsSvcStub;
	
	@Override
	public void init(ServletConfig servletConfig) throws ServletException
	{
		super.init(servletConfig);       
		
        m_bpsSvcConfig = (BatchpgmSvcConfig)getPortalServiceConfiguration(getServletContext());

        try
        {
        	BatchpgmSvcParameterFactory.registerFactory();
        	m_bpsSvcInstance = BatchpgmServiceInstanceFactory.getFactory().getOrCreateBatchpgmServiceInstance(
						    			getServletContext(),
						    			getClass().getClassLoader(),
						    			m_bpsSvcConfig.getName(),
				     					m_bpsSvcConfig.getEntityType());
        	
        	m_bpsSvcStub = m_bpsSvcInstance.getBatchpgmServiceInstanceStub();
        }
        catch(PortalServiceRuntimeInitializationException e)
        {
            // A failed instance setup fails init, so the servlet never serves requests without a
            // stub.
            throw new ServletException(e);
        }	
	}

    /**
     * Reads the service message and authentication context from the request attributes,
     * calls the service stub and stores the service response as a request attribute.
     */
	@Override
	protected void doPortalGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // The base class GET handling runs before any attribute is read.
        super.doPortalGet(request, response);
       
        //Get the needed parameters
        ServiceMessage reqMsg = (ServiceMessage)request.getAttribute("com.tibco.ps.transport.runtime.rd.service_message");
        // The operation name is read from the message below, so a missing message attribute ends
        // in NullPointerException; the authentication context is passed on as found, null
        // included.
        AuthenticationContext authContext = (AuthenticationContext)request.getAttribute("com.tibco.ps.transport.runtime.rd.auth_context");        
        // The stub sees the request through LocalHttpRequestWrapper, while the attributes are read
        // from and written to the original request.
        HttpServletRequest localHttpRequest = new LocalHttpRequestWrapper(request);
        
        //Create the needed service request context
        String requestType = reqMsg.getOperationName();
		// Passing this servlet lets getServiceRequestContext reach its ServletContext.
		HttpRequestContext httpContext = new HttpRequestContext(localHttpRequest, response, this);
		// The stub call below throws IllegalStateException for an unknown operation name, leaving
		// no response attribute set; stub failures come back inside the response instead.
		ContainerInfo info = ServiceInvokerUtils.getServiceRequestContext(httpContext, authContext);
		
		//Have the service stub do its work
		ServiceResponse svcResp = ServiceInvokerUtils.getResponse(m_bpsSvcStub, requestType, reqMsg, info);
		
		//Put the response in request attribute for request dispatcher to get the response off of
		request.setAttribute("com.tibco.ps.transport.runtime.rd.service_response", svcResp);
    }
	
    @Override
    protected void doPortalPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
    	// POST is routed to doPortalGet, the reverse of the external servlet, so both methods take
    	// one path.
    	doPortalGet(request, response);
    }
	
	/* (non-Javadoc)
	 * @see com.tibco.ps.svcruntime.servlet.PortalService#getServiceRuntime()
	 */
	@Override
	protected ServiceRuntime getServiceRuntime() {
		return m_bpsSvcInstance;
	}
		
}

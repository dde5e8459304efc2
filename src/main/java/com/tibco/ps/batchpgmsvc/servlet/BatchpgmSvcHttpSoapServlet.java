/*
 * Serves batch program service calls over the HttpSoapServlet transport, set up like the other
 * dispatch servlets. init casts the servlet context's configuration, registers the parameter
 * factory and gets the service instance and its stub. dispatchRequest builds a ContainerInfo from
 * the HTTP and authentication contexts and lets ServiceInvokerUtils.getResponse pick and run the
 * operation on the stub.
 */
package com.tibco.ps.batchpgmsvc.servlet;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.ps.batchpgmsvc.client.BatchpgmServiceInstanceStub;
import com.tibco.ps.batchpgmsvc.descriptor.BatchpgmSvcParameterFactory;
import com.tibco.ps.batchpgmsvc.server.BatchpgmServiceInstance;
import com.tibco.ps.batchpgmsvc.server.BatchpgmServiceInstanceFactory;
import com.tibco.ps.model.batchpgm.BatchpgmSvcConfig;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.servlet.HttpSoapServlet;
import com.tibco.ps.utils.container.ContainerInfo;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class BatchpgmSvcHttpSoapServlet extends HttpSoapServlet {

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
        	// Passes this servlet's context and class loader with the configured name and entity
        	// type; the returned instance is also what getServiceRuntime exposes.
        	m_bpsSvcInstance = BatchpgmServiceInstanceFactory.getFactory().getOrCreateBatchpgmServiceInstance(
						    			getServletContext(),
						    			getClass().getClassLoader(),
						    			m_bpsSvcConfig.getName(),
				     					m_bpsSvcConfig.getEntityType());
        	
        	// The stub is kept in a field so each dispatchRequest reuses it rather than asking the
        	// instance again.
        	m_bpsSvcStub = m_bpsSvcInstance.getBatchpgmServiceInstanceStub();
        }
        catch(PortalServiceRuntimeInitializationException e)
        {
            // Unlike the other dispatch servlets, the failure goes to the inherited
            // handleException instead of being rethrown here; if that method returns, init
            // completes with the instance and stub fields still null.
            handleException(e);
        }		
	}

	/**
	 * @return the m_bpsSvcInstance
	 */
	@Override
	protected ServiceRuntime getServiceRuntime() {
		// Stays null if the catch branch in init ran and returned.
		return m_bpsSvcInstance;
	}
	
	  /* (non-Javadoc)
	    * @see com.tibco.ps.transport.servlet.HttpSoapServlet#dispatchRequest(com.tibco.ps.transport.ServiceMessage, java.lang.String, com.tibco.pof.authorization.http.HttpRequestContext, com.tibco.pof.authorization.AuthenticationContext)
	    */
	   @Override
	   protected ServiceResponse dispatchRequest(ServiceMessage requestMessage, String operationName,
			   HttpRequestContext httpContext, AuthenticationContext authContext) throws IOException {
		   
		   //Create the service request context
		   ContainerInfo info = ServiceInvokerUtils.getServiceRequestContext(httpContext, authContext);
		   
		   //Make the call and prepare response object
		   // Failures inside the operation come back in the response's error fields; only an
		   // unknown operation name throws.
		   return ServiceInvokerUtils.getResponse(m_bpsSvcStub, operationName, requestMessage, info);
	   }
}

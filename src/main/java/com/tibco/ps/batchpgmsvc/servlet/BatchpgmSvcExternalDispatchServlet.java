/*
 * Serves batch program service calls arriving through the LocalSoapServlet transport. init reads
 * the service configuration from the servlet context, registers the parameter factory and obtains
 * the service instance and its stub from BatchpgmServiceInstanceFactory. Those fields are written
 * only in init, so init must finish before any request is dispatched. GET is handled as POST, and
 * dispatchRequest turns the HTTP and authentication contexts into a ContainerInfo and passes it,
 * with the operation name and message, to ServiceInvokerUtils.getResponse, which calls the stub.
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
import com.tibco.ps.transport.servlet.LocalSoapServlet;
import com.tibco.ps.utils.container.ContainerInfo;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BatchpgmSvcExternalDispatchServlet extends LocalSoapServlet{

	private BatchpgmSvcConfig m_bpsSvcConfig;
	
	private BatchpgmServiceInstance m_bpsSvcInstance;

	private BatchpgmServiceInstanceStub m_bpsSvcStub;
		
	@Override
	public void init(ServletConfig servletConfig) throws ServletException
	{
		super.init(servletConfig);        
		
        // The cast is unchecked, so a configuration of another type makes init fail with
        // ClassCastException.
        m_bpsSvcConfig = (BatchpgmSvcConfig)getPortalServiceConfiguration(getServletContext());

        try
        {
        	BatchpgmSvcParameterFactory.registerFactory();
        	// The instance is requested with this servlet's context and class loader plus the
        	// configured name and entity type; the stub taken from it is what dispatchRequest
        	// calls.
        	m_bpsSvcInstance = BatchpgmServiceInstanceFactory.getFactory().getOrCreateBatchpgmServiceInstance(
						    			getServletContext(),
						    			getClass().getClassLoader(),
						    			m_bpsSvcConfig.getName(),
				     					m_bpsSvcConfig.getEntityType());
        	
        	m_bpsSvcStub = m_bpsSvcInstance.getBatchpgmServiceInstanceStub();
        }
        catch(PortalServiceRuntimeInitializationException e)
        {
            // Wrapping the failure in ServletException makes init fail, so the container does not
            // put this servlet into service with unset fields.
            throw new ServletException(e);
        }		
	}

    @Override
    protected void doPortalGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
    	// GET and POST share one handling path.
    	doPortalPost(request, response);
    }
	
    /* (non-Javadoc)
	 * @see com.tibco.ps.svcruntime.servlet.PortalService#getServiceRuntime()
	 */
	@Override
	protected ServiceRuntime getServiceRuntime() {
		return m_bpsSvcInstance;
	}
	
	  /* (non-Javadoc)
	    * @see com.tibco.ps.transport.servlet.LocalSoapServlet#dispatchRequest(com.tibco.ps.transport.ServiceMessage, java.lang.String, com.tibco.pof.authorization.http.HttpRequestContext, com.tibco.pof.authorization.AuthenticationContext)
	    */
	   @Override
	   protected ServiceResponse dispatchRequest(ServiceMessage requestMessage, String operationName,
			   HttpRequestContext httpContext, AuthenticationContext authContext) throws IOException {
		   
		   //Create the service request context
		   ContainerInfo info = ServiceInvokerUtils.getServiceRequestContext(httpContext, authContext);
		   
		   //Make the call and prepare response object
		   return ServiceInvokerUtils.getResponse(m_bpsSvcStub, operationName, requestMessage, info);
	   }
}

/*
 * Maps a named operation onto the batch program service stub and wraps the outcome in a transport
 * response, shared by the three dispatch servlets. getServiceRequestContext is called first to
 * bundle the authentication context and the servlet request, response and context into a
 * ContainerInfo. getResponse then passes that ContainerInfo's authentication and request contexts
 * to the stub.
 */
package com.tibco.ps.batchpgmsvc.servlet;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.ps.batchpgmsvc.client.BatchpgmServiceInstanceStub;
import com.tibco.ps.batchpgmsvc.client.BatchpgmStatus;
import com.tibco.ps.batchpgmsvc.descriptor.AbortResponse;
import com.tibco.ps.batchpgmsvc.descriptor.BatchpgmStatusResponse;
import com.tibco.ps.batchpgmsvc.descriptor.BatchpgmSvcTransportConstants;
import com.tibco.ps.batchpgmsvc.descriptor.RunResponse;
import com.tibco.ps.batchpgmsvc.descriptor.StatusResponse;
import com.tibco.ps.batchpgmsvc.descriptor.operations.AbortRequest;
import com.tibco.ps.batchpgmsvc.descriptor.operations.RunRequest;
import com.tibco.ps.batchpgmsvc.descriptor.operations.StatusRequest;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.impl.DefaultServiceResponse;
import com.tibco.ps.utils.container.ContainerInfo;
import com.tibco.ps.utils.container.servlet.HttpServletContainerRequest;
import com.tibco.ps.utils.container.servlet.HttpServletContainerResponse;
import com.tibco.ps.utils.container.servlet.ServletContainerContext;
import com.tibco.ps.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utils class that centralizes the shared code of the dispatch servlets
 * for the batch program service.  Takes a service request and calls the service stub.
 *
 */
public class ServiceInvokerUtils implements BatchpgmSvcTransportConstants {
	
	/**
	 * Matches the name exactly and case-sensitively against StatusRequest, RunRequest and
	 * AbortRequest; a null name throws NullPointerException. In each branch the request parameter
	 * cast sits outside the try, so a mismatched parameter type throws, while any exception from
	 * the stub becomes hasError true with the exception text in errorMessage.
	 */
	public static ServiceResponse getResponse(BatchpgmServiceInstanceStub bpsSvcStub,
					String operationName, ServiceMessage requestMessage, ContainerInfo info)
	{
		// Assigned in every matching branch, so a returned value is never null.
		ServiceResponse resp = null;

		// Execute the correct operation based on the servlet request being executed.
		if (operationName.equals("StatusRequest") == true)
		{
			StatusRequest req = (StatusRequest)requestMessage.getRequestParameter();
			StatusResponse statresp = new StatusResponse();
			statresp.setHasError(false);
			statresp.setErrorMessage("");
			List statuses = null;
			// The list is attached even on failure: if the stub returns three statuses and
			// converting the second throws, the response carries one entry with hasError true.
			List ret = new ArrayList();
			try {
				// A null list from the stub fails at iterator() and is reported like any other
				// stub exception.
				statuses = bpsSvcStub.getStatus(info.getAuthenticationContext(), info.getRequestContext(), req.getBatchpgmPaths());
				Iterator i = statuses.iterator();
				while (i.hasNext()) {
					ret.add(new BatchpgmStatusResponse((BatchpgmStatus) i.next()));
				}
			} catch (Exception e) {
				statresp.setHasError(true);
				statresp.setErrorMessage(LogUtils.getExceptionString(e));
			}
			statresp.setBatchpgmStatuses(ret);
			resp = new DefaultServiceResponse(statresp, requestMessage, true);
		}
		else if (operationName.equals("RunRequest") == true)
		{
			RunRequest req = (RunRequest)requestMessage.getRequestParameter();
			RunResponse runresp = new RunResponse();
			runresp.setHasError(false);
			runresp.setErrorMessage("");
			try {
				// setId runs only when runNow returns, so on failure the id keeps RunResponse's
				// default.
				int id  = bpsSvcStub.runNow(info.getAuthenticationContext(), info.getRequestContext(), req.getBatchpgmPath());
				runresp.setId(id);
			} catch (Exception e) {
				runresp.setHasError(true);
				runresp.setErrorMessage(LogUtils.getExceptionString(e));
			}
			resp = new DefaultServiceResponse(runresp, requestMessage, true);
		}
		else if (operationName.equals("AbortRequest") == true)
		{
			AbortRequest req = (AbortRequest)requestMessage.getRequestParameter();
			AbortResponse abortresp = new AbortResponse();
			abortresp.setHasError(false);
			abortresp.setErrorMessage("");
			try {
				// abort returns nothing, so the response only tells success from failure.
				bpsSvcStub.abort(info.getAuthenticationContext(), info.getRequestContext(), req.getInstanceId());
			} catch (Exception e) {
				abortresp.setHasError(true);
				abortresp.setErrorMessage(LogUtils.getExceptionString(e));
			}
			resp = new DefaultServiceResponse(abortresp, requestMessage, true);
		}

		// If the operation is not recognized then throw an illegal state exception.
		else{
			// Unchecked and without a message, so it propagates to the calling servlet.
			throw new IllegalStateException();
		}

		return resp;
	}
	
	public static ContainerInfo getServiceRequestContext(HttpRequestContext httpContext, AuthenticationContext authContext)
	{
		// httpContext must carry a servlet; its ServletContext and the request and response are
		// each wrapped in container adapters, and httpContext itself is kept as well.
		return new ContainerInfo(
				authContext,
				new ServletContainerContext(httpContext.getServlet().getServletContext()),
				new HttpServletContainerRequest(httpContext.getRequest()),
				new HttpServletContainerResponse(httpContext.getResponse()),
				httpContext
			);
	}

}

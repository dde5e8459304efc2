/*
 * Builds the container information for a dispatched portal request, runs the portlet operation
 * named by the request type, and returns that operation's response. The servlets' dispatchRequest
 * overrides in this package call this static, package-private method.
 */
package com.tibco.ps.portletsvc.servlet;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.ps.portletsvc.transport.ProcessActionOperation;
import com.tibco.ps.portletsvc.transport.RenderOperation;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.utils.container.ContainerInfo;
import com.tibco.ps.utils.container.servlet.HttpServletContainerRequest;
import com.tibco.ps.utils.container.servlet.HttpServletContainerResponse;
import com.tibco.ps.utils.container.servlet.ServletContainerContext;

import java.io.IOException;

/**
 * Static utility class that asserts the type of operation 
 * and dispatches the invocation to the appropriate operation handler
 */
public class ServletUtils {
	
	static ServiceResponse handleDispatch(
		ServiceMessage message,
		String requestType, 
		HttpRequestContext httpContext,
		AuthenticationContext authContext) throws IOException
	{
		// construct container information
		ContainerInfo containerInfo = new ContainerInfo(authContext, new ServletContainerContext(httpContext.getServlet().getServletContext()), 
			new HttpServletContainerRequest(httpContext.getRequest()),
			new HttpServletContainerResponse(httpContext.getResponse()), httpContext);
			
		// Only "render" and "processAction" are handled; any other request type, such as
		// "getDescriptor", returns null to the caller. A null requestType throws
		// NullPointerException at the first equals.
		ServiceResponse serviceResponse = null;
		if (requestType.equals("render")) 
		{
			RenderOperation op = new RenderOperation();
			serviceResponse = op.handleRender(message, containerInfo);	
		} 
		else if(requestType.equals("processAction")) 
		{
			ProcessActionOperation op = new ProcessActionOperation();
			serviceResponse = op.handleProcessAction(message,containerInfo);
		}
		return serviceResponse;
	}

}

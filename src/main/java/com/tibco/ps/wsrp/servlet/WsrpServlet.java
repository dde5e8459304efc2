/*
 * Serves WSRP SOAP requests over HTTP. On init it builds the WSRP service runtime, starts the
 * portlet operations service, registers the parameter factories and settles on a page service
 * configuration name. A POST is either a resource-mode request, flagged by a request parameter and
 * run through HandleResourceModeOperation, or a SOAP message. For a SOAP message, WsrpServletUtils
 * maps the body object to an Operation, the operation runs against the runtime, and its result is
 * marshalled back as a SOAP response. A GET returns the WSDL template when the URL ends in "/wsdl"
 * and otherwise only handles resource mode. Around each operation the caller's authentication
 * context sits in the thread's page context and is cleared afterwards.
 */
package com.tibco.ps.wsrp.servlet;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.User;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.pof.entity.EntityNotFoundException;
import com.tibco.pof.template.Template;
import com.tibco.ps.model.service.PortalServiceConfiguration;
import com.tibco.ps.model.service.PortalServiceConfigurationFactory;
import com.tibco.ps.model.service.pagesvc.PageServiceConfig;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.portletsvc.PortletItemCache;
import com.tibco.ps.portletsvc.PortletOperations;
import com.tibco.ps.portletsvc.PortletOperationsFactory;
import com.tibco.ps.portletsvc.PortletServiceException;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.svcruntime.servlet.PortalService;
import com.tibco.ps.utils.BeanTemplateCallbackHandler;
import com.tibco.ps.utils.SoapUtils;
import com.tibco.ps.utils.TemplateUtils;
import com.tibco.ps.utils.ThreadPoolInstance;
import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.utils.container.servlet.ServletContainerContext;
import com.tibco.ps.utils.context.ThreadContext;
import com.tibco.ps.utils.log.LogUtils;
import com.tibco.ps.utils.params.ParameterFactory;
import com.tibco.ps.utils.portletsvc.TibcoPortletModes;
import com.tibco.ps.webservice.server.utils.WSAuthenticationContext;
import com.tibco.ps.wsrp.Operation;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.WsrpServiceRuntime;
import com.tibco.ps.wsrp.WsrpServiceRuntimeFactory;
import com.tibco.ps.wsrp.WsrpUtils;
import com.tibco.ps.wsrp.descriptor.MarkupParams;
import com.tibco.ps.wsrp.descriptor.PortletContext;
import com.tibco.ps.wsrp.descriptor.RegistrationContext;
import com.tibco.ps.wsrp.descriptor.RuntimeContext;
import com.tibco.ps.wsrp.descriptor.WsrpParameterFactory;
import com.tibco.ps.wsrp.descriptor.operations.HandleResourceMode;
import com.tibco.ps.wsrp.faults.AccessDeniedException;
import com.tibco.ps.wsrp.faults.InvalidRegistrationException;
import com.tibco.ps.wsrp.faults.OperationFailedException;
import com.tibco.ps.wsrp.operations.HandleResourceModeOperation;
import com.tibco.ps.wsrp.utils.WsrpRegistrationParameterFactory;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Locale;

import javax.portlet.WindowState;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

public class WsrpServlet extends PortalService 
{
	/**
	 * Wraps the servlet context and is created in init. Operation lookup, marshalling and fault
	 * construction all use it, so it is null until init has run.
	 */
	protected ContainerContext m_containerContext;
	private static final String LOG_CATEGORY = "WsrpService";
	private static final String LOG_CATEGORY_REQUEST = "WsrpServiceRequest";
	private static final String LOG_CATEGORY_RESPONSE = "WsrpServiceResponse";

	/**
	 * Built once by initializeWsrpServiceConfig, then passed to every operation's execute call and
	 * returned by getServiceRuntime.
	 */
	protected WsrpServiceRuntime m_serviceRuntime;

	/**
	 * Set only after the runtime, item cache and default locale are all in place. A later call to
	 * initializeWsrpServiceConfig then returns without building a second runtime.
	 */
	protected boolean m_initialized = false;
	/**
	 * Kept when the init parameter is absent and no page service configuration is found for the
	 * app domain. Each request looks this name up and stores the result under
	 * "tibco.wsrp.page_service_config".
	 */
	protected String m_pageServiceName = "Portal Page Service";
	public static final String INIT_PARAM_PAGE_SERVICE_NAME = "page_service_name";

	private static final String WSDL_TEMPLATE_PATH = "/WEB-INF/wsdl.xml";

	/**
	 * The four checked exception types are all logged under the same code and wrapped in
	 * ServletException, so the container does not put the servlet into service when any setup step
	 * fails.
	 */
	public void init(ServletConfig servletConfig) throws ServletException
	{
		super.init(servletConfig);
	    
		try
		{
			// The runtime is built first. m_containerContext is assigned only after the portlet
			// service starts, so the steps before it cannot use the container context, while the
			// registration parameter factory after it can.
			initializeWsrpServiceConfig();
			initPortletApplicationService(servletConfig);
			ServletContext servletContext = getServletContext();
			m_containerContext = new ServletContainerContext(servletContext);
			WsrpRegistrationParameterFactory.initialize(m_containerContext);
			WsrpParameterFactory.registerFactory();
			setPageServiceName(servletContext);		
		}
		catch (PortalServiceRuntimeInitializationException e)
		{
			LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-001117", LogUtils.getExceptionString( e ));
			throw new ServletException(e);
		}		
		catch (PortletServiceException e)
		{
			LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-001117", LogUtils.getExceptionString( e ));
			throw new ServletException(e);
		}
		catch (IOException e)
		{
			LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-001117", LogUtils.getExceptionString( e ));
			throw new ServletException(e);
		}
		catch (SAXException e)
		{
			LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-001117", LogUtils.getExceptionString( e ));
			throw new ServletException(e);
		}
	}

	/**
	 * A non-empty init parameter replaces the default name. The lookup then uses the raw parameter
	 * value. When that finds no configuration, the first PageServiceConfig of the app domain
	 * supplies the name. If there is none, the name stays as already set.
	 */
	private void setPageServiceName(ServletContext servletContext) 
	{
		String initParamPageServiceName = servletContext.getInitParameter(INIT_PARAM_PAGE_SERVICE_NAME);
		if(initParamPageServiceName != null && initParamPageServiceName.length() > 0 )
		{  
			m_pageServiceName = initParamPageServiceName;
		}

		//do the lookup to ensure that this config exists...
		PageServiceConfig config = getPageServiceConfigByName(initParamPageServiceName);
		if(config == null)
		{
			config = getPageServiceConfig(PofUtils.getAppDomainName(servletContext));
			if(config != null)
			{
				m_pageServiceName = config.getName();
			}
		}
	}

	protected ServiceRuntime getServiceRuntime()
	{
		return m_serviceRuntime;
	}

	/**
	 * Gets PortletOperations from the factory bound to this servlet context and initializes it
	 * with this class's loader and a new thread pool. Caching is configured only after that.
	 */
	private void initPortletApplicationService(ServletConfig servletConfig) throws IOException, PortletServiceException
	{
		LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-003503", new String[0], null);
		
		//Initialize the portal services...
		ServletContext servletContext = getServletContext();
		PortletOperationsFactory factory = PortletOperationsFactory.getFactory(servletContext);
		PortletOperations portletOperations = factory.getPortletOperations();
		portletOperations.initializeService(servletContext,this.getClass().getClassLoader(), new ThreadPoolInstance() );
		
		//Configure the portlet application container...
		String enableCachingString = servletConfig.getInitParameter("enableCaching");
		boolean enableCaching = true;
		if (enableCachingString != null)
			enableCaching = Boolean.valueOf(enableCachingString).booleanValue();
		portletOperations.setCachingEnabled(enableCaching);		
		
		LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-003504", new String[0], null);
	}

	/**
	 * Synchronized and guarded by m_initialized, so concurrent or repeated calls build only one
	 * runtime. The start message is still logged on the early return.
	 */
	private synchronized void initializeWsrpServiceConfig() throws PortalServiceRuntimeInitializationException
	{
		LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-003505", new String[0], null);
		
		if (m_initialized)
			return;

		m_serviceRuntime = WsrpServiceRuntimeFactory.getFactory(
				getServletContext(), this.getClass().getClassLoader()
		).getWsrpServiceRuntime(getPortalServiceConfiguration(getServletContext()));
		PortletItemCache.initialize(m_serviceRuntime.getPortletItemCacheSettings());
		// Replaces the JVM-wide default locale with the runtime's default. This affects all code
		// in the JVM, including the locale handleWsdlRequest passes to the template.
		Locale.setDefault(m_serviceRuntime.getDefaultLocale());
		m_initialized = true;
		
		LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-003506", new String[]{m_serviceRuntime.toString()}, null);
	}


	/**
	 * Fetches the page service config by name and checks once whether message logging is enabled,
	 * then dispatches the request either to resource mode or to a SOAP operation.
	 */
	protected void doPortalPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		super.doPortalPost(request, response);
		request.setAttribute("tibco.wsrp.page_service_config",getPageServiceConfigByName(m_pageServiceName));
		String logCategory = LOG_CATEGORY;
		boolean logMessages = LogUtils.logger().isEnabledRoleOf("PSWSRP-005003");
		
		try
		{
			HttpRequestContext requestContext = new HttpRequestContext(request, response, this);
			request.setAttribute("wsrp.request_context",requestContext);	
			// Resource-mode requests skip SOAP parsing entirely. An OperationException they raise
			// is not caught by the inner handlers, so it reaches the Throwable catch and becomes a
			// ServletException rather than a SOAP fault.
			if ( isResourceMode( request ) )
			{
				handleResourceMode(request,response,requestContext);
				return;
			}
			
			// An already parsed SOAP message may be left on the request as an attribute. Only when
			// it is absent is the message read from the input stream.
			SoapMessage request_soapMessage = (SoapMessage)request.getAttribute("com.tibco.ps.wsrp.original_soap_request");
			if( request_soapMessage == null )
				request_soapMessage = SoapUtils.getSoapMessage(request.getInputStream(), request.getRequestURL().toString());

			if(logMessages)
				logMessage(request_soapMessage, LOG_CATEGORY_REQUEST, "PSWSRP-005003");

			// A pre-extracted body object is likewise reused from the request when present, and
			// otherwise pulled out of the SOAP message.
			Object request_soapMessageBody = request.getAttribute("com.tibco.ps.wsrp.soap_request_object");
			if(request_soapMessageBody == null)
				request_soapMessageBody = SoapUtils.extractSoapMessageObject(request_soapMessage, m_containerContext);
			
			try
			{
				// Throws OperationFailedException for a null body or an unmapped body class. The
				// catch below turns that into a SOAP fault and logs the stack trace.
				Operation operation = WsrpServletUtils.getOperation(request_soapMessageBody, m_containerContext);
				
				LogUtils.logger().log(logCategory, "PSWSRP-005001", operation.getClass().getName());
				// The user context is placed in the thread's page context before execute, so the
				// operation can read it there. The finally block clears it so a reused request
				// thread does not carry this user into the next request.
				AuthenticationContext authCtx = getAuthContext(requestContext);
				initContextRegistry(authCtx);
				Object response_operationBody = operation.execute(request_soapMessageBody, request, response, getServletConfig(), authCtx, m_serviceRuntime);
				
				SoapMessage response_soapMessage = createSoapMessage(response_operationBody, m_containerContext);
				
				if(logMessages)
					logMessage(response_soapMessage, LOG_CATEGORY_RESPONSE, "PSWSRP-005003");
				
				SoapUtils.sendSoapMessage(response.getOutputStream(), response_soapMessage);		
			}
			catch (OperationFailedException ofe)
			{
				handleFault(ofe,response,true);
			}
			catch (OperationException oe)
			{
				handleFault(oe,response,false);
			}
			finally
			{
				ThreadContext.getPageContext().clear();
			}
		}
		catch (IOException ioe)
		{
			handleException(ioe);
		}
		catch (SAXException se)
		{
			handleException(se);
		}
		catch (ClassNotFoundException cnfe)
		{
			handleException(cnfe);
		}
		catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe)
		{
			handleException(pnfe);
		}
		catch (ConversionException ce)
		{
			handleException(ce);
		}
		catch (Throwable t)
		{
			handleException(t);
		}
	}
	
	/**
	 * The WSDL check runs before the page service lookup, so WSDL requests do not need a page
	 * service config. A GET that is neither a WSDL request nor resource mode gets no further
	 * output from this method.
	 */
	protected void doPortalGet( HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
	{
		super.doPortalGet(request, response);
		
		if(isWsdlRequest(request))
		{
			handleWsdlRequest(request, response);
			return;
		}
		request.setAttribute("tibco.wsrp.page_service_config",getPageServiceConfigByName(m_pageServiceName));
		HttpRequestContext requestContext = new HttpRequestContext(request, response, this);
		request.setAttribute("wsrp.request_context",requestContext);	
		
		if(isResourceMode(request)) 
		{
			try {
				handleResourceMode(request,response,requestContext);
			}
			catch (OperationException e) {
				handleException(e);	
			}
			return;
		}
		
	}
	
	/**
	 * getRequestURL excludes the query string, so the test is a case-insensitive suffix match on
	 * the path. For example, ".../wsrp/WSDL?x=1" matches but ".../wsdl/" does not.
	 */
	private boolean isWsdlRequest(HttpServletRequest request) 
	{
		String baseURL = request.getRequestURL().toString();
		if(baseURL != null && baseURL.toLowerCase().endsWith("/wsdl") == true)
			return true;
		
		return false;
	}

	private void initContextRegistry(AuthenticationContext authCtx)
	{
		ThreadContext.getPageContext().setUserContext(authCtx);
	}
	
	/**
	 * Builds the HandleResourceMode descriptor from request parameters instead of a SOAP body. The
	 * mode is always resource and the window state is always normal. A missing parameter leaves a
	 * null handle or null navigational state in the descriptor. The page context is cleared even
	 * when execute throws.
	 */
	private void handleResourceMode(HttpServletRequest request,HttpServletResponse response, HttpRequestContext requestContext) throws OperationException
	{
		// get the portlet handle from the servlet
		String handle = request.getParameter("tibco.wsrp_portlet_handle");
		PortletContext portletContext = new PortletContext();
		portletContext.setPortletHandle(handle);

		// get the registration handle from the servlet
		handle = request.getParameter("tibco.wsrp_registration_handle");
		RegistrationContext registrationContext = new RegistrationContext();
        registrationContext.setRegistrationHandle(handle);
        
        // set the Navigational State from the parameter.
        String navState = request.getParameter("wsrp-navigationalState");
		MarkupParams mp = new MarkupParams();
		mp.setNavigationalState(navState);
		mp.setMode(WsrpUtils.getWSRPModeFromPortletMode(TibcoPortletModes.PORTLET_MODE_RESOURCE));
		mp.setWindowState(WsrpUtils.getWSRPWindowStateFromPortletWindowState(WindowState.NORMAL));
		
		// Empty namespace prefix.
		RuntimeContext runtimeContext = new RuntimeContext();
		runtimeContext.setNamespacePrefix("");
		
	    HandleResourceMode hrm = new HandleResourceMode();
	    hrm.setPortletContext( portletContext );
	    hrm.setRegistrationContext( registrationContext );
	    hrm.setMarkupParams( mp );
	    hrm.setRuntimeContext( runtimeContext );
	    
		AuthenticationContext authCtx = getAuthContext(requestContext);
		initContextRegistry(authCtx);
	    HandleResourceModeOperation op = new HandleResourceModeOperation();
	    try 
	    {
	    	op.execute( hrm, request, response, getServletConfig(), authCtx, m_serviceRuntime);
	    }
	    finally
	    {
			ThreadContext.getPageContext().clear();
	    }
	    
		
	}
	/**
	 * Only a value Boolean.valueOf reads as true counts. For example, "TRUE" selects resource
	 * mode, while "1" or "yes" does not.
	 */
	private boolean isResourceMode( HttpServletRequest request )
	{
		// Resource mode is flagged by a request parameter.
		String paramValue = request.getParameter("tibco.wsrp_resource_mode");
		
	    if ( ( paramValue != null ) && Boolean.valueOf( paramValue ) ) 
	    {
	        return true;
	    }

	    return false;
	}
	
	/**
	 * Logs the exception's own code and arguments, and logs the stack trace only when asked. The
	 * fault message is built for getSoapNamespace. If writing it fails, the IOException is logged
	 * and rethrown, and doPortalPost then wraps it in a ServletException.
	 */
	private void handleFault(OperationException oe, HttpServletResponse response, boolean logException) throws IOException
	{
		LogUtils.logger().log(LOG_CATEGORY, oe.getLogCode(), oe.getMessageArgs());
		if (logException)
			LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-001010",LogUtils.getExceptionString( oe ));
		SoapMessage faultMessage = oe.createFaultMessage(getSoapNamespace());
		
		try
		{
			SoapUtils.sendSoapMessage(response.getOutputStream(), faultMessage);
		}
		catch (IOException ioe)
		{
			LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-001102", LogUtils.getExceptionString( ioe ));
			throw ioe;
		}
	}

	/**
	 * The SOAP 1.1 envelope namespace, used for fault messages. It is protected so a subclass can
	 * return another one.
	 */
	protected String getSoapNamespace()
	{
		return "http://schemas.xmlsoap.org/soap/envelope/";
	}

	/**
	 * Writes only the message body, not the envelope, into the log. If that write fails, the
	 * exception text is logged under the same message id instead.
	 */
	private void logMessage(SoapMessage soapMessage, String logCategory, String logMessageId)
	{	
		StringWriter sw = new StringWriter();
		
		try
		{
			SoapMessageHelper.writeMessageBody( soapMessage, sw );
			
			LogUtils.logger().log(logCategory, logMessageId, sw.toString());
		}
		catch (IOException e)
		{
			LogUtils.logger().log(logCategory, logMessageId, e.toString());
		}
	}


	/**
	 * Uses the container's remote user. A non-empty name must exist in the authorization domain,
	 * or AccessDeniedException is thrown. A null or empty name gives an unauthenticated context
	 * with a null user.
	 */
	protected AuthenticationContext getAuthContext(HttpRequestContext requestContext) throws InvalidRegistrationException, AccessDeniedException 
	{
		WSAuthenticationContext authCtx = null;
		HttpServletRequest request = requestContext.getRequest(); 
		String userName = request.getRemoteUser();
		if (userName != null && userName.length() > 0)
		{
			try
			{
				User user = PofUtils.getAuthorizationDomain().getUserByName(userName);
				authCtx = new WSAuthenticationContext(user);
				authCtx.setAuthenticated(true);
				authCtx.setUser(user);
				authCtx.setUserName(user.getName());
			}
			catch (EntityNotFoundException entityNotFoundException)
			{
				throw new AccessDeniedException(userName,null, new ServletContainerContext(getServletContext()));
			}
		}
		else
		{
			authCtx = new WSAuthenticationContext(null);
			authCtx.setAuthenticated(false);
		}
		return authCtx;
	}


    /**
     * The marshalling factory is chosen by the runtime class of the operation's result. The
     * marshalled node becomes the only body block of a new message.
     */
    private SoapMessage createSoapMessage(Object responseObject, ContainerContext containerContext) throws ConversionException,IOException,SAXException
    {
    	SoapMessage responseMessage = new DefaultSoapMessage();
		ParameterFactory factory = ParameterFactory.getFactory(responseObject.getClass());
		XiNode responseNode = factory.marshallParameter(responseObject,containerContext);
		XinXmlElement xml = new XinXmlElement(responseNode);
		responseMessage.getSoapBodyBlocks().add(xml);
	    return responseMessage;
	}
    
    
	/**
	 * Always throws after logging, so callers treat a call to it as ending the request.
	 */
	protected void handleException(Throwable t) throws ServletException
	{
		LogUtils.logger().log(LOG_CATEGORY, "PSWSRP-001101", LogUtils.getExceptionString( t ));
		throw new ServletException(t);		
	}
	

	/**
	 * Returns the first PageServiceConfig in the iteration order of the app domain's
	 * configurations, or null when the domain has none.
	 */
	private static PageServiceConfig getPageServiceConfig( String appDomainName )
	{
		Iterator services = PortalServiceConfigurationFactory.getFactory().getAllPortalServiceConfigurations(appDomainName ).iterator();
		while(services.hasNext())
		{
			PortalServiceConfiguration portalServiceConfig = (PortalServiceConfiguration)services.next();
			if( portalServiceConfig instanceof PageServiceConfig )
				return (PageServiceConfig)portalServiceConfig;
		}
		return null;
	}

	private static PageServiceConfig getPageServiceConfigByName( String name )
	{
		return (PageServiceConfig)PortalServiceConfigurationFactory.getFactory().getPortalServiceConfigurationByName(PageServiceConfig.class, name);
	}	
		
	
	
	/**
	 * Renders the /WEB-INF/wsdl.xml template as text/xml. A Service bean is registered as the
	 * callback so the template can read the base URL of the current request.
	 */
	private void handleWsdlRequest(HttpServletRequest request, HttpServletResponse response)
		throws IOException
	{
		Template t = TemplateUtils.getTemplate(WSDL_TEMPLATE_PATH, getServletContext(), request, response);
		Service service = new Service(request);
		t.registerCallbackHandler( new BeanTemplateCallbackHandler(service, Locale.getDefault(), null) );
		PrintWriter pw = response.getWriter();
		response.setContentType("text/xml");
		t.print(pw);
		pw.flush();
	}
	
	
	protected static class Service
	{
		private String m_url;
		
		public Service(HttpServletRequest request)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(request.getScheme());
			sb.append("://");
			sb.append(request.getServerName());
			sb.append(":");
			sb.append(request.getServerPort());
			sb.append(request.getContextPath());
			m_url = sb.toString();
		}
		
		public String getUrl() {return m_url;}
	}
}

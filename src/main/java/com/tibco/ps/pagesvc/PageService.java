/*
 * Serves portal page requests. At startup it builds the page service runtime and publishes its
 * client encoding, configuration, container binding and port status as servlet context attributes.
 * It also empties the multipart save directory and starts the portlet operations service and item
 * cache. Each GET or POST goes through doPortalGet, which authenticates the caller, wraps request
 * and response with the user's locale and client encoding, then renders or previews a page or runs
 * the login operation. Failures are turned into error pages by the static printError helpers.
 * Per-request state lives in the thread-local page context, which is cleared at the end of every
 * request.
 */
package com.tibco.ps.pagesvc;

import com.tibco.pof.admindomain.ServiceContainerBinding;
import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.AuthenticationException;
import com.tibco.pof.authorization.AuthenticationPlugIn;
import com.tibco.pof.authorization.RequestContext;
import com.tibco.pof.authorization.UserContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.pof.template.StringTemplateBuilder;
import com.tibco.pof.template.Template;
import com.tibco.pof.template.string.IteratorParser;
import com.tibco.ps.PortalRuntimeException;
import com.tibco.ps.anttasks.utils.AntTaskUtils;
import com.tibco.ps.model.MultipartRequestFactory;
import com.tibco.ps.model.page.RedirectUrlException;
import com.tibco.ps.model.template.TemplateItem;
import com.tibco.ps.model.template.TemplateType;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.pagesvc.portletpage.utils.PageTemplateUtils;
import com.tibco.ps.pagesvc.utils.PageServiceRequestWrapper;
import com.tibco.ps.pagesvc.utils.PageServiceResponseWrapper;
import com.tibco.ps.portletsvc.PortletItemCache;
import com.tibco.ps.portletsvc.PortletOperations;
import com.tibco.ps.portletsvc.PortletOperationsFactory;
import com.tibco.ps.portletsvc.PortletServiceException;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.svcruntime.servlet.PortalService;
import com.tibco.ps.utils.BeanTemplateCallbackHandler;
import com.tibco.ps.utils.HttpServletUtils;
import com.tibco.ps.utils.RequestParameterParser;
import com.tibco.ps.utils.RequestTemplateHandler;
import com.tibco.ps.utils.RequestUtils;
import com.tibco.ps.utils.TemplateUtils;
import com.tibco.ps.utils.ThreadPoolInstance;
import com.tibco.ps.utils.context.ThreadContext;
import com.tibco.ps.utils.instrument.InstrumentFactory;
import com.tibco.ps.utils.log.LogUtils;
import com.tibco.ps.utils.log.Logger;
import com.tibco.ps.utils.pagesvc.PageServiceUtils;
import com.tibco.ps.utils.svcruntime.PortStatus;
import com.tibco.ps.utils.svcruntime.ServiceRuntimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Page Service process client http requests for PS-5.1 portal pages.
 */
public class PageService extends PortalService
{
	/**
	 * Category passed with every log entry and with the PortalRuntimeException raised when the
	 * service is not initialized.
	 */
	private static String LOG_CATEGORY = "PageService";

	/**
	 * Placeholder URI for time samples when a request fails before the real URI is read from the
	 * wrapped context.
	 */
	private static final String UNKNOWN_URI = "unknown";

	/**
	 * Outcome words placed in the third slot of each PSPAG-600002 access log entry, followed by
	 * the redirect URL or error message.
	 */
	private static final String RESPONSE_SUCCESS = "Success";

	private static final String RESPONSE_ERROR = "Error";

	private static final String RESPONSE_REDIRECT = "Redirect";
	
	/**
	 * Substituted in access log entries when the authentication context reports no user name.
	 */
	private static final String LOG_GUEST_USER_NAME = "Guest";

	/**
	 * Only a case-insensitive "true" turns passthrough on; any other value, or no value, leaves it
	 * off.
	 */
	private static final String INIT_PARAM_PASSTHROUGH_ENCODING = "passthrough_encoding";

    public static final String INIT_PARAM_SANDBOX_TEMPLATE = "sandbox_template";

    public static final String INIT_PARAM_WIDGET_TEMPLATE = "widget_template";
	
	/**
	 * Candidate template names used when resolving the configured fatal error template in
	 * printError; filled once by the static block below.
	 */
	private static List ERROR_TEMPLATE_NAMES = new ArrayList(2);
	static
	{
		ERROR_TEMPLATE_NAMES.add(TemplateType.HTML_PAGE_ERROR_TEMPLATE_NAME);
		ERROR_TEMPLATE_NAMES.add(TemplateType.JSP_PAGE_ERROR_TEMPLATE_NAME);
	}

	/**
	 * Set by initialize, or replaced by a default runtime when that fails; supplies the client
	 * encoding, thread pool, cache settings and fatal error template.
	 */
	private PageServiceRuntime m_serviceRuntime;

	/**
	 * Becomes true only at the end of initialize and false again in destroy; doPortalGet answers
	 * every request with PSPAG-000019 while it is false.
	 */
	private boolean mInitialized = false;

	/**
	 * When true, each request carries a Boolean.TRUE passthrough-encoding attribute for later
	 * processing to read.
	 */
	private boolean mPassthroughEncoding = false;

	/**
	 * Initialize page service runtime environment.
	 * 
	 * @param servletConfig servelet config
	 */
	public void init(ServletConfig servletConfig) throws ServletException
	{
		// The runtime must exist before the logger, portlet service and encoding lookups below,
		// because each of them reads m_serviceRuntime.
		try
		{
			super.init(servletConfig);

			initPageServiceConfig(servletConfig);
			
			// set this thread to the service logger
			LogUtils.loggerController().setThisThreadsLogger(getServiceRuntime().getName());
			
			pushServiceContext();
	        // Runs before any request is served, so the save directory starts empty for this
	        // servlet's lifetime.
	        deleteMultipartRequestSaveBaseDir(getServletContext());
            // Depends on the runtime's thread pool and cache settings, so it must follow
            // initPageServiceConfig.
            initPortletApplicationService(servletConfig);

			// Registers the iterator block syntax on the shared builder singleton, so it applies
			// to every template that builder produces, not only to this servlet's templates.
			StringTemplateBuilder.instance().addParser(
					new IteratorParser("<!--BeginIterator_", "-->", "<!--EndIterator_", "-->"));
			StringTemplateBuilder.instance().setDisplayElementContentIfNoHandler(true);

			String passthroughEncoding = 
				servletConfig.getInitParameter(INIT_PARAM_PASSTHROUGH_ENCODING);
			// Boolean.valueOf accepts only "true" in any case; for example "yes" or "1" keeps
			// passthrough off.
			if (passthroughEncoding != null && Boolean.valueOf(passthroughEncoding).booleanValue())
			    mPassthroughEncoding = true;
		}
		catch (PortletServiceException e)
		{
			// Logged but not rethrown, so the servlet still goes into service; mInitialized is
			// already true at this point because initialize ran first.
			LogUtils.logger().log(LOG_CATEGORY, "PSPAG-000027",
					new String[]
					{ e.getMessage() }, e);

		}
		catch (IOException e)
		{
			// Logged like the portlet failure; initialization continues to the finally block and
			// requests are still accepted.
			LogUtils.logger().log(LOG_CATEGORY, "PSPAG-000028",
					new String[]
					{ e.getMessage() }, e);

		}
		catch (PortalServiceRuntimeInitializationException e)
		{
		    // mInitialized stays false here, so every later request reaches the Throwable handler
		    // of doPortalGet with PSPAG-000019.
		    LogUtils.logger().log(LOG_CATEGORY, "PSPAG-000034",
		                          new String[]
		                          { e.getMessage() }, e);
		    // a runtime of default settings, so requests can be answered with the PSPAG-000019 error
		    m_serviceRuntime = new PageServiceRuntime();

		}
		finally
		{
			// we are finished initializing - pop service context
			popServiceContext();
			LogUtils.loggerController().popThisThreadsLogger();
		}
	}

    /**
     * Initialize the Portlet Operations Service and the portlet item cache configuration.
     * 
     * @param servletConfig
     * @throws PortletServiceException
     */
	private void initPortletApplicationService(ServletConfig servletConfig)
			throws IOException, PortletServiceException
	{
	    // Sets up portlet operations for this servlet context. The runtime must already be built,
	    // because its thread pool and item cache settings are read here.
	    LogUtils.logger().log(LOG_CATEGORY, "PSPAG-400003", new String[]{}, null);
		
		ServletContext context = getServletContext();  
		PortletOperations portletOps = PortletOperationsFactory.getFactory(context).getPortletOperations();

		// set the threadpool instance from the pageservice runtime
		ThreadPoolInstance threadPoolInstance = m_serviceRuntime.getThreadPoolInstance();
		
		// The service gets this servlet's class loader and the runtime's thread pool, so portlet
		// work runs on that pool.
		portletOps.initializeService(context, getClass().getClassLoader(), threadPoolInstance);

		//  Default the caching to true. If the init parameter enableCaching="false"
		//  is present, it will turn caching off.
		String enableCachingString = servletConfig.getInitParameter("enableCaching");
				
		// Validate the parameter and initialize caching.
		boolean enable = enableCachingString == null ? true : Boolean.valueOf(enableCachingString).booleanValue();
		// A missing parameter means caching on; any value other than case-insensitive "true" turns
		// it off, for example enableCaching="off" gives false.
		portletOps.setCachingEnabled(enable);
				
		// Initialize the Portlet Item Cache use it for the duration of the Context
		PortletItemCache.initialize(m_serviceRuntime.getPortletItemCacheSettings());
		
		// Records the resulting caching flag, for example "cacheEnabled=true" when no parameter is
		// set.
		LogUtils.logger().log(LOG_CATEGORY, "PSPAG-400004", new String[]{"cacheEnabled=" + enable}, null);
	}

	/**
	 * Initialize the page service runtime.
	 */
	public void initPageServiceConfig(ServletConfig servletConfig)
			throws PortalServiceRuntimeInitializationException
	{
	    // The servlet config is not used; the configuration comes from the servlet context inside
	    // initialize.
	    initialize();
	}

    /**
     * Synchronized and public, so it can be called again; each call replaces the runtime and
     * rewrites all of the context attributes below.
     */
    public synchronized void initialize() throws PortalServiceRuntimeInitializationException 
	{
        // Marks the start of runtime setup; PSPAG-400006 at the end is written only if every step
        // between succeeds.
        LogUtils.logger().log(LOG_CATEGORY, "PSPAG-400005", new String[]{}, null);

	    // The runtime comes from a factory bound to this servlet context and class loader, built
	    // from the portal service configuration.
	    m_serviceRuntime = PageServiceRuntimeFactory.getFactory(getServletContext(), getClass()
                .getClassLoader()).getPageServiceRuntime(getPortalServiceConfiguration(getServletContext()));

		// set the default Locale from the pageservice runtime
		Locale.setDefault(m_serviceRuntime.getDefaultLocale());
		// Locale.setDefault above changes the default for the whole JVM. This encoding attribute
		// is what wrapRequestContext passes to every request wrapper.
		getServletContext().setAttribute("com.tibco.ps.pagesvc.encoding",
				m_serviceRuntime.getClientEncoding());

		// Publishes the page service configuration to other code in this web application.
		getServletContext().setAttribute("com.tibco.ps.model.service.portal_service_config", m_serviceRuntime.getPageServiceConfiguration());
		// read by getAuthenticationContext to find the binding's authentication plug-in
		getServletContext().setAttribute("com.tibco.pof.admindomain.service_container_binding", getServiceContainerBinding(getServletContext()));
		// Must follow the configuration lookup because the ports come from the same portal service
		// configuration.
		setPorts();

		// Set last, so any exception above leaves the service marked uninitialized.
		mInitialized = true;
		// Logs the runtime's string form once setup has completed.
		LogUtils.logger().log(LOG_CATEGORY, "PSPAG-400006",
				new String[] {m_serviceRuntime.toString()}, null);
	}

	/**
	 * Publishes the configured HTTP and HTTPS ports as a PortStatus context attribute.
	 */
	private void setPorts(){
		int securePort = ServiceRuntimeUtils.getHttpsPort(getPortalServiceConfiguration(getServletContext()));
		int nonSecurePort = ServiceRuntimeUtils.getHttpPort(getPortalServiceConfiguration(getServletContext()));
		
		// PortStatus takes the non-secure port first and the secure port second.
		PortStatus ps = new PortStatus(nonSecurePort, securePort);
		
		// Rewritten on every call to initialize, so the attribute always matches the latest
		// configuration.
		getServletContext().setAttribute("com.tibco.ps.port_status", ps);
	}
	
	/**
	 * Handles http get requests for rendering and previewing PS-5.1 portal
	 * pages; any other operation is handled as a login.
	 */

	protected void doPortalGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		// Start time shared by every interval sample taken for this request, including the one in
		// the finally block.
		long requestStart = System.currentTimeMillis();

		super.doPortalGet(request, response);

		// Built from the raw request before wrapping; the same parser supplies the operation name
		// and the debug log.
		RequestParameterParser parser = getParamParser(request);

		// create a raw context before log on
		HttpRequestContext context = new HttpRequestContext(request, response, this);
	
		// keep the original request context
        request.setAttribute("com.tibco.ps.original_request_context", 
                RequestUtils.createOriginalRequestContext(request));
	
	    // Defaults to "renderPage" when the operation parameter is absent.
	    String operation = getOperation(parser);
	    
	    // increment the request queue size; it will be decremented
	    // in the finally block
	    InstrumentFactory.incrementCounter("COUNTER_RQ_QSIZE", operation);
	    
        // The same logger writes the PSPAG-600001 entry below and the PSPAG-600002 outcome entry
        // on every exit path.
        Logger logger = LogUtils.logger();
		String queryString = request.getQueryString();
		// For URI /portal/page with query a=1 this gives "/portal/page?a=1"; without a query
		// string it is the URI alone.
		String requestURL = queryString == null ? request.getRequestURI() : new StringBuffer(
				request.getRequestURI()).append("?").append(queryString).toString();
		logger.log(LOG_CATEGORY, "PSPAG-600001",
			                 new String[]{request.getMethod(), requestURL});
		// Stays "unknown" until the wrapped context supplies the URI, so earlier failures are
		// sampled under that name.
		String uri = UNKNOWN_URI;
		// Remains null in error log entries if authentication fails before a user name is read.
		String logUserName = null;

		try
		{
			// initialize the authentication context before login
			AuthenticationContext authContext = initAuthContext(context);

			// Stored thread-locally before wrapping so code reached later in this thread can find
			// the user; the finally block clears it.
			pushAuthContext(authContext);
			request.setAttribute("com.tibco.ps.pagesvc.authContext", authContext);

			if (mPassthroughEncoding)
			    request.setAttribute(
					"com.tibco.ps.passthrough_encoding", Boolean.TRUE);

			// create the request context after login
			context = wrapRequestContext(request, response, this, authContext);

			// make sure to use the wrapped request and response from now on
			request = context.getRequest();
			// From here on the error handlers and printTemplate write through the wrappers, which
			// carry the user's locale and client encoding.
			response = context.getResponse();

			// A null user name is logged as "Guest".
			logUserName = authContext.getUserName();
			if (logUserName == null)
			{
				logUserName = LOG_GUEST_USER_NAME;
			}

			// Logs the parsed parameters only when the "accessvRole" role is enabled.
			if (logger.isEnabled("accessvRole"))
			{
                logger.log(LOG_CATEGORY, "PSPAG-650000", new String[] { parser.toString()}, null);
			}

			// Checked after authentication and wrapping, so even this error page is produced
			// through the wrapped context.
			if (!mInitialized)
			{
				throw new PortalRuntimeException(LOG_CATEGORY, "PSPAG-000019", new String[]
				{}, null);
			}

			// Read from the wrapped context; labels the composition, rendering and total time
			// samples.
			uri = HttpServletUtils.getRequestURI(context);

            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-500002",
                    new String[]
                    { "Thread: " + Thread.currentThread().getName(), logUserName, operation }, null);

			// Only these two operations render a page; every other value, including unknown ones,
			// goes to the login operation.
			if (operation.equals("renderPage")
					|| operation.equals("previewPage"))
			{
			    // Under the servlet API this only affects parameters that have not yet been read
			    // from this request.
			    request.setCharacterEncoding(getEncoding());
				long compositionStart = System.currentTimeMillis();
			    // The result is printed to the response below after the composition time has been
			    // sampled.
			    PageRenderResult result = null;

    			if (operation.equals("renderPage"))
    			{
    				result = PageServiceOperationFactory.getFactory().getPageRenderOperation().renderPS51Page(context);
    			}
    			else
    			{
    			    result = PageServiceOperationFactory.getFactory().getPagePreviewOperation().previewPS51Page(context);    				
    			}

    			// Extra debug entry before printing, logged only when its role is enabled.
    			if (logger.isEnabledRoleOf("PSPAG-999999"))
    			{
    			    logger.log(LOG_CATEGORY, "PSPAG-999999",
    						     new String[]{uri, "Start printing the rendered page to browser"}
    						   );
    			}

            	// Composition time covers the render or preview call only; printing is measured
            	// separately.
            	InstrumentFactory.addTimeSample("INTERVAL_PSPAG_PAGE_COMPOSITION", compositionStart, System.currentTimeMillis(), uri);

				long renderStart = System.currentTimeMillis();

                if (logger.isEnabledRoleOf("PSPAG-650001"))
                {
                    // Logs the full page content with the user name, only when this role is
                    // enabled.
                    logger.log(LOG_CATEGORY, "PSPAG-650001", 
	                           new String[]{logUserName, result.getPageContent().toString()}, null);                    	                             
                }
                
				// Writes the result to the wrapped response using the runtime's client encoding.
				HttpServletUtils.printTemplate(result, response, getEncoding());
                
				// Sampled under the page URI: page printing time first, then the whole request
				// from requestStart.
				InstrumentFactory.addTimeSample("INTERVAL_PSPAG_PAGE_RENDERING", renderStart, System.currentTimeMillis(), uri);
				InstrumentFactory.addTimeSample("INTERVAL_PSPAG_TOTAL_REQUEST_NORMAL", requestStart, System.currentTimeMillis(), uri);
				// Success entry; the last slot is empty because there is no redirect URL or error
				// message.
				logger.log(LOG_CATEGORY, "PSPAG-600002", new String[]{ requestURL, logUserName, RESPONSE_SUCCESS , ""});
			}
			else
			{
			    try 
			    {
				    // A redirect thrown by login is handled by the inner catch below, not by the
				    // outer one.
				    PageServiceOperationFactory.getFactory().getLoginOperation().performAction(context);
					logger.log(LOG_CATEGORY, 
		                   "PSPAG-600002", new String[]{ requestURL, logUserName, RESPONSE_SUCCESS , ""});
			    } 
			    catch (RedirectUrlException e) 
			    {
					// Unlike the outer handler, this one does not trim the redirect URL before
					// sending it.
					logger.log(LOG_CATEGORY, 
		                   "PSPAG-600002", new String[]{ requestURL, logUserName, RESPONSE_REDIRECT , e.getRedirectURL().toString()});
			    	response.sendRedirect(e.getRedirectURL().toString());
			    } 
			    finally 
			    {
			    	// Recorded on success, on redirect and when login throws, because it sits in a
			    	// finally block.
			    	InstrumentFactory.addTimeSample("INTERVAL_PSPAG_TOTAL_REQUEST_LOGIN", requestStart, System.currentTimeMillis(), uri);									    	
			    }
			}
		}
		catch (RedirectUrlException e)
		{
			// Handles redirects thrown outside login, for example by render or preview;
			// surrounding whitespace is trimmed before redirecting.
			String url = e.getRedirectURL().toString().trim();
			response.sendRedirect(url);
			logger.log(LOG_CATEGORY, "PSPAG-600002",
                             new String[]{ requestURL, logUserName, RESPONSE_REDIRECT , e.getRedirectURL().toString()});
		  	InstrumentFactory.addTimeSample("INTERVAL_PSPAG_TOTAL_REQUEST_REDIRECT", requestStart, System.currentTimeMillis(), uri);									    	
		}
		catch (RenderNotRequiredException e)
		{
			// nothing to render
		}
		catch (AuthenticationException e)
		{
            // Unlike the other error handlers, this calls printError without resetting the
            // response, so content already buffered is kept.
            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-000002",
                                  new String[]{ HttpServletUtils.getRequestURI(context), e.getMessage()}, e);
			printError(context, e, getEncoding(), false);
			logger.log(LOG_CATEGORY, 
                   "PSPAG-600002", new String[]{ requestURL, logUserName, RESPONSE_ERROR , e.getMessage()});									    	
	    	InstrumentFactory.addTimeSample("INTERVAL_PSPAG_TOTAL_REQUEST_ERROR", requestStart, System.currentTimeMillis(), uri);
		}
		catch (NoSessionAccessException e)
		{
            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-000002",
                                  new String[]{ HttpServletUtils.getRequestURI(context), e.getMessage()}, null);
			// Chooses the no-session template by the request's render type and resets the response
			// first.
			printErrorNoSession(context, e, getEncoding(), true);
			logger.log(LOG_CATEGORY, 
		               "PSPAG-600002", new String[]{ requestURL, logUserName, RESPONSE_ERROR, e.getMessage()});
		}                          
		catch (PageRenderException e)
		{
            // Logged without a stack trace, since the message is passed on to the error page.
            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-000002",
                                  new String[]{ HttpServletUtils.getRequestURI(context), e.getMessage()}, null);
			printError(context, e, getEncoding(), true);
			logger.log(LOG_CATEGORY, 
                             "PSPAG-600002", new String[]{ requestURL, logUserName, RESPONSE_ERROR , e.getMessage()});
		}
		catch (Throwable e)
		{
            // Catches everything else, including the PSPAG-000019 exception raised while
            // uninitialized; the full exception string is logged.
            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-000002",
                    				new String[]{ HttpServletUtils.getRequestURI(context), LogUtils.getExceptionString(e)}, e);
			printError(context, e, getEncoding(), true);
			logger.log(LOG_CATEGORY, 
                   "PSPAG-600002", new String[]{ requestURL, logUserName, RESPONSE_ERROR , e.getMessage()});									    	
	    	InstrumentFactory.addTimeSample("INTERVAL_PSPAG_TOTAL_REQUEST_ERROR", requestStart, System.currentTimeMillis(), uri);									    									    	
		}
		finally {
		    	// Runs on every exit path, so the queue counter incremented before the try is
		    	// always decremented again.
		    	InstrumentFactory.addTimeSample("INTERVAL_RQ_TIME", requestStart, System.currentTimeMillis(), operation);
		    	InstrumentFactory.decrementCounter("COUNTER_RQ_QSIZE", operation);

		    	// always clear out thread local after request!
				ThreadContext.getPageContext().clear();
		    }
	}

	/**
	 * Handle Http post by calling the get method
	 */
	protected void doPortalPost(HttpServletRequest req, HttpServletResponse resp)
			throws IOException, ServletException
	{
		// POST takes exactly the same path as GET; the parameter parser handles the request body.
		doPortalGet(req, resp);
	}

	/**
	 * Save the user authentication contexts into thread local for the current
	 * session thread.
	 * 
	 * @param authContext
	 */
	private void pushAuthContext(AuthenticationContext authContext)
	{
	    // Stores the authentication context as the user context of this thread's page context.
	    ThreadContext.getPageContext().setUserContext(authContext);
	}

	/**
	 * Wrap the request and response with the user's locale, the client
	 * encoding and the authentication context.
	 * 
	 * @param request
	 * @param response
	 * @return the wrapped request context
	 */
	private HttpRequestContext wrapRequestContext(HttpServletRequest request,
			HttpServletResponse response, HttpServlet servlet,
			AuthenticationContext authContext)
	{
		// The encoding comes from the context attribute written by initialize, and the locale from
		// the authenticated user.
		PageServiceRequestWrapper requestWrapper = new PageServiceRequestWrapper(
		   request, authContext.getLocale(),
		   (String) servlet.getServletContext().getAttribute("com.tibco.ps.pagesvc.encoding"));
	    PageServiceResponseWrapper responseWrapper = new PageServiceResponseWrapper(response);
	    // Set on the wrapper, so only code holding the wrapped request sees this attribute.
	    requestWrapper.setAttribute("com.tibco.ps.auth_context", authContext);
		
		return new HttpRequestContext(requestWrapper, responseWrapper, servlet);
	}
	
	/**
	 * Return PS51Page operation
	 * 
	 * @param parser
	 * 
	 * @return
	 */
	private String getOperation(RequestParameterParser parser)
	{
		// operation is not required and default to be full render.
	    return parser.getStringParameter(
				"com.tibco.ps.pagesvc.operation",
				"renderPage");
	}

    /**
     * Return a request parameter parser for the HTTP servlet request. Read the parser from request
     * attribute if it is there
     * 
     * @param request
     * @return
     * @throws IOException
     */
    private RequestParameterParser getParamParser(HttpServletRequest request) throws IOException
    {
        // A parser already stored on the request is reused; otherwise a new one is built with the
        // runtime's client encoding.
        RequestParameterParser parser = (RequestParameterParser) request
                .getAttribute("TibcoRequestParser");
        if (parser == null)
        {
            parser = new RequestParameterParser(request, getEncoding());
        }

        return parser;
    }


	/**
	 * The tracking prefix is the operation name, for example "renderPage" when no operation
	 * parameter is sent.
	 */
	@Override
	protected String getRequestTrackingPrefix(HttpServletRequest request)
			throws IOException 
	{
		return getOperation(getParamParser(request));
	}	
	
	/**
	 * Empties the multipart save directory, if one is configured, and logs its path, or null when
	 * there is none.
	 */
	private void deleteMultipartRequestSaveBaseDir(ServletContext servletContext)
	{
	    LogUtils.logger().log(LOG_CATEGORY, "PSPAG-400007", new String[]
	    {}, null);

	    File multipartReqSaveDir = MultipartRequestFactory.getFactory().getMultipartRequestSaveBaseDir(servletContext);
	    // A null directory is skipped.
	    if (multipartReqSaveDir != null)
	    {
	        // Deletes only the directory's contents.
	        AntTaskUtils.deleteDirContent(multipartReqSaveDir, null);
	    }

	    LogUtils.logger().log(LOG_CATEGORY, "PSPAG-400008", new String[]
	    { multipartReqSaveDir != null ? multipartReqSaveDir.getAbsolutePath() : null }, null);
	}

    /**
     * Empties the save directory and marks the service uninitialized; a failure while deleting is
     * logged and mInitialized then stays true.
     */
    public void destroy()
    {
        try
        {
            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-400009", new String[]
            {}, null);

            deleteMultipartRequestSaveBaseDir(getServletContext());
            
            mInitialized = false;
            
        }
        catch (Exception e)
        {
            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-300011",
                    new String[]
                    { e.getMessage() }, e);
        }
        finally 
        {
            // Runs in all cases so the parent servlet is always shut down.
            super.destroy();
            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-400010", new String[]
		    {}, null);
        }
    }
    
    /**
     * The runtime's client encoding, the same value published in the encoding context attribute.
     */
    private String getEncoding(){
    	return m_serviceRuntime.getClientEncoding();
    }

	/* (non-Javadoc)
	 * @see com.tibco.ps.svcruntime.servlet.PortalService#getServiceRuntime()
	 */
	@Override
	protected ServiceRuntime getServiceRuntime() {
		// Returns the runtime from initialize, or the default one after a failed start.
		return m_serviceRuntime;
	}
	
	/**
	 * Print error message to response
	 * @param context
	 * @param t
	 * @param encoding
	 * @param resetResponse
	 */
	static void printError(HttpRequestContext context, Throwable t, String 
			encoding, boolean resetResponse) {
    	// Requires the context's servlet to be a PageService whose runtime is a
    	// PageServiceRuntime, since both casts happen outside the try.
    	TemplateItem errorTemplate = ((PageServiceRuntime) 
    			((PageService) context.getServlet()).getServiceRuntime()).getFatalErrorTemplate();
		try {
	        HttpServletRequest request = context.getRequest();
	        HttpServletResponse response = context.getResponse();

	        Template template = null;
	        if (errorTemplate != null) {
	        	// Resolves the configured fatal error template against the page or JSP error
	        	// template names; any failure leaves template null.
	        	try {
	        		template = PageTemplateUtils.getTemplate(errorTemplate, 
	        				ERROR_TEMPLATE_NAMES, context);
	        	} catch (Exception e) {
	        		// ignore and fall back to the default error template
	        	}
	        }
        
        	if (template == null) {	        	
        		// Falls back to the built-in error page when no template was configured or none
        		// could be resolved.
        		template = TemplateUtils.getTemplate("/WEB-INF/Templates/Errors/pagesvc.htm", 
        				context.getServlet().getServletContext(), request, response);
        	}
	        printError(context, template, t, encoding, resetResponse);		        
        
		} catch (Throwable tt) {
            // Failures while printing are logged with the template and original message, not
            // rethrown, so the caller's outcome logging still runs.
            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-000029",
    				new Object[]{errorTemplate, t.getMessage()}, tt);
		}
	}

	/**
	 * Print the no-session error page chosen by the render type of the request.
	 * @param context
	 * @param t
	 * @param encoding
	 * @param resetResponse
	 */
    static void printErrorNoSession(HttpRequestContext context, Throwable t, String encoding, boolean resetResponse)
    {
        // Picks a no-session error page from the request's render type and prints it with the
        // error.
        HttpServletRequest request = context.getRequest();
        HttpServletResponse response = context.getResponse();

        
		String renderType = PageServiceUtils.getRenderType(request);
		String errorTemplateFile = null;
		
		// Render type "S" selects the sandbox template; every other value, including null, selects
		// the async template.
		if (renderType != null && renderType.equals("S")) {
			errorTemplateFile = NO_SESSION_SANDBOX_TEMPLATE;
		} else if (renderType != null && renderType.equals("I")){
			errorTemplateFile = NO_SESSION_ASYNC_TEMPLATE;
		} else {
			errorTemplateFile = NO_SESSION_ASYNC_TEMPLATE;
		}
		try {
	        Template template = TemplateUtils.getTemplate(errorTemplateFile, 
	        	context.getServlet().getServletContext(), request, response);
	        printError(context, template, t, encoding, resetResponse);
		} catch (Throwable tt) {

            // As in printError, a failure while loading or printing is logged with the template
            // path and swallowed.
            LogUtils.logger().log(LOG_CATEGORY, "PSPAG-000029",
    	    				new Object[]{errorTemplateFile, t.getMessage()}, tt);
        }
    }
	   
  /**
   * Print error message using a certain template.
   * @param context
   * @param template
   * @param t
   * @param encoding
   * @param resetResponse
   */    
    static void printError(HttpRequestContext context, Template template, Throwable t, String encoding, boolean resetResponse)
            throws IOException
    {
        // Prints the given template after registering callbacks for the error and the request.
        HttpServletRequest request = context.getRequest();
        HttpServletResponse response = context.getResponse();
        // Exposes the throwable to the template under "Error", formatted with the request's
        // locale.
        template.registerCallbackHandler(new BeanTemplateCallbackHandler(t, request.getLocale(), 
        		Collections.singletonList("Error")));
        template.registerCallbackHandler(new RequestTemplateHandler(request));
        
        if (resetResponse) {
        	// Under the servlet API, reset clears buffered content, status and headers, and throws
        	// IllegalStateException once the response is committed.
        	response.reset();
        }
        
        // Writes the template with the caller's encoding, which each caller takes from the
        // runtime's client encoding.
        HttpServletUtils.printTemplate(template, response, encoding);
    }
	
    /**
     * Verify the request with the authentication plug-in of the running
     * service's container binding, or create a plain user context when no
     * plug-in is configured.
     * 
     * @return the user authentication context
     */
     private AuthenticationContext getAuthenticationContext(RequestContext requestContext)
     {
         // this is the service binding corresponding to the running service
         ServiceContainerBinding scb = (ServiceContainerBinding) getServletContext().getAttribute(
                                                                       "com.tibco.pof.admindomain.service_container_binding");
    	 // Looks up the plug-in for this request and the binding published by initialize.
    	 AuthenticationPlugIn plugin = PofUtils.getAdminDomain().getAuthenticationPlugIn(requestContext, scb);
         
         // With a plug-in, its verify result is the context.
         if (plugin != null)
         {
        	 return plugin.verify(requestContext);
         }

         // Without a plug-in, a plain UserContext is built from the request context.
         return new UserContext(requestContext);
     }
     
     
     /**
      * Return user authentication context
      * @param context
      * @return
      */
     protected AuthenticationContext initAuthContext(RequestContext context){
         // Protected hook around getAuthenticationContext; doPortalGet calls it before any
         // wrapping.
         return getAuthenticationContext(context);
     }
 	
 	/**
 	 * Template paths selected by printErrorNoSession from the request's render type.
 	 */
 	private static final String NO_SESSION_SANDBOX_TEMPLATE = "/WEB-INF/Templates/Errors/NoSessionSandbox.htm";
 	private static final String NO_SESSION_ASYNC_TEMPLATE = "/WEB-INF/Templates/Errors/NoSessionAsync.htm";

}

/*
 * Serves as the abstract base for servlets that wrap each GET and POST in per-thread state and
 * then pass a wrapped request to doPortalGet or doPortalPost, which subclasses override. At init
 * it copies domain home and domain name into system properties when they are unset and sets the
 * product-home property. It then resolves the service container binding named by the tibcoBinding
 * context parameter through the admin domain, registers shutdown destroyers for the app domain,
 * and tunes database connection pools from the db.* parameters. Each request pushes a service
 * context and, when a service runtime exists, a per-thread logger and instrument collection, all
 * popped in a finally block. destroy resets context assets and terminates the runtime.
 */
package com.tibco.ps.svcruntime.servlet;

import com.tibco.pof.admindomain.ServiceConfiguration;
import com.tibco.pof.admindomain.ServiceContainerBinding;
import com.tibco.pof.admindomain.ServiceContainerBindingRuntimeConfiguration;
import com.tibco.pof.entity.EntityDomain;
import com.tibco.pof.entity.impl.AbstractEntityDomain;
import com.tibco.pof.entitystore.db.DBEntityStore;
import com.tibco.pof.util.SystemEnvironment;
import com.tibco.ps.model.service.PortalServiceConfiguration;
import com.tibco.ps.model.service.PortalServiceConfigurationFactory;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.utils.assets.ServletContextAssetFactory;
import com.tibco.ps.utils.context.ServiceContext;
import com.tibco.ps.utils.context.ThreadContext;
import com.tibco.ps.utils.instrument.InstrumentUtils;
import com.tibco.ps.utils.log.LogUtils;
import com.tibco.ps.utils.servletengine.AppDomainDestroyer;
import com.tibco.ps.utils.servletengine.ServletEngineShutdownHookRegisterer;
import com.tibco.ps.utils.svcruntime.PortalServiceRequestWrapper;
import com.tibco.ps.webapp.deployment.utils.DeploymentUtils;
import com.tibco.runtime.pool.impl.ConnectionPoolImpl;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
* Base class for a portal service
*/
public abstract class PortalService extends HttpServlet {

	/**
	 * System property names; setPofEnvironment only writes the domain home and domain name ones
	 * when they are unset or blank.
	 */
	private static final String TIBCO_DOMAIN_HOME_PROP = "TIBCO_DOMAIN_HOME";
	private static final String TIBCO_DOMAIN_NAME_PROP = "TIBCO_DOMAIN_NAME";
	private static final String TIBCO_PS_HOME_PROP = "TIBCO_PS_HOME";

	/**
	 * Context init parameter names; the db.* ones are read only when the app domain keeps its
	 * entities in a DBEntityStore.
	 */
	private static final String TIBCO_DOMAIN_HOME_PARAM = "tibcoDomainHome";
	private static final String TIBCO_DOMAIN_NAME_PARAM = "tibcoDomainName";
	private static final String WEB_APP_CLASS_LOADER_REGISTERER_PARAM = "webAppClassLoaderRegisterer";
	public static final String TIBCO_BINDING_PARAM = "tibcoBinding";
	private static final String DB_POF_MAX_CONS_PARAM = "db.maxConnections";
	private static final String DB_POF_EXP_INTERVAL_PARAM = "db.expiryInterval";
	private static final String DB_POF_MIN_CONS_PARAM = "db.minConnections";
	private static final String DB_POF_WAIT_TIMEOUT_PARAM = "db.waitTimeout";

	/**
	 * Filled by setPofEnvironment from the bound service container's configuration and stays null
	 * until init gets that far.
	 */
	protected ServiceConfiguration m_serviceConfig=null;

	// The init() method calls the corresponding method on the super class,
	// then sets up the POF environment and registers the web app class loader.
	public void init(ServletConfig servletConfig) throws ServletException {

		// super.init runs first so getServletContext and getServletConfig, used by the setup
		// below, return this config.
		super.init(servletConfig);

		try {
			// Any failure here, checked or unchecked, is wrapped in a ServletException so init
			// fails and the container does not put the servlet in service.
			setPofEnvironment(servletConfig);
		} catch (Exception e) {
			throw new ServletException(e);
		}

		// Reached only if setPofEnvironment completed without throwing.
		registerWebAppClassLoader();
	}

	// The doGet() method performs the logging work necessary to fully isolate
	// the logging of a request and then calls the doPortalGet() method.
	protected final void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// Stays false if anything before configureLogger throws, so cleanupLogger then skips
		// popping a tracked request.
		boolean isTracked=false;

		PortalServiceRequestWrapper requestWrapper=null;

		try {
			pushServiceContext();

			requestWrapper = new PortalServiceRequestWrapper(request);
			// The servlet config travels on the wrapper as an extra attribute under this key, for
			// code that is handed only the request.
			requestWrapper.setAdditionalAttribute("com.tibco.ps.CURRENT_WEB_APP_SERVLET_CONFIG", getServletConfig());

			isTracked = configureLogger(request);

			// Runs after configureLogger, so header output goes to whatever logger was set for
			// this thread.
			logHeaders(request);

			// Subclasses receive the wrapper, not the raw request.
			doPortalGet(requestWrapper, response);
		} finally {
			// Logger state is popped before the service context, the reverse of the order it was
			// set up in.
			cleanupLogger(isTracked);
			
			popServiceContext();
		}
	}

	// The doPost() method performs the logging work necessary to fully isolate
	// the logging of a request and then calls the doPortalPost() method.
	protected final void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// Same wrapping, logging and cleanup sequence as doGet, ending in doPortalPost.
		boolean isTracked=false;

		PortalServiceRequestWrapper requestWrapper=null;

		try {
			pushServiceContext();
			
			requestWrapper = new PortalServiceRequestWrapper(request);
			requestWrapper.setAdditionalAttribute("com.tibco.ps.CURRENT_WEB_APP_SERVLET_CONFIG", getServletConfig());

			isTracked = configureLogger(request);

			logHeaders(request);

			doPortalPost(requestWrapper, response);
		} finally {
			cleanupLogger(isTracked);

			popServiceContext();
		}

	}

	/**
	 * Creates this thread's service context and fills it with this servlet's context, config and
	 * runtime so code running during the request can reach them through ThreadContext; doGet and
	 * doPost pair each call with popServiceContext in a finally block.
	 */
	protected void pushServiceContext() {
		ServiceContext context = ThreadContext.createThisThreadsServiceContext();
		context.setServletContext(getServletContext());
		context.setServletConfig(getServletConfig());
		context.setServiceRuntime(getServiceRuntime());
	}

	protected void popServiceContext() {
		ThreadContext.popThisThreadsServiceContext();
	}

	// This doPortalGet() method should be overridden by concrete service. When a get request comes in it will be
	// routed to this method.
	protected void doPortalGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
	}

	// This doPortalPost() method should be overridden by concrete service. When a post request comes in it will be
	// routed to this method.
	protected void doPortalPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
	}

	// The destroy() method resets the servlet context assets, terminates the
	// service runtime and then calls the corresponding method on the super class.
	public void destroy() {
		try {
			
			// super.destroy sits in the finally so it still runs if resetting assets or
			// terminating the runtime throws.
			ServletContextAssetFactory.reset(getServletContext());
			
			ServiceRuntime serviceRuntime = getServiceRuntime();
			// A null runtime means only the assets are reset.
			if (serviceRuntime != null) {
				serviceRuntime.terminate();
			}
		} finally {
			super.destroy();
		}
	}

	/**
	 * Supplies the runtime used to name the per-thread logger, to fill the service context and to
	 * terminate on destroy; null is handled and skips logger setup.
	 */
	protected abstract ServiceRuntime getServiceRuntime();

	/**
	 * Reads an optional class name from the context; null or blank skips registration. The named
	 * class needs a public no-argument constructor and a public
	 * registerWebAppClassLoader(ClassLoader) method, which is called once with this servlet
	 * class's loader; any reflection failure becomes a ServletException.
	 */
	private void registerWebAppClassLoader() throws ServletException {
		try {
			String webAppCLRegistererClassName = getServletContext().getInitParameter(WEB_APP_CLASS_LOADER_REGISTERER_PARAM);
			if ((webAppCLRegistererClassName != null) && (!webAppCLRegistererClassName.trim().equals(""))) {
				webAppCLRegistererClassName = webAppCLRegistererClassName.trim();

				Class registererClass = Class.forName(webAppCLRegistererClassName);
				Method method = registererClass.getMethod("registerWebAppClassLoader", new Class[] { ClassLoader.class });
				method.invoke(registererClass.newInstance(), new Object[] { getClass().getClassLoader() });

			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	protected void setPofEnvironment(ServletConfig config) throws Exception {
		// Code loading from POF is switched off before any domain lookup below.
		SystemEnvironment.setPermitLoadingCodeFromPOF(false);

		String tibcoDomainHome = System.getProperty(TIBCO_DOMAIN_HOME_PROP);

		System.setProperty("com.tibco.sax.SaxSupport.USE_DEFAULT_FACTORY", "true");

		// A set, non-blank system property wins; otherwise the context value is copied in, so an
		// unset TIBCO_DOMAIN_HOME with tibcoDomainHome=/opt/d becomes /opt/d.
		if ((tibcoDomainHome == null) || (tibcoDomainHome.trim().equals(""))) {
			System.setProperty(TIBCO_DOMAIN_HOME_PROP, config.getServletContext().getInitParameter(TIBCO_DOMAIN_HOME_PARAM));
		}

		String tibcoDomainName = System.getProperty(TIBCO_DOMAIN_NAME_PROP);
		if ((tibcoDomainName == null) || (tibcoDomainName.trim().equals(""))) {
			System.setProperty(TIBCO_DOMAIN_NAME_PROP, config.getServletContext().getInitParameter(TIBCO_DOMAIN_NAME_PARAM));
		}

		String tibcoBinding =  getServletContext().getInitParameter(TIBCO_BINDING_PARAM);
		
		// The binding URI is looked up in the admin domain; the product home of its container
		// binding, normalized by convertPath, becomes the product-home system property.
		ServiceContainerBindingRuntimeConfiguration scbRuntimeConfig = (ServiceContainerBindingRuntimeConfiguration)PofUtils.getAdminDomain().getChildByURI(tibcoBinding);
		String tibcoPSHome = convertPath(DeploymentUtils.getProductHome(scbRuntimeConfig
				.getServiceContainerBinding()));
		System.setProperty(TIBCO_PS_HOME_PROP, tibcoPSHome);
		
		ServiceContainerBinding scb = getServiceContainerBinding(getServletContext());
		m_serviceConfig = scb.getServiceConfiguration();
		String appDomainName = PofUtils.getAppDomainName(scb);
		// Registers a destroyer for this app domain with the servlet engine shutdown hook, along
		// with the generic entity domain destroyer.
		AppDomainDestroyer appDomainDestroyer = new AppDomainDestroyer(PofUtils.getAppDomain(appDomainName));
		ServletEngineShutdownHookRegisterer.registerAppDomainDestroyer(appDomainDestroyer);
		ServletEngineShutdownHookRegisterer.registerGenericEntityDomainDestroyer();

		LogUtils.logger().log("Init", "PSPAG-999999", "TIBCO_DOMAIN_HOME is set to \"" + System.getProperty(TIBCO_DOMAIN_HOME_PROP));
		LogUtils.logger().log("Init", "PSPAG-999999", "TIBCO_DOMAIN_NAME is set to \"" + System.getProperty(TIBCO_DOMAIN_NAME_PROP));

		EntityDomain appDomain = PofUtils.getAppDomain(appDomainName);
		// Pool tuning applies only when the app domain's entity store is a DBEntityStore;
		// otherwise the db.* parameters are ignored.
		if (((AbstractEntityDomain) appDomain).getEntityStore() instanceof DBEntityStore) {
			
			String maxCons = config.getServletContext().getInitParameter(DB_POF_MAX_CONS_PARAM);
			String minCons = config.getServletContext().getInitParameter(DB_POF_MIN_CONS_PARAM);
			String waitTimeout = config.getServletContext().getInitParameter(DB_POF_WAIT_TIMEOUT_PARAM);
			String expInterval = config.getServletContext().getInitParameter(DB_POF_EXP_INTERVAL_PARAM);

			DBEntityStore adminStore = (DBEntityStore) ((AbstractEntityDomain) appDomain).getEntityStore();
			DBEntityStore authStore = (DBEntityStore) ((AbstractEntityDomain) appDomain).getEntityStore();

			// Each setting is applied only when present and parseable as an int: "20" sets a
			// maximum size of 20, while "abc" is skipped silently and leaves the pool unchanged.
			if (maxCons != null) {
				try {
					int cons = Integer.parseInt(maxCons);
					((ConnectionPoolImpl) adminStore.getConnectionPool()).setMaxSize(cons);
					((ConnectionPoolImpl) authStore.getConnectionPool()).setMaxSize(cons);
				} catch (NumberFormatException e) {
				}

			}

			// Same rule for the minimum pool size.
			if (minCons != null) {
				try {
					int cons = Integer.parseInt(minCons);
					((ConnectionPoolImpl) adminStore.getConnectionPool()).setMinSize(cons);
					((ConnectionPoolImpl) authStore.getConnectionPool()).setMinSize(cons);
				} catch (NumberFormatException e) {
				}

			}
			
			// Same rule for the expiry interval.
			if (expInterval != null) {
				try {
					int interval = Integer.parseInt(expInterval);
					((ConnectionPoolImpl) adminStore.getConnectionPool()).setExpiryInterval(interval);
					((ConnectionPoolImpl) authStore.getConnectionPool()).setExpiryInterval(interval);
				} catch (NumberFormatException e) {
				}

			}

			// The wait timeout is set through the pool's own type, without the ConnectionPoolImpl
			// cast used above.
			if (waitTimeout != null) {
				try {
					int timeout = Integer.parseInt(waitTimeout);
					adminStore.getConnectionPool().setDefaultWaitTimeoutInterval(timeout);
					authStore.getConnectionPool().setDefaultWaitTimeoutInterval(timeout);
				} catch (NumberFormatException e) {
				}
			}
			// Logs the raw parameter strings, so absent ones show as null and unparsable ones
			// appear as given.
			LogUtils.logger().log("Init", "PSPAG-999999", "DB_MAX_CONS is set to \"" + maxCons);
			LogUtils.logger().log("Init", "PSPAG-999999", "DB_MIN_CONS is set to \"" + minCons);
			LogUtils.logger().log("Init", "PSPAG-999999", "DB_EXPIRY_INTERVAL  is set to \"" + expInterval);
			LogUtils.logger().log("Init", "PSPAG-999999", "DB_CONWAIT_TIMEOUT  is set to \"" + waitTimeout);
		}

	}

	/**
	 * Strips one trailing slash or backslash and turns backslashes into forward slashes, so
	 * "C:\ps\home\" becomes "C:/ps/home"; path must be non-null.
	 */
	protected String convertPath(String path) {
		if ((path.endsWith("/")) || (path.endsWith("\\"))) {
			return path.substring(0, path.length() - 1).replace('\\', '/');
		}
		return path.replace('\\', '/');
	}

	/**
	 * Returns null when tibcoBinding is an empty string, otherwise the container binding found
	 * under that URI in the admin domain; the parameter must be set, since it is dereferenced
	 * before the check.
	 */
	protected static ServiceContainerBinding getServiceContainerBinding(ServletContext context) {
		String tibcoBinding = context.getInitParameter(TIBCO_BINDING_PARAM);
		
		if (tibcoBinding.equals("")) {
			return null;
		}
		
		ServiceContainerBindingRuntimeConfiguration scbRuntimeConfig = (ServiceContainerBindingRuntimeConfiguration) PofUtils.getAdminDomain().getChildByURI(tibcoBinding);
		return scbRuntimeConfig.getServiceContainerBinding();
	}
	
	/**
	 * Scans every portal service configuration of the binding's app domain and returns the first
	 * whose service configuration ID equals the bound one; entries without a service configuration
	 * are skipped, and null comes back when there is no binding or no match.
	 */
	public static PortalServiceConfiguration getPortalServiceConfiguration(ServletContext context) {
		ServiceContainerBinding scb = getServiceContainerBinding(context);
		if (scb == null) {
			return null;
		} else {
			ServiceConfiguration serviceConfig = scb.getServiceConfiguration();
			Iterator iterator = PortalServiceConfigurationFactory.getFactory().getAllPortalServiceConfigurations(PofUtils.getAppDomainName(serviceConfig)).iterator();
			while (iterator.hasNext()) {
				PortalServiceConfiguration portalServiceConfig = (PortalServiceConfiguration) iterator.next();
				ServiceConfiguration currentServiceConfig = portalServiceConfig.getServiceConfiguration();
				if ((currentServiceConfig != null) && (currentServiceConfig.getID().equals(serviceConfig.getID()))) {
					return portalServiceConfig;
				}
			}
			return null;
		}
	}

	/**
	 * The thread's logger and instrument collection are popped unconditionally; the tracked
	 * request is popped only when configureLogger reported one.
	 */
	protected void cleanupLogger(boolean requestTracked) {
		LogUtils.loggerController().popThisThreadsLogger();
		InstrumentUtils.getInstrumentCollectionController().popThisThreadsInstrumentCollection();
		if (requestTracked) {
			LogUtils.loggerController().popCurrentlyTrackedRequest();					
		}
	}
	
	/**
	 * With a non-null runtime, names the thread's logger and instrument collection after it and
	 * asks the subclass for a tracking prefix; returns what trackNewRequestUsingPrefix reports, or
	 * false when there is no runtime or no prefix.
	 */
	protected boolean configureLogger(HttpServletRequest request) throws IOException {
		ServiceRuntime serviceRuntime = getServiceRuntime();
		if (serviceRuntime != null) {
			LogUtils.loggerController().setThisThreadsLogger(serviceRuntime.getName());
			InstrumentUtils.getInstrumentCollectionController().setThisThreadsInstrumentCollection(serviceRuntime.getName());
			String prefix = getRequestTrackingPrefix(request);
			if (prefix != null) {
				return LogUtils.loggerController().trackNewRequestUsingPrefix(prefix);					
			}
		}

		return false;
	}

	// This method can be overridden by derived services. It will be called at the start of
	// every request to allow the derived service to calculate a relevant tracking prefix
	// for the request.
	protected String getRequestTrackingPrefix(HttpServletRequest request) throws IOException {
		// Null leaves the request untracked.
		return null;
	}
	
	private void logHeaders(HttpServletRequest request) {
		if (LogUtils.logger().isEnabledRoleOf("PSUTL-600021")) {
			Enumeration headerNames = request.getHeaderNames();
			while (headerNames.hasMoreElements()) {
				String headerName = (String) headerNames.nextElement();
				Enumeration headerValues = request.getHeaders(headerName);
				LogUtils.logger().log(null, "PSUTL-600021", new String[] { headerName, Collections.list(headerValues).toString() });
			}
		}
	}

}

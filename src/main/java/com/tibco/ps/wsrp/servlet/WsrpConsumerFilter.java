/*
 * Works out which registered WSRP consumer sent each HTTP request and wraps the request so that
 * getRemoteUser reports that user before handing it down the filter chain. For ordinary requests
 * it parses the SOAP body, stores the message and its decoded operation object as request
 * attributes, then finds the user from the operation's registration handle or, for a Register
 * operation, from its name and key properties. Resource-mode requests skip parsing and take the
 * handle from a request parameter instead. Any failure while parsing or identifying the consumer
 * is written back as a SOAP fault, and the chain is not continued. init must run before doFilter,
 * because it sets the container context and service runtime that doFilter relies on.
 */
package com.tibco.ps.wsrp.servlet;

import com.tibco.pof.authorization.PasswordCredential;
import com.tibco.pof.authorization.User;
import com.tibco.pof.entity.EntityNotFoundException;
import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.model.wsrp.ConsumerProfile;
import com.tibco.ps.svcruntime.PortalServiceRuntimeInitializationException;
import com.tibco.ps.svcruntime.servlet.PortalService;
import com.tibco.ps.utils.SoapUtils;
import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.utils.container.servlet.ServletContainerContext;
import com.tibco.ps.utils.log.LogUtils;
import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.WsrpServiceRuntime;
import com.tibco.ps.wsrp.WsrpServiceRuntimeFactory;
import com.tibco.ps.wsrp.WsrpUtils;
import com.tibco.ps.wsrp.descriptor.AuthorizedOperation;
import com.tibco.ps.wsrp.descriptor.Property;
import com.tibco.ps.wsrp.descriptor.RegistrationContext;
import com.tibco.ps.wsrp.descriptor.WsrpParameterFactory;
import com.tibco.ps.wsrp.descriptor.operations.Register;
import com.tibco.ps.wsrp.faults.InvalidRegistrationException;
import com.tibco.ps.wsrp.faults.MissingParametersException;
import com.tibco.ps.wsrp.faults.OperationFailedException;
import com.tibco.ps.wsrp.utils.WsrpRegistrationParameterFactory;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.soap.api.SoapMessage;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

/**
 * This servlet filter identifies the user of a WSRP Consumer.  This filter
 * performs the following steps:
 * 1. It extracts the SOAP message (and WSRP operation object representation) from the
 *    <code>ServletRequest</code> object and places this information as request attributes.
 * 2. It authenticates a registered consumer, either by its registration handle or by
 *    the registration properties of a register operation.
 * 3. It wraps the <code>ServletRequest</code> so that it reports the authenticated
 *    consumer as the remote user, then passes the request on along the filter chain.
 */
public class
        WsrpConsumerFilter
        implements Filter
{

    /*
     * Registration property names.
     */
    public final static String REGISTRATION_PROP_USERNAME = "registration_name";
    /**
     * Register property holding the consumer's password; it is matched as a credential against the
     * user named by registration_name.
     */
    public final static String REGISTRATION_PROP_KEY = "registration_key";
    public final static String REGISTRATION_PROP_CONSUMER_KEY = "consumer_key";

    /**
     * The request input stream is consumed when the message is parsed here, so code further down
     * the chain must read these attributes rather than the request body.
     */
    static final String ATTR_SOAP_MESSAGE = "com.tibco.ps.wsrp.original_soap_request";
    static final String ATTR_SOAP_MESSAGE_OBJECT = "com.tibco.ps.wsrp.soap_request_object";

    /**
     * Category used when handleFault logs a fault.
     */
    private final static String LOG_CATEGORY = "WsrpService";

    /**
     * Set once in init and shared by every request handled by this filter instance.
     */
    protected ContainerContext m_containerContext;
    protected ServletContext m_servletContext;
    protected WsrpServiceRuntime m_serviceRuntime;

    /**
     * This method is executed by the application server shortly after the
     * filter is loaded.  It sets up the container context, registers the
     * parameter factories and obtains the WSRP service runtime.
     *
     * @param filterConfig the <code>FilterConfig</code> object
     * @throws ServletException
     */
    public void
    init(FilterConfig filterConfig)
            throws ServletException
    {
        // Used both to decode SOAP messages into operation objects and to build the fault
        // exceptions.
        m_containerContext = new ServletContainerContext(filterConfig.getServletContext());
        m_servletContext = filterConfig.getServletContext();

        // The WSRP parameter factory is registered before the registration factory is initialized
        // and before any request is decoded.
        WsrpParameterFactory.registerFactory();
        try
        {
            WsrpRegistrationParameterFactory.initialize(m_containerContext);
            // The runtime's name selects the per-thread logger at the start of each doFilter call.
            m_serviceRuntime =
                    WsrpServiceRuntimeFactory
                            .getFactory(
                                    m_servletContext,
                                    getClass().getClassLoader()
                            ).getWsrpServiceRuntime(
                            PortalService.getPortalServiceConfiguration(m_servletContext)
                    );
        }
        catch (PortalServiceRuntimeInitializationException e)
        {
            // Each init failure is wrapped in a ServletException, which stops the container from
            // putting the filter into service.
            throw new ServletException(e);
        }
        catch (IOException e)
        {
            throw new ServletException(e);
        }
        catch (SAXException e)
        {
            throw new ServletException(e);
        }
    }


    /**
     * This method is executed by the application server to perform the authentication
     * against the incoming request.
     *
     * @param request  the <code>ServletRequest</code> object
     * @param response the <code>ServletResponse</code> object (should be an
     *                 <code>HttpServletResponse</code>)
     * @param filterChain the <code>FilterChain</code> the request is passed on to
     * @throws IOException
     * @throws ServletException
     */
    public void
    doFilter(
            ServletRequest request,
            ServletResponse response,
            FilterChain filterChain
    )
            throws IOException, ServletException
    {
        // May be replaced by a wrapper below; the response is always passed on unchanged.
        ServletRequest currentRequest = request;

        // Requests that are not HTTP skip identification entirely and go straight down the chain.
        if (currentRequest instanceof HttpServletRequest)
        {
            try
            {
                // Pushes the runtime's logger for this thread; the finally block pops it, so every
                // path, including the early fault returns, restores the previous logger.
                LogUtils.loggerController().setThisThreadsLogger(
                        m_serviceRuntime.getName()
                );

                HttpServletRequest httpRequest =
                        (HttpServletRequest)currentRequest;

                // Resource-mode requests carry no SOAP envelope, so nothing is parsed and no
                // message attributes are set for them.
                if (!isResourceMode(httpRequest))
                {
                    // extract data from request, put in attribute:
                    SoapMessage soapMessage =
                            SoapUtils.getSoapMessage(currentRequest.getInputStream(), httpRequest.getRequestURL().toString());

                    // obj can be any decoded operation; only an AuthorizedOperation with a
                    // registration context or a Register operation can yield a user.
                    Object obj = SoapUtils.extractSoapMessageObject(
                            soapMessage,
                            m_containerContext
                    );

                    currentRequest.setAttribute(ATTR_SOAP_MESSAGE, soapMessage);
                    currentRequest.setAttribute(ATTR_SOAP_MESSAGE_OBJECT, obj);

                    // A null user means no handle and no Register operation, so the request passes
                    // on unwrapped and reports its container's own remote user.
                    String remoteUser = getRemoteUser(obj);
                    LogUtils.logger().log("WsrpAuthFilter", "PSWSRP-005003", "Remote User: " + remoteUser);
                    if (remoteUser != null)
                    {
                        currentRequest = new WsrpConsumerRequestWrapper(httpRequest, remoteUser);
                    }
                }
                else
                {
                    // resource mode requests identify the consumer by its registration handle:
                    String regHandle = currentRequest.getParameter("tibco.wsrp_registration_handle");
                    // Passing null as the operation disables the Register fallback, so a missing
                    // or empty handle simply leaves the request unwrapped.
                    String remoteUser = getRemoteUserFromRegistrationHandle(regHandle, null);
                    if (remoteUser != null)
                    {
                        currentRequest = new WsrpConsumerRequestWrapper(httpRequest, remoteUser);
                    }
                }
            }
            catch (SAXException e)
            {
                // Parse and conversion errors are wrapped in OperationFailedException so that
                // every failure reaches the client through the same SOAP fault path, logged
                // without a stack trace.
                handleFault(new OperationFailedException(e.toString(), m_containerContext, e), (HttpServletResponse)response, false);
                return;
            }
            catch (ConversionException e)
            {
                handleFault(new OperationFailedException(e.toString(), m_containerContext, e), (HttpServletResponse)response, false);
                return;
            }
            catch (PrefixToNamespaceResolver.PrefixNotFoundException e)
            {
                handleFault(new OperationFailedException(e.toString(), m_containerContext, e), (HttpServletResponse)response, false);
                return;
            }
            catch (ClassNotFoundException e)
            {
                handleFault(new OperationFailedException(e.toString(), m_containerContext, e), (HttpServletResponse)response, false);
                return;
            }
            catch (OperationException e)
            {
                handleFault(e, (HttpServletResponse)response, false);
                return;  // in this case we do not continue along the filter chain
            }
            finally
            {
                LogUtils.loggerController().popThisThreadsLogger();
            }
        }

        // Reached for non-HTTP requests and for every request whose consumer was identified or
        // needed no identification.
        filterChain.doFilter(currentRequest, response);
    }


    /**
     * No resources are held by this filter, so this method does nothing.
     */
    public void
    destroy()
    {
    }


    /**
     * Takes the handle from the operation's registration context when there is one; otherwise the
     * handle stays null and only a Register operation can still identify the user.
     */
    private String
    getRemoteUser(Object obj)
            throws MissingParametersException, OperationException
    {
        RegistrationContext regContext = getRegistrationContext(obj);
        String regHandle = null;
        if (regContext != null)
        {
            regHandle = regContext.getRegistrationHandle();
        }

        return getRemoteUserFromRegistrationHandle(regHandle, obj);
    }


    /**
     * A non-empty handle takes priority; only without one is a Register operation checked,
     * otherwise null is returned. For example, an empty handle with a Register operation goes to
     * the Register branch.
     */
    private String
    getRemoteUserFromRegistrationHandle(
            String regHandle,
            Object obj
    )
            throws InvalidRegistrationException, MissingParametersException, OperationFailedException
    {
        String remoteUser = null;

        if (regHandle != null && regHandle.length() > 0)
        {
            LogUtils.logger().log("WsrpAuthFilter", "PSWSRP-005003", "Registration handle: " + regHandle);
            User user = resolveUser(regHandle);
            if (user != null)
            {
                remoteUser = user.getName();
            }
            else
            {
                // An unknown handle is a fault, not an anonymous pass-through.
                throw new InvalidRegistrationException(regHandle, m_containerContext);
            }
        }
        else if (obj != null && obj instanceof Register)
        {
            LogUtils.logger().log("WsrpAuthFilter", "PSWSRP-005003", "Handling Register Operation");
            Register register = (Register)obj;

            // get username and key for registration
            Property consumerNameProp = register.getRegistrationProperty(REGISTRATION_PROP_USERNAME);
            Property passwordProp = register.getRegistrationProperty(REGISTRATION_PROP_KEY);
            if (consumerNameProp != null && passwordProp != null)
            {
                try
                {
                    // An unknown name raises EntityNotFoundException, which is turned into an
                    // OperationFailedException below.
                    User user = PofUtils
                            .getAuthorizationDomain()
                            .getUserByName(consumerNameProp.getStringValue());
                    PasswordCredential credential = new PasswordCredential(passwordProp.getStringValue().toCharArray());
                    LogUtils.logger().log("WsrpAuthFilter", "PSWSRP-005003", "authenticating: " + user.getName());
                    if (user.matchCredential(credential))
                    {
                        remoteUser = user.getName();
                    }
                    else
                    {
                        LogUtils.logger().log("WsrpAuthFilter", "PSWSRP-005003", "credential did not match");
                        // A wrong key stops the request with a fault instead of leaving it
                        // unauthenticated.
                        throw new OperationFailedException("Invalid registration_key", m_containerContext, null);
                    }
                }
                catch (EntityNotFoundException e)
                {
                    LogUtils.logger().log("WsrpAuthFilter", "PSWSRP-005003", "Did not find user: " + consumerNameProp.getStringValue());
                    throw new OperationFailedException("Invalid consumer_name: [" + consumerNameProp.getStringValue() + "]", m_containerContext, null);
                }
            }
            else
            {
                // Builds a comma-separated list of the missing property names: with both missing
                // it reads "registration_name, registration_key", with only the key missing it
                // reads "registration_key".
                StringBuffer params = new StringBuffer();
                boolean found = false;

                if (consumerNameProp == null)
                {
                    params = params.append(REGISTRATION_PROP_USERNAME);
                    found = true;
                }
                if (passwordProp == null)
                {
                    if (found)
                    {
                        params = params.append(", ");
                    }
                    params = params.append(REGISTRATION_PROP_KEY);
                    found = true;
                }

                throw new MissingParametersException(params.toString(), m_containerContext);
            }
        }

        return remoteUser;
    }


    /**
     * The consumer profile's entity-store parent is taken to be its owning User; a missing profile
     * returns null, which the caller turns into InvalidRegistrationException.
     */
    private User
    resolveUser(String regHandle)
            throws InvalidRegistrationException
    {
        ConsumerProfile cp = WsrpUtils.getConsumerProfile(regHandle, m_containerContext, false);
        if (cp != null)
        {
            LogUtils.logger().log("FilterDebug", "PSWSRP-005003", "Found ConsumerProfile");
            return (User)cp.getEntityStoreParent();
        }

        LogUtils.logger().log("FilterDebug", "PSWSRP-005003", "Did not find ConsumerProfile");
        return null;
    }


    /**
     * Only AuthorizedOperation instances carry a registration context; any other object, including
     * null, gives null.
     */
    private RegistrationContext
    getRegistrationContext(Object obj)
    {
        if (obj instanceof AuthorizedOperation)
        {
            return ((AuthorizedOperation)obj).getRegistrationContext();
        }
        return null;
    }


    /**
     * Logs the exception's code and arguments, plus its stack trace when requested, then builds a
     * fault message in the namespace from getSoapNamespace and writes it to the response; a write
     * failure is logged and rethrown to the container.
     */
    private void
    handleFault(
            OperationException exception,
            HttpServletResponse response,
            boolean showStackTrace
    )
            throws IOException
    {
        LogUtils.logger().log(LOG_CATEGORY, exception.getLogCode(), exception.getMessageArgs());
        if (showStackTrace)
        {
            LogUtils.logger().log(
                    LOG_CATEGORY,
                    "PSWSRP-001010",
                    LogUtils.getExceptionString(exception)
            );
        }

        SoapMessage faultMessage = exception.createFaultMessage(getSoapNamespace());
        try
        {
            SoapUtils.sendSoapMessage(response.getOutputStream(), faultMessage);
        }
        catch (IOException ioe)
        {
            LogUtils.logger().log(
                    LOG_CATEGORY,
                    "PSWSRP-001102",
                    LogUtils.getExceptionString(ioe)
            );
            throw ioe;
        }
    }


    /**
     * Subclasses can override this to change the fault envelope namespace; the default is the SOAP
     * 1.1 envelope namespace.
     */
    protected String
    getSoapNamespace()
    {
        return "http://schemas.xmlsoap.org/soap/envelope/";
    }


    /**
     * Boolean.valueOf accepts only "true" in any letter case, so "TRUE" turns resource mode on,
     * while "yes" or a missing parameter leaves it off.
     */
    private boolean
    isResourceMode(HttpServletRequest request)
    {
        String resourceMode = request.getParameter("tibco.wsrp_resource_mode");
        if (resourceMode != null && Boolean.valueOf(resourceMode).booleanValue())
        {
            return true;
        }

        return false;
    }

}

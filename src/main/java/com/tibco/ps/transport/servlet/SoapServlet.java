package com.tibco.ps.transport.servlet;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.ps.svcruntime.servlet.PortalService;
import com.tibco.ps.transport.DefaultServiceMessage;
import com.tibco.ps.transport.ServiceMessage;
import com.tibco.ps.transport.ServiceResponse;
import com.tibco.ps.transport.impl.PortalAuthenticationContext;
import com.tibco.ps.utils.SoapUtils;
import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.utils.container.servlet.ServletContainerContext;
import com.tibco.ps.utils.context.ThreadContext;
import com.tibco.ps.utils.instrument.InstrumentFactory;
import com.tibco.ps.utils.log.LogUtils;
import com.tibco.ps.utils.mime.impl.AttachmentImpl;
import com.tibco.ps.utils.params.ParameterFactory;
import com.tibco.ps.utils.transport.AuthContext;
import com.tibco.ps.utils.transport.OperationDef;
import com.tibco.ps.utils.transport.RequestContext;
import com.tibco.ps.utils.transport.TransportContext;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.xml.sax.SAXException;

/**
 * The "base class" for all servlets that receive SOAP messages
 * across some transport protocol (for example, HTTP, JMS, but not RMI).
 */
public abstract class
SoapServlet
   extends PortalService
{
   protected ContainerContext
                          m_containerContext;

   private static final String
                          DEFAULT_LOGGING_CATEGORY
                                            = "SoapService";

   private static final String
                          UNKNOWN_OPERATION = "unknown";

   /**
    * When passed as a parameter with the value "true", an HttpSession
    * is created and the request is not processed any further.
    */
   public static final String
                          PARAM_ENSURE_SESSION
                                            =
            "com.tibco.ps.ensure_session";
/*
Start: Default Implementation
*/
    /**
     * Initializes this servlet and creates its container context.
     * @param servletConfig The servlet configuration.
     * @throws javax.servlet.ServletException If there is a problem
     */
    public void
    init(ServletConfig servletConfig)
            throws ServletException
    {
        super.init(servletConfig);

        ServletContext         context;

        context = getServletContext();
        m_containerContext =
                new ServletContainerContext(context);
    }

    /**
     * This method is called by doPortalPost to dispatch the request to the
     * appropriate handler object.
     * @param serviceMessage The service message containing the operation to
     * be invoked.
     * @param operationName The operation name for the request.
     * @param requestContext The request context for the incoming request.
     * @param authContext The authentication context for the session.
     * @return A service response object encapsulating either the request
     * response or an exception, or <code>null</code> if no response is sent.
     * @throws java.io.IOException Exceptions generated while reading or writing.
     */
    protected abstract ServiceResponse
    dispatchRequest(
            ServiceMessage serviceMessage,
            String operationName,
            HttpRequestContext requestContext,
            AuthenticationContext authContext
    )
            throws IOException;
/*
Start: PortalService abstract Implementation
*/
    /**
     * <p>This method is invoked by the framework to handle portal-level POST
     * requests. When the request is received by the associated servlet,
     * The servlet automatically dispatches it to this method, thus
     * relieving subclasses from implementing the invocation.</p>
     * <p/>
     * <p>The request and response parameters are guaranteed to be the
     * {@link javax.servlet.http.HttpServletRequest HttpServletRequest}
     * and {@link
     * javax.servlet.http.HttpServletResponse HttpServletResponse} classes
     * (under the current API) so the cast may safely be performed.</p>
     *
     * @param request  The {@link javax.servlet.http.HttpServletRequest
    *                 HttpServletRequest}
     *                 that was delivered to the servlet's
     *                 <code>doPost</code>
     *                 method.
     * @param response The HttpServletResponse object through which the output
     *                 is delivered.
     * @throws javax.servlet.ServletException If an appropriate servlet
    *                                        exception
     *                                        occurs.
     * @throws IOException                    If an exception occurs reading
     *                                        from or writing
     *                                        to the <code>request</code>
     *                                        or <code>response</code> stream.
     * @see javax.servlet.http.HttpServlet#doPost
     */
    protected void
    doPortalPost(
            HttpServletRequest request,
            HttpServletResponse response
    )
            throws ServletException, IOException
    {
        long                   startTime = System.currentTimeMillis();

        String                 operationName = UNKNOWN_OPERATION;
        boolean                counted = false;

        super.doPortalPost(request, response);

        String                 logCategory = DEFAULT_LOGGING_CATEGORY;
        boolean                verbose =
                LogUtils.logger().isEnabled("transportVerboseRole");

        if (checkSessionInvalidation(request, response))
        {
            return;
        }

        request = getUpdatedRequest(request);
        response = getUpdatedResponse(response);

        try
        {
            HttpRequestContext requestContext = new HttpRequestContext(request, response, this);
            SoapMessage            requestMessage;
            Object                 obj;
            requestMessage = extractSoapMessage(request);

            if (verbose)
                logMessage(requestMessage, logCategory, "PSUTL-600013");

            obj =
                    SoapUtils.extractSoapMessageObject(
                            requestMessage,
                            m_containerContext
                    );

            if (obj instanceof OperationDef)
            {
                OperationDef           operation;
                TransportContext       transportContext;
                AuthenticationContext  authContext;
                operation = (OperationDef)obj;

                transportContext =
                        operation.getTransportContext();

                operationName =
                        transportContext.getMessageContext().getOperationName();

                //record message arrival
                InstrumentFactory.incrementCounter(
                        "COUNTER_RQ_QSIZE",
                        operationName
                );
                counted = true;
                //Record the original request context
                request.setAttribute("com.tibco.ps.original_request_context", transportContext.getRequestContext());

                authContext =
                        getAuthContext(transportContext.getAuthContext());

                logCategory =
                        transportContext.getMessageContext().getLoggingCategory();

                String                 trackingId;
                trackingId =
                        transportContext.getMessageContext().getLoggingContext();

                LogUtils.loggerController().trackNewRequest(trackingId, true);

                ServiceMessage         serviceMessage;
                ServiceResponse        serviceResponse;

                initContextRegistry(authContext);

                serviceMessage =
                        new DefaultServiceMessage(
                                operation,
                                logCategory,
                                operationName,
                                transportContext.getMessageContext().getID()
                        );

                updateAttachments(
                        request,
                        transportContext.getRequestContext()
                );

                serviceResponse =
                        dispatchRequest(
                                serviceMessage,
                                operationName,
                                requestContext,
                                authContext
                        );

                if (serviceResponse != null)
                {
                    SoapMessage            responseMessage;
                    responseMessage =
                            createSoapMessage(
                                    serviceResponse,
                                    m_containerContext
                            );

                    if (verbose)
                        logMessage(responseMessage, logCategory, "PSUTL-600014");

                    sendResponseMessage(
                            request,
                            response,
                            responseMessage
                    );
                }
            }
        }
        catch (IOException e)
        {
            handleException(e);
        }
        catch (SAXException e)
        {
            handleException(e);
        }
        catch (ClassNotFoundException e)
        {
            handleException(e);
        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException e)
        {
            handleException(e);
        }
        catch (ConversionException e)
        {
            handleException(e);
        }
        finally
        {
            clearContextRegistry();
            InstrumentFactory.addTimeSample(
                    "INTERVAL_RQ_TIME",
                    startTime,
                    System.currentTimeMillis(),
                    operationName
            );
            if (counted)
                InstrumentFactory.decrementCounter(
                        "COUNTER_RQ_QSIZE",
                        operationName
                );
        }
    }


/*
Start: SoapService Implementation
*/

    /**
     * <p>Provides subclasses with an ability to do 'pre' screening of the
     * servlet request.  For example subclasses that host services that
     * submit SOAP messages using multi-part mime might wish to extract and
     * process the mime parts then 'unwrap' the SOAP message.</p>
     *
     * <p>The request object returned by this method will be used throughout
     * the rest of this request.  By default the object passed in to this
     * method is simply returned.</p>
     *
     * @param request A request from the servlet container.
     * @return The updated servlet request.
     */
    protected HttpServletRequest
    getUpdatedRequest(HttpServletRequest request)
    {
        return request;
    }

    /**
     * <p>Provides subclasses with an ability to do 'pre' screening of the
     * servlet response.</p>
     *
     * <p>The response object returned by this method will be used throughout
     * the rest of this request.  By default the object passed in to this
     * method is simply returned.</p>
     *
     * @param response A response from the servlet container.
     * @return The updated servlet response.
     */
    protected HttpServletResponse
    getUpdatedResponse(HttpServletResponse response)
    {
        return response;
    }

    /**
     * Establishes the request context for the service.  The requestor's
     * identity is set in the thread local registry.
     *
     * @param authContext Authentication context extracted from the
     *                    incoming message.
     * @return <code>true</code> if a new request context was established, or
     *         <code>false</code> if the context already existed (in which case
     *         the supplied
     *         <code>authContext</code> is ignored).
     */
    protected boolean
    initContextRegistry(
            AuthenticationContext authContext
    )
    {
        if (ThreadContext.getPageContext().getUserContext() == null)
        {
            ThreadContext.getPageContext().setUserContext(authContext);
            return true;
        }
        return false;
    }

    /**
     * Clears the request context registry initialized via a call
     * to <code>initContextRegistry</code>.
     */
    protected void
    clearContextRegistry()
    {
        ThreadContext.clear();
    }

    /**
     * Converts the given HttpServletRequest into a SoapMessage.
     *
     * @param request A request from the servlet container.
     * @return A SoapMessage representation of the request.
     * @throws java.io.IOException If a problem occurs reading from the stream
     *                             contained by the request.
     * @throws org.xml.sax.SAXException
     *                             if a problem occurs processing the SOAP
     *                             message into its object model.
     */
    protected abstract SoapMessage
    extractSoapMessage(HttpServletRequest request)
            throws IOException, SAXException;


    /**
     * Delivers the given SoapMessage as the response to the request.
     *
     * @param request         The HttpServletRequest that was delivered to the
     *                        servlet by the container.
     * @param response        The response to which the message may be written.
     * @param responseMessage The SOAP message that was created in response.
     * @throws java.io.IOException If a problem occurs writing the message.
     */
    protected abstract void
    sendResponseMessage(
            HttpServletRequest request,
            HttpServletResponse response,
            SoapMessage responseMessage
    )
            throws IOException;

/*
Start: HelperMethods
*/

    private void
    updateAttachments(
            HttpServletRequest request,
            RequestContext requestContext
    )
    {
        //Check to see if already set
        if (request.getAttribute("com.tibco.ps.attachment_map") != null)
            return;

        //Process Attachments
        if (requestContext != null)
        {
            HashMap map = new HashMap(5);
            List attachmentList = requestContext.getAttachments();
            if (attachmentList != null)
            {
                Iterator iter = attachmentList.iterator();
                while (iter.hasNext())
                {
                    AttachmentImpl attachment = (AttachmentImpl)iter.next();
                    //Fill in the empty attachment details
                    attachment.setRequest(request);
                    attachment.setServletContext(getServletContext());
                    map.put(attachment.getName(), attachment);
                }
            }

            request.setAttribute("com.tibco.ps.attachment_map", map);
        }

    }

    /**
     * This method will check to see if we are supposed to ensure or
     * invalidate this servlet's session, and if so, do it.
     *
     * @param request  The HttpServletRequest passed into this method
     * @param response The HttpServletResponse passed into this method
     * @return <CODE>true</CODE> if a session was created or an attempt to
     *         invalidate this servlet's session was made, otherwise
     *         <CODE>false</CODE>
     */
    private boolean
    checkSessionInvalidation(
            HttpServletRequest request,
            HttpServletResponse response
    )
    {
        String                 param;

        LogUtils.logger().log(
                SoapServlet.DEFAULT_LOGGING_CATEGORY,
                "PSUTL-600019",
                request.getRequestedSessionId(),
                String.valueOf(request.isRequestedSessionIdValid())
        );

        param = request.getParameter(PARAM_ENSURE_SESSION);
        if (param != null && param.equals("true"))
        {
            HttpSession            session;
            session = request.getSession(true);
            LogUtils.logger().log(
                    SoapServlet.DEFAULT_LOGGING_CATEGORY,
                    "PSUTL-600020",
                    session.getId()
            );
            return true;
        }

        param = request.getParameter("com.tibco.ps.invalidate_session");

        // Attempt to invalidate the session.
        if (param != null && param.equals("true"))
        {
            String                 message;
            HttpSession            session;
            String                 username;

            username =
                    request.getParameter("com.tibco.ps.user");

            if (username == null)
            {
                username = "";
            }

            message = request.getRequestedSessionId();

            session = request.getSession();
            if (session != null)
            {
                try
                {
                    session.invalidate();
                }
                catch (Throwable t)
                {
                    message += "/" + t.toString();
                }
                finally
                {
                    LogUtils.logger().log(
                        "",
                        "PSUTL-600017",
                        username,
                        message
                    );
                }

                return true;
            }
            // true, either way.
            return true;
        }

        return false;
    }

    private void
    logMessage(
            SoapMessage soapMessage,
            String logCategory,
            String logMessageId
    )
    {
        StringWriter           sw;

        sw = new StringWriter();
        // Log the SOAP message in its current state/content as XML:
        try
        {
            SoapMessageHelper
                    .writeMessageBody(soapMessage, sw);

            LogUtils.logger().
                    log(logCategory, logMessageId, sw.toString());

        }
        catch (IOException e)
        {
            LogUtils.logger().log(
                    logCategory, logMessageId, e.toString());
        }
    }


    /**
     * Converts an <code>AuthContext</code> to an equivalent
     * <code>AuthenticationContext</code>.
     *
     * @param authContext The authentication context to convert.
     * @return The converted <code>AuthenticationContext</code>.
     */
    private AuthenticationContext
    getAuthContext(
            AuthContext authContext
    )
    {
        return
                new PortalAuthenticationContext(
                        authContext.getUserName(),
                        authContext.getEncryptedPassword(),
                        authContext.getIsAuthenticated()
                );
    }

    /**
     * Creates a SoapMessage that encapsulates the given ServiceResponse.
     *
     * @param response         The servlet's response to a request.
     * @param containerContext The container within which the message is sent.
     * @return A SoapMessage that represents the response.
     * @throws com.tibco.xml.conversion.ConversionException
     *                      If the response cannot be converted for some reason.
     * @throws java.io.IOException If an I/O error occurs reading or writing to
     *                             the underlying stream content of the marshalled response.
     * @throws org.xml.sax.SAXException
     *                      If a low level SAX exception occurs parsing the message.
     */
    private SoapMessage
    createSoapMessage(
            ServiceResponse response,
            ContainerContext containerContext
    )
            throws ConversionException, IOException, SAXException
    {
        SoapMessage            responseMessage;

        responseMessage = new DefaultSoapMessage();

        Object                 responseObject;
        responseObject = response.getResponseObject();

        if (responseObject != null)
        {
            ParameterFactory       factory;
            XiNode                 node;
            factory =
                    ParameterFactory.getFactory(responseObject.getClass());

            node =
                    factory.marshallParameter(
                            responseObject,
                            containerContext
                    );

            XinXmlElement          element;
            element = new XinXmlElement(node);

            responseMessage.getSoapBodyBlocks().add(element);
        }

        return responseMessage;
    }


    protected void
    handleException(
            Throwable t
    )
            throws ServletException
    {
        LogUtils.logger().log(
                SoapServlet.DEFAULT_LOGGING_CATEGORY,
                "PSUTL-500000",
                LogUtils.getExceptionString(t)
        );

        throw new ServletException(t);
    }
}

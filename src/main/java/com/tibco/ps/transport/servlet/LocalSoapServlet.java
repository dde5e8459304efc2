package com.tibco.ps.transport.servlet;

import com.tibco.ps.PortalRuntimeException;
import com.tibco.ps.utils.SoapUtils;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

/**
 * Base class for servlets that exchange SOAP messages as request
 * attributes instead of over a network stream.
 */
public abstract class
LocalSoapServlet
   extends SoapServlet
{
   private static final String
                          LOG_CATEGORY      = "LocalSoapServlet";


   /**
    * Converts the raw SOAP message stored as a request attribute into
    * a SoapMessage.
    * 
    * @param request A request from the servlet container.
    * 
    * @return A SoapMessage representation of the request.
    * 
    * @throws IOException If a problem occurs reading the raw message.
    * @throws SAXException if a problem occurs processing the SOAP
    *  message into its object model.
    */
   protected SoapMessage
   extractSoapMessage(
       HttpServletRequest     request
      )
      throws IOException, SAXException
   {
      String                 rawMessage;

      rawMessage =
         (String)request.getAttribute(
            "com.tibco.ps.transport.runtime.rd.service_message"
         );

      if (rawMessage == null)
      {
         // Bad!
         throw new PortalRuntimeException(
            LOG_CATEGORY,
            "PSUTL-600018",
            new String[] {
               "com.tibco.ps.transport.runtime.rd.service_message" },
            null
            );
      }

      return SoapUtils.getSoapMessage(
         new StringReader(rawMessage)
         );
   }


    /**
     * Writes the body of the given SoapMessage to a string and stores it
     * as a request attribute.
     * 
     * @param request The HttpServletRequest that was delivered to the
     *  servlet by the container; receives the response message.
     * @param response The response from the servlet container.
     * @param responseMessage The SOAP message that was created in response.
     * 
     * @throws IOException If a problem occurs writing the message.
     */
   protected void
   sendResponseMessage(
      HttpServletRequest     request,
      HttpServletResponse    response,
      SoapMessage            responseMessage
      )
      throws IOException
   {
      StringWriter           sw = new StringWriter();

      SoapMessageHelper.writeMessageBody(responseMessage, sw);
      String                 soapMessage = sw.toString();

      request.setAttribute(
         "com.tibco.ps.transport.runtime.rd.service_response",
         soapMessage
         );
   }

}

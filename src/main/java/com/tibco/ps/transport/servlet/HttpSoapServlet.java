package com.tibco.ps.transport.servlet;

import com.tibco.ps.utils.SoapUtils;
import com.tibco.xml.soap.api.SoapMessage;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

/**
 * Base class for servlets that communicate solely over an HTTP or HTTPS transport.
 */
public abstract class
HttpSoapServlet
   extends SoapServlet
{
    /**
     * Converts the given HttpServletRequest into a SoapMessage.
     * 
     * @param request A request from the servlet container.
     * 
     * @return A SoapMessage representation of the request.
     * 
     * @throws IOException If a problem occurs reading from the stream
     *  contained by the request.
     * @throws SAXException if a problem occurs processing the SOAP
     *  message into its object model.
     */
   protected SoapMessage
   extractSoapMessage(
       HttpServletRequest     request
      )
      throws IOException, SAXException
   {
      return SoapUtils.getSoapMessage(
         request.getInputStream(),
         request.getRequestURL().toString()
         );
   }


    /**
     * Writes the given SoapMessage to the HttpServletResponse as an
     * HTTP or HTTPS response.
     * 
     * @param request The HttpServletRequest that was delivered to the
     *  servlet by the container.
     * @param response The response to which the stream will be opened.
     * @param responseMessage The SOAP message that was created in response.
     * 
     * @throws IOException If a problem occurs writing to the stream
     *  contained by the response.
     */
   protected void
   sendResponseMessage(
      HttpServletRequest     request,
      HttpServletResponse    response,
      SoapMessage            responseMessage
      )
      throws IOException
   {
      SoapUtils.sendSoapMessage(
         response.getOutputStream(),
         responseMessage
         );
   }

}

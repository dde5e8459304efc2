package com.tibco.ps.wsrp.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * This wrapper is used to pass the <code>getRemoteUser</code> information
 * back to the application server.  Thus a call to
 * <code>HttpServletRequest.getRemoteUser()</code> in the application
 * server gets routed here and retrieved from the private member.
 */
class WsrpConsumerRequestWrapper
        extends HttpServletRequestWrapper
{

    private String m_remoteUser = null;

    WsrpConsumerRequestWrapper(HttpServletRequest httpServletRequest, String remoteUser)
    {
        super(httpServletRequest);
        setRemoteUser(remoteUser);
    }

    WsrpConsumerRequestWrapper(HttpServletRequest httpServletRequest)
    {
        super(httpServletRequest);
    }

    void
    setRemoteUser(String remoteUser)
    {
        m_remoteUser = remoteUser;
    }

    public String
    getRemoteUser()
    {
        return m_remoteUser;
    }

}

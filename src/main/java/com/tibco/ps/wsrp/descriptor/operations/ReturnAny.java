package com.tibco.ps.wsrp.descriptor.operations;

/** The empty answer of Deregister, InitCookie and ReleaseSessions. */
public class ReturnAny {
}

package com.tibco.ps.portletsvc.descriptor;

/**
 * Run a portlet's processAction; the parameters are the action parameters.
 */
public class ProcessActionRequest extends RenderRequest {
}

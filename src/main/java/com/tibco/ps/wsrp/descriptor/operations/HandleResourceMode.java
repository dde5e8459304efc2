package com.tibco.ps.wsrp.descriptor.operations;

/** A markup call in the portlet's resource mode, whose output goes straight to the response. */
public class HandleResourceMode extends GetMarkup {
}

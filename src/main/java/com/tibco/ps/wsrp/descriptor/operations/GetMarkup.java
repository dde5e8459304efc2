/*
 * Request body for rendering a portlet: it carries the runtime context and the markup parameters,
 * whose navigational state GetMarkupOperation decodes. The blocking-interaction and resource-mode
 * bodies extend it.
 */
package com.tibco.ps.wsrp.descriptor.operations;

import com.tibco.ps.wsrp.descriptor.AuthorizedOperation;
import com.tibco.ps.wsrp.descriptor.MarkupParams;
import com.tibco.ps.wsrp.descriptor.RuntimeContext;

public class GetMarkup extends AuthorizedOperation {
	private RuntimeContext m_runtimeContext;
	private MarkupParams m_markupParams;

	public void setRuntimeContext(RuntimeContext context) { m_runtimeContext = context; }
	public MarkupParams getMarkupParams() { return m_markupParams; }
	public void setMarkupParams(MarkupParams params) { m_markupParams = params; }
}

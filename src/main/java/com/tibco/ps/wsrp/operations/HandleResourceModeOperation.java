/*
 * Reuses GetMarkupOperation.render but skips URL rewriting and the MarkupContext wrapper.
 */
package com.tibco.ps.wsrp.operations;

import com.tibco.ps.wsrp.OperationException;
import com.tibco.ps.wsrp.descriptor.operations.GetMarkup;

import java.io.IOException;

/** Writes the portlet's markup in resource mode straight to the response. */
public class HandleResourceModeOperation extends GetMarkupOperation {
	protected Object execute(Object body) throws OperationException {
		String markup = render((GetMarkup) body).getMarkup();
		try {
			// The content type is set before getWriter so that the writer encodes the markup as
			// UTF-8.
			m_response.setContentType("text/html;charset=UTF-8");
			m_response.getWriter().write(markup);
		} catch (IOException e) {
			throw failed(e);
		}
		// The markup is already in the response, so no answer object is returned.
		return null;
	}
}

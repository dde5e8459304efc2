package com.tibco.ps.utils.transport;

import java.util.List;

/**
 * What a SOAP request carries besides its body: its attachments (AttachmentImpl, by name).
 */
public class RequestContext {
	private List m_attachments;

	public List getAttachments() { return m_attachments; }
}

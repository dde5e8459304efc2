package com.tibco.ps;

import java.util.Arrays;

/**
 * An unchecked failure whose message carries its message id and arguments.
 */
public class PortalRuntimeException extends RuntimeException {
	public PortalRuntimeException(String category, String messageId, String[] args, Throwable cause) {
		super(messageId + " " + Arrays.asList(args), cause);
	}
}

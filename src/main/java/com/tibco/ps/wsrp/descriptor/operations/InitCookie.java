/*
 * Request body of the session-cookie call; it adds nothing to AuthorizedOperation.
 */
package com.tibco.ps.wsrp.descriptor.operations;

import com.tibco.ps.wsrp.descriptor.AuthorizedOperation;

public class InitCookie extends AuthorizedOperation {
}

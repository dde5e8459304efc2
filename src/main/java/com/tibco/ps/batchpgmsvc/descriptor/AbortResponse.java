/*
 * Response carrying only the error flag and message every response has.
 */
package com.tibco.ps.batchpgmsvc.descriptor;

public class AbortResponse extends BatchpgmSvcResponse {
}

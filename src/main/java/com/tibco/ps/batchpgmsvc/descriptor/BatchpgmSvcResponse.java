package com.tibco.ps.batchpgmsvc.descriptor;

/**
 * What every batch program service response carries: whether the operation failed, and why.
 */
public class BatchpgmSvcResponse {
	private boolean m_hasError;
	private String m_errorMessage;

	public boolean getHasError() { return m_hasError; }
	public void setHasError(boolean hasError) { m_hasError = hasError; }
	public String getErrorMessage() { return m_errorMessage; }
	public void setErrorMessage(String message) { m_errorMessage = message; }
}

package com.tibco.ps.utils.svcruntime;

/**
 * The HTTP and HTTPS ports a service is reached on (-1: none).
 */
public class PortStatus {
	private final int m_httpPort, m_httpsPort;

	public PortStatus(int httpPort, int httpsPort) {
		m_httpPort = httpPort;
		m_httpsPort = httpsPort;
	}
}

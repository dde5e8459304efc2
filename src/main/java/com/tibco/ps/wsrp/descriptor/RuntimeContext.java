package com.tibco.ps.wsrp.descriptor;

/** The consumer's runtime context of a markup call. */
public class RuntimeContext {
	private String m_namespacePrefix;

	public void setNamespacePrefix(String prefix) { m_namespacePrefix = prefix; }
}

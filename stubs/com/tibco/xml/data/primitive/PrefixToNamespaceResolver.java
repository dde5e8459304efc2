/*
 * Stand-in for the XML library's prefix resolver; only its failure is used. The JDK's namespace-aware
 * parser already rejects an unbound prefix (as a SAXException), so nothing here throws it.
 */
package com.tibco.xml.data.primitive;

public interface PrefixToNamespaceResolver {
	class PrefixNotFoundException extends Exception {
	}
}

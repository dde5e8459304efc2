/* Stand-in for the object framework's request context. */
package com.tibco.pof.authorization;

public interface RequestContext {
}

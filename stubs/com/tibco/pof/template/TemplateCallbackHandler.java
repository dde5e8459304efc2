/* Stand-in for the template engine's callback: the value of a named element, or null when it has none. */
package com.tibco.pof.template;

public interface TemplateCallbackHandler {
	Object getElementValue(String name);
}

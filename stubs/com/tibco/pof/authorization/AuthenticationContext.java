/* Stand-in for the object framework's view of who makes a request. */
package com.tibco.pof.authorization;

import java.util.Locale;

public interface AuthenticationContext {
	String getUserName();
	Locale getLocale();
}

/* Stand-in for the user management's authentication subject: whom a request acts for. */
package com.tibco.external.usermgmt;

public interface AuthenticationSubject {
}

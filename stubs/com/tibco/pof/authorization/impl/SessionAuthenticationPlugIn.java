/*
 * Stand-in for the object framework's session sign-in plug-in: answers the user that the page
 * service's login signed in for the session (session attribute com.tibco.ps.pagesvc.user), a guest
 * otherwise.
 */
package com.tibco.pof.authorization.impl;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.AuthenticationPlugIn;
import com.tibco.pof.authorization.RequestContext;
import com.tibco.pof.authorization.User;
import com.tibco.pof.authorization.UserContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.pof.entity.Entity;

import javax.servlet.http.HttpSession;

public class SessionAuthenticationPlugIn implements AuthenticationPlugIn {
	public AuthenticationContext verify(RequestContext context) {
		UserContext user = new UserContext(context);
		HttpSession session = ((HttpRequestContext) context).getRequest().getSession(false);
		String name = session == null ? null : (String) session.getAttribute("com.tibco.ps.pagesvc.user");
		if (name != null) {
			user.setUser((User) Entity.find(User.class, "NAME", name));
		}
		return user;
	}
}

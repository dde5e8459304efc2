package com.tibco.ps.pagesvc;

import com.tibco.pof.authorization.AuthenticationException;
import com.tibco.pof.authorization.PasswordCredential;
import com.tibco.pof.authorization.User;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.pof.entity.EntityNotFoundException;
import com.tibco.ps.model.page.RedirectUrlException;
import com.tibco.ps.model.utils.PofUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Signs a user in for the session when the username and password parameters match a user of the
 * authorization domain, then redirects to the page asked for.
 */
public class LoginOperation {
	public void performAction(HttpRequestContext context) throws RedirectUrlException {
		HttpServletRequest request = context.getRequest();
		String name = request.getParameter("username"), password = request.getParameter("password");
		try {
			User user = PofUtils.getAuthorizationDomain().getUserByName(name);
			if (password != null && user.matchCredential(new PasswordCredential(password.toCharArray()))) {
				// read by the binding's authentication plug-in
				request.getSession(true).setAttribute("com.tibco.ps.pagesvc.user", user.getName());
				throw new RedirectUrlException(request.getRequestURI());
			}
		} catch (EntityNotFoundException e) {
			// answered as a wrong password
		}
		throw new AuthenticationException("Wrong user name or password for " + name);
	}
}

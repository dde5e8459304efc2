package com.tibco.ps.utils.pagesvc;

import javax.servlet.http.HttpServletRequest;

public class PageServiceUtils {
	/** How the client shows the page: S in a sandbox (iframe), I or none asynchronously. */
	public static String getRenderType(HttpServletRequest request) {
		return request.getParameter("com.tibco.ps.pagesvc.renderType");
	}
}

package com.tibco.ps.utils;

import com.tibco.pof.authorization.http.HttpRequestContext;

import javax.servlet.http.HttpServletRequest;

public class RequestUtils {
	/** The request as it came in, before the service wraps it. */
	public static HttpRequestContext createOriginalRequestContext(HttpServletRequest request) {
		return new HttpRequestContext(request, null, null);
	}
}

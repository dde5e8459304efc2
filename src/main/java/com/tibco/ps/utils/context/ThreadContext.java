/*
 * Holds each thread's stack of service contexts, newest first, and that thread's single page
 * context.
 */
package com.tibco.ps.utils.context;

import java.util.LinkedList;

/**
 * The per-thread stack of service contexts and the thread's page context.
 */
public class ThreadContext {
	private static final ThreadLocal s_services = new ThreadLocal() {
		protected Object initialValue() { return new LinkedList(); }
	};
	private static final ThreadLocal s_page = new ThreadLocal() {
		protected Object initialValue() { return new PageContext(); }
	};

	/**
	 * Each call pushes a new context, which must be paired with a pop or the thread's stack keeps
	 * growing.
	 */
	public static ServiceContext createThisThreadsServiceContext() {
		ServiceContext context = new ServiceContext();
		((LinkedList) s_services.get()).addFirst(context);
		return context;
	}

	public static void popThisThreadsServiceContext() { ((LinkedList) s_services.get()).poll(); }
	public static PageContext getPageContext() { return (PageContext) s_page.get(); }
	/**
	 * Only the page context is cleared; the service stack is left as it is.
	 */
	public static void clear() { getPageContext().clear(); }
}

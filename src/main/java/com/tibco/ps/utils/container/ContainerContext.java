package com.tibco.ps.utils.container;

import javax.servlet.ServletContext;

/**
 * The container a service runs in.
 */
public interface ContainerContext {
	ServletContext getServletContext();
}

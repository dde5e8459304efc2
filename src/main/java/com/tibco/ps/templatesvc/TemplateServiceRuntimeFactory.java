/*
 * One shared factory that makes a fresh template runtime for each config.
 */
package com.tibco.ps.templatesvc;

import com.tibco.ps.model.service.stasvc.SharedTemplateApplicationServiceConfig;

import javax.servlet.ServletContext;

public class TemplateServiceRuntimeFactory {
	private static final TemplateServiceRuntimeFactory s_factory = new TemplateServiceRuntimeFactory();

	/**
	 * Both arguments are ignored, and every caller gets the same instance.
	 */
	public static TemplateServiceRuntimeFactory getFactory(ServletContext context, ClassLoader loader) { return s_factory; }

	public TemplateServiceRuntime getTemplateServiceRuntime(SharedTemplateApplicationServiceConfig config) {
		return new TemplateServiceRuntime(config);
	}
}

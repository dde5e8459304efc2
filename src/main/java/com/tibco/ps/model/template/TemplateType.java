package com.tibco.ps.model.template;

/**
 * Names of the files that a template item of a given type holds.
 */
public class TemplateType {
	public static final String HTML_PAGE_ERROR_TEMPLATE_NAME = "error.htm";
	public static final String JSP_PAGE_ERROR_TEMPLATE_NAME = "error.jsp";
}

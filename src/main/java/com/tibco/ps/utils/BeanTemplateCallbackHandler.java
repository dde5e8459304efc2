package com.tibco.ps.utils;

import com.tibco.pof.template.TemplateCallbackHandler;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Template elements from a bean: element X is the value of getX(); each of the given names is the
 * bean itself, a throwable showing its message. Values are escaped for HTML and XML text.
 */
public class BeanTemplateCallbackHandler implements TemplateCallbackHandler {
	private final Object m_bean;
	private final List m_names;

	public BeanTemplateCallbackHandler(Object bean, Locale locale, List names) {
		m_bean = bean;
		m_names = names;
	}

	public Object getElementValue(String name) {
		Object value = null;
		if (m_names != null && m_names.contains(name)) {
			value = m_bean instanceof Throwable && ((Throwable) m_bean).getMessage() != null ? ((Throwable) m_bean).getMessage() : m_bean;
		} else {
			try {
				Method getter = m_bean.getClass().getMethod("get" + name);
				getter.setAccessible(true);
				value = getter.invoke(m_bean);
			} catch (Exception e) {
				// no such getter: the element is not this handler's
			}
		}
		return value == null ? null : String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

/*
 * Stand-in for the template engine's template: text with named elements whose values come from the
 * registered callback handlers, the first handler with a value winning.
 */
package com.tibco.pof.template;

import com.tibco.pof.template.string.ElementParser;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Template {
	private final String m_text;
	private final List m_parsers;
	private final boolean m_displayContent;
	private final List m_handlers = new ArrayList();

	Template(String text, List parsers, boolean displayContent) {
		m_text = text; m_parsers = parsers; m_displayContent = displayContent;
	}

	public void registerCallbackHandler(TemplateCallbackHandler handler) { m_handlers.add(handler); }

	public void print(PrintWriter out) {
		print(out, m_text, m_handlers);
	}

	private void print(PrintWriter out, String text, List handlers) {
		int pos = 0;
		while (true) {
			ElementParser parser = null;
			int start = -1;
			for (Iterator i = m_parsers.iterator(); i.hasNext();) {
				ElementParser p = (ElementParser) i.next();
				int at = text.indexOf(p.getBeginPrefix(), pos);
				if (at >= 0 && (start < 0 || at < start)) {
					start = at; parser = p;
				}
			}
			int nameEnd = start < 0 ? -1 : text.indexOf(parser.getBeginSuffix(), start + parser.getBeginPrefix().length());
			if (nameEnd < 0) {
				out.print(text.substring(pos));
				return;
			}
			String name = text.substring(start + parser.getBeginPrefix().length(), nameEnd);
			String end = parser.getEnd(name);
			int contentStart = nameEnd + parser.getBeginSuffix().length(), contentEnd = text.indexOf(end, contentStart);
			if (contentEnd < 0) {
				out.print(text.substring(pos, contentStart));
				pos = contentStart;
				continue;
			}
			out.print(text.substring(pos, start));
			String content = text.substring(contentStart, contentEnd);
			Object value = null;
			for (Iterator i = handlers.iterator(); value == null && i.hasNext();) {
				value = ((TemplateCallbackHandler) i.next()).getElementValue(name);
			}
			if (value != null && parser.isIterator()) {
				Collection items = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection) value;
				for (Iterator i = items.iterator(); i.hasNext();) {
					final Object item = i.next();
					List itemHandlers = new ArrayList();
					itemHandlers.add(item instanceof TemplateCallbackHandler ? item : new TemplateCallbackHandler() {
						public Object getElementValue(String n) { return item instanceof Map ? ((Map) item).get(n) : null; }
					});
					itemHandlers.addAll(handlers);
					print(out, content, itemHandlers);
				}
			} else if (value != null) {
				out.print(value);
			} else if (m_displayContent) {
				print(out, content, handlers);
			}
			pos = contentEnd + end.length();
		}
	}
}

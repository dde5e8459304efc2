/*
 * Builds a string template from a template item by trying the given file names in order and using
 * the first file that has content.
 */
package com.tibco.ps.pagesvc.portletpage.utils;

import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.pof.template.StringTemplateBuilder;
import com.tibco.pof.template.Template;
import com.tibco.ps.model.template.TemplateFileContent;
import com.tibco.ps.model.template.TemplateItem;
import com.tibco.ps.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class PageTemplateUtils {
	/** The template of the first of the named files that the template item holds. */
	public static Template getTemplate(TemplateItem item, List names, HttpRequestContext context) throws IOException {
		for (Iterator i = names.iterator(); i.hasNext();) {
			TemplateFileContent file = item.getFile((String) i.next());
			// A missing file and a file without content are both skipped, so the next name is
			// tried.
			InputStream in = file == null ? null : file.getContent();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				IOUtils.copyStreamData(in, out);
				// The whole stream is buffered and decoded as UTF-8 before the template is built.
				return StringTemplateBuilder.instance().build(out.toString("UTF-8"));
			}
		}
		// Reached when names is empty or when none of the named files gives content.
		throw new FileNotFoundException("No " + names + " in template item " + item.getID());
	}
}

package com.tibco.ps.utils;

import com.tibco.pof.template.StringTemplateBuilder;
import com.tibco.pof.template.Template;
import com.tibco.ps.utils.assets.ServletContextAssetFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Templates read from a web application's files. While caching is on, each file's text is read once
 * and kept among the web application's assets; every call builds a fresh template from it.
 */
public class TemplateUtils {
	private static final String CACHING = "com.tibco.ps.template_caching";

	/** Caching is on until setCachingEnabled turns it off. */
	public static void initialize(ServletContext context, String sharedTemplateAppName) {}

	public static void setCachingEnabled(ServletContext context, boolean enable) {
		ServletContextAssetFactory.getAssets(context).put(CACHING, Boolean.valueOf(enable));
	}

	public static void cleanup(String sharedTemplateAppName, ServletContext context) {
		ServletContextAssetFactory.reset(context);
	}

	public static Template getTemplate(String path, ServletContext context, HttpServletRequest request, HttpServletResponse response) throws IOException {
		Map assets = ServletContextAssetFactory.getAssets(context);
		String text = (String) assets.get(path);
		if (text == null) {
			InputStream in = context.getResourceAsStream(path);
			if (in == null) {
				throw new FileNotFoundException(path);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IOUtils.copyStreamData(in, out);
			text = out.toString("UTF-8");
			if (!Boolean.FALSE.equals(assets.get(CACHING))) {
				assets.put(path, text);
			}
		}
		return StringTemplateBuilder.instance().build(text);
	}
}

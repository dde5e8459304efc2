package com.tibco.ps.model;

import java.io.File;

import javax.servlet.ServletContext;

public class MultipartRequestFactory {
	private static final MultipartRequestFactory s_factory = new MultipartRequestFactory();

	public static MultipartRequestFactory getFactory() { return s_factory; }

	/** Where the files of multipart requests are saved: pagesvc-multipart in the web app's temp folder. */
	public File getMultipartRequestSaveBaseDir(ServletContext context) {
		File temp = (File) context.getAttribute(ServletContext.TEMPDIR);
		return new File(temp != null ? temp : new File(System.getProperty("java.io.tmpdir")), "pagesvc-multipart");
	}
}

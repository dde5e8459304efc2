package com.tibco.ps.model.template;

import com.tibco.pof.entity.Entity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * One file of a template item; property content holds its text, absent when the file has none.
 */
public class TemplateFileContent extends Entity {
	public InputStream getContent() {
		return getProperty("content") == null ? null : new ByteArrayInputStream(getProperty("content").getBytes(StandardCharsets.UTF_8));
	}

	public long getSize() {
		return getProperty("content") == null ? 0 : getProperty("content").getBytes(StandardCharsets.UTF_8).length;
	}
}
